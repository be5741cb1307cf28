/*
 * Drives the settings screen of the upcoming feature: a notify switch, a horizontal list of
 * chatlets that can be enabled, and a two-column grid of tags that can be added or deleted.
 * onCreate builds the toolbar, the adapters and the delete dialog first, then initData starts
 * three UpcomingService loads whose callbacks fill those adapters and the switch. Tag deletion
 * spans two steps that share currentItem: a tag click stores it and opens the dialog, and the
 * dialog's confirmation deletes that stored item. The isFirst flag keeps the switch listener from
 * sending anything until the notify status has loaded.
 */
package zenmeto.cn.xiaohui.upcoming;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanvalor.xhcommonlib.utils.CommonUtils;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.upcoming.dialog.UpcomingDeleteTagDialog;
import zenmeto.com.xhbizlib.widget.SimpleUpdateDialog;

@Route(path = "/upcoming/UpcomingSettingActivity")
public class UpcomingSettingActivity extends BaseNeedLoginBizActivity {
    @BindView(R.id.toolbar_rightgo)
    LinearLayout llToolbarRightgo;
    @BindView(R.id.tvRight)
    TextView tvRight;
    @BindView(R.id.tvLeft)
    TextView tvLeft;
    @BindView(R.id.iv_left)
    ImageView ivLeft;
    @BindView(R.id.conTitle)
    TextView tvTitle;
    @BindView(R.id.ll_toobar)
    LinearLayout llToobar;

    @BindView(R.id.swc_notify)
    SwitchCompat swcNotify;

    @BindView(R.id.rv_chatlet)
    RecyclerView rvChatlet;
    @BindView(R.id.rv_lable)
    RecyclerView rvLable;

    @BindView(R.id.tv_nochatlet)
    TextView tvNochatlet;
    private UpcomingTabAdapter tabAdapter;
    private UpcomingTabBean currentItem;
    private UpcomingDeleteTagDialog deleteTagDialog;
    private AddChatletToUpcomingAdapter addChatletAdapter;

    @OnClick({R.id.iv_add_tag, R.id.iv_left, R.id.tv_save})
    public void onClicks(View v) {
        switch (v.getId()) {
            case R.id.iv_add_tag:
                showAddLableDialog();
                break;
            case R.id.iv_left:
            case R.id.tv_save:
                finish();
                break;
        }
    }

    private void showAddLableDialog() {
        // Empty input, or input longer than five characters, shows a toast and makes isIntercept
        // return true; for example a six-character name is refused, while a five-character one
        // returns false.
        SimpleUpdateDialog.newInstance("添加标签", "", "请输入标签名称").setOnUpdateCallBack(new SimpleUpdateDialog.OnUpdateCallBack() {
            @Override
            public boolean isIntercept(String content) {
                if (TextUtils.isEmpty(content)) {
                    showToast(R.string.addtab_null);
                    return true;
                }
                if (content.length() > 5) {
                    showToast(R.string.addtab_max);
                    return true;
                }
                return false;
            }

            @Override
            public void onUpdate(String content) {
                addTag(content);
            }
        }).show(getSupportFragmentManager(), "");
    }

    private void addTag(String content) {
        showLoadingDialog();
        // On success the whole tag list is fetched again through getLableList instead of being
        // inserted locally, so the new tag reaches the grid by the same path as the first load.
        UpcomingService.getInstance().addTab(content, addBean -> {
            dismissLoadingDialog();
            showToast(R.string.addtab_suc);
            getLableList();
        }, (errno, errMsg) -> {
            dismissLoadingDialog();
            showToast(errMsg);
        });
    }

    private void initTitle() {
        tvLeft.setVisibility(View.GONE);
        tvRight.setVisibility(View.GONE);
        llToolbarRightgo.setVisibility(View.GONE);
        tvTitle.setText(R.string.upcoming_setting);
        // -2 is LayoutParams.WRAP_CONTENT for both width and height, so the back icon keeps its
        // natural size.
        ivLeft.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
        // The toolbar colour is parsed from the current skin's title bar colour string.
        llToobar.setBackgroundColor(CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upcoming_setting);
        initTitle();
        // Views, adapters and the delete dialog are set up before initData because the load
        // callbacks write straight into tabAdapter, addChatletAdapter and swcNotify.
        initChatlet();
        initLable();
        initSwitchCompat();
        initDeleteDialog();
        initData();
    }

