/*
 * Shows who has read one chat message, as a popup list fetched from the chat server by room and
 * message id. Each of these reloads the list through getData: showing the popup, pull-to-refresh
 * and the refresh button. A successful reply fills the adapter and the count title, or shows the
 * empty layout. A background task then writes the reader count into the local reader and
 * chat-history records and posts the updated message on EventBus, so other screens can show the
 * new read count. Failures show an error text and a toast when the server sent a message.
 */
package zenmeto.cn.xiaohui.im.dialog;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.utils.Cxt;
import com.lanvalor.xhcommonlib.utils.DensityUtils;
import com.lanvalor.xhcommonlib.utils.GsonUtil;
import com.lanvalor.xhcommonlib.widget.BasePopupWindow;
import com.lanvalor.xhcommonlib.widget.GenericViewHolder;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.im.AbstractChatActivity;
import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.adapter.MsgReaderListAdapter;
import zenmeto.cn.xiaohui.im.bean.MsgReaderBean;
import zenmeto.cn.xiaohui.im.bean.ReadMessageWrapper;
import zenmeto.cn.xiaohui.im.smack.XMPPMessageParser;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.ListUtils;
import zenmeto.cn.xiaohui.utils.ThreadPoolUtils;
import zenmeto.cn.xiaohui.widget.swipe.SlideRecyclerView;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestResponse;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ReqCallback;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;
import zenmeto.com.xhdatabaselib.entity.im.ReaderOfSenderEntity;

import org.greenrobot.eventbus.EventBus;

/**
 * The popup itself is the pull-to-refresh listener, so a pull reruns the same request as the
 * refresh button.
 */
public class MsgReaderListPopupWindow extends BasePopupWindow implements OnRefreshListener {

    private LinearLayout rootLL;

    private View headLL;

    private TextView tvDsc;

    private LinearLayout emptyLayout;

    private Button refreshBtn;

    private SmartRefreshLayout srlFgUpTask;

    private SlideRecyclerView recyclerView;

    private MsgReaderListAdapter adapter;

    private TextView readNumTitle;

    // 消息id
    private String msgId;

    /**
     * Sent to the server as dialogueId.
     */
    private String roomAtDomain;

    /**
     * Stays null when the host activity is not an AbstractChatActivity; the loading dialog is then
     * never shown or hidden.
     */
    private AbstractChatActivity abstractChatActivity;

    /**
     * Endpoint posted through ChatServerRequest with dialogueId, stanzaId and token parameters.
     */
    private static final String READER_STATE_URL = "/business/user/message/reader/list";

    /**
     * The only constructor that sets msgId and roomAtDomain; the others leave both null, so
     * getData would send null ids.
     */
    public MsgReaderListPopupWindow(String msgId, String roomAtDomain, Activity mContext ) {
        super(mContext);
        this.msgId = msgId;
        this.roomAtDomain = roomAtDomain;
    }

    public MsgReaderListPopupWindow(Activity context, int styleRes) {
        super(context, styleRes);
    }

    public MsgReaderListPopupWindow(Activity context, int width, int height) {
        super(context, width, height);
    }

    public MsgReaderListPopupWindow(Activity context, int width, int height, int theme) {
        super(context, width, height, theme);
    }

    public MsgReaderListPopupWindow(Activity context, int width, int height, Drawable mDrawable, int theme) {
        super(context, width, height, mDrawable, theme);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.msg_reader_list_pop;
    }

