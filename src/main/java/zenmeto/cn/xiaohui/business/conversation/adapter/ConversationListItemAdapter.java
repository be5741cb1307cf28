/*
 * Shows a caller-supplied sorted list of chat conversations as rows of a RecyclerView and handles
 * the pop-up menu opened from each row. getItemViewType maps each conversation bean to a type
 * constant, onCreateViewHolder turns that constant into a matching view holder, and
 * onBindViewHolderSafe hands the bean to it. Holders receive showPop as a callback, and the menu
 * it builds pins or unpins, marks as read or deletes a conversation. Each pin change goes to a
 * remote service first, then to the local IMChatDataDao and the bean, and finally to
 * ConversationInterface, which re-sorts the list. conList, currentUser and currentImUser are set
 * by setConList, which must run before rows are bound and again after an account switch.
 */
package zenmeto.cn.xiaohui.business.conversation.adapter;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.util.TimingLogger;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;

import com.binioter.guideview.Guide;
import com.binioter.guideview.GuideBuilder;
import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.utils.DensityUtils;
import com.lanvalor.xhcommonlib.utils.Log;
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import zenmeto.cn.xhpermission.view.DialogAlertUtil;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.business.conversation.ConversationInterface;
import zenmeto.cn.xiaohui.business.conversation.ConversationService;
import zenmeto.cn.xiaohui.business.conversation.bean.AssociatedAccountConversation;
import zenmeto.cn.xiaohui.business.conversation.bean.CobotConversation;
import zenmeto.cn.xiaohui.business.conversation.bean.Conversation;
import zenmeto.cn.xiaohui.business.conversation.bean.CoupleConversation;
import zenmeto.cn.xiaohui.business.conversation.bean.EmbedmentConversation;
import zenmeto.cn.xiaohui.business.conversation.bean.GroupConversation;
import zenmeto.cn.xiaohui.business.conversation.bean.LatestAssociatedAccountConversation;
import zenmeto.cn.xiaohui.business.conversation.bean.MailConversation;
import zenmeto.cn.xiaohui.business.conversation.bean.MultiMsgForwardConversation;
import zenmeto.cn.xiaohui.business.conversation.bean.ServantGroupConversation;
import zenmeto.cn.xiaohui.business.conversation.bean.UserConsulterConversation;
import zenmeto.cn.xiaohui.business.conversation.bean.YesPMPAssistantConversation;
import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.helper.SwitchAccountLog;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.ImNotificationHandler;
import zenmeto.cn.xiaohui.im.RobotFirstTipsComponent;
import zenmeto.cn.xiaohui.im.accountassociation.UserTopListService;
import zenmeto.cn.xiaohui.im.smack.CommonMessageService;
import zenmeto.cn.xiaohui.im.utils.AssistantUtils;
import zenmeto.cn.xiaohui.im.yespmpnotice.yespmphelper.YesPMPAssistantInfoHelper;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.system.UpdateService;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.ThreadPoolUtils;

/**
 * Extends RecyclerAdapterSafe, whose onBindViewHolderSafe overrides below take the place of the
 * usual bind methods; most holders also receive this adapter and reach its shared state through
 * the getters.
 */
public class ConversationListItemAdapter extends RecyclerAdapterSafe<RecyclerView.ViewHolder> {


    /**
     * Used only by the delete branch of showPop, which calls it from an IO thread.
     */
    final CommonMessageService commonMessageService = CommonMessageService.getInstance();
    /**
     * Shared with holders through getItemClicked; updateConversationCompletely sets it back to
     * false once the conversation reload has finished, so a new click can be handled.
     */
    private final AtomicBoolean itemClicked = new AtomicBoolean(false);
    private SwitchAccountListener switchAccountListener;
    private final Activity activity;
    /**
     * Captured when the adapter is created and replaced in setConList; the pin and unpin branches
     * read its IM user and chat server id as the key for local records.
     */
    public User currentUser = UserService.getInstance().getCurrentUser();
    /**
     * This is read at construction, and setConList refreshes it together with currentUser, so
     * the associated-account pin branches use the IM user of the current account.
     */
    String currentImUser = currentUser.getImUser();
    /**
     * These values are returned by getItemViewType, but onCreateViewHolder switches on the bare
     * numbers, so renumbering a constant means changing that switch too; CHAT_EMBEDMENT has no
     * case there and gets the couple holder.
     */
    public static final int CHAT_COUPLE = 0;
    public static final int CHAT_GROUP = 1;
    public static final int CHAT_ASSOCIATED_ACCOUNT = 2;
    public static final int CHAT_EMBEDMENT = 3;
    public static final int CHAT_CONSULTER = 4;
    public static final int CHAT_SERVANT_GROUP = 5;
    public static final int CHAT_EMAIL = 6;
    public static final int CHAT_MULTIMSGFORWARD = 7;
    public static final int CHAT_COBOT = 8;
    public static final int CHAT_YESPMP_ASSISTANT = 9; //YesPMP Assistant
    /**
     * Payload for a partial rebind: when it is passed to a change notification, a couple row
     * updates only its read state instead of being bound again in full.
     */
    public static final String REFRESH_READ_NUM = "refreshReadNum";

