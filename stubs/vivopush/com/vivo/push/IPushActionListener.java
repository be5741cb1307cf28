// Stand-in for vivo push (com.vivo.push): the outcome of turning push on or off (0 is success).
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