    @Override
    protected void initView(GenericViewHolder viewHolder) {
        // The cast only happens when the host is an AbstractChatActivity, because only that
        // activity can show the loading dialog.
        if(this.mActivity instanceof AbstractChatActivity){
            this.abstractChatActivity = (AbstractChatActivity) this.mActivity;
        }
        rootLL = (LinearLayout) viewHolder.getChildView(R.id.rootLL);
        headLL = viewHolder.getChildView(R.id.headLL);
        tvDsc = (TextView) viewHolder.getChildView(R.id.tv_dsc);
        emptyLayout = (LinearLayout) viewHolder.getChildView(R.id.empty_layout);
        refreshBtn = (Button) viewHolder.getChildView(R.id.refresh_btn);
        srlFgUpTask = (SmartRefreshLayout) viewHolder.getChildView(R.id.srlFgUpComing);
        recyclerView = (SlideRecyclerView) viewHolder.getChildView(com.lanvalor.xhbase.R.id.recycler);
        readNumTitle = (TextView) viewHolder.getChildView(R.id.read_num_title);
        // Starts at zero readers until the first reply arrives.
        readNumTitle.setText(Cxt.getRes().getString(R.string.user_im_read_history_title_tx_num,0));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mActivity,DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(mActivity.getResources().getDrawable(R.drawable.message_list_divider));
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        adapter = new MsgReaderListAdapter(mActivity);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(dividerItemDecoration);
        // Only pull-to-refresh is enabled; the full reader list comes back in one reply, so there
        // is no paging.
        srlFgUpTask.setEnableLoadMore(false);
        srlFgUpTask.setEnableRefresh(true);
        srlFgUpTask.setOnRefreshListener(this);

        // Sizes the root to full display width and three fifths of display height, e.g. 1200 px
        // tall on a 2000 px screen.
        ViewGroup.LayoutParams layoutParams = rootLL.getLayoutParams();
        layoutParams.width = DensityUtils.getDisplayWidth(mActivity);
        layoutParams.height = 3 * DensityUtils.getDisplayHeight(mActivity) / 5;

        // Tapping the header closes the popup; the isShowing check stops a second dismiss.
        headLL.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                if(isShowing()){
                    dismiss();
                }
            }
        });

        refreshBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                getData();
            }
        });
    }

    /**
     * Left empty on purpose: the data loads when the popup is shown, in showAtLocation.
     */
    @Override
    protected void initData() {

    }

    /**
     * Posts the reader-list request and routes the reply to the success or fail callback on the
     * main thread; the popup's views are updated from there.
     */
    public void getData(){
        showLoading();
        JsonRestRequest.RequestWrapper requestWrapper = ChatServerRequest.build()
                .url(READER_STATE_URL);
        requestWrapper.param("dialogueId", roomAtDomain)
                .param("stanzaId", msgId)
                .param("token",UserService.getInstance().getCurrentUserToken())
                .successOnMainThread(true)
                .success(new ReqCallback() {
                    @Override
                    public void callback(JsonRestResponse response) {
                        // Drops the reply when the activity has gone away, so no views of a
                        // finished screen are touched.
                        if (mActivity == null || mActivity.isFinishing() || mActivity.isDestroyed()) {
                            return;
                        }
                        dismissLoading();
                        srlFgUpTask.finishRefresh();
                        // A successful response can still hold an empty reader list, which gets
                        // the same empty layout as a server-reported error.
                        if(response.isSuccess()){
                            srlFgUpTask.setVisibility(View.VISIBLE);
                            emptyLayout.setVisibility(View.GONE);
                            //处理数据
                            String data = response.optString("readerList");
                            List<MsgReaderBean> msgReaderBeans = GsonUtil.jsonToList(data, MsgReaderBean.class);
                            // An empty or unparsable list shows the empty layout, resets the count
                            // to zero and skips the local database update.
                            if(ListUtils.isEmpty(msgReaderBeans)){
                                srlFgUpTask.setVisibility(View.GONE);
                                emptyLayout.setVisibility(View.VISIBLE);
                                tvDsc.setText(mActivity.getResources().getString(R.string.empty_layout_dsc_tx));
                                readNumTitle.setText(Cxt.getRes().getString(R.string.user_im_read_history_title_tx_num,0));
                                return;
                            }
                            // The title shows the size of the server's list, e.g. five readers
                            // give a count of 5.
                            adapter.setData(msgReaderBeans);
                            readNumTitle.setText(Cxt.getRes().getString(R.string.user_im_read_history_title_tx_num,msgReaderBeans.size()));
                            // Database reads and writes run on the IO pool, off the main thread
                            // this callback runs on.
                            ThreadPoolUtils.executeOnIo(new Runnable() {
                                @Override
                                public void run() {
                                    ChatHistory message = IMChatDataDao.getInstance().getChatHistoryByMessageId(msgId);
                                    ReaderOfSenderEntity readOfSenderByMsgId = IMChatDataDao.getInstance().getReadOfSenderByMsgId(msgId);
                                    // With no reader record stored for this message there is
                                    // nothing to update.
                                    if(null == readOfSenderByMsgId){
                                        return;
                                    }
                                    // The reader record outlives its chat message, so it is
                                    // deleted as stale.
                                    if(message == null){
                                        IMChatDataDao.getInstance().removeReaderOfSenderMsg(readOfSenderByMsgId);
                                        return;
                                    }
                                    // Marks the record read and stores the server's reader count,
                                    // whatever its previous value.
                                    readOfSenderByMsgId.setIsRead(true);
                                    readOfSenderByMsgId.setReadNum(msgReaderBeans.size());
                                    IMChatDataDao.getInstance().updateReaderOfSender(readOfSenderByMsgId);
                                    // The chat-history count only grows: stored 5 with 5 readers
                                    // returns here, stored 3 with 5 readers updates it to 5 and
                                    // goes on to notify.
                                    if(message.getReadUserNum()>= msgReaderBeans.size()){
                                        return;
                                    }
                                    message.setReadUserNum(msgReaderBeans.size());
                                    IMChatDataDao.getInstance().updateChatHistory(message);
                                    // The updated history row is turned into an IM message and
                                    // posted alone in a ReadMessageWrapper for EventBus
                                    // subscribers.
                                    AbstractIMMessage transform = XMPPMessageParser.transform(message);
                                    List<AbstractIMMessage> abstractIMMessages = new ArrayList<>();
                                    abstractIMMessages.add(transform);
                                    ReadMessageWrapper messageWrapper = new ReadMessageWrapper();
                                    messageWrapper.setMessageList(abstractIMMessages);
                                    EventBus.getDefault().post(messageWrapper);
                                }
                            });
                        }else{
                            // Server-reported failure: empty layout with the generic empty text,
                            // count reset to zero, and the server's message as a toast if present.
                            srlFgUpTask.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                            tvDsc.setText(mActivity.getResources().getString(R.string.empty_layout_dsc_tx));
                            readNumTitle.setText(Cxt.getRes().getString(R.string.user_im_read_history_title_tx_num,0));
                            if(response != null && !TextUtils.isEmpty(response.message())){
                                ToastUtil.getInstance().showToast(response.message());
                            }
                        }
                    }
                })
                .failOnMainThread(true)
                .fail(new ReqCallback() {
                    @Override
                    public void callback(JsonRestResponse response) {
                        // Transport-level failure uses the network-error text instead of the empty
                        // text.
                        dismissLoading();
                        srlFgUpTask.finishRefresh();
                        srlFgUpTask.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                        tvDsc.setText(mActivity.getResources().getString(R.string.desktop_list_http_error));
                        readNumTitle.setText(Cxt.getRes().getString(R.string.user_im_read_history_title_tx_num,0));
                        if(response != null && !TextUtils.isEmpty(response.message())){
                            ToastUtil.getInstance().showToast(response.message());
                        }
                    }
                })
                .post();
    }

    /**
     * Skipped when there is no chat activity or it is finishing or destroyed.
     */
    private void showLoading(){
        if(abstractChatActivity !=null  && !abstractChatActivity.isFinishing() && !abstractChatActivity.isDestroyed()){
            abstractChatActivity.showLoadingDialog();
        }
    }

    private void dismissLoading(){
        if(abstractChatActivity !=null  && !abstractChatActivity.isFinishing() && !abstractChatActivity.isDestroyed()){
            abstractChatActivity.dismissLoadingDialog();
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        getData();
    }

    /**
     * Each show triggers a fresh load, so reopening the popup always asks the server again.
     */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        getData();
    }
}
