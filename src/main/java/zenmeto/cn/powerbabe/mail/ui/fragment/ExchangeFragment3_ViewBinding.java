/*
 * Binds ExchangeFragment3's six view fields to views looked up by id in the inflated layout, and
 * clears them again in unbind. The constructor needs every id to be present with the stated type;
 * findRequiredViewAsType fails otherwise, naming the field in its message. A binding can be
 * unbound only once: a second call throws IllegalStateException because target is already null.
 */
package zenmeto.cn.powerbabe.mail.ui.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.powerbabe.mail.R;

public class ExchangeFragment3_ViewBinding implements Unbinder {
    private ExchangeFragment3 target;

    @UiThread
    public ExchangeFragment3_ViewBinding(ExchangeFragment3 target, View source) {
        this.target = target;

        // Each lookup must succeed before the fragment can use the field.
        target.excEtUser = Utils.findRequiredViewAsType(source, R.id.exc_et_user, "field 'excEtUser'", EditText.class);
        target.excEtSer = Utils.findRequiredViewAsType(source, R.id.exc_et_ser, "field 'excEtSer'", EditText.class);
        target.excEtIp = Utils.findRequiredViewAsType(source, R.id.exc_et_ip, "field 'excEtIp'", EditText.class);
        target.excEtUsername = Utils.findRequiredViewAsType(source, R.id.exc_et_username, "field 'excEtUsername'", EditText.class);
        target.excEtPwd = Utils.findRequiredViewAsType(source, R.id.exc_et_pwd, "field 'excEtPwd'", EditText.class);
        target.excEtSsl = Utils.findRequiredViewAsType(source, R.id.exc_et_ssl, "field 'excEtSsl'", Switch.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ExchangeFragment3 target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Target is cleared before the fields, so a repeated unbind is caught by the null check
        // above.
        this.target = null;

        // Nulling the fields stops the fragment from holding the views after unbind.
        target.excEtUser = null;
        target.excEtSer = null;
        target.excEtIp = null;
        target.excEtUsername = null;
        target.excEtPwd = null;
        target.excEtSsl = null;
    }
}
