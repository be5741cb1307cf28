/*
 * Provides the base screen that lists the file messages of one chat, for either a group or a
 * one-to-one conversation, and lets the user preview or forward each file. onCreate reads the chat
 * targets from the launching Intent, builds the list and its adapter, attaches the preview and
 * long-press handlers, and then loads the messages from CommonMessageService on a background
 * thread. A tap on a row opens ChatFilePreviewActivity, unless the file comes from the official
 * cloud, in which case a toast is shown instead. A long press opens a forward popup, and choosing
 * forward passes the stored ChatHistory row on to ShareConversationListActivity. Subclasses supply
 * only the layout.
 */
package zenmeto.cn.xiaohui.im;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.lanvalor.xhcommonlib.NoDoubleClickListener;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.CoupleOrGroupFileListAdapter;
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.ShareConversationListActivity;
import zenmeto.cn.xiaohui.im.helper.ChatFileStatusHelper;
import zenmeto.cn.xiaohui.im.smack.CommonMessageService;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;

public abstract class AbstractCoupleOrGroupFileListActivity extends BaseNeedLoginBizActivity {
    protected String target;//当前目标
    protected String target2;//目标2
    @BindView(R.id.rl_filelist)
    RecyclerView rlFilelist;
    @BindView(R.id.list_background)
    LinearLayout liEmpty;
    private CoupleOrGroupFileListAdapter adapter;
    /**
     * Read from the Intent extra "isFromGroup", which defaults to true when the extra is absent;
     * it decides whether the preview screen gets a group name.
     */
    boolean isFromGroup;
    boolean isMoreToOneGroup;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: the layout must be set before views are used, the adapter built in
        // initView must exist before initListener sets handlers on it, and the targets from
        // getIntentData must be set before initData runs the query.
        super.onCreate(savedInstanceState);
        setContentView(getLayout());
        getIntentData();
        initView();
        initListener();
        initData();
    }

    private void initListener() {
        AbstractCoupleOrGroupFileListActivity mActivity = this;
        adapter.setPreviewListener((msg, simFileContent) -> {
            // Official-cloud files are never previewed here; the user only sees a toast.
            if (simFileContent.isFromOfficalCloud()){
                mActivity.displayToast(R.string.please_intoofficalcloud_visitfile);
            }else {
                // Preview starts only inside the callback given to ChatFileStatusHelper, so the
                // helper decides whether and when the file is opened.
                ChatFileStatusHelper.getInstance().chatFileStatus(mActivity, simFileContent, ()->{
                    mActivity.previewFile(mActivity, msg, simFileContent);
                    return null;
                });
            }
        });

        adapter.setOnItemLongClickListener(this::showPop);
    }

    /**
     * Passes the chat history id, the sender names, the direction and the file content to the
     * preview screen as Intent extras.
     */
    private void previewFile(Context context, AbstractIMMessage msg, SIMFileContent content) {
        Intent intent = new Intent(context, ChatFilePreviewActivity.class);
        intent.putExtra("chatHistoryId", msg.getHistoryId());
        // For group chats the domain is the name derived from target; for one-to-one chats it is
        // an empty string.
        intent.putExtra("chattingAtDomain", isFromGroup? StringUtils.getTargetName(target):"");
        intent.putExtra("targetUserName", msg.getTargetUserName());
        intent.putExtra("targetNickName", msg.getTargetUserNickName());
        // IS_RECEIVE is true only for messages whose direction is receive, so messages sent by
        // this side give false.
        intent.putExtra("IS_RECEIVE", msg.getDirect() == IMMessageDirect.receive);
        intent.putExtra("fileContent",content);
        context.startActivity(intent);
    }

    private void getIntentData() {
        target = getIntent().getStringExtra("target");
        target2 = getIntent().getStringExtra("target2");
        isFromGroup = getIntent().getBooleanExtra("isFromGroup",true);
        isMoreToOneGroup = getIntent().getBooleanExtra("isMoreToOneGroup",false);
    }

    protected void initView(){
        rlFilelist.setLayoutManager(new LinearLayoutManager(this));

        adapter = new CoupleOrGroupFileListAdapter();
        rlFilelist.setAdapter(adapter);
    }

    private void initData() {
        // The query in searchMsgAndFile runs on the io scheduler, and the result is delivered on
        // the main thread.
        searchMsgAndFile("")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(abstractIMMessages -> initData(abstractIMMessages),
                        throwable -> initData(null));
    }

    /**
     * A null or empty list, which is also what a failed query passes in, shows the empty
     * placeholder and hides the list. In that case the adapter keeps whatever list it already
     * held.
     */
    protected void initData(List<AbstractIMMessage> fileMessagesList){
        if (fileMessagesList != null && fileMessagesList.size() > 0) {
            liEmpty.setVisibility(View.GONE);
            rlFilelist.setVisibility(View.VISIBLE);
            adapter.setList(fileMessagesList);
            adapter.notifyDataSetChanged();
        } else {
            liEmpty.setVisibility(View.VISIBLE);
            rlFilelist.setVisibility(View.GONE);
        }
    }


    /**
     * Shows a forward popup centred horizontally over the long-pressed row. It opens below the
     * row, or above it when the row sits low on the screen.
     */
    public void showPop(Context context, View achor, RecyclerView.ViewHolder viewHolder,
                                 AbstractIMMessage msg){
        View popView = LayoutInflater.from(context).inflate(R.layout.pop_file_forward, null, false);
        PopupWindow popup = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView tv_forward = popView.findViewById(R.id.tv_forward);
        // A background drawable is set so that setOutsideTouchable can dismiss the popup when the
        // user taps outside it.
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setOutsideTouchable(true);
        // The content is measured before it is shown so that its width is known for centring.
        // Example: a row at x 0 with width 1080 and a 200 px popup gives an x offset of 0 + 540 -
        // 100 = 440.
        popup.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int popupWidth = popup.getContentView().getMeasuredWidth();
        int[] location = new int[2];
        int height = achor.getHeight();
        achor.getLocationOnScreen(location);
        // The bottom edge of the row on screen decides where the popup opens.
        int totalHeight = location[1] + height;
        DisplayMetrics dm = achor.getContext().getResources().getDisplayMetrics();
        int screenHeight = (int) (dm.heightPixels* 0.8);
        // Past 80% of the screen the popup is lifted by 1.5 rows. Example: a 120 px row whose
        // bottom is at 1560 exceeds 1536 on a 1920 px screen, so the y offset is -180.
        if (totalHeight > screenHeight) {
            popup.showAsDropDown(achor, location[0] + achor.getWidth() / 2 - popupWidth / 2, (int) (achor.getHeight() * -1.5));
        }else {
            popup.showAsDropDown(achor, location[0] + achor.getWidth() / 2 - popupWidth / 2, 0);
        }
        tv_forward.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                // The popup is dismissed before sharing, so it does not stay open behind the next
                // screen.
                popup.dismiss();
                share(msg);
            }
        });
    }

    /**
     * 聊天消息长按事件中的分享操作
     */
    public void share(AbstractIMMessage imMessage) {
        // Looks up the stored ChatHistory for this message. Only when it exists is the share
        // screen opened, with a one-element list under "chatHistory" in a Bundle and request code
        // 3; otherwise nothing happens.
        Long chatHistoryId = imMessage.getHistoryId();
        Intent intent = new Intent(this, ShareConversationListActivity.class);
        IMChatDataDao imChatDataDao = IMChatDataDao.getInstance();
        ChatHistory chatHistory = imChatDataDao.getById(chatHistoryId);
        List<ChatHistory> chatHistoryList = new ArrayList<>();
        if (chatHistory != null) {
            chatHistoryList.add(chatHistory);
            Bundle bundle = new Bundle();
            bundle.putSerializable("chatHistory", (Serializable) chatHistoryList);
            intent.putExtra("bundle", bundle);
            intent.putExtra("isFromForwarding", true);
            startActivityForResult(intent, 3);
        }
    }

    /**
     * The query runs inside map, so it runs when the stream is subscribed to and on the scheduler
     * given to subscribeOn. It takes target and target2, with an empty string as its middle
     * argument.
     */
    private Observable<List<AbstractIMMessage>> searchMsgAndFile(String key) {
        return Observable.just(key)
                .map(s -> CommonMessageService.getInstance().getFileMessagesList(target,"",target2));
    }

    /**
     * Layout resource passed to setContentView in onCreate; it must contain rl_filelist and
     * list_background.
     */
    public abstract int getLayout();
}
