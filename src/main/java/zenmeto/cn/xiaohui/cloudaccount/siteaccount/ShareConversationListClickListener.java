/*
 * Forwards a click to ShareConversationListActivity.sendVideoScreenshotClick, together with the
 * activity, cancel and confirm views, bitmap, edit text, list and file captured at construction.
 * The listener holds no logic of its own; it only carries these values until the click arrives.
 */
package zenmeto.cn.xiaohui.cloudaccount.siteaccount;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.util.List;

public final  class ShareConversationListClickListener implements View.OnClickListener {
    private  final ShareConversationListActivity activity;
    private  final View cancel;
    private  final View confirm;
    private  final Bitmap bitmap;
    private  final EditText editText;
    private  final List list;
    private  final File file;

    public ShareConversationListClickListener(ShareConversationListActivity activity, View cancel, View confirm, Bitmap bitmap, EditText editText, List list, File file ){
        this.activity = activity;
        this.cancel = cancel;
        this.confirm = confirm;
        this.bitmap = bitmap;
        this.editText = editText;
        this.list = list;
        this.file = file;
    }

    @Override
    public final void onClick(View it) {
        // The clicked view is appended as the last argument, so the static handler receives both
        // the captured state and the view that fired.
        ShareConversationListActivity.sendVideoScreenshotClick(activity, cancel, confirm, bitmap, editText, list, file, it);
    }
}
