/*
 * Shows the user's collected emojis in a five-column grid where every cell carries a checkmark,
 * and lets the user delete or reorder the checked ones. Lists arrive from EmojiApiHelper
 * callbacks, pass through transitionData and end up in EmojiItemAdapter. Checkmark taps come back
 * through onItemClick, which flips the item's check flag, refreshes that one cell and updates both
 * buttons. The delete and sort handlers both join the checked ids into a comma-separated string
 * and send it to the helper. On success the grid is either trimmed or rebuilt from the returned
 * list, and the buttons are disabled again.
 */
package zenmeto.cn.xiaohui.im.emoji;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanvalor.xhcommonlib.utils.Cxt;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.bean.emoji.EmojiBean;
import zenmeto.cn.xiaohui.bean.emoji.EmojiItemInfo;
import zenmeto.cn.xiaohui.im.emoji.callback.EmojiCallBack;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.widget.DelDialog;
import zenmeto.cn.xiaohui.widget.EmojiGridItemDecoration;
import zenmeto.cn.xiaohui.widget.swipe.SlideRecyclerView;

/**
 * Registers itself as the adapter's click listener, so taps on cells and checkmarks reach
 * onItemClick.
 */
public class EmojiCollectorSortActivity extends BaseNeedLoginBizActivity implements EmojiItemAdapter.onItemClickLinstener {
    @BindView(me.jessyan.art.R.id.llBack)
    LinearLayout llBackLayout;

    @BindView(me.jessyan.art.R.id.tvTitle)
    TextView titleTxView;
    @BindView(R.id.rv_upcoming)
    SlideRecyclerView recyclerView;
    @BindView(R.id.bottom_layout)
    LinearLayout bottomLayout;
    @BindView(R.id.del_btn)
    Button delBtn;
    @BindView(R.id.sort_btn)
    Button sortBtn;
    private DelDialog delDialog;

