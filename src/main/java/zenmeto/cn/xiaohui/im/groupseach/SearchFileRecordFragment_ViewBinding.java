/*
 * Connects SearchFileRecordFragment's search box, clear icon, file list and empty view to their
 * views by id. It releases them on unbind so the fragment stops holding the view tree.
 */
package zenmeto.cn.xiaohui.im.groupseach;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class SearchFileRecordFragment_ViewBinding implements Unbinder {
    private SearchFileRecordFragment target;

    @UiThread
    public SearchFileRecordFragment_ViewBinding(SearchFileRecordFragment target, View source) {
        this.target = target;

        // Each lookup is required: a missing id, or a view of another type, raises an exception
        // naming the field.
        target.etKeywork = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etKeywork'", EditText.class);
        target.ivClear = Utils.findRequiredViewAsType(source, R.id.iv_clear, "field 'ivClear'", ImageView.class);
        target.rlFilelist = Utils.findRequiredViewAsType(source, R.id.rl_filelist, "field 'rlFilelist'", RecyclerView.class);
        target.liEmpty = Utils.findRequiredViewAsType(source, R.id.list_background, "field 'liEmpty'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Reading target into a local and nulling the field first makes a repeated unbind fail
        // with IllegalStateException.
        SearchFileRecordFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.etKeywork = null;
        target.ivClear = null;
        target.rlFilelist = null;
        target.liEmpty = null;
    }
}
