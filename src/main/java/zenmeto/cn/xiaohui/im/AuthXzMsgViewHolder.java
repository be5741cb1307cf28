/*
 * Renders a chat message that carries an authorization card, filling either a received (left) or a
 * sent (right) layout. The card text comes from string extras on the message's text content:
 * subject, authTime, two ids and an integer subType. Tapping a received card creates the data
 * source if needed and calls one of two network endpoints, chosen by subType; each returns a
 * device id that opens LookAuthedXzActivity. Tapping a sent card opens LookAuthXzActivity directly
 * with the myid extra and makes no request. A long press on either side opens a popup whose only
 * possible action is delete.
 */
package zenmeto.cn.xiaohui.im;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.xzauth.LookAuthXzActivity;
import zenmeto.cn.xiaohui.cloudaccount.xzauth.LookAuthedXzActivity;
import zenmeto.cn.xiaohui.im.utils.ChatMsgLongClickPopHelper;
import zenmeto.cn.xiaohui.repository.api.PersonalCardApiDataSource;
import zenmeto.cn.xiaohui.repository.api.PersonalCardDataSourceImpl;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.com.xhbizlib.model.PowerDeviceAddPojo;
import zenmeto.com.xhbizlib.model.PowerDevicePidPojo;
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer;
import zenmeto.com.xhbizlib.widget.MsgPopExtraFunction;

public class AuthXzMsgViewHolder extends  AbstractMsgViewHolder{

    /**
     * Holds the message bound most recently, so the long-press popup acts on the message this
     * recycled holder shows now.
     */
    private AbstractIMMessage currentmsg;
    /**
     * Created on the first tap of a received card; addAuth and doGetPid dereference it, so they
     * are only reached through that click handler.
     */
    PersonalCardApiDataSource dataSource;

    View receiveItem;

    View receiveDesktopContainer;

    TextView receiveSubjectName;

    TextView receiveAuthDate;

    ImageView receiveIcon;

    TextView receiveSourceType;

    View sendItem;

    View sendDesktopContainer;

    TextView sendSubjectName;

    TextView sendAuthDate;

    ImageView sendIcon;

    TextView sendSourceType;
    ImageView multiChatFlagIcon;
    /**
     * The adapter comes first here but second in the super call; all views of both layouts are
     * looked up once and reused on each bind.
     */
    AuthXzMsgViewHolder(AbstractChatMsgAdapter chatMsgAdapter , View itemView) {
        super(itemView,chatMsgAdapter);

        receiveItem  = itemView.findViewById(R.id.receive_item);
        receiveDesktopContainer  = itemView.findViewById(R.id.receive_desktop_container);
        receiveSubjectName  = itemView.findViewById(R.id.receive_subject_name);
        receiveAuthDate  = itemView.findViewById(R.id.receive_auth_date);
        receiveIcon  = itemView.findViewById(R.id.receive_icon);
        receiveSourceType  = itemView.findViewById(R.id.receive_source_type);

        sendItem  = itemView.findViewById(R.id.send_item);
        sendDesktopContainer  = itemView.findViewById(R.id.send_desktop_container);
        sendSubjectName  = itemView.findViewById(R.id.send_subject_name);
        sendAuthDate  = itemView.findViewById(R.id.send_auth_date);
        sendIcon  = itemView.findViewById(R.id.send_authzx_icon);
        sendSourceType  = itemView.findViewById(R.id.send_source_type);
        multiChatFlagIcon=itemView.findViewById(R.id.multi_chat_flag_icon);
    }

