/*
 * Renders a conversation-list row for an associated account and, when it is tapped, switches the
 * session to that account. setData fills the row from the linked user, showing the company name
 * and real name while hiding the preview text and the send-failed marker. A tap runs the switch:
 * it takes the adapter's shared click flag, cancels pending JSON requests and calls
 * associatedLogin. On success, afterSwitchAccount logs the old XMPP client out, logs in again,
 * clears the cloud account cache and then refreshes the list. The adapter's switch listener is
 * told when switching starts, succeeds or fails.
 */
package zenmeto.cn.xiaohui.business.conversation.adapter;

import android.graphics.Bitmap;
import android.util.TimingLogger;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.orhanobut.logger.Logger;
import com.umeng.analytics.MobclickAgent;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.business.conversation.bean.AssociatedAccountConversation;
import zenmeto.cn.xiaohui.helper.SwitchAccountLog;
import zenmeto.cn.xiaohui.im.accountassociation.AssociatedUserPo;
import zenmeto.cn.xiaohui.im.customerservice.ConversationLongClickListener;
import zenmeto.cn.xiaohui.im.smack.CommonMessageService;
import zenmeto.cn.xiaohui.im.smack.SmackClient;
import zenmeto.cn.xiaohui.mvvm.service.DataAnalystService;
import zenmeto.cn.xiaohui.report.biz.LoginPageReporter;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserApiService;
import zenmeto.cn.xiaohui.utils.GlideRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestRequest;
import zenmeto.com.xhbizlib.utils.glide.RoundCornerOption;
import zenmeto.com.xhbizlib.utils.glide.RoundedCornersTransformation;

public class AssociatedAccountViewHolder extends BaseCoupleViewHolder {

    private static final String TAG = "AssociatedAccountViewHolder";

    @BindView(R.id.account_info)
    TextView accountInfo;

    /**
     * Shared with every row; supplies the corner size, the click flag, the switch listener, the
     * current user and the hosting activity.
     */
    ConversationListItemAdapter adapter;

    public AssociatedAccountViewHolder(View itemView, ConversationLongClickListener longClickListener,ConversationListItemAdapter adapter) {
        super(itemView, longClickListener);
        this.adapter=adapter;
    }

    /**
     * Base data is applied first, then the company name overwrites accountInfo; con.getUser() must
     * not be null.
     */
    void setData(AssociatedAccountConversation con) {
        setCommonData(con);
        AssociatedUserPo associateUser = con.getUser();
        accountInfo.setVisibility(View.VISIBLE);
        accountInfo.setText(associateUser.getCompanyName());
    }

    @Override
    protected GlideRequest<Bitmap> configOptions(GlideRequest<Bitmap> glideRequest) {
        // Rounds all four corners by the adapter's dp6 radius with CENTER_INSIDE, added on top of
        // the base options.
        RoundCornerOption option = new RoundCornerOption(adapter.getDp6(), RoundedCornersTransformation.CornerType.ALL, ImageView.ScaleType.CENTER_INSIDE);
        return super.configOptions(glideRequest)
                .apply(option);
    }

