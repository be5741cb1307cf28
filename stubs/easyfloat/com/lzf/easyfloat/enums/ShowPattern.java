// Stand-in for EasyFloat (com.lzf.easyfloat), which no registry here serves: where a float window
// shows. ALL_TIME: over every screen of the app and over other apps (a system overlay window);
// CURRENT_ACTIVITY: inside the activity it was built with.
package com.lzf.easyfloat.enums;

public enum ShowPattern {
    ALL_TIME, CURRENT_ACTIVITY
}
