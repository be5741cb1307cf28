// Stand-in for EasyFloat (com.lzf.easyfloat): where a dragged float window ends. DEFAULT: where it
// was let go; RESULT_HORIZONTAL: at the nearer of the left and right edges.
package com.lzf.easyfloat.enums;

public enum SidePattern {
    DEFAULT, RESULT_HORIZONTAL
}
