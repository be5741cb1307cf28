/*
 * Fills the three view fields of a SelectMemberAdapter.MyViewHolder from its item view, failing if
 * any id is missing. unbind() clears those fields again and throws if it is called a second time.
 */
package zenmeto.cn.xiaohui.im.groupchat.discuss;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class SelectMemberAdapter$MyViewHolder_ViewBinding implements Unbinder {
    private SelectMemberAdapter.MyViewHolder target;

    @UiThread
    public SelectMemberAdapter$MyViewHolder_ViewBinding(SelectMemberAdapter.MyViewHolder target, View source) {
        this.target = target;

        // ivHead's id comes from the app's R class, while the other two come from the rc module's
        // R class; all three must be present in the item layout.
        target.ivHead = Utils.findRequiredViewAsType(source, R.id.ivHead, "field 'ivHead'", ImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.rc.R.id.tvName, "field 'tvName'", TextView.class);
        target.ivDelete = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.rc.R.id.ivDelete, "field 'ivDelete'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SelectMemberAdapter.MyViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivHead = null;
        target.tvName = null;
        target.ivDelete = null;
    }
}
