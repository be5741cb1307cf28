/*
 * Spaces RecyclerView items by adding space pixels below every item and, only when topSpace is on,
 * above the first item as well.
 */
package zenmeto.cn.powerbabe.mail.ui.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RvItemDecoration extends RecyclerView.ItemDecoration {

    private int space;
    private boolean topSpace;

    public RvItemDecoration(int space) {
        this.space=space;
    }

    public RvItemDecoration(int space, boolean topSpace) {
        this.space=space;
        this.topSpace= topSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        // The one-argument constructor leaves topSpace false, so only bottom gaps are added.
        if(topSpace&&parent.getChildPosition(view)==0)
            outRect.top=space;
        outRect.bottom=space;
    }
}
