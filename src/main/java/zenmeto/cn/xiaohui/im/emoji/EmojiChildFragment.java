/*
 * Shows one downloaded emoji packet as a five-column grid and sends a tapped emoji into the
 * hosting chat screen. On view creation it maps its index to a packet id using the packet list
 * from the database. Then, on an IO thread, it reads that packet's emojis. It shows them directly,
 * or first syncs with the server when the packet is flagged for sync or has no emojis. Syncing
 * deletes local emojis the server no longer lists, saves the server list through EmojiApiHelper,
 * and redraws the grid from the database on each progress or error report. Every grid update goes
 * through refreshUI, which posts to the main thread.
 */
package zenmeto.cn.xiaohui.im.emoji;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.bean.emoji.EmojiItemInfo;
import zenmeto.cn.xiaohui.bean.emoji.EmojiPacketBean;
import zenmeto.cn.xiaohui.bean.emoji.EmojiPacketDetailBean;
import zenmeto.cn.xiaohui.bean.emoji.EmojiSendMsgBean;
import zenmeto.cn.xiaohui.im.AbstractChatActivity;
import zenmeto.cn.xiaohui.im.anonymity.AnonymityInfo;
import zenmeto.cn.xiaohui.im.anonymity.AnonymityService;
import zenmeto.cn.xiaohui.im.emoji.callback.EmojiCallBack;
import zenmeto.cn.xiaohui.im.emoji.callback.EmojiDownLoadCallBack;
import zenmeto.cn.xiaohui.im.emoji.db.EmojiDbUtil;
import zenmeto.cn.xiaohui.utils.HandlerThreadUtils;
import zenmeto.cn.xiaohui.utils.ThreadPoolUtils;
import zenmeto.cn.xiaohui.widget.EmojiItemDecoration;
import zenmeto.com.xhdatabaselib.entity.emoji.EmojiEntity;
import zenmeto.com.xhdatabaselib.entity.emoji.EmojiPacketEntity;

/**
 * @Description:
 * 表情包内部的view
 */
public class EmojiChildFragment extends Fragment implements EmojiItemAdapter.onItemClickLinstener {
    @BindView(R.id.recycleView)
    RecyclerView recyclerView;
    /**
     * Position of this page among the packets from queryNetPacket. With -1 (no-arg constructor and
     * no saved state), initData stops after creating the empty list and nothing loads.
     */
    private int index = -1;
    private EmojiApiHelper helper = EmojiApiHelper.getInstance();
    private EmojiItemAdapter adapter;
    private List<EmojiItemInfo> emojiList;
    private EmojiDbUtil emojiDbUtil;
    /**
     * Anonymity map for the chat room, sent with each emoji message. It stays an empty map when
     * there is no room id or no current anonymity info.
     */
    private  Map<String, Serializable> baseData;
    /**
     * -1 means no chat room. index and imRoomId are saved in onSaveInstanceState and read back in
     * onCreate, so a fragment recreated through the no-arg constructor shows the same page.
     */
    private long imRoomId = -1L;


    public EmojiChildFragment(int index) {
        this.index = index;
    }

    public EmojiChildFragment(int index, long imRoomId) {
        this.index = index;
        this.imRoomId = imRoomId;
    }

