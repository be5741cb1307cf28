/*
 * Binds MailListEnclosureFragment's three view fields to views looked up by id in the inflated
 * layout, and clears them in unbind. Every id must be present with the stated type, or
 * findRequiredViewAsType fails and names the field. A second unbind throws IllegalStateException
 * because target is already null.
 */
package zenmeto.cn.powerbabe.mail.ui.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import zenmeto.cn.powerbabe.mail.R;
import zenmeto.cn.powerbabe.mail.ui.view.LoadingLayout;

public class MailListEnclosureFragment_ViewBinding implements Unbinder {
    private MailListEnclosureFragment target;

    @UiThread
    public MailListEnclosureFragment_ViewBinding(MailListEnclosureFragment target, View source) {
        this.target = target;

        target.emailListRvName = Utils.findRequiredViewAsType(source, R.id.email_list_rv_name, "field 'emailListRvName'", RecyclerView.class);
        target.emailLlName = Utils.findRequiredViewAsType(source, R.id.email_ll_name, "field 'emailLlName'", LoadingLayout.class);
        target.detailedSrDemociname = Utils.findRequiredViewAsType(source, R.id.detailed_sr_demociname, "field 'detailedSrDemociname'", SmartRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MailListEnclosureFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Target is cleared first, so the null check above catches any repeated unbind.
        this.target = null;

        // After unbind the fragment holds no references to these views.
        target.emailListRvName = null;
        target.emailLlName = null;
        target.detailedSrDemociname = null;
    }
}