    @Override
    public void setData(AbstractIMMessage msg) {
        // The base class binds first, so its shared views are set even when this method returns
        // early below.
        super.setData(msg);
        currentmsg = msg;
        AbstractIMMessageContent content = msg.getContent();
        // With no content, nothing below runs and both layouts keep whatever visibility and text
        // the previous bind left.
        if(content==null){
            return;
        }
        // The cast expects text content; any other content type throws ClassCastException here.
        IMTextContent imTextContent = (IMTextContent)content;
        final String uuid = imTextContent.getStringExtra("id");
        final String myid = imTextContent.getStringExtra("myid");
        final String subject = imTextContent.getStringExtra("subject");
        imTextContent.getStringExtra("authUser");
        final String authTime = imTextContent.getStringExtra("authTime");
        final int subType = imTextContent.optInt("subType");

        // Only a left message that the adapter does not treat as a right message in a mixed chat
        // uses the receive layout; every other message, including one's own, uses the send layout.
        if(msg.isLeftMsg() && !chatMsgAdapter.isRightMsgInMixChat(msg)){
            chatMsgAdapter.showTargetAvatar(msg,itemView,targetAvatar);
            sendItem.setVisibility(View.GONE);
            receiveItem.setVisibility(View.VISIBLE);
            receiveDesktopContainer.setOnLongClickListener(onLongClickListener(false));
            receiveSubjectName.setText(subject);
            // authTime is inserted into the desktop_share_until1 format string, so an absent value
            // shows up inside that sentence.
            receiveAuthDate.setText(chatMsgAdapter.chatActivity.getString(R.string.desktop_share_until1,authTime));
            // The icon URL comes from the current skin's cloud-account theme, so both sides show
            // the same themed image.
            Glide.with(chatMsgAdapter.chatActivity).load(chatMsgAdapter.skinEntity.getListCloudAccountTheme().getChat_List_auth_pd()).into(receiveIcon);
            // The lambda captures this bind's uuid and subType; a later bind replaces the
            // listener, so a stale id is never used.
            receiveDesktopContainer.setOnClickListener((view)->{
                if(null==dataSource){
                    dataSource = new PersonalCardDataSourceImpl();
                }
                // A subType of 2 adds the authorization; every other value only looks up the
                // device id.
                if(subType==2){
                    addAuth(uuid);
                }else {
                    doGetPid(uuid);
                }
            });
        }else {
            receiveItem.setVisibility(View.GONE);
            sendItem.setVisibility(View.VISIBLE);
            // Send status and the multi-chat bubble flag apply only to the send layout.
            showSendMessageStatus(msg);
            setOtherMsgBubble(msg,chatMsgAdapter.chatActivity.m2oChatRoom,multiChatFlagIcon);
            sendSubjectName.setText(subject);
            sendAuthDate.setText(chatMsgAdapter.chatActivity.getString(R.string.desktop_share_until1,authTime));
            Glide.with(chatMsgAdapter.chatActivity).load(chatMsgAdapter.skinEntity.getListCloudAccountTheme().getChat_List_auth_pd()).into(sendIcon);
            sendDesktopContainer.setOnLongClickListener(onLongClickListener(true));
            sendDesktopContainer.setOnClickListener((view)->{
                chatMsgAdapter.chatActivity.startActivity(new Intent(chatMsgAdapter.chatActivity, LookAuthXzActivity.class).putExtra("id",myid));
            });
        }
        // Runs for both branches, so the self-avatar listener is set whichever layout is shown.
        chatMsgAdapter.setSelfAvatarListener(itemView,userAvatar,msg);
    }

