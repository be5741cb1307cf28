/*
 * Wires the view fields of GroupApplyListAdapter.ViewHolder to the views of an item layout and
 * clears them again. The constructor looks up each view by id in the given source view, taking ids
 * from three different R classes, and casts it to the field's type. unbind nulls every field and
 * may be called only once.
 */
package zenmeto.cn.xiaohui.im.groupchat;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.rc.R;

public class GroupApplyListAdapter$ViewHolder_ViewBinding implements Unbinder {
    private GroupApplyListAdapter.ViewHolder target;

    @UiThread
    public GroupApplyListAdapter$ViewHolder_ViewBinding(GroupApplyListAdapter.ViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if source has no view with this id or the view is not the
        // stated type; the quoted field name is used in that error.
        target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'ivHead'", ImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, com.lanvalor.xhbase.R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvRemark = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.tv_remark, "field 'tvRemark'", TextView.class);
        target.tvAgree = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.tv_agree, "field 'tvAgree'", TextView.class);
        target.tvDisagree = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.tv_disagree, "field 'tvDisagree'", TextView.class);
        target.tvResult = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.tv_result, "field 'tvResult'", TextView.class);
        target.liAction = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.li_action, "field 'liAction'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GroupApplyListAdapter.ViewHolder target = this.target;
        // A second unbind throws, because the first call already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivHead = null;
        target.tvName = null;
        target.tvRemark = null;
        target.tvAgree = null;
        target.tvDisagree = null;
        target.tvResult = null;
        target.liAction = null;
    }
}
