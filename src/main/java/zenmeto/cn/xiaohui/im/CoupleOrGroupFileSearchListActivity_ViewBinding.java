/*
 * Binds the file search screen's keyword box and clear icon onto
 * CoupleOrGroupFileSearchListActivity, on top of the parent file-list binding, and sends debounced
 * cancel clicks to onClicks. unbind clears these fields, detaches the cancel listener, then
 * unbinds the parent.
 */
package zenmeto.cn.xiaohui.im;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class CoupleOrGroupFileSearchListActivity_ViewBinding extends AbstractCoupleOrGroupFileListActivity_ViewBinding {
    private CoupleOrGroupFileSearchListActivity target;

    private View tvCancelView;

    @UiThread
    public CoupleOrGroupFileSearchListActivity_ViewBinding(CoupleOrGroupFileSearchListActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CoupleOrGroupFileSearchListActivity_ViewBinding(CoupleOrGroupFileSearchListActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        target.etKeywork = Utils.findRequiredViewAsType(source, R.id.et_keyword, "field 'etKeywork'", EditText.class);
        target.ivClear = Utils.findRequiredViewAsType(source, R.id.iv_clear, "field 'ivClear'", ImageView.class);
        // The cancel id comes from the xhbase library's resource class; the view is kept only to
        // detach its listener later.
        view = Utils.findRequiredView(source, com.lanvalor.xhbase.R.id.tv_cancel, "method 'onClicks'");
        tvCancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicks(p0);
            }
        });
    }

    @Override
    public void unbind() {
        CoupleOrGroupFileSearchListActivity target = this.target;
        // A second unbind throws, because target was set to null on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etKeywork = null;
        target.ivClear = null;

        tvCancelView.setOnClickListener(null);
        tvCancelView = null;

        super.unbind();
    }
}
