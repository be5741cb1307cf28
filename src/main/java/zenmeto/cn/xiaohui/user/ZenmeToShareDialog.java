/*
 * Bottom dialog offering share targets in a four-column grid. Callers collect ShareItem entries
 * and a type callback in the Builder; build stores the list in the arguments bundle and the
 * callback in a field, and bindView reads the list back to fill the adapter. Tapping an item
 * reports its type to the callback and then closes the dialog.
 */
package zenmeto.cn.xiaohui.user;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanvalor.xhcommonlib.NoDoubleOnItemClickListener;
import com.lanvalor.xhcommonlib.callback.OnClickByTypeCallBack;
import com.lanvalor.xhcommonlib.widget.BaseBottomDialog;
import com.lanvalor.xhcommonlib.widget.BaseRecViewHolder;

import java.util.ArrayList;

import zenmeto.cn.xiaohui.user.adapter.OnecludZoneShareItemAdapter;

public class ZenmeToShareDialog extends BaseBottomDialog {

    private final static String SHARE_ITEM_KEY = "SHARE_ITEM_KEY";
    @BindView(zenmeto.cn.xiaohui.rc.R.id.recycler_view)
    RecyclerView recyclerView;
    private ArrayList<OnecludZoneShareItemAdapter.ShareItem> shareItems = new ArrayList<>();
    OnClickByTypeCallBack onClickByTypeCallBack;

    public ZenmeToShareDialog setOnClickByTypeCallBack(OnClickByTypeCallBack onClickByTypeCallBack) {
        this.onClickByTypeCallBack = onClickByTypeCallBack;
        return this;
    }

    /**
     * Only the item list goes into the arguments; the callback is held in the field alone and is
     * not part of the saved arguments.
     */
    public static ZenmeToShareDialog getInstance(Builder builder) {
        ZenmeToShareDialog tabDialog = new ZenmeToShareDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable(SHARE_ITEM_KEY, builder.items);
        tabDialog.setArguments(bundle);
        tabDialog.setOnClickByTypeCallBack(builder.onClickByTypeCallBack);
        return tabDialog;
    }

    @Override
    protected int setContentView() {
        return zenmeto.cn.xiaohui.R.layout.dialog_oneclud_zone_share;
    }

    @Override
    protected void bindView(View rootview) {
        // Binding comes first so recyclerView is set before use; without arguments the grid is
        // left with no layout manager or adapter.
        ButterKnife.bind(this, rootview);
        if (getArguments() == null) return;

        // Unchecked cast of whatever ArrayList the Builder put under SHARE_ITEM_KEY.
        shareItems = (ArrayList<OnecludZoneShareItemAdapter.ShareItem>) getArguments().getSerializable(SHARE_ITEM_KEY);

        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));

        OnecludZoneShareItemAdapter adapter = new OnecludZoneShareItemAdapter(getContext(), shareItems);
        adapter.setOnItemClickListener(new NoDoubleOnItemClickListener() {
            @Override
            public void onItemClick(BaseRecViewHolder holder, int position) {
                // The callback gets the tapped item's type; dismiss runs even when no callback is
                // set, so a tap always closes the dialog.
                OnecludZoneShareItemAdapter.ShareItem shareItem = adapter.getItem(position);
                if (onClickByTypeCallBack != null) {
                    onClickByTypeCallBack.onClick(shareItem.type);
                }
                dismiss();
            }
        });
        recyclerView.setAdapter(adapter);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public static class Builder {
        /**
         * Items are kept in the order addShareItem is called and reach the adapter as this list.
         */
        ArrayList<OnecludZoneShareItemAdapter.ShareItem> items = new ArrayList<>();
        OnClickByTypeCallBack onClickByTypeCallBack;

        public Builder addShareItem(OnecludZoneShareItemAdapter.ShareItem shareItem) {
            items.add(shareItem);
            return this;
        }

        public Builder setItemClickListener(OnClickByTypeCallBack listener) {
            this.onClickByTypeCallBack = listener;
            return this;
        }

        public ZenmeToShareDialog build() {
            return ZenmeToShareDialog.getInstance(this);
        }

    }
}
