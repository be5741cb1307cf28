/*
 * Builds the "me" page. onCreateView inflates the layout and finds each setting row. It gives each
 * row a skin icon and the one shared click listener, and shows or hides rows from flags on the
 * current user and the current chat server. The listener dispatches on the clicked view id: it
 * reports some clicks and opens the matching screen, web page or logout dialog. onResume refreshes
 * the parts that can change while the page is hidden: name, avatar, the update badge on the about
 * row, the unread system-message count and the new-friend badge. Failed requests go to the
 * inherited handleBizErrorWithoutToastCommonErr.
 */
package zenmeto.cn.xiaohui.user;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.Log;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.activity.MyPersonalCardActivity;
import zenmeto.cn.xiaohui.activity.UserFeedbackListActivity;
import zenmeto.cn.xiaohui.domain.DomainQrCodeActivity;
import zenmeto.cn.xiaohui.im.contacts.IMContactsActivity;
import zenmeto.cn.xiaohui.im.contacts.newfriend.NewFriendService;
import zenmeto.cn.xiaohui.im.enterprisecontact.view.activity.ContactActivity;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.mvvm.activity.me.SettingsOriginActivity;
import zenmeto.cn.xiaohui.report.biz.MinePageReporter;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.AbstractMainActivityFragment;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.UpdateService;
import zenmeto.cn.xiaohui.system.customimageview.RoundedImageView;
import zenmeto.cn.xiaohui.user.message.MessageListActivity;
import zenmeto.cn.xiaohui.user.message.SystemMessageService;
import zenmeto.cn.xiaohui.user.model.SkinEntity;
import zenmeto.cn.xiaohui.user.statistics.StatisticsActivity;
import zenmeto.cn.xiaohui.utils.GlideApp;
import zenmeto.cn.xiaohui.utils.track.XHEventTracker;
import zenmeto.com.utils.XHMailBizUtils;
import zenmeto.com.xhbizlib.route.RouteProxy;

import org.json.JSONException;

public class UserFragment extends AbstractMainActivityFragment {


    private static final String TAG = "UserFragment";
    private ImageView ivAvatar;
    private TextView tvUsername;
    private TextView tvDepartName;
    private View lineSpace;

    /**
     * Fetches the unread system-message count that is shown as a badge on the system message row.
     */
    private SystemMessageService systemMessageService = new SystemMessageService();
    private UserService userService = UserService.getInstance();
    /**
     * systemMessage and friendItem are kept as fields so that onResume can update their badges
     * after onCreateView has run.
     */
    private SettingItemView systemMessage;
    private SettingItemView spaceItem;
    private SettingItemView friendItem;
    private View logout;

