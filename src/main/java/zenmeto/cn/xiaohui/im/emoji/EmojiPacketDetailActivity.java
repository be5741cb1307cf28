/*
 * Shows one sticker packet: its icon, its name and a four-column grid of its stickers, and lets
 * the user add the packet if it is not added yet. onCreate reads the packet info from the intent,
 * fills the header from it, then asks EmojiApiHelper for the packet detail, which refreshes the
 * header, fills the grid and enables the add button. Pressing the button calls addEmojiPacket. On
 * a "success" reply it calls downLoadEmojiPacket, which saves the stored detail list and updates
 * the progress bar. When the download finishes, it marks the packet added and posts an
 * EmojiRefreshEvent.
 */
package zenmeto.cn.xiaohui.im.emoji;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ImageTextToast;
import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;
import com.lanvalor.xhcommonlib.utils.Cxt;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.bean.emoji.EmojiItemInfo;
import zenmeto.cn.xiaohui.bean.emoji.EmojiPacketBean;
import zenmeto.cn.xiaohui.bean.emoji.EmojiPacketDetailBean;
import zenmeto.cn.xiaohui.bean.emoji.EmojiPacketMangerTabOneInfo;
import zenmeto.cn.xiaohui.im.emoji.callback.EmojiCallBack;
import zenmeto.cn.xiaohui.im.emoji.callback.EmojiDownLoadCallBack;
import zenmeto.cn.xiaohui.im.emoji.event.EmojiRefreshEvent;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.utils.HandlerThreadUtils;
import zenmeto.cn.xiaohui.videomeeting.base.view.ImageViewCricle;
import zenmeto.cn.xiaohui.widget.EmojiItemDecoration;

import org.greenrobot.eventbus.EventBus;

/**
 * 表情包详情页
 */
public class EmojiPacketDetailActivity extends BaseNeedLoginBizActivity {

    /**
     * Intent extra key whose value must be a Serializable EmojiPacketMangerTabOneInfo; initView
     * and initData read it without a null check, so callers must always supply it.
     */
    public static final String PACKET_INFO_STR = "packet_info";
    @BindView(R.id.emoji_packet_iv)
    ImageViewCricle emojiPacketIv;

    @BindView(R.id.emoji_title)
    TextView emojiTitle;

    @BindView(R.id.emoji_state_btn)
    TextView emojiStateBtn;

    /**
     * Filled as the download reports progress and hidden once the download ends or fails.
     */
    @BindView(R.id.progess)
    ProgressBar progressBar;

    @BindView(me.jessyan.art.R.id.llBack)
    LinearLayout llBackLayout;

    @BindView(me.jessyan.art.R.id.tvTitle)
    TextView titleTxView;

    @BindView(me.jessyan.art.R.id.toolbarContainer)
    FrameLayout toolbarContainer;

    @BindView(R.id.recycleView)
    RecyclerView recyclerView;


    private EmojiItemAdapter adapter;

    /**
     * Packet passed in by the caller; its added flag decides what the state button shows and
     * whether a click adds the packet.
     */
    private EmojiPacketMangerTabOneInfo info;

    private EmojiApiHelper helper;

    /**
     * Grid items, one per sticker in the detail reply, handed to the adapter.
     */
    private List<EmojiItemInfo> emojiList;

