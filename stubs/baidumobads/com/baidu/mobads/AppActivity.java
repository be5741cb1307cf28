// Stand-in for Baidu mobile ads (com.baidu.mobads): the colours of the ad's landing screen.
package com.baidu.mobads;

public final class AppActivity {
    public enum ActionBarColorTheme {
        ACTION_BAR_BLUE_THEME
    }

    private AppActivity() {
    }

    public static void setActionBarColorTheme(ActionBarColorTheme theme) {
    }
}