    /**
     * One listener instance serves every clickable row, and noDoubleClick picks the action by the
     * clicked view's id. Ids not listed fall through to default and do nothing.
     */
    private NoDoubleClickListener noDoubleClickListener=new NoDoubleClickListener() {
        @Override
        public void noDoubleClick(View v) {
            switch (v.getId()){
                case R.id.about:
                    MinePageReporter.Companion.about();
                    startActivity(new Intent(getContext(), AboutActivity.class));
                    break;
                // The profile header, the personal card row and the avatar all open the same card
                // screen.
                case R.id.cl_user_profile:
                case R.id.personal_card:
                case R.id.user_avatar:
                    // Opening the card screen needs a live activity. The click is dropped, before
                    // any report is sent, when the fragment has no activity or its activity is
                    // finishing or destroyed.
                    if (getActivity() == null||getActivity().isFinishing()||getActivity().isDestroyed()  ){
                        return;
                    }
                    MinePageReporter.Companion.personalNameCard();

                    MyPersonalCardActivity.goActivity(getActivity());
                    break;
                case R.id.clear:
                    MinePageReporter.Companion.cleanCache();
                    startActivity(new Intent(getActivity(),CacheClearTotalCountActivity.class));
                    break;
                case R.id.email:
                    XHMailBizUtils.startMainMail(getActivity());
                    break;
                // This id comes from a separate resource class, the same one used to find the
                // feedback row in onCreateView.
                case zenmeto.cn.xiaohui.rc.R.id.feedbackItem:
                    gotoFeedbackActivity();
                    break;
                case R.id.friends:
                    Intent intent = null;
                    // Users whose account is public get IMContactsActivity; all other users get
                    // ContactActivity.
                    if (UserService.getInstance().getCurrentUser().isPublic()) {
                        intent = new Intent(getContext(), IMContactsActivity.class);
                    } else {
                        intent = new Intent(getContext(), ContactActivity.class);
                    }
                    startActivity(intent);
                    break;
                case R.id.logout:
                    // Logout is confirmed first. The positive button calls the inherited logout(),
                    // and the negative one only closes the dialog.
                    AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(v.getContext());
                    AlertDialog aDialog = builder.create();
                    aDialog.setTitle(R.string.user_logout);
                    aDialog.setMessage(getString(R.string.user_logout_confirm));
                    aDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(zenmeto.cn.xiaohui.user.R.string.alert_btn_yes), (dialog, which) -> logout());
                    aDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(zenmeto.cn.xiaohui.user.R.string.alert_btn_no), (dialog, which) -> dialog.dismiss());
                    aDialog.show();
                    break;
                case R.id.network_status:
                    startActivity(new Intent(getContext(),NetworkStatusActivity.class));
                    break;
                case R.id.scan_to_login:
                    startActivity(new Intent(getContext(),ScanLoginHelperActivity.class));
                    break;
                case R.id.setting_set:
                    MinePageReporter.Companion.setting();
                    startActivity(new Intent(getContext(),SettingsOriginActivity.class));
                    break;
                case R.id.siv_domain_qrcode:
                    startActivity(new Intent(getContext(), DomainQrCodeActivity.class));
                    break;
                case R.id.siv_help:
                    MinePageReporter.Companion.HelpCenter();
                    // Help opens the shared web view route with a fixed URL that carries the
                    // need_status, hide_progress_bar and need_toolbar flags. disableMore is false
                    // here, unlike in gotoSpace.
                    ARouter.getInstance().build("/h5/webview")
                            .withString("url", "https://help.example/?need_status=false&hide_progress_bar=true&need_toolbar=false")
                            .withString("title", "帮助中心")
                            .withBoolean("disableMore", false)
                            .navigation();
                    break;
                case  R.id.space:
                    gotoSpace();
                    break;
                case R.id.statistics:
                    MinePageReporter.Companion.personalStatistic();
                    startActivity(new Intent(getContext(),StatisticsActivity.class));
                    break;
                case R.id.system_message:
                    startActivity(new Intent(getContext(),MessageListActivity.class));
                    break;
                case R.id.xh_wallet:
                    // The same live-activity guard used for the card screen runs before routing to
                    // the wallet path.
                    if (getActivity() == null||getActivity().isFinishing()||getActivity().isDestroyed() ){
                        return;
                    }

                    RouteProxy.navigate("/me/wallet");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Opens the space page for the current chat server. With no space API configured it falls back
     * to ZenmetoZoneActivity. Otherwise it builds a login URL from that API and opens it in the
     * web view route with disableMore set to true.
     */
    final void gotoSpace(){

        String url_space = ChatServerService.getInstance().getCurrentChatServer().getSpaceApi();
        if(TextUtils.isEmpty(url_space)){
            Intent intentZone =  new Intent(getActivity(), ZenmetoZoneActivity.class);
            startActivity(intentZone);
            return;
        }

        // A slash is added only when it is missing, so a base of "host/space" and a base of
        // "host/space/" both give "host/space/login?need_toolbar=false".
        StringBuilder b = new StringBuilder();
        b.append(url_space);
        if(!url_space.endsWith("/")){
            b.append("/");
        }
        b.append("login?need_toolbar=false");

        ARouter.getInstance().build("/h5/webview")
                .withString("url", b.toString())
                .withBoolean("disableMore", true)
                .navigation();

    }

    /**
     * Device info is reported to the event tracker before the feedback list opens. The report is
     * sent even when the activity is gone and the screen is not opened.
     */
    final void gotoFeedbackActivity() {
        XHEventTracker.getINSTANCE().reportDeviceInfo();
        if (getActivity() != null) {
            startActivity(new Intent(this.getActivity(), UserFeedbackListActivity.class));
        }
    }

    /**
     * Most rows always show. Wallet, friends and email depend on the current user or chat server,
     * and the domain QR code row is always hidden.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_user, container, false);
        friendItem =  view.findViewById(R.id.friends);
        ivAvatar = (RoundedImageView) view.findViewById(R.id.user_avatar);
        ivAvatar.setOnClickListener(noDoubleClickListener);
        logout = view.findViewById(R.id.logout);
        view.findViewById(R.id.cl_user_profile).setOnClickListener(noDoubleClickListener);
        // The profile header is painted with the skin's title bar colour, parsed from the string
        // the skin entity holds.
        int titleBarColor = CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor());
        view.findViewById(R.id.cl_user_profile).setBackground(new ColorDrawable(titleBarColor));
        tvUsername = view.findViewById(R.id.nickname);
        tvDepartName = view.findViewById(R.id.tv_departname);

        systemMessage = view.findViewById(R.id.system_message);
        systemMessage.setOnClickListener(noDoubleClickListener);

        // Every row icon comes from the current skin's mine theme, read once here. A skin change
        // only shows up when the view is created again.
        SkinEntity skinEntity = SkinService.getSkinEntity();
        systemMessage.setImage(skinEntity.getMineTheme().getMine_message());

        SettingItemView systemSetting = view.findViewById(R.id.setting_set);
        systemSetting.setOnClickListener(noDoubleClickListener);
        systemSetting.setImage(skinEntity.getMineTheme().getMine_setting());

        SettingItemView networkStatus = view.findViewById(R.id.network_status);
        networkStatus.setOnClickListener(noDoubleClickListener);
        networkStatus.setImage(skinEntity.getMineTheme().getMine_network_status());

        SettingItemView statistics = view.findViewById(R.id.statistics);
        statistics.setOnClickListener(noDoubleClickListener);
        statistics.setImage(skinEntity.getMineTheme().getMine_statistics());

        SettingItemView xh_wallet = view.findViewById(R.id.xh_wallet);
        View wallet_line = view.findViewById(R.id.wallet_line);
        xh_wallet.setOnClickListener(noDoubleClickListener);
        xh_wallet.setImage(skinEntity.getMineTheme().getMine_wallet());
        // The wallet row and its divider line are shown or hidden together, based on the user's
        // wallet flag.
        if (UserService.getInstance().getCurrentUser().isWalletEnable()) {
            xh_wallet.setVisibility(View.VISIBLE);
            wallet_line.setVisibility(View.VISIBLE);
        }else{
            xh_wallet.setVisibility(View.GONE);
            wallet_line.setVisibility(View.GONE);
        }

        SettingItemView personal = view.findViewById(R.id.personal_card);
        personal.setOnClickListener(noDoubleClickListener);
        personal.setImage(skinEntity.getMineTheme().getMine_personal_card());

        SettingItemView clearSetting = view.findViewById(R.id.clear);
        clearSetting.setImage(skinEntity.getMineTheme().getMine_clear_cache());
        clearSetting.setOnClickListener(noDoubleClickListener);

        View about = view.findViewById(R.id.about);
        about.setOnClickListener(noDoubleClickListener);
        spaceItem = view.findViewById(R.id.space);
        lineSpace=view.findViewById(R.id.line_space);
        spaceItem.setOnClickListener(noDoubleClickListener);
        spaceItem.setImage(skinEntity.getMineTheme().getMine_space());
        friendItem.setImage(skinEntity.getMineTheme().getMine_address());
        User user = userService.getCurrentUser();
        // The friends row and its divider depend on the relation book flag. The click listener is
        // attached only when the row is visible.
        boolean enable = user.isRelationBookEnable();
        if (enable) {
            lineSpace.setVisibility(View.VISIBLE);
            friendItem.setVisibility(View.VISIBLE);
            friendItem.setOnClickListener(noDoubleClickListener);
        }else{
            view.findViewById(R.id.line_space).setVisibility(View.GONE);
            friendItem.setVisibility(View.GONE);
        }
        SettingItemView sivDomainQrcode = view.findViewById(R.id.siv_domain_qrcode);
        sivDomainQrcode.setImage(skinEntity.getMineTheme().getMine_domain_qrcode());
        sivDomainQrcode.setOnClickListener(noDoubleClickListener);
        // The domain QR code row is given an icon and a listener, then hidden along with its
        // divider line, whatever the user or server settings.
        sivDomainQrcode.setVisibility(View.GONE);
        view.findViewById(R.id.line_siv_domain_qrcode).setVisibility(View.GONE);


        logout.setOnClickListener(noDoubleClickListener);
        reloadPrimaryColor(view);

        SettingItemView emails = view.findViewById(R.id.email);
        // Email shows only when the chat server's mail API is an http or https URL and the user's
        // salable version flag is off. URLUtil.isNetworkUrl returns false for a null or empty
        // string, which hides the row.
        if (URLUtil.isNetworkUrl(ChatServerService.getInstance().getCurrentChatServer().getMailApi()) && !user.isSalableVersionEnable()) {
            emails.setVisibility(View.VISIBLE);
            emails.setOnClickListener(noDoubleClickListener);
            emails.setImage(skinEntity.getMineTheme().getMine_email());
        }else {
            emails.setVisibility(View.GONE);
        }

        SettingItemView feedbackItem = view.findViewById(zenmeto.cn.xiaohui.rc.R.id.feedbackItem);
        feedbackItem.setOnClickListener(noDoubleClickListener);
        feedbackItem.setImage(skinEntity.getMineTheme().getMine_feedback());
        // Feedback and the rows after it are shown for every user, with no flag check.
        feedbackItem.setVisibility(View.VISIBLE);



        SettingItemView sivHelpCenter = view.findViewById(R.id.siv_help);
        sivHelpCenter.setOnClickListener(noDoubleClickListener);
        sivHelpCenter.setImage(skinEntity.getMineTheme().getMine_help());

        SettingItemView scanToLogin = view.findViewById(R.id.scan_to_login);
        scanToLogin.setOnClickListener(noDoubleClickListener);
        scanToLogin.setImage(skinEntity.getMineTheme().getMine_icon_scan_login_helper());
        return view;
    }

    /**
     * Sets the about row's icon from the skin and asks UpdateService whether an update exists. It
     * looks the row up through the activity, so it returns early when the activity is missing,
     * finishing or destroyed.
     */
    private void toggleVipVisible() {

        FragmentActivity activity = getActivity();

        if(activity == null || activity.isFinishing() || activity.isDestroyed()){
            return;
        }
        SettingItemView aboutView = activity.findViewById(R.id.about);
        aboutView.setImage(SkinService.getSkinEntity().getMineTheme().getMine_about());
        // The callback runs once the check completes and marks the captured about row. The badge
        // is shown only when an update is available and cleared otherwise.
        UpdateService.getInstance().checkForUpdate(result -> {
            if (result.isUpdateAvailable()) {
                aboutView.setBadgeVisibility(View.VISIBLE);
            }else{
                aboutView.setBadgeVisibility(View.GONE);
            }
        }, this::handleBizErrorWithoutToastCommonErr);
    }

    /**
     * Runs each time the page is shown again, so the name, the avatar and all three badges are
     * refreshed on every return.
     */
    @Override
    public void onResume() {
        super.onResume();
        User user = UserService.getInstance().getCurrentUser();
        LogUtils.v("user", "resume current user: " + user.getTrueName());
        tvUsername.setText(user.getTrueName());
        // The department line is always hidden here, whatever the layout declares.
        tvDepartName.setVisibility(View.GONE);
        // The avatar is circle-cropped, and the default avatar shows while loading and when
        // loading fails.
        GlideApp.with(this)
                .load(user.getAvatarURL())
                .circleCrop()
                .placeholder(R.drawable.default_avatar)
                .error(R.drawable.default_avatar)
                .into(ivAvatar);
        toggleVipVisible();
        getUnreadSystemMessage();
        getUnHandledNewFriend();
    }

    /**
     * Sets the system message badge from the response's total_size. A response without that
     * integer is logged and leaves the badge unchanged.
     */
    private void getUnreadSystemMessage(){
        systemMessageService.getUnread(response-> {
            try {
                int size = response.getInt("total_size");
                systemMessage.setBadge(size);
            } catch (JSONException e) {
                Log.e(TAG, "json error", e);
            }
        }, this::handleBizErrorWithoutToastCommonErr);
    }

    /**
     * Runs only when the user has friends enabled. The friend row's badge is shown when at least
     * one unhandled request comes back and hidden for an empty list. When the flag is off, the
     * badge is left as it is.
     */
    public void getUnHandledNewFriend(){
        User user = userService.getCurrentUser();
        if(user.isFriendEnable()){
            NewFriendService.getInstance().getUnHandledNewFriends(list->{
                if (list.size()>0) {
                    friendItem.setBadgeVisibility(View.VISIBLE);
                }else {
                    friendItem.setBadgeVisibility(View.GONE);
                }
            }, this::handleBizErrorWithoutToastCommonErr);
        }
    }
}
