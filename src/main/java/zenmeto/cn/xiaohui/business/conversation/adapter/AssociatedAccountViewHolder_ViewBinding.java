/*
 * Attaches the row's accountInfo TextView after the base class bindings are done, and detaches it
 * in unbind. findRequiredViewAsType fails if the layout lacks R.id.account_info. Calling unbind a
 * second time throws IllegalStateException, because target is nulled before the base unbind runs.
 */
package zenmeto.cn.xiaohui.business.conversation.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class AssociatedAccountViewHolder_ViewBinding extends BaseCoupleViewHolder_ViewBinding {

    private AssociatedAccountViewHolder target;

    @UiThread
    public AssociatedAccountViewHolder_ViewBinding(AssociatedAccountViewHolder target, View source) {
        super(target, source);
        this.target = target;
        target.accountInfo = Utils.findRequiredViewAsType(source, R.id.account_info, "field 'accountInfo'", TextView.class);
    }

    @Override
    public void unbind() {
        AssociatedAccountViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.accountInfo = null;
        super.unbind();
    }
}