    final ConversationInterface conversationInterface;
    final CompositeDisposable compositeDisposable;
    private static final String TAG = "ConversationListItemAdapter";
    /**
     * Six density-independent pixels converted to pixels once, so holders and the guide highlight
     * share the same radius; at density 3.0 this gives 18.
     */
    private final int dp6;
    /**
     * The guide overlay currently on screen, if any; keeping it lets a later showGuideView call or
     * the tip's close button dismiss it.
     */
    private Guide guide;

    /**
     * conList remains null until setConList is called, so getItemCount reports 0 until then.
     */
    public ConversationListItemAdapter(Activity activity, CompositeDisposable compositeDisposable, ConversationInterface conversationInterface) {
        this.activity = activity;
        this.conversationInterface = conversationInterface;
        this.dp6 = DensityUtils.dp2px(activity, 6f);
        this.compositeDisposable = compositeDisposable;
    }

    public Activity getActivity() {
        return activity;
    }

    public AtomicBoolean getItemClicked() {
        return itemClicked;
    }

    public int getDp6() {
        return dp6;
    }

    public SwitchAccountListener getSwitchAccountListener() {
        return switchAccountListener;
    }

    public ConversationInterface getConversationInterface() {
        return conversationInterface;
    }

    public CompositeDisposable getCompositeDisposable() {
        return compositeDisposable;
    }

    /**
     * Looks up a color resource through the activity's resources so holders do not need a Context
     * of their own.
     */
    public int getColor(int resId){
        return activity.getResources().getColor(resId);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View view = LayoutInflater.from(context).inflate( R.layout.item_conversation_list,parent,false);
        switch (viewType){
            case 1:
                return new ChatGroupViewHolder(view, this::showPop, this);
            case 2:
                view = LayoutInflater.from(context).inflate( R.layout.item_conversation_list_domain,parent,false);
                return new AssociatedAccountViewHolder(view, this::showPop, this);
            case 4:
                return new ConsulterViewHolder(view, this::showPop);
            case 5:
                return new ServantGroupViewHolder(view, this::showPop);
            case 6:
                return new MailViewHolder(view, this::showPop, this);
            case 7:
                return new MultiMsgForwardViewHolder(view, this::showPop, this);
            case 8:
                return new CobotViewHolder(view, this::showPop, this);
            case 9:
                return new YesPMPAssistantViewHolder(view, this::showPop, this);
            case 0:
            default:
                return new CoupleChatViewHolder(view, this::showPop, this);
        }
    }


    @Override
    public int getItemViewType(int position) {
        // The checks run in this order and the first match wins. Any conversation that matches
        // none of them, such as an embedment conversation, falls back to CHAT_EMBEDMENT.
        Conversation conversation = conList.get(position);
        if(conversation instanceof AssociatedAccountConversation){
            return CHAT_ASSOCIATED_ACCOUNT;
        }else if(conversation instanceof GroupConversation){
            return CHAT_GROUP;
        }else if(conversation instanceof ServantGroupConversation){
            return CHAT_SERVANT_GROUP;
        }else if(conversation instanceof CoupleConversation){
            //点对点
            return CHAT_COUPLE;
        }else if(conversation instanceof UserConsulterConversation){
            return CHAT_CONSULTER;
        }else if (conversation instanceof MailConversation){
            return CHAT_EMAIL;
        }else if (conversation instanceof MultiMsgForwardConversation){
            return CHAT_MULTIMSGFORWARD;
        }else if (conversation instanceof CobotConversation){
            return CHAT_COBOT;
        } else if (conversation instanceof YesPMPAssistantConversation){
            //YesPMP Assistant
            return CHAT_YESPMP_ASSISTANT;
        }
        return CHAT_EMBEDMENT;
    }