    public EmojiChildFragment() {

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            index = savedInstanceState.getInt("index", -1);
            imRoomId = savedInstanceState.getLong("imRoomId", -1L);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("index", index);
        outState.putLong("imRoomId", imRoomId);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_emoji_child, container, false);
        ButterKnife.bind(this, view);
        initView();
        initData();
        return view;
    }

    /**
     * Set from index in initData. If index is not below the packet count, it keeps its previous
     * value, which is 0 on a new instance.
     */
    private int emojiPacketId;

    private void initData() {
        // The list is created before the index check, so refreshUI and the adapter always have a
        // list, even when index is -1.
        emojiList = new ArrayList<>();
        emojiDbUtil = EmojiDbUtil.getInstance();
        if (index == -1) {
            return;
        }
        baseData = new HashMap<>();
        if (imRoomId != -1) {
            AnonymityInfo anonymityInfo = AnonymityService.getInstance().getCurrentAnonymityInfo(imRoomId);
            if (anonymityInfo != null) {
                baseData = anonymityInfo.getAnonymityMap();
            }
        }
        List<EmojiPacketEntity> packetEntityList = emojiDbUtil.queryNetPacket();
        // Example: with three packets, index 2 picks the third packet's id, while index 3 leaves
        // emojiPacketId unchanged.
        if (index < packetEntityList.size()) {
            emojiPacketId = packetEntityList.get(index).getPacketId().intValue();
        }
        ThreadPoolUtils.executeOnIo(new Runnable() {
            @Override
            public void run() {
                EmojiPacketEntity packetEntity = emojiDbUtil.queryEmojiPacket(emojiPacketId);
                List<EmojiEntity> emojiEntityList = emojiDbUtil.queryEmojiList(emojiPacketId);
                // Evaluates as (packet exists and needs sync) or (no local emojis). So an empty
                // local list always triggers a server fetch, even when the packet row is missing.
                if (packetEntity != null && packetEntity.getIsNeedSync() || emojiEntityList.size() == 0) {
                    //需要重新刷新数据
                    refreshData(emojiEntityList);
                } else {
                    refreshUI(emojiEntityList);
                }
            }
        });
    }

    private void refreshUI(List<EmojiEntity> emojiEntityList) {
        HandlerThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the main thread, so clearing and refilling the shared list does not
                // overlap with the adapter drawing it. Each entity's long id is narrowed to int
                // for EmojiItemInfo.
                emojiList.clear();
                for (EmojiEntity emojiBean : emojiEntityList) {
                    EmojiItemInfo emojiItemInfo = new EmojiItemInfo();
                    emojiItemInfo.setId(emojiBean.getId().intValue());
                    emojiItemInfo.setRemark(emojiBean.getName());
                    emojiItemInfo.setUrl(emojiBean.getUrl());
                    emojiList.add(emojiItemInfo);
                }
                adapter.setData(emojiList);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 刷新数据
     */
    private void refreshData(List<EmojiEntity> emojiEntityList) {
        //删除远程端被删除的表情
        helper.getEmojiPacketDetail(emojiPacketId, new EmojiCallBack<EmojiPacketBean>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(EmojiPacketBean emojiPacketBean) {
                List<EmojiPacketDetailBean> detailBeanList = emojiPacketBean.getList();
                // An empty or missing server list returns here. No deletions or saves happen, and
                // the grid keeps what it showed before.
                if (detailBeanList == null || detailBeanList.size() == 0) {
                    return;
                }
                // Collects the ids of local emojis that match no stickerId from the server. For
                // example, local ids 1, 2, 3 checked against server ids 2, 3, 4 give [1].
                List<Long> emojiIdList = new ArrayList<>();
                for (EmojiEntity entity : emojiEntityList) {
                    boolean needRemove = true;
                    for (EmojiPacketDetailBean detailBean : detailBeanList) {
                        if (entity.getId().longValue() == detailBean.getStickerId()) {
                            needRemove = false;
                        }
                    }
                    if (needRemove) {
                        emojiIdList.add(entity.getId());
                    }
                }
                helper.reFreshEmoji(emojiPacketId);
                removeEmoji(emojiIdList);
                //保存表情数据
                saveDb(detailBeanList);
            }


            @Override
            public void onError(String error) {
                // On a failed fetch, the grid still shows the emojis already in the database.
                refreshUI(emojiEntityList);
            }
        });

    }

    /**
     * 保存数据
     */
    private void saveDb(List<EmojiPacketDetailBean> detailBeanList) {
        helper.saveEmojiPacketDetailToDb(getActivity(), emojiPacketId, detailBeanList, new EmojiDownLoadCallBack() {
            @Override
            public void onProcess(int allNum, int nowNum) {
                // Each progress report reloads the packet's emojis from the database, so the grid
                // grows as saving advances instead of waiting for the end.
                List<EmojiEntity> emojiEntityList = emojiDbUtil.queryEmojiList(emojiPacketId);
                refreshUI(emojiEntityList);
            }

            @Override
            public void onError() {
                List<EmojiEntity> emojiEntityList = emojiDbUtil.queryEmojiList(emojiPacketId);
                refreshUI(emojiEntityList);
            }
        });

    }

    /**
     * 删除网络上不存在的表情
     */
    private void removeEmoji(List<Long> emojiIdList) {
        // Deletes on an IO thread, one emoji at a time. Ids are narrowed to int for deleteEmoji.
        ThreadPoolUtils.executeOnIo(new Runnable() {
            @Override
            public void run() {
                for (Long emojiId : emojiIdList) {
                    emojiDbUtil.deleteEmoji(emojiId.intValue());
                }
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

    @Override
    public void onItemClick(View view, int position) {
        // Only a chat activity can send, so in any other host a tap is ignored.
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
            // The message is built around the local file path, so an emoji with no local copy is
            // not sent.
            if (TextUtils.isEmpty(emojiEntity.getLocalUrl())) {
                return;
            }
            ((AbstractChatActivity) getActivity()).sendImageMessage(emojiSendMsgBean, baseData);
        }
    }
}
