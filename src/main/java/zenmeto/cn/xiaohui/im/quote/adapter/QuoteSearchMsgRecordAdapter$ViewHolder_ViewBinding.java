/*
 * Attaches the cbCheck CheckBox of a QuoteSearchMsgRecordAdapter row on top of the parent row's
 * view bindings, and clears it again on unbind.
 */
package zenmeto.cn.xiaohui.im.quote.adapter;

import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.im.adapter.SearchMsgRecordAdapter$ViewHolder_ViewBinding;
import zenmeto.cn.xiaohui.rc.R;

public class QuoteSearchMsgRecordAdapter$ViewHolder_ViewBinding extends SearchMsgRecordAdapter$ViewHolder_ViewBinding {
    private QuoteSearchMsgRecordAdapter.ViewHolder target;

    @UiThread
    public QuoteSearchMsgRecordAdapter$ViewHolder_ViewBinding(QuoteSearchMsgRecordAdapter.ViewHolder target, View source) {
        super(target, source);
        this.target = target;

        // Throws if the layout has no view with this id or the view is not a CheckBox.
        target.cbCheck = Utils.findRequiredViewAsType(source, R.id.cbCheck, "field 'cbCheck'", CheckBox.class);
    }

    @Override
    public void unbind() {
        QuoteSearchMsgRecordAdapter.ViewHolder target = this.target;
        // A second unbind throws, since the target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.cbCheck = null;

        // The parent's bindings are cleared after this class's own field.
        super.unbind();
    }
}