    @Override
    public long getItemId(int position) {
        // The id depends only on the view type, so every group row returns R.id.id_group and every
        // couple row returns R.id.id_couple. Multi-forward, cobot, YesPMP and embedment rows fall
        // back to the base implementation.
        switch (getItemViewType(position)){
            case CHAT_ASSOCIATED_ACCOUNT:
                return R.id.id_account_association;
            case CHAT_GROUP:
                return R.id.id_group;
            case CHAT_COUPLE:
                return R.id.id_couple;
            case CHAT_SERVANT_GROUP:
                return R.id.id_service;
            case CHAT_CONSULTER:
                return R.id.id_consult;
            case CHAT_EMAIL:
                return R.id.id_email;
        }
        return super.getItemId(position);
    }

    @Override
    public void onBindViewHolderSafe(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list means a full bind. Otherwise the only payload acted on is
        // REFRESH_READ_NUM, and only when a couple conversation sits in a couple holder; any other
        // payload leaves the row as it is.
        if (payloads.isEmpty()) {
            onBindViewHolderSafe(holder, position);
        } else {
            if (payloads.contains(REFRESH_READ_NUM)) {
                Conversation conversation = conList.get(position);
                if (conversation instanceof CoupleConversation) {
                    if (holder instanceof CoupleChatViewHolder) {
                        ((CoupleChatViewHolder) holder).updateReadState();
                    }
                }
            }
        }
    }


    @Override
    public void onBindViewHolderSafe(RecyclerView.ViewHolder holder, int p) {

        // Each branch requires both the bean type and the holder type to match, so a recycled
        // holder of the wrong kind is never cast. The last branch passes any conversation to a
        // CoupleChatViewHolder, which covers embedment rows; cobot and YesPMP conversations have
        // no branch of their own and reach setData only through that last branch.
        Conversation conversation = conList.get(p);
        if(conversation instanceof GroupConversation&&holder instanceof ChatGroupViewHolder){
            GroupConversation con=(GroupConversation)conversation;
            ChatGroupViewHolder h = (ChatGroupViewHolder) holder;
            h.setData(con);

        }else if(conversation instanceof ServantGroupConversation&&holder instanceof ServantGroupViewHolder){
            ServantGroupConversation con=(ServantGroupConversation)conversation;
            ServantGroupViewHolder h = (ServantGroupViewHolder) holder;
            h.setData(con);

        }else if(conversation instanceof CoupleConversation&&holder instanceof CoupleChatViewHolder){

            CoupleChatViewHolder h = (CoupleChatViewHolder) holder;
            h.setData(conversation);

        }else if(conversation instanceof UserConsulterConversation&&holder instanceof ConsulterViewHolder){
            ConsulterViewHolder h = (ConsulterViewHolder) holder;
            h.setData((UserConsulterConversation)conversation);
        }
        else if(conversation instanceof AssociatedAccountConversation&&holder instanceof AssociatedAccountViewHolder){
            AssociatedAccountViewHolder h = (AssociatedAccountViewHolder) holder;
            h.setData((AssociatedAccountConversation)conversation);
        }else if(conversation instanceof MailConversation && holder instanceof MailViewHolder){
            MailViewHolder h = (MailViewHolder) holder;
            h.setData((MailConversation)conversation);
        }else if(conversation instanceof MultiMsgForwardConversation&&holder instanceof MultiMsgForwardViewHolder){
            MultiMsgForwardViewHolder h = (MultiMsgForwardViewHolder) holder;
            h.setData((MultiMsgForwardConversation)conversation);
        }else if(holder instanceof CoupleChatViewHolder){
            CoupleChatViewHolder h = (CoupleChatViewHolder) holder;
            h.setData(conversation);
        }
        LogUtils.i(TAG,"onBindViewHolderSafe-"+p+"holder:"+holder);
    }