    /**
     * The adapter keeps its own copy of the items; getData returns that live list, which the click
     * handlers read and change directly.
     */
    EmojiItemAdapter adapter;
    private EmojiApiHelper helper;
    /**
     * Scratch list rebuilt by transitionData; the adapter copies it, so clearing this list does
     * not empty the grid.
     */
    private List<EmojiItemInfo> emojiList;
    /**
     * Count of checked items, recounted from zero by limitView after every checkmark tap.
     */
    private int litmitNum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emoji_collector_sort);
        // Binding must come before initView, which calls methods on the bound views.
        ButterKnife.bind(this);
        // initView runs before initData so the adapter already exists when the list callback calls
        // transitionData.
        initView();
        initData();
    }

    private void initData() {
        helper = EmojiApiHelper.getInstance();
        emojiList = new ArrayList<>();
        getEmojiList();
    }

    private void initView() {
        titleTxView.setText(Cxt.getStr(R.string.emoji_manger));
        // Five cells per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 5));
        recyclerView.addItemDecoration(new EmojiGridItemDecoration(this, 1, R.color.color_f5f5f5));
        adapter = new EmojiItemAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickLinstener(this);
    }

    /**
     * Turns server beans into grid items and replaces the adapter's contents; used for both the
     * initial load and the reordered list after a sort.
     */
    private void transitionData(List<EmojiBean> emojiBeanList) {
        // Only the dialog dismissal is posted to the UI thread; the list rebuild below runs on
        // whatever thread delivered the callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoadingDialog();
            }
        });
        emojiList.clear();
        for (EmojiBean emojiBean : emojiBeanList) {
            EmojiItemInfo emojiItemInfo = new EmojiItemInfo();
            emojiItemInfo.setId(emojiBean.getId());
            emojiItemInfo.setRemark(emojiBean.getRemark());
            // Every item enters edit mode unchecked, so a reload or a sort clears any previous
            // selection.
            emojiItemInfo.setEdit(true);
            emojiItemInfo.setCheck(false);
            emojiItemInfo.setUrl(emojiBean.getUrl());
            // This type makes the adapter inflate the edit layout, which has the check icon.
            emojiItemInfo.setItemType(EmojiItemAdapter.RECY_EDIT_TYPE);
            emojiList.add(emojiItemInfo);
        }
        // setData copies the list, and notifyDataSetChanged redraws the whole grid.
        adapter.setData(emojiList);
        adapter.notifyDataSetChanged();
    }

    private void getEmojiList() {
        // The loading dialog opens in onStart and closes either on error or inside transitionData
        // on success.
        helper.getEmojiList(this, false,new EmojiCallBack<List<EmojiBean>>() {
                    @Override
                    public void onStart() {
                        showLoadingDialog();
                    }

                    @Override
                    public void onComplete(List<EmojiBean> emojiBeanList) {
                        transitionData(emojiBeanList);
                    }

                    @Override
                    public void onError(String error) {
                        dismissLoadingDialog();
                    }
                });
    }

    private void delEmojis(String delStr, List<EmojiItemInfo> data) {
        // Created once on first use and reused for later deletions.
        if (delDialog == null) {
            delDialog = new DelDialog(this);
        }

        delDialog.show();
        // The listener is replaced on every call, so confirming uses the ids from the latest
        // click; nothing is sent until the user confirms.
        delDialog.setListener(v -> helper.delEmoji(delStr, new EmojiCallBack<String>() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onComplete(String s) {
                // Removes the items gathered at click time from the adapter's live list.
                adapter.getData().removeAll(data);
                // Every checked item was in the deleted set, so nothing stays selected; disabling
                // also resets the delete label.
                enableButton(false);
                adapter.notifyDataSetChanged();
                dismissLoadingDialog();
            }

            @Override
            public void onError(String error) {
                dismissLoadingDialog();
            }
        }));

    }

    private void sortEmojis(String sortStr, List<EmojiItemInfo> data) {
        // The server returns the full list in its new order. transitionData rebuilds the grid with
        // every item unchecked, so both buttons are then disabled.
        helper.sortEmojiWithEmojiData(this, sortStr,new EmojiCallBack<List<EmojiBean>>() {
                    @Override
                    public void onStart() {
                        showLoadingDialog();
                    }

                    @Override
                    public void onComplete(List<EmojiBean> emojiBeanList) {
                        transitionData(emojiBeanList);
                        enableButton(false);
                    }

                    @Override
                    public void onError(String error) {
                        dismissLoadingDialog();
                    }
                });

    }

    @OnClick(me.jessyan.art.R.id.llBack)
    public void ClickBackIv(View view) {
        finish();
    }

    @OnClick(R.id.del_btn)
    public void ClickDelBtn(View view) {
        // Joins the checked ids with commas: for example, ids 7 and 12 give "7,12,", and dropping
        // the last character gives "7,12".
        List<EmojiItemInfo> data = adapter.getData();
        StringBuffer delStr = new StringBuffer();
        List<EmojiItemInfo> tempList = new ArrayList<>();
        for (EmojiItemInfo datum : data) {
            if (datum.isCheck()) {
                delStr.append(datum.getId());
                delStr.append(",");
                tempList.add(datum);
            }
        }
        // An empty buffer means nothing is checked, so no dialog opens.
        if (!TextUtils.isEmpty(delStr.toString())) {
            String string = delStr.deleteCharAt(delStr.length() - 1).toString();

            delEmojis(string, tempList);
        }
    }

    @OnClick(R.id.sort_btn)
    public void ClickSortBtn(View view) {
        // Builds the same comma-separated id string as the delete handler. The sort button can
        // only be enabled when 1 to 9 items are checked.
        List<EmojiItemInfo> data = adapter.getData();
        StringBuffer delStr = new StringBuffer();
        List<EmojiItemInfo> tempList = new ArrayList<>();
        for (EmojiItemInfo datum : data) {
            if (datum.isCheck()) {
                delStr.append(datum.getId());
                delStr.append(",");
                tempList.add(datum);
            }
        }
        if (!TextUtils.isEmpty(delStr.toString())) {
            String string = delStr.deleteCharAt(delStr.length() - 1).toString();

           sortEmojis(string,tempList);
        }
    }


    @Override
    public void onItemClick(View view, int position) {
        // Only checkmark taps are handled; taps on the cell body carry another view id and do
        // nothing here.
        switch (view.getId()) {
            case R.id.check_iv:
                List<EmojiItemInfo> data = adapter.getData();
                EmojiItemInfo emojiItemInfo = data.get(position);
                emojiItemInfo.setCheck(!emojiItemInfo.isCheck());
                // The payload lets the adapter's payload bind update only the check icon, without
                // reloading the picture.
                adapter.notifyItemChanged(position, "refresh");
                if (emojiItemInfo.isCheck()) {
                    enableButton(true);
                } else {
                    // Unchecking an item disables the buttons only when no other item is still
                    // checked.
                    if (adapter.getCheckSize() == 0) {
                        enableButton(false);
                    }
                }
                // Runs after enableButton so the sort limit can switch the sort button off again.
                limitView();
                break;
        }
    }

    private void limitView() {
        litmitNum = 0;
        List<EmojiItemInfo> data = adapter.getData();
        for (EmojiItemInfo datum : data) {
            if (datum.isCheck()) {
                litmitNum++;
            }
        }
        // Sort is enabled only for 1 to 9 checked items; with 10 checked, delete stays enabled and
        // sort is disabled.
        if (litmitNum>0&&litmitNum < 10) {
            enableSortButton(true);

        } else {
            enableSortButton(false);
        }
        // Appends the count to the delete label; for example, 3 checked items add "(3)".
        delBtn.setText(getResources().getString(R.string.delete) + "(" + litmitNum + ")");
    }

    /**
     * Switches both buttons together and dims them to half opacity when off; disabling also strips
     * the count from the delete label.
     */
    final void enableButton(boolean enable) {
        delBtn.setEnabled(enable);
        sortBtn.setEnabled(enable);
        if (enable) {
            sortBtn.setAlpha(1.0f);
            delBtn.setAlpha(1.0f);
        } else {
            sortBtn.setAlpha(0.5f);
            delBtn.setAlpha(0.5f);
            delBtn.setText(getResources().getString(R.string.delete));
        }
    }

    /**
     * Changes only the sort button, so limitView can apply the selection limit without touching
     * delete.
     */
    private void enableSortButton(boolean enable) {

        sortBtn.setEnabled(enable);

        if (enable) {
            sortBtn.setAlpha(1.0f);

        } else {
            sortBtn.setAlpha(0.5f);
        }

    }
}
