/*
 * Shows the user's collected emojis as a five-column grid. The first cell is always an add tile
 * that opens EmojiCollectorManagerActivity, and tapping any other cell sends that emoji into the
 * hosting chat screen. On view creation it makes sure a local packet row with id -1 exists, loads
 * the list through EmojiApiHelper.getEmojiList, and registers for EmojiRefreshEvent. After the
 * first load, onResume reloads from the database and falls back to a network load when the
 * database has nothing. A refresh event for emojis reloads without the refresh flag. refreshData
 * rebuilds the grid and the count tip from whichever list arrives, and onDestroy unregisters the
 * receiver.
 */
package zenmeto.cn.xiaohui.im.emoji;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.bean.emoji.EmojiBean;
import zenmeto.cn.xiaohui.bean.emoji.EmojiItemInfo;
import zenmeto.cn.xiaohui.bean.emoji.EmojiSendMsgBean;
import zenmeto.cn.xiaohui.im.AbstractChatActivity;
import zenmeto.cn.xiaohui.im.anonymity.AnonymityInfo;
import zenmeto.cn.xiaohui.im.anonymity.AnonymityService;
import zenmeto.cn.xiaohui.im.emoji.callback.EmojiCallBack;
import zenmeto.cn.xiaohui.im.emoji.db.EmojiDbUtil;
import zenmeto.cn.xiaohui.im.emoji.event.EmojiRefreshEvent;
import zenmeto.cn.xiaohui.im.smack.MessageEventProcessor;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.HandlerThreadUtils;
import zenmeto.cn.xiaohui.widget.EmojiItemDecoration;
import zenmeto.com.xhdatabaselib.entity.emoji.EmojiEntity;
import zenmeto.com.xhdatabaselib.entity.emoji.EmojiPacketEntity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description: 表情收藏专属fragment
 */
public class EmojiCollectorFragment extends Fragment implements EmojiItemAdapter.onItemClickLinstener {

    @BindView(R.id.recycleView)
    RecyclerView recyclerView;

    @BindView(R.id.tip_layout)
    RelativeLayout tipLayout;
    @BindView(R.id.tip_close)
    ImageView tipIv;
    @BindView(R.id.tip_textView)
    TextView textView;
    private EmojiItemAdapter adapter;
    private List<EmojiItemInfo> emojiList;
    /**
     * Placeholder item for the add tile. It is re-added at position 0 on every rebuild, which is
     * what the position 0 check in onItemClick relies on.
     */
    private EmojiItemInfo addInfo;
    /**
     * Becomes false only in the success callback of getEmojiList, so onResume skips the database
     * reload until one load has finished.
     */
    private boolean isFirstLoad = true;
    /**
     * Set only by the imRoomId constructor; getEmojiList fills it in when it is null.
     * getEmojiListFromDb runs only after that has happened, because isFirstLoad is cleared inside
     * the callback of getEmojiList.
     */
    private EmojiApiHelper helper ;
    /**
     * Holds the last decoded emoji so it can be recycled before the next decode and in onDestroy.
     */
    private Bitmap bitmap;
    private Map<String, Serializable> baseData;
    private  EmojiDbUtil emojiDbUtil;
    private long imRoomId = -1L;

    public EmojiCollectorFragment() {
    }

    /**
     * imRoomId survives recreation through the saved-state bundle handled in onCreate and
     * onSaveInstanceState.
     */
    public EmojiCollectorFragment(long imRoomId) {
        helper =   EmojiApiHelper.getInstance();
        this.imRoomId = imRoomId;
    }