    @Override
    protected void setItemClickListener() {
        // Only associated-account rows get the switch handler; any other conversation type leaves
        // the row without one.
        if(!(mConversation instanceof AssociatedAccountConversation))
            return;
         // The user is read once, when the listener is set, so the tap switches to the user bound
         // at that moment.
         AssociatedUserPo associateUser = ((AssociatedAccountConversation) mConversation).getUser();
        itemView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View view) {
                // The flag is shared through the adapter, so only one switch can run at a time
                // across all rows; a second tap while one is in flight returns here.
                if (!adapter.getItemClicked().compareAndSet(false, true)) {
                    return;
                }
                CommonMessageService messageService = CommonMessageService.getInstance();
                SmackClient smackClient = messageService.getSmackClientOrNull();
                // With no XMPP client the flag is released and the tap is dropped without
                // notifying the listener.
                if (smackClient == null) {
                    adapter.getItemClicked().set(false);
                    return;
                }
                SwitchAccountLog.i("点击聊天列表切换域名");
                TimingLogger timings = new TimingLogger("switch", "Switching Account");
                MobclickAgent.onEvent(XiaohuiApp.getApp().getApplicationContext(), "L1SwitchAccount");
                if (adapter.getSwitchAccountListener() != null)
                    adapter.getSwitchAccountListener().onSwitching();
                UserApiService userApiService = UserApiService.getInstance();
                User originUser = adapter.currentUser;
                SwitchAccountLog.i("切换域名的时候必须要取消当前其他请求");
                // Requests started under the old account are cancelled before the login call
                // begins.
                JsonRestRequest.cancelAllCurrentRequest();
                timings.addSplit("cancelAllRequest");
                SwitchAccountLog.i("开始调用login2接口");
                userApiService.associatedLogin(originUser, associateUser, destUser -> {
                    timings.addSplit("associateLogin");
                    if (adapter.getSwitchAccountListener() != null)
                        adapter.getSwitchAccountListener().onSwitchSuccess();
                    AssociatedAccountViewHolder.this.afterSwitchAccount(messageService, smackClient, userApiService, timings);
                    // 关联账户切换成功。重建埋点
                    DataAnalystService.init();
                    //上报关联账号切换
                    LoginPageReporter.Companion.openApp();
                }, (code, msg) -> {
                    // The tip stays empty unless the code is 501 or 502. Code 502 shows the
                    // server's msg and 501 shows the associate_account_delete string, so code 501
                    // gives that string with a false second argument.
                    String msgTip ="";
                    if (code == 501 ||code == 502) {
                        msgTip=code == 502 ? msg : XiaohuiApp.getApp().getString(R.string.associate_account_delete);
                    }
                    if (adapter.getSwitchAccountListener() != null)
                        adapter.getSwitchAccountListener().onSwitchFail(msgTip,code==612);
                    // Releasing the flag lets the user tap again after a failed switch.
                    adapter.getItemClicked().set(false);
                });
            }
        });
    }

    @Override
    protected void updateName() {
        if (mConversation instanceof AssociatedAccountConversation) {
            AssociatedUserPo userPo = ((AssociatedAccountConversation) mConversation).getUser();
            conName.setText(userPo.getTrueName());
        }
    }

    @Override
    protected void updateContent() {
        conContent.setVisibility(View.GONE);
    }

    @Override
    protected void dateSendStatusTag() {
        //关联账号不作此标识
        sendFailedTag.setVisibility(View.GONE);
    }

    /**
     * Runs after a successful login: the old client is logged out before tryLogin, and the account
     * cache is cleared last; each step adds a split to timings.
     */
    final void afterSwitchAccount(CommonMessageService messageService, SmackClient smackClient, UserApiService userApiService, TimingLogger timings) {
        SwitchAccountLog.i("login2接口返回成功，退出旧的xmpp");
        messageService.logout(smackClient);
        timings.addSplit("logoutUser");
        SwitchAccountLog.i("退出后再登录新的xmpp");
        messageService.tryLogin();
        timings.addSplit("loginUser");
        SwitchAccountLog.i("然后清除缓存");
        userApiService.clearCloudAccountCache();
        timings.addSplit("clear user cache");
        // A destroyed activity cannot refresh the list, so tab skins are reloaded and the flag is
        // released here. Otherwise the flag is not reset in this method, and timings are passed on
        // to updateConversationCompletely.
        if (adapter.getActivity().isDestroyed()) {
            SwitchAccountLog.i("提示：您已切换至该域名");
            XiaohuiApp.getApp().reloadAllTabsSkin("zenmeto.xiaohui.main.conversation", false);
            SwitchAccountLog.i("reloadAllTabsSkin");
            Logger.w(TAG, "activity is destroyed without loading dialog close.");
            adapter.getItemClicked().set(false);
        } else {
            adapter.updateConversationCompletely(timings);
        }
    }
}
