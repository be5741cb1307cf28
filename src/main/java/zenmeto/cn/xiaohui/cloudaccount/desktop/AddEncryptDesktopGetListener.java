package zenmeto.cn.xiaohui.cloudaccount.desktop;

import android.widget.TextView;

/**
 * Passes a loaded desktop to the static showLoadedDesktop together with the activity and seven
 * text views captured when it was built.
 */
public final class AddEncryptDesktopGetListener implements DesktopService.GetListener {
    private final AddEncryptDesktopActivity activity;
    private final TextView textView1;
    private final TextView textView2;
    private final TextView textView3;
    private final TextView textView4;
    private final TextView textView5;
    private final TextView textView6;
    private final TextView textView7;

    public AddEncryptDesktopGetListener(AddEncryptDesktopActivity addEncryptDesktopActivity, TextView textView, TextView textView2, TextView textView3, TextView textView4, TextView textView5, TextView textView6, TextView textView7) {
        this.activity = addEncryptDesktopActivity;
        this.textView1 = textView;
        this.textView2 = textView2;
        this.textView3 = textView3;
        this.textView4 = textView4;
        this.textView5 = textView5;
        this.textView6 = textView6;
        this.textView7 = textView7;
    }

    @Override // zenmeto.cn.xiaohui.cloudaccount.desktop.DesktopService.GetListener
    public final void callback(Desktop desktop) {
        // The text views must stay in the same order as that method's parameters.
        AddEncryptDesktopActivity.showLoadedDesktop(this.activity, this.textView1, this.textView2, this.textView3, this.textView4, this.textView5, this.textView6, this.textView7, desktop);
    }
}