    private void initDeleteDialog() {
        deleteTagDialog = UpcomingDeleteTagDialog.newInstance();
        deleteTagDialog.setDeleteTagListenre(() -> {
            deleteLable();
        });
    }

    private void deleteLable() {
        showLoadingDialog();
        // Uses currentItem, which the tag click in initLable sets just before the dialog opens. On
        // success that same object is removed from the adapter's backing list with
        // List.remove(Object) and the grid is redrawn, with no refetch.
        UpcomingService.getInstance().deleteTab(currentItem.getId(), () -> {
            dismissLoadingDialog();
            displayToast(R.string.delete_tag_suc);
            tabAdapter.getList().remove(currentItem);
            tabAdapter.notifyDataSetChanged();
        }, (errno, errMsg) -> {
            dismissLoadingDialog();
            displayToast(errMsg);
        });
    }

    private void initSwitchCompat() {
        swcNotify.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Ignore the change made while loading the initial state
            if (isFirst) {
                return;
            }
            // Each toggle after loading sends the new checked state. On failure only
            // handleBizError runs, and the switch stays where the user put it.
            UpcomingService.getInstance().setUpcomingNotify(isChecked, () -> {
                displayToast(R.string.update_upcomingnotify_scu);
            }, (errno, errmsg) -> {
                handleBizError(errno, errmsg);
            });
        });
    }

    /**
     * Starts true and is cleared in both callbacks of getSwitchCompatStatus, so a toggle made
     * before that reply is ignored by the switch listener.
     */
    private boolean isFirst=true;
    private void initData() {
        getChatletList();
        getLableList();
        getSwitchCompatStatus();
    }

    private void getChatletList() {
        UpcomingService.getInstance().getUpcomingChatletList(upcomingChatletBeans -> {
            // A null or empty result only shows the empty hint and leaves the adapter's previous
            // list in place; a non-empty one hides the hint and replaces the list.
            if(upcomingChatletBeans==null||upcomingChatletBeans.size()==0){
                tvNochatlet.setVisibility(View.VISIBLE);
            }else {
                tvNochatlet.setVisibility(View.GONE);
                addChatletAdapter.setList(upcomingChatletBeans);
                addChatletAdapter.notifyDataSetChanged();
            }
        }, (errno, errmsg) -> {
            handleBizError(errno, errmsg);
        });
    }

    private void getSwitchCompatStatus() {
        UpcomingService.getInstance().getUpcomingNotify(enable -> {
            // Any listener call caused by this setChecked happens while isFirst is still true, so
            // the loaded value is not sent back to setUpcomingNotify; the flag is cleared only
            // afterwards.
            swcNotify.setChecked(enable);
            isFirst=false;
        }, (errno, errmsg) -> {
            isFirst=false;
            handleBizError(errno, errmsg);
        });
    }

    private void getLableList() {
        UpcomingService.getInstance().getWithDeleteTabList(tabList -> {
            // A null list leaves the tags already shown unchanged.
            if (tabList != null) {
                tabAdapter.setList(tabList);
                tabAdapter.notifyDataSetChanged();
            }
        }, (errno, errmsg) -> {
            handleBizError(errno, errmsg);
        });
    }

    private void initChatlet() {

        LinearLayoutManager gridLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        rvChatlet.setLayoutManager(gridLayoutManager);
        addChatletAdapter = new AddChatletToUpcomingAdapter();
        // Each toggle in a chatlet row sends that chatlet's id and its new enable state; success
        // only shows a toast.
        addChatletAdapter.setListener((item, isEnable) -> {
            UpcomingService.getInstance().setUpcomingChatletEnable(item.getChatletId(), isEnable,
                    () -> {
                        displayToast(R.string.setchatlet_upcoming_suc);
                    }, (errno, errmsg) -> {
                        handleBizError(errno, errmsg);
                    });
        });
        rvChatlet.setAdapter(addChatletAdapter);
    }

    private void initLable() {
        // Two columns with vertical scrolling. A tag click stores the tag in currentItem and opens
        // the delete confirmation, which leads to deleteLable.
        StaggeredGridLayoutManager tabGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        rvLable.setLayoutManager(tabGridLayoutManager);
        tabAdapter = new UpcomingTabAdapter();
        tabAdapter.setDeleteTabListener(item -> {
            currentItem = item;
            deleteTagDialog.show(getSupportFragmentManager(), "");
        });
        rvLable.setAdapter(tabAdapter);
    }
}