    public static EmojiCollectorFragment newInstance(long imRoomId) {
        return new EmojiCollectorFragment(imRoomId);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            imRoomId = savedInstanceState.getLong("imRoomId", -1L);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("imRoomId", imRoomId);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_emoji_collector, container, false);
        ButterKnife.bind(this, view);
        initView();
        initData();
        return view;
    }

    /**
     * Runs from onCreateView after initView, so the adapter already exists here.
     */
    private void initData() {
        baseData = new HashMap<>();
        if (imRoomId != -1) {
            AnonymityInfo anonymityInfo = AnonymityService.getInstance().getCurrentAnonymityInfo(imRoomId);
            if (anonymityInfo != null) {
                baseData = anonymityInfo.getAnonymityMap();
            }
        }
        emojiList = new ArrayList<>();
        addInfo = new EmojiItemInfo();
        addInfo.setResId(R.mipmap.emoji_add_icon);
        // Shows the add tile at once, before any emoji has loaded.
        emojiList.add(addInfo);
        adapter.setData(emojiList);
        adapter.notifyDataSetChanged();
        emojiDbUtil = EmojiDbUtil.getInstance();
        List<EmojiPacketEntity> packetEntityList = emojiDbUtil.queryLocalPacket();
        // When no local packet exists yet, creates the collection packet with packetId -1, the
        // same id that getEmojiListFromDb queries.
        if (packetEntityList == null || packetEntityList.size()==0){
            EmojiPacketEntity packetEntity = new EmojiPacketEntity();
            packetEntity.setPacketId(-1L);
            packetEntity.setCreateTime(System.currentTimeMillis());
            packetEntity.setLoadId(0);
            packetEntity.setName(getActivity().getResources().getString(R.string.emoji_collect_tx));
            packetEntity.setIllegal(0);
            packetEntity.setUserName(UserService.getInstance().getCurrentImUserName());
            packetEntity.setChatServerId(UserService.getInstance().getCurrentUser().getChatServerId());
            packetEntity.setSource(0);
            packetEntity.setState(0);
            emojiDbUtil.insertOrReplace(packetEntity);
        }
        getEmojiList(true);
        MessageEventProcessor.getInstance().registerEventReceiver(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isFirstLoad) {
            getEmojiListFromDb();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEmojiRefreshEvent(EmojiRefreshEvent event) {
        if(getActivity()==null||getActivity().isFinishing()||getActivity().isDestroyed()) return;
        // Only refresh events that are not about packets reload this grid.
        if (event.isRefresh() && !event.isPacket()) {
            getEmojiList(false);
        }

    }


    private void getEmojiListFromDb(){
        helper.getEmojiListFromDb(-1L, new EmojiCallBack<List<EmojiBean>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(List<EmojiBean> emojiBeanList) {
                if(getActivity()==null||getActivity().isFinishing()||getActivity().isDestroyed()) return;
               // An empty database result triggers a network load with the refresh flag, instead
               // of showing only the add tile.
               if (emojiBeanList.size()==0){
                   getEmojiList(true);
               }else {
                   refreshData(emojiBeanList);
               }
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    private void getEmojiList(boolean isRefresh) {
        if (helper ==null){
            helper = EmojiApiHelper.getInstance();
        }
        helper.getEmojiList(getActivity(), isRefresh, new EmojiCallBack<List<EmojiBean>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(List<EmojiBean> emojiBeanList) {
                // Cleared before the activity check, so a load that finishes after the activity is
                // gone still lets later resumes use the database path.
                isFirstLoad = false;
                if(getActivity()==null||getActivity().isFinishing()||getActivity().isDestroyed()) return;
                refreshData(emojiBeanList);
            }

            @Override
            public void onError(String error) {
                LogUtils.e("EmojiCollectorFragment", "getEmojiList:" + error);
            }
        });
    }

    private void refreshData(List<EmojiBean> emojiBeanList) {
        // Example: three beans give a list of four items (the add tile plus three emojis). The tip
        // shows "3" because it counts the beans, not the tile.
        emojiList.clear();
        emojiList.add(addInfo);
        for (EmojiBean emojiBean : emojiBeanList) {
            EmojiItemInfo emojiItemInfo = new EmojiItemInfo();
            emojiItemInfo.setId(emojiBean.getId());
            emojiItemInfo.setRemark(emojiBean.getRemark());
            emojiItemInfo.setUrl(emojiBean.getUrl());
            emojiList.add(emojiItemInfo);
        }

        adapter.setData(emojiList);
        // The adapter notification and the tip update go through HandlerThreadUtils.runOnUIThread,
        // so they run on the main thread whichever thread delivered the list.
        HandlerThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
                textView.setText(String.format(getString(R.string.emoji_collect_tip_tx), emojiBeanList.size() + ""));
            }
        });

    }

    private void initView() {
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 5));
        recyclerView.addItemDecoration(new EmojiItemDecoration());
        adapter = new EmojiItemAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickLinstener(this);
    }


    @OnClick(R.id.tip_close)
    public void OnTipIvClick(View view) {
        tipLayout.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Position 0 is always addInfo, so a tap there opens the manager screen instead of
        // sending.
        if (position == 0) {
            //点击了管理按钮,跳转管理页面
            Intent intent = new Intent(getActivity(), EmojiCollectorManagerActivity.class);
            startActivity(intent);
        } else {
            if (getActivity() instanceof AbstractChatActivity) {
                EmojiItemInfo emojiItemInfo = adapter.getData().get(position);
                //正常相应表情的点击事件
                EmojiEntity emojiEntity = emojiDbUtil.queryEmoji(emojiItemInfo.getId());
                EmojiPacketEntity packetEntity = emojiDbUtil.queryEmojiPacket(emojiEntity.getPacketId());
                if (packetEntity ==null){
                    return;
                }
                EmojiSendMsgBean emojiSendMsgBean = new EmojiSendMsgBean();
                emojiSendMsgBean.setSticker_id(emojiEntity.getId() + "");
                emojiSendMsgBean.setSticker_url(emojiEntity.getUrl());
                emojiSendMsgBean.setSticker_localurl(emojiEntity.getLocalUrl());
                emojiSendMsgBean.setSticker_name(emojiEntity.getName());
                emojiSendMsgBean.setSticker_pkg_name(packetEntity.getName());
                emojiSendMsgBean.setSticker_pkg_url(packetEntity.getIconUrl());
                emojiSendMsgBean.setSticker_pkg_localurl(packetEntity.getIconUrl());
                // The previous bitmap is recycled before the next decode, so only one decoded
                // emoji is held at a time.
                if (bitmap!=null){
                    bitmap.recycle();
                }
                bitmap = BitmapFactory.decodeFile(emojiEntity.getLocalUrl());
                if (TextUtils.isEmpty(emojiEntity.getLocalUrl())) {
                    return;
                }
                // Width and height come from the decoded file. If decoding fails, nothing is sent.
                if (bitmap != null) {
                    emojiSendMsgBean.setWidth(bitmap.getWidth());
                    emojiSendMsgBean.setHeight(bitmap.getHeight());
                    ((AbstractChatActivity) getActivity()).sendImageMessage(emojiSendMsgBean, baseData);
                }
            }

        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bitmap!=null){
            bitmap.recycle();
        }
        // Pairs with the registration in initData, so events stop arriving once the fragment is
        // destroyed.
        MessageEventProcessor.getInstance().unRegisterEventReceiver(this);
    }
}
