/*
 * Connects DesktopService's get callback to the add-encrypt-desktop screen. The activity and its
 * seven text views are fixed when the listener is built. Each desktop delivered later is handed,
 * together with them, to showLoadedDesktop, so the listener keeps no state beyond those
 * references.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import android.widget.TextView;

/**
 * Passes a loaded desktop to the static showLoadedDesktop together with the activity and seven
 * text views captured when it was built.
 */
public final class AddEncryptDesktopGetListener implements DesktopService.GetListener {
    private final AddEncryptDesktopActivity activity;
    private final TextView nameView;
    private final TextView titleView;
    private final TextView serverView;
    private final TextView domainView;
    private final TextView usernameView;
    private final TextView passwordView;
    private final TextView portView;

    public AddEncryptDesktopGetListener(AddEncryptDesktopActivity addEncryptDesktopActivity, TextView nameView, TextView titleView, TextView serverView, TextView domainView, TextView usernameView, TextView passwordView, TextView portView) {
        this.activity = addEncryptDesktopActivity;
        this.nameView = nameView;
        this.titleView = titleView;
        this.serverView = serverView;
        this.domainView = domainView;
        this.usernameView = usernameView;
        this.passwordView = passwordView;
        this.portView = portView;
    }

    @Override // zenmeto.cn.xiaohui.cloudaccount.desktop.DesktopService.GetListener
    public final void callback(Desktop desktop) {
        // Arguments keep the constructor's order with the delivered desktop last; whatever desktop
        // arrives, null included, is passed on unchanged.
        AddEncryptDesktopActivity.showLoadedDesktop(this.activity, this.nameView, this.titleView, this.serverView, this.domainView, this.usernameView, this.passwordView, this.portView, desktop);
    }
}