    @Override
    public int getItemCount() {
        // Returns 0 while no list has been set yet, which keeps the RecyclerView empty before the
        // first setConList call.
        if(conList!=null){
            return conList.size();
        }
        return 0;
    }


    /**
     * The caller owns this sorted list and its sort order decides the row order. The adapter also
     * removes entries from it directly, in setConList and in the delete action of showPop.
     */
    SortedList<Conversation> conList;

    /**
     * Removes filler assistant entries from the list it is given, changing the caller's list in
     * place. After each removal i is stepped back so the entry that moved into slot i is checked
     * as well; for example, if entries 2 and 3 are both fillers, both are removed. It also reloads
     * the current user and does not notify the RecyclerView, so the caller must trigger the
     * refresh.
     */
    public void setConList(SortedList<Conversation> conList){
        if(conList!=null&&conList.size()>0){
            for (int i = 0; i < conList.size(); i++) {
                if (AssistantUtils.isFillAssistant(conList.get(i))){
                    conList.removeItemAt(i);
                    i--;
                }
            }
        }
        this.conList = conList;
        this.currentUser=UserService.getInstance().getCurrentUser();
        this.currentImUser=currentUser.getImUser();
    }

    public void setOnSwitchAccountListener(SwitchAccountListener switchAccountListener){
        this.switchAccountListener=switchAccountListener;
    }
    /**
     * Callbacks for an account switch started from a row. This adapter only stores the listener;
     * holders fetch it through getSwitchAccountListener and report progress, failure (with an
     * error text and an assistant flag) or success.
     */
    public interface SwitchAccountListener{
        void onSwitching();
        void onSwitchFail(String errmsg,boolean isAssistant);
        void onSwitchSuccess();
    }
    /**
     * Asks ConversationInterface to rebuild the whole conversation list. When that finishes,
     * reloads the skin of every tab, then reloads the primary color and dumps the timing splits
     * only if the activity still exists. The click flag is cleared in both cases.
     */
    protected void updateConversationCompletely(TimingLogger timings) {
        final ConversationListItemAdapter adapter = this;
        conversationInterface.updateConversationCompletely(() -> {
            timings.addSplit("update ui");

            XiaohuiApp.getApp().reloadAllTabsSkin("zenmeto.xiaohui.main.conversation", false);
            SwitchAccountLog.i("reloadAllTabsSkin");
            timings.addSplit("reload skin");
            if (!activity.isDestroyed()) {
                conversationInterface.reloadPrimaryColor();
                SwitchAccountLog.i("reloadPrimaryColor");
                timings.addSplit("reloadPrimaryColor");
                timings.dumpToLog();
            } else {
                LogUtils.w(TAG, "activity is destroyed without loading dialog close.");
            }
            // Runs even when the activity has been destroyed, so itemClicked can never stay set
            // after a reload.
            adapter.itemClicked.set(false);
        });
    }


