/*
 * Lets list rows be dragged up or down to reorder them, and swiped left or right with a colored
 * background, icon and label painted behind the row. A move swaps entries in the backing list of
 * either of two recognized adapter types; any other adapter refuses it. Subclasses give the style
 * for each swipe direction per row, and a null style skips the drawing. Every drawn size comes
 * from a third of the row height.
 */
package zenmeto.cn.xiaohui.system;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvalor.xhcommonlib.widget.BaseRecyclerAdapter;

import java.util.Collections;

import zenmeto.cn.xiaohui.cloudaccount.desktop.adapter.BaseCloudAdapter;

public abstract class AbstractListItemSwipeCallback extends ItemTouchHelper.Callback{
    private final Paint paint = new Paint();

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Drag directions come first and swipe directions second.
        return makeMovementFlags(ItemTouchHelper.UP|ItemTouchHelper.DOWN, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        if(recyclerView.getAdapter() == null)return false;
        // Only these two adapter types expose a list to swap, so any other adapter returns false
        // and the drag is treated as not moved.
        if(!(recyclerView.getAdapter() instanceof BaseCloudAdapter) && !(recyclerView.getAdapter() instanceof BaseRecyclerAdapter))return false;
        // The adapter is told of the move, then the backing list is swapped at the same two
        // positions so the data matches the order on screen.
        recyclerView.getAdapter().notifyItemMoved(viewHolder.getAdapterPosition(),target.getAdapterPosition());
        if(recyclerView.getAdapter() instanceof BaseCloudAdapter){
            Collections.swap(((BaseCloudAdapter)recyclerView.getAdapter()).list, viewHolder.getAdapterPosition(), target.getAdapterPosition());
            return true;
        }else if(recyclerView.getAdapter() instanceof BaseRecyclerAdapter){
            Collections.swap(((BaseRecyclerAdapter)recyclerView.getAdapter()).getList(), viewHolder.getAdapterPosition(), target.getAdapterPosition());
            return true;
        }
        return false;
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            View itemView = viewHolder.itemView;
            SwipeStyle swipeStyle = null;
            float bitmapLeft = 0;
            float bitmapRight = 0;
            float txtLeft = 0;
            // Example: a 90px row gives a 30px unit and 20px text; swiping right puts the icon
            // from left+30 to left+60 and the text from left+75.
            float height = ((float) itemView.getBottom() - itemView.getTop()) / 3;
            float heightTxt = (height /1.5f);
            if (dX > 0) {
                swipeStyle = getSwipeToRightStyle(viewHolder);
                // Returning here also skips the super.onChildDraw call at the end for this frame.
                if(swipeStyle == null)return;
                bitmapLeft = itemView.getLeft() + height;
                bitmapRight = itemView.getLeft() + 2 * height;
                txtLeft = itemView.getLeft()+2.5f * height;
            } else {
                swipeStyle = getSwipeToLeftStyle(viewHolder);
                if(swipeStyle == null)return;
                bitmapLeft = itemView.getRight() - 2 * height;
                bitmapRight = itemView.getRight() - height;

                // Text width is estimated as character count times text size. Example: a
                // 2-character label in a 90px row gives right-(75+40), so the text ends about 2.5
                // units from the right edge, mirroring the right swipe.
                txtLeft = itemView.getRight() - (2.5f * height + swipeStyle.getText().length() * heightTxt);
            }


            paint.setColor(swipeStyle.getBgColor());
            // The whole row's bounds are filled, not only the revealed area.
            RectF background = new RectF(itemView.getLeft(), itemView.getTop(), itemView.getRight(), itemView.getBottom());
            c.drawRect(background, paint);
            RectF icon_dest = new RectF(bitmapLeft,itemView.getTop()+height, bitmapRight, itemView.getBottom() - height);
            // A null source rectangle scales the whole bitmap into the middle-third square.
            c.drawBitmap(swipeStyle.getIcon(), null, icon_dest, paint);

            paint.setColor(swipeStyle.getTxtColor());
            paint.setTextSize(heightTxt);
            paint.setAntiAlias(true);
            // Baseline at 1.75 units sits just above the bottom of the icon band.
            c.drawText(swipeStyle.getText(),txtLeft,itemView.getTop()+1.75f*height,paint);
        }

        // Also runs for drag states, so the default child drawing applies there.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);


    }

    public abstract SwipeStyle getSwipeToRightStyle(RecyclerView.ViewHolder viewHolder);
    public abstract SwipeStyle getSwipeToLeftStyle(RecyclerView.ViewHolder viewHolder);


    /**
     * Non-static inner class, so each instance needs an enclosing callback; its fields cannot
     * change after construction.
     */
    public class SwipeStyle {
        private final int bgColor;
        private final int txtColor;
        private final String text;
        private final Bitmap icon;

        public SwipeStyle(int bgColor, int txtColor, String text, Bitmap icon){
            this.bgColor = bgColor;
            this.txtColor = txtColor;
            this.text = text;
            this.icon = icon;
        }

        public int getBgColor() {
            return bgColor;
        }

        public String getText() {
            return text;
        }

        public Bitmap getIcon() {
            return icon;
        }

        public int getTxtColor() {
            return txtColor;
        }
    }
}
