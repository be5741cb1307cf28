/*
 * Lets the packet rows be dragged up or down but not swiped. Each onMove moves the row in the
 * adapter's list at once and sets moved. When the user lets go, clearView calls the sort
 * callback's onStart and then onComplete(null) a single time if any move happened, so one drag
 * across many rows makes one report.
 */
package zenmeto.cn.xiaohui.im.emoji.util;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import zenmeto.cn.xiaohui.im.emoji.EmojiPacketMangerRecycleAdapter;
import zenmeto.cn.xiaohui.im.emoji.callback.EmojiCallBack;

/**
 * Reorders the user's sticker packets by dragging a row up or down; when a row that moved is
 * dropped, the sort callback hears of it so the new order is stored.
 */
public class EmojiSortItemTouchHelper extends ItemTouchHelper.Callback {

    private final EmojiPacketMangerRecycleAdapter adapter;
    private EmojiCallBack<String> sortCallBack;
    private boolean moved;

    public EmojiSortItemTouchHelper(EmojiPacketMangerRecycleAdapter adapter) {
        this.adapter = adapter;
    }

    public void setSortCallBack(EmojiCallBack<String> sortCallBack) {
        this.sortCallBack = sortCallBack;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                          @NonNull RecyclerView.ViewHolder target) {
        // Returning true tells ItemTouchHelper the move was applied, so it goes on tracking the
        // row at its new position.
        adapter.moveItem(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        moved = true;
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (moved && sortCallBack != null) {
            // Reset before the callback so a later drop without any move reports nothing.
            moved = false;
            sortCallBack.onStart();
            sortCallBack.onComplete(null);
        }
    }
}
