/*
 * Connects the three row views of a CommonInviteChatContactAdapter.CommonViewHolder to its fields
 * by view id, and detaches them again in unbind. The constructor fills the fields, and unbind may
 * run only once per binding object.
 */
package zenmeto.cn.xiaohui.common;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.siv.SImageView;

public final class CommonInviteChatContactAdapter$CommonViewHolder_ViewBinding implements Unbinder {
    private CommonInviteChatContactAdapter.CommonViewHolder target;

    @UiThread
    public CommonInviteChatContactAdapter$CommonViewHolder_ViewBinding(CommonInviteChatContactAdapter.CommonViewHolder target,
            View source) {
        this.target = target;
        // Utils.findRequiredViewAsType throws if the id is missing from source or the view is not
        // of the given class. The message string names the field in that error. The name view's id
        // comes from zenmeto.cn.xiaohui.rc.R.
        target.ivHead = Utils.findRequiredViewAsType(source, R.id.sivHead, "field 'ivHead'", SImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.rc.R.id.tvName, "field 'tvName'",
                TextView.class);
        target.cbIsSelected = Utils.findRequiredViewAsType(source, R.id.cbSelected, "field 'cbIsSelected'",
                CheckBox.class);
    }

    @Override
    public void unbind() {
        CommonInviteChatContactAdapter.CommonViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first makes a second unbind call hit the IllegalStateException above.
        this.target = null;
        target.ivHead = null;
        target.tvName = null;
        target.cbIsSelected = null;
    }
}