    /**
     * Builds a new popup on every call. Delete is hidden for the built-in assistant and for mail,
     * exactly one of pin and unpin is shown depending on con.isTop(), mark as read appears only
     * for unread rows that are not associated accounts, and the popup opens above or below the
     * middle of the anchor depending on where the anchor sits on screen.
     */
    public void showPop(Context context, View achor, RecyclerView.ViewHolder viewHolder, Conversation con){

        View view = LayoutInflater.from(context).inflate(R.layout.pop_convasation_deletelist,null,false);
        final PopupWindow popup= new PopupWindow(view, ActionBar.LayoutParams.WRAP_CONTENT,ActionBar.LayoutParams.WRAP_CONTENT);

        boolean xiaohuiAssistant = AssistantUtils.isXiaohuiAssistant(con);
        TextView tvDelete = (TextView) view.findViewById(R.id.tv_delete);
        tvDelete.setVisibility(xiaohuiAssistant ? View.GONE : View.VISIBLE);
        TextView tvMarkReadOrNot = view.findViewById(R.id.tv_mark_as_readornot);
        View cancelTop=view.findViewById(R.id.tv_cancelTop);
        View setTop=view.findViewById(R.id.tv_setTop);
        if(con instanceof MailConversation){
            tvDelete.setVisibility(View.GONE);
        }

        // A pinned conversation shows only the unpin entry, and an unpinned one only the pin
        // entry, so each listener needs to handle one direction only.
        if(con.isTop()){
            cancelTop.setVisibility(View.VISIBLE);
            cancelTop.setOnClickListener(new NoDoubleClickListener(){
                @Override
                public void noDoubleClick(View view) {
                    popup.dismiss();
                    if(con instanceof AssociatedAccountConversation){
                        // Pin type codes sent to the service: 1 for a couple chat, 4 for a couple
                        // chat whose target name starts with an underscore, 2 for group,
                        // servant-group and consulter chats, 3 for embedment, 5 for an associated
                        // account, 6 for mail and 7 for multi-message forward.
                        int topType= 5;
                        String imUser=((AssociatedAccountConversation)con).getUser().getImUser();
                        Single<Boolean> booleanSingle=UserTopListService.getInstance().conversationDeleteTop(topType,imUser );
                        // The service call runs on an IO thread and its result is delivered on the
                        // main thread. The subscription goes into the shared CompositeDisposable
                        // so the owner can dispose it. The local record and the bean change only
                        // when the server answers true.
                        compositeDisposable.add(booleanSingle.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((aBoolean -> {
                            if(aBoolean){
                                // Keyed by currentImUser, which setConList keeps in step with the
                                // current account, together with the IM user of the associated
                                // account.
                                IMChatDataDao.getInstance().cancelTopForAssociateAccount(currentImUser,imUser);
                                con.setTop(false);
                                conversationInterface.displayToast("已取消置顶");
                                conversationInterface.setConversationTopAndRefresh(con,false);
                            }else{
                                conversationInterface.displayToast("取消失败");
                            }
                        })));
                    }else if(con instanceof CoupleConversation||con instanceof GroupConversation||con instanceof EmbedmentConversation||con instanceof UserConsulterConversation||con instanceof ServantGroupConversation){
                        int topType;
                        if(con instanceof CoupleConversation){
                            if(con.getTargetImUserName().startsWith("_")){
                                topType=4;
                            }else{
                                topType=1;
                            }
                        }else if(con instanceof GroupConversation||con instanceof ServantGroupConversation||con instanceof UserConsulterConversation){
                            topType=2;
                        }else{
                            topType=3;
                        }
                        // Unpin sends the target with its domain, and the local record below is
                        // keyed by the current IM user, that same target and the chat server id.
                        Single<Boolean> booleanSingle=UserTopListService.getInstance().conversationDeleteTop(topType,con.getTargetAtDomain() );
                        compositeDisposable.add(booleanSingle.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((aBoolean -> {
                            if(aBoolean){
                                IMChatDataDao.getInstance().cancelTopForCurrentAccount(currentUser.getImUser(),con.getTargetAtDomain(),currentUser.getChatServerId());
                                con.setTop(false);
                                conversationInterface.displayToast("已取消置顶");
                                conversationInterface.setConversationTopAndRefresh(con,false);

                            }else{
                                conversationInterface.displayToast("取消失败");
                            }
                        })));
                    }else if(con instanceof MailConversation){
                        MailConversation mailCon = (MailConversation) con;
                        // Mail conversations are identified by their email id, both on the server
                        // and in the local mark.
                        Single<Boolean> booleanSingle=UserTopListService.getInstance().conversationDeleteTop(6,mailCon.emailId );
                        compositeDisposable.add(booleanSingle.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((aBoolean -> {
                            if(aBoolean){
                                String imUserId = currentUser.getImUser();
                                long chatServerId = currentUser.getChatServerId();
                                IMChatDataDao.getInstance().markEmailTopOrNot(imUserId, chatServerId, mailCon.emailId,false);
                                con.setTop(false);
                                conversationInterface.displayToast("已取消置顶");
                                conversationInterface.setConversationTopAndRefresh(con,false);

                            }else{
                                conversationInterface.displayToast("取消失败");
                            }
                        })));
                    }else if(con instanceof MultiMsgForwardConversation){
                        int topType=7;
                        String imUserId = currentUser.getImUser();
                        // A multi-message forward conversation is keyed by the current user's own
                        // IM user, since each account has a single record of this kind.
                        Single<Boolean> booleanSingle=UserTopListService.getInstance().conversationDeleteTop(topType,imUserId );
                        compositeDisposable.add(booleanSingle.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((aBoolean -> {
                            if(aBoolean){
                                long chatServerId = currentUser.getChatServerId();
                                IMChatDataDao.getInstance().markMultiMsgForwardTopOrNot(imUserId, chatServerId,false);
                                con.setTop(false);
                                conversationInterface.displayToast("已取消置顶");
                                conversationInterface.setConversationTopAndRefresh(con,false);

                            }else{
                                conversationInterface.displayToast("取消失败");
                            }
                        })));
                    } else if (con instanceof YesPMPAssistantConversation){
                        // The YesPMP assistant goes through its own helper, which takes success
                        // and failure callbacks instead of a Single, so nothing is added to
                        // compositeDisposable here.
                        YesPMPAssistantInfoHelper.getInstance().updateYesPMPAssistantTopStatus(false, () -> {
                            con.setTop(false);
                            conversationInterface.displayToast("已取消置顶");
                            conversationInterface.setConversationTopAndRefresh(con, false);
                        }, (ecode, errmsg) -> {
                            conversationInterface.displayToast("取消失败");
                        });
                    }else{
                        // The popup has already been dismissed at this point, so an unknown type
                        // only leaves a log line.
                        Log.e(TAG, "unknown conversation type " + String.valueOf(con));
                    }

                }
            });
            // Hidden explicitly, because the popup layout may show both entries by default.
            setTop.setVisibility(View.GONE);
        }else{
            cancelTop.setVisibility(View.GONE);
            setTop.setVisibility(View.VISIBLE);
            setTop.setOnClickListener(new NoDoubleClickListener(){
                @Override
                public void noDoubleClick(View view) {
                    popup.dismiss();
                    // Mirrors the unpin branches above: server first, then the local DAO, the bean
                    // and the re-sort, with the same type codes and the same IO to main-thread
                    // path.
                    if(con instanceof AssociatedAccountConversation){
                        int topType= 5;
                        String imUser=((AssociatedAccountConversation)con).getUser().getImUser();
                        Single<Boolean> booleanSingle=UserTopListService.getInstance().conversationAddTop(topType,imUser );
                        compositeDisposable.add(booleanSingle.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((aBoolean -> {
                            if(aBoolean){
                                IMChatDataDao.getInstance().setTopForAssociateAccount(currentImUser,imUser);
                                con.setTop(true);
                                conversationInterface.displayToast("已置顶");
                                conversationInterface.setConversationTopAndRefresh(con,true);

                            }else{
                                conversationInterface.displayToast("置顶失败");

                            }
                        })));
                    }else if(con instanceof CoupleConversation||con instanceof GroupConversation||con instanceof EmbedmentConversation||con instanceof UserConsulterConversation||con instanceof ServantGroupConversation){
                        int topType;
                        if(con instanceof CoupleConversation){
                            if(con.getTargetImUserName().startsWith("_")){
                                topType=4;
                            }else{
                                topType=1;
                            }
                        }else if(con instanceof GroupConversation||con instanceof ServantGroupConversation||con instanceof UserConsulterConversation){
                            topType=2;
                        }else{
                            topType=3;
                        }
                        // This server call passes the target IM user name, while the local record
                        // below is keyed by the target with its domain.
                        Single<Boolean> booleanSingle=UserTopListService.getInstance().conversationAddTop(topType,con.getTargetImUserName() );
                        compositeDisposable.add(booleanSingle.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((aBoolean -> {
                            if(aBoolean){
                                IMChatDataDao.getInstance().setTopForCurrentAccount(currentUser.getImUser(),con.getTargetAtDomain(),currentUser.getChatServerId());
                                con.setTop(true);
                                conversationInterface.displayToast("已置顶");
                                conversationInterface.setConversationTopAndRefresh(con,true);

                            }else{
                                conversationInterface.displayToast("置顶失败");

                            }
                        })));
                    }else if(con instanceof MailConversation){
                        MailConversation mailCon = (MailConversation) con;
                        int topType=6;
                        // Type 6 again identifies the mail by its email id; on success
                        // markEmailTopOrNot stores the pinned state locally.
                        Single<Boolean> booleanSingle=UserTopListService.getInstance().conversationAddTop(topType,mailCon.emailId );
                        compositeDisposable.add(booleanSingle.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((aBoolean -> {
                            if(aBoolean){
                                String imUserId = currentUser.getImUser();
                                long chatServerId = currentUser.getChatServerId();
                                IMChatDataDao.getInstance().markEmailTopOrNot(imUserId, chatServerId, mailCon.emailId,true);
                                con.setTop(true);
                                conversationInterface.displayToast("已置顶");
                                conversationInterface.setConversationTopAndRefresh(con,true);

                            }else{
                                conversationInterface.displayToast("置顶失败");

                            }
                        })));
                    }else if(con instanceof MultiMsgForwardConversation){
                        int topType=7;
                        String imUserId = currentUser.getImUser();
                        // Type 7 with the user's own IM user, matching the unpin branch for
                        // multi-message forward.
                        Single<Boolean> booleanSingle=UserTopListService.getInstance().conversationAddTop(topType,imUserId );
                        compositeDisposable.add(booleanSingle.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((aBoolean -> {
                            if(aBoolean){
                                long chatServerId = currentUser.getChatServerId();
                                IMChatDataDao.getInstance().markMultiMsgForwardTopOrNot(imUserId, chatServerId,true);
                                con.setTop(true);
                                conversationInterface.displayToast("已置顶");
                                conversationInterface.setConversationTopAndRefresh(con,true);

                            }else{
                                conversationInterface.displayToast("置顶失败");

                            }
                        })));
                    } else if (con instanceof YesPMPAssistantConversation){
                        // On success the helper runs the first callback, which updates the bean
                        // and re-sorts the list; on failure only a toast is shown.
                        YesPMPAssistantInfoHelper.getInstance().updateYesPMPAssistantTopStatus(true, () -> {
                            con.setTop(true);
                            conversationInterface.displayToast("已置顶");
                            conversationInterface.setConversationTopAndRefresh(con, true);
                        }, (ecode, errmsg) -> {
                            conversationInterface.displayToast("置顶失败");
                        });
                    }else{
                        Log.e(TAG, "unknown conversation type " + String.valueOf(con));
                    }
                }
            });
        }
        // The position is looked up so the view type can be checked. If con is no longer in the
        // list, the mark-as-read entry gets no listener and keeps its layout visibility.
        int pos = conList.indexOf(con);
        if (pos >= 0) {
            // Shown only for rows that have unread messages and are not associated accounts; the
            // text is always the mark-as-read string.
            tvMarkReadOrNot.setVisibility(this.getItemViewType(pos) != CHAT_ASSOCIATED_ACCOUNT && con.isHasUnread() ? View.VISIBLE : View.GONE);
            tvMarkReadOrNot.setText(R.string.user_mark_as_read);
            tvMarkReadOrNot.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void noDoubleClick(View view) {
                    if (con instanceof MailConversation) {
                        // Mail passes its current unread flag and email id to the service, with an
                        // empty completion callback; every other type is marked read by its target
                        // domain.
                        ConversationService.getInstance().markEmailAsReadOrNot(con.isHasUnread(), ((MailConversation) con).emailId, () -> {

                        });
                    } else {
                        ConversationService.getInstance().setUnReadMessageByTargetDomain(con);
                    }
                    // Dismissed after the action has been started, not after it completes.
                    popup.dismiss();
                }
            });
        }
        // Asks for confirmation first. Associated accounts are only hidden, a multi-message
        // forward record is deleted from the DAO, and other conversations have their conversation
        // and history deleted on an IO thread while the row is removed at once.
        tvDelete.setOnClickListener((v)->{
            popup.dismiss();
            DialogAlertUtil.confirm(view.getContext(), R.string.deleteconvasation_title,view.getContext().getString(R.string.dialog_isdeleteconvasation),
                    new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (con instanceof AssociatedAccountConversation) {
                                LatestAssociatedAccountConversation.getInstance().hideAccount(((AssociatedAccountConversation)con));
                            }else if(con instanceof MultiMsgForwardConversation){
                                IMChatDataDao.getInstance().delMultiMsgForward();
                            } else if (con instanceof YesPMPAssistantConversation){
                                // The YesPMP assistant is removed from the list only after the
                                // remote delete succeeds; a failure shows the error text and
                                // leaves the row in place.
                                YesPMPAssistantInfoHelper.getInstance().deleteYesPMPAssistant(() -> {
                                    IMChatDataDao.getInstance().removeYesPMPAssistant();
                                    conList.remove(con);
                                    conversationInterface.refreshConversationList();
                                }, (ecode, errmsg) -> {
                                    ToastUtil.getInstance().showToast(errmsg);
                                });
                                // Returns early so the shared removal below does not run before
                                // the asynchronous delete has answered.
                                return;
                            }else {
                                ThreadPoolUtils.executeOnIo(()->{
                                    String targetAtDomain = con.getTargetAtDomain();
                                    commonMessageService.deleteSingleConversation(targetAtDomain);
                                    commonMessageService.deleteHistory(targetAtDomain);
                                    ImNotificationHandler.getInstance().setRedBadgeMsgNum();
                                });
                            }
                            // Runs on the main thread right after the branch above; for ordinary
                            // conversations the IO deletion may still be running when the row
                            // disappears.
                            conList.remove(con);
                            conversationInterface.refreshConversationList();
                        }
                    });
        });

        // A background drawable together with outside touch lets a tap outside the popup dismiss
        // it.
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setOutsideTouchable(true);
        //计算要显示的位置
        popup.getContentView().measure(0, 0);
        // The content is measured beforehand with unspecified specs, so its width and height are
        // known before the popup is shown and can be used for positioning.
        int popupWidth = popup.getContentView().getMeasuredWidth();
        int popupHeight = popup.getContentView().getMeasuredHeight();
        int []location = new int[2];
        //获取当前屏幕的高度
        DisplayMetrics displayMetrics = achor.getContext().getResources().getDisplayMetrics();
        // The threshold is half of 85% of the screen height. For example, a 2000-pixel screen
        // gives 1700, so an anchor whose top is below y = 850 gets the popup above its middle.
        int heightPixels = (int)(displayMetrics.heightPixels *0.85);
        achor.getLocationOnScreen(location);
        if(location[1] > heightPixels/2) {//传入的view的y轴坐标大于屏幕高度的一半，则上方显示弹窗，锚点为view的中间
            // Horizontal offset: location[0] + anchorWidth/2 - popupWidth/2, so a full-width row
            // at x = 0 that is 1080 pixels wide with a 300-pixel popup gives 390, centering the
            // popup. Vertical offset: with a 200-pixel row and a 150-pixel popup, -(100 + 150) =
            // -250 pulls the popup up from the anchor's bottom so that its lower edge sits at the
            // row's middle.
            popup.showAsDropDown(achor
                    , location[0] + achor.getWidth()/2 - popupWidth/2
                    , -1 * (achor.getHeight()/2 + popupHeight));
        }else {
            // Here the offset of -anchorHeight/2 puts the popup's top edge at the middle of the
            // row, for example -100 for a 200-pixel row.
            popup.showAsDropDown(achor
                    , location[0] +  achor.getWidth()/2 - popupWidth/2
                    , -1 * achor.getHeight()/2);
        }
    }



    /**
     * Shows the assistant tip at most once: once UpdateService reports that the tip has been
     * shown, this returns right away. That flag is stored only when a guide is dismissed, so until
     * then a call replaces any guide already on screen.
     */
    public void showGuideView(View targetView){

        if(UpdateService.getInstance().hasShowedAssistTips()){
            return;
        }

        if(guide!=null)
        {
            guide.dismiss();
        }
        GuideBuilder builder = new GuideBuilder();
        // The overlay alpha is 150 out of 255. The highlight hugs the target with dp6 rounded
        // corners and no padding, dismisses itself on a tap, and ignores touches outside it.
        builder.setTargetView(targetView).setAlpha(150)
                .setHighTargetCorner(dp6).setHighTargetPadding(0).setOverlayTarget(false)
                .setAutoDismiss(true)
                .setOutsideTouchable(false);
        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {

            }

            @Override
            public void onDismiss() {
               // Storing the flag on dismiss rather than on show means a tip that is never closed
               // will appear again on a later call.
               UpdateService.getInstance().cacheShowedAssistTips();
            }
        });
        // The tip component's close action dismisses whichever guide is current when it fires;
        // that dismissal also stores the shown flag through onDismiss.
        builder.addComponent(new RobotFirstTipsComponent(()->{
            if(guide!=null){
                guide.dismiss();
            }
        }));
        // The guide is stored before it is shown, so the close callback above and the next
        // showGuideView call can find it.
        guide =  builder.createGuide();
        guide.show(activity);

    }
}