    /**
     * Sends the current token and the card's uuid, and shows a loading message until the result or
     * the error arrives. Success requires code 0 and a non-empty device id; any other reply shows
     * the same error toast as a failed request.
     */
    private void addAuth(String uuid){
        HashMap<String,String> params = new HashMap<>();
        params.put("token", UserService.getInstance().getCurrentUserToken());
        params.put("uuid",uuid);
        chatMsgAdapter.chatActivity.showLoading("正在加载...");
        // Reads only the network and writes no cache. Work runs on the io scheduler and results
        // arrive on the main thread, so the handlers may touch the UI. onTerminateDetach drops the
        // handler references once the stream ends.
        Disposable disposable  = RxRetrofitEnhancer.Builder.<PowerDeviceAddPojo>newBuilder(chatMsgAdapter.chatActivity)
                .onlyReadNetwork()
                .dontWriteCache()
                .errorToastShown(true)
                .build()
                .load(dataSource.addPdAuth(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .subscribe(item->{
                    chatMsgAdapter.chatActivity.dismissLoading();
                    if(item.code==0 && !TextUtils.isEmpty(item.getPowerdeviceId())){
                        chatMsgAdapter.chatActivity.startActivity(new Intent(chatMsgAdapter.chatActivity, LookAuthedXzActivity.class).putExtra("id",item.getPowerdeviceId()));
                    }else{
                        chatMsgAdapter.chatActivity.showToastMsg("服务器异常，请稍后再试");
                    }
                },e->{
                    chatMsgAdapter.chatActivity.showToastMsg("服务器异常，请稍后再试");
                    chatMsgAdapter.chatActivity.dismissLoading();
                });
        // When the adapter has a composite, the request is tied to it and can be disposed along
        // with it; otherwise it runs to completion unmanaged.
        if(null != chatMsgAdapter.compositeDisposable){
            chatMsgAdapter.compositeDisposable.add(disposable);
        }
    }

    /**
     * Every path returns true, which consumes the long press. The popup is skipped while the
     * adapter limits long clicks or is in multi-select mode.
     */
    private View.OnLongClickListener onLongClickListener(boolean isRight){
        return view->{
            if(chatMsgAdapter.isLimitLongClick()){
                return true;
            }
            if(chatMsgAdapter.isMultiSelectMode()){
                return true;
            }
            showMsgPop(view,isRight);
            return true;
        };
    }

    /**
     * Mirrors addAuth but calls powerpidByuuid and parses PowerDevicePidPojo; both paths end in
     * the same activity, keyed by the returned device id.
     */
    private void doGetPid(String uuid){
        HashMap<String,String> params = new HashMap<>();
        params.put("token", UserService.getInstance().getCurrentUserToken());
        params.put("uuid",uuid);
        chatMsgAdapter.chatActivity.showLoading("正在加载...");
        Disposable disposable = RxRetrofitEnhancer.Builder.<PowerDevicePidPojo>newBuilder(chatMsgAdapter.chatActivity)
                .onlyReadNetwork()
                .dontWriteCache()
                .errorToastShown(true)
                .build()
                .load(dataSource.powerpidByuuid(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .subscribe(item->{
                    chatMsgAdapter.chatActivity.dismissLoading();
                    if(item.code==0 && !TextUtils.isEmpty(item.getPowerdeviceId())){
                        chatMsgAdapter.chatActivity.startActivity(new Intent(chatMsgAdapter.chatActivity, LookAuthedXzActivity.class).putExtra("id",item.getPowerdeviceId()));
                    }else {
                        chatMsgAdapter.chatActivity.showToastMsg("服务器异常，请稍后再试");
                    }
                },e->{
                    chatMsgAdapter.chatActivity.showToastMsg("服务器异常，请稍后再试");
                    chatMsgAdapter.chatActivity.dismissLoading();
                });
        if(null != chatMsgAdapter.compositeDisposable){
            chatMsgAdapter.compositeDisposable.add(disposable);
        }
    }

    private void showMsgPop(View view,boolean isRight) {
        // The new helper is also stored on the adapter, replacing any earlier one, so the adapter
        // can reach the popup shown last.
        ChatMsgLongClickPopHelper chatMsgLongClickPopUtil = chatMsgAdapter.chatMsgLongClickPopHelper =  new ChatMsgLongClickPopHelper(chatMsgAdapter.chatActivity,chatMsgAdapter,view,currentmsg);
        ArrayList<MsgPopExtraFunction> functions = new ArrayList<>();
        // Delete is the only option and is added only when the message allows it; otherwise the
        // helper gets an empty list.
        if(currentmsg.canDelete()){
            functions.add(MsgPopExtraFunction.FUNCTION_DELETE);
        }
        chatMsgLongClickPopUtil.preInitFunction(functions);
        chatMsgLongClickPopUtil.setMItemClickListener(functionMsgPop -> {
            switch (functionMsgPop){
                case FUNCTION_DELETE:
                    // Deletes at once through the adapter, with no confirmation dialog.
                    chatMsgAdapter.deleteOneMsg(currentmsg);
                    break;
            }
        });
        chatMsgLongClickPopUtil.show(view,isRight);
    }
}
