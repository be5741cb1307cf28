/*
 * Connects the fragment's view fields to views looked up by id in the inflated layout, and clears
 * them again on unbind. The constructor fills every field in turn, taking the ids from two
 * resource classes. unbind sets each field to null and drops its own target, so a second unbind
 * call throws.
 */
package zenmeto.cn.xiaohui.common;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.groupchat.LetterIndexBubbleView;

public class CommonOriginAllContactFragment_ViewBinding implements Unbinder {
    private CommonOriginAllContactFragment target;

    @UiThread
    public CommonOriginAllContactFragment_ViewBinding(CommonOriginAllContactFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or has another view type; the quoted
        // field name is used in that message.
        target.rlSearch = Utils.findRequiredViewAsType(source, R.id.rl_search, "field 'rlSearch'", RelativeLayout.class);
        target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
        target.ivClear = Utils.findRequiredViewAsType(source, R.id.iv_clear, "field 'ivClear'", ImageView.class);
        // This id comes from the other resource class, matching the annotation on the fragment
        // field.
        target.cbAllSelect = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.rc.R.id.cb_allSelect, "field 'cbAllSelect'", CheckBox.class);
        target.rvDepartmentList = Utils.findRequiredViewAsType(source, R.id.rv_departmentList, "field 'rvDepartmentList'", RecyclerView.class);
        target.letterIndexView = Utils.findRequiredViewAsType(source, R.id.letter_index_view, "field 'letterIndexView'", LetterIndexBubbleView.class);
        target.tvEmpty = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.rc.R.id.tvEmpty, "field 'tvEmpty'", TextView.class);
        target.selectAllLl = Utils.findRequiredViewAsType(source, R.id.select_all_ll, "field 'selectAllLl'", LinearLayout.class);
        target.selectRoomTv = Utils.findRequiredViewAsType(source, R.id.select_roommember_tv, "field 'selectRoomTv'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CommonOriginAllContactFragment target = this.target;
        // The target is nulled first, so a repeated unbind fails loudly instead of clearing fields
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rlSearch = null;
        target.etSearch = null;
        target.ivClear = null;
        target.cbAllSelect = null;
        target.rvDepartmentList = null;
        target.letterIndexView = null;
        target.tvEmpty = null;
        target.selectAllLl = null;
        target.selectRoomTv = null;
    }
}