    /**
     * Raw detail beans from the server, kept so that adding the packet can download the same
     * stickers.
     */
    private List<EmojiPacketDetailBean> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emoji_packet_detail);
        // Views must be bound before initImmersionBar and initView touch them.
        ButterKnife.bind(this);
        reloadPrimaryColor(getResources().getColor(R.color.transparent));
        initImmersionBar();
        // Read before initView and initData, because both dereference info.
        info = (EmojiPacketMangerTabOneInfo) getIntent().getSerializableExtra(PACKET_INFO_STR);
        initView();
        initData();
    }

    private void initData() {
        helper = EmojiApiHelper.getInstance();
        emojiList = new ArrayList<>();
        getEmojiPacketDetail(info.getPacketId());
    }

    private void initView() {
        titleTxView.setText(Cxt.getStr(R.string.emoji_manger));
        emojiStateBtn.setVisibility(View.VISIBLE);
        // Kept disabled and dimmed until the detail request returns a non-empty sticker list.
        emojiStateBtn.setEnabled(false);
        emojiStateBtn.setAlpha(0.5f);
        emojiStateBtn.setText(info.isAdded() ? getResources().getString(R.string.emoji_added) : getResources().getString(R.string.add_emoji));
        // Selected means "not added yet"; the download success path clears it once the packet is
        // added.
        emojiStateBtn.setSelected(!info.isAdded());
        if (!TextUtils.isEmpty(info.getName())) {
            emojiTitle.setText(info.getName());
        }
        if (!TextUtils.isEmpty(info.getUrl())) {//表情包图标
            Glide.with(this).load(info.getUrl()).placeholder(R.drawable.icon_chat_404).into(emojiPacketIv);
        }
        // Four stickers per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        EmojiItemDecoration itemDecoration = new EmojiItemDecoration();
        recyclerView.addItemDecoration(itemDecoration);
        adapter = new EmojiItemAdapter(this);
        recyclerView.setAdapter(adapter);
        //添加表情包
        emojiStateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //如果没有添加过，点击按钮会触发添加，然后下载到本地
                if (!info.isAdded()) {
                    addEmojiPacket();
                }
            }
        });
    }

    /**
     * 从详情页添加表情到表情库，并下载到本地
     */
    private void addEmojiPacket() {
        helper.addEmojiPacket(info.getPacketId(), new EmojiCallBack<String>() {
            @Override
            public void onStart() {
                // On success the dialog stays open through the download and is closed only when
                // downLoadEmojiPacket finishes or fails.
                showLoadingDialog();
            }

            @Override
            public void onComplete(String data) {
                // Only the literal reply "success" starts the download. list is already set here
                // because the button is enabled only after the detail request filled it.
                if ("success".equals(data)) {
                    downLoadEmojiPacket(info.getPacketId(), list);
                } else {
                    ImageTextToast.showFail(EmojiPacketDetailActivity.this, getResources().getString(R.string.emoji_item_add_failed));
                    dismissLoadingDialog();
                }
            }

            @Override
            public void onError(String errorMessage) {
                dismissLoadingDialog();
                ImageTextToast.showFail(EmojiPacketDetailActivity.this, getResources().getString(R.string.emoji_item_add_failed));
            }

        });
    }

    private void getEmojiPacketDetail(int packetId) {
        helper.getEmojiPacketDetail(packetId, new EmojiCallBack<EmojiPacketBean>() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onComplete(EmojiPacketBean bean) {
                // Closed before the lifecycle check so the dialog is gone even if the screen is
                // closing.
                dismissLoadingDialog();
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                list = bean.getList();
                // An empty packet leaves the grid empty and the add button disabled.
                if (list == null || list.size() == 0) {
                    return;
                }
                // The server's icon and name replace those taken from the intent; a missing icon
                // URL falls back to the placeholder image.
                if (!TextUtils.isEmpty(bean.getStickerPkgUrl())) {
                    Glide.with(EmojiPacketDetailActivity.this).load(bean.getStickerPkgUrl()).placeholder(R.drawable.icon_chat_404).into(emojiPacketIv);
                } else {
                    emojiPacketIv.setImageResource(R.drawable.icon_chat_404);
                }
                if (!TextUtils.isEmpty(bean.getStickerPkgName())) {
                    emojiTitle.setText(bean.getStickerPkgName());
                }
                emojiStateBtn.setEnabled(true);
                emojiStateBtn.setAlpha(1.0f);
                for (EmojiPacketDetailBean emojiPacketDetailBean : list) {
                    // This local info is a new grid item and shadows the packet field of the same
                    // name.
                    EmojiItemInfo info = new EmojiItemInfo();
                    info.setUrl(emojiPacketDetailBean.getStickerUrl());
                    // Appends to emojiList, which initData created empty before the request.
                    emojiList.add(info);
                }

                adapter.setData(emojiList);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String errorMessage) {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * 下载添加的 表情包
     */
    private void downLoadEmojiPacket(int packetId, List<EmojiPacketDetailBean> emojiPacketDetailBeans) {
        // Nothing is saved when no detail list was loaded.
        if (emojiPacketDetailBeans == null) {
            return;
        }
        helper.saveEmojiPacketDetailToDb(this, packetId, emojiPacketDetailBeans, new EmojiDownLoadCallBack() {
            @Override
            public void onProcess(final int total, final int process) {
                HandlerThreadUtils.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // Multiplying by 1.0 makes the division floating-point; for example total
                        // 8, process 2 and max 100 give 25, where integer division would give 0
                        // until the end.
                        progressBar.setProgress((int) (1.0 * process / total * progressBar.getMax()));
                        // The finishing work runs only when process reaches total, not on each
                        // progress callback.
                        if (process >= total) {
                            progressBar.setVisibility(View.GONE);
                            emojiStateBtn.setVisibility(View.VISIBLE);
                            info.setAdded(true);
                            emojiStateBtn.setText(getResources().getString(R.string.emoji_added));
                            emojiStateBtn.setSelected(!info.isAdded());
                            // Shared event instance with its packet, refresh and must-refresh
                            // flags set, so the screens listening on EventBus reload their packet
                            // lists.
                            EmojiRefreshEvent event = EmojiRefreshEvent.getInstance();
                            event.setPacket(true);
                            event.setRefresh(true);
                            event.setMustRefresh(true);
                            EventBus.getDefault().post(event);
                            dismissLoadingDialog();
                        }
                    }
                });
            }

            @Override
            public void onError() {
                HandlerThreadUtils.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                        progressBar.setVisibility(View.GONE);
                        emojiStateBtn.setVisibility(View.VISIBLE);
                        // Restores the not-added state so the user can press the button again.
                        info.setAdded(false);
                        emojiStateBtn.setText(getResources().getString(R.string.add_emoji));
                        ImageTextToast.showFail(EmojiPacketDetailActivity.this, getResources().getString(R.string.emoji_item_add_failed));
                    }
                });

            }
        });
    }

    @OnClick(me.jessyan.art.R.id.llBack)
    public void ClickBackIv(View view) {
        finish();
    }

    private void initImmersionBar() {
        ImmersionBar.with(this)
                .transparentNavigationBar()
                .titleBarMarginTop(toolbarContainer)
                .init();
    }
}
