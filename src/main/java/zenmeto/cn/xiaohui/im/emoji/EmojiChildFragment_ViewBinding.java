/*
 * Binds EmojiChildFragment's recyclerView field to the view with id recycleView in the given root,
 * failing at once if it is missing or not a RecyclerView; unbind nulls that field so the fragment
 * stops holding the view.
 */
package zenmeto.cn.xiaohui.im.emoji;

import android.view.View;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class EmojiChildFragment_ViewBinding implements Unbinder {
    private EmojiChildFragment target;

    @UiThread
    public EmojiChildFragment_ViewBinding(EmojiChildFragment target, View source) {

        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EmojiChildFragment target = this.target;
        // Clearing target on the first unbind makes a second call throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
    }
}
