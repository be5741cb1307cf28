// Stand-in for EasyFloat (com.lzf.easyfloat): whether the overlay permission was granted.
package com.lzf.easyfloat.interfaces;

public interface OnPermissionResult {
    void permissionResult(boolean isOpen);
}
