/*
 * Drives the home screen: a header with title, nickname, template background and avatar, above a
 * RecyclerView of info rows fed by CommonInfoService. Each updateUI shows the cached info list
 * first, then reloadData fetches a fresh list that replaces it; updateUI runs from
 * onActivityCreated and again on every onResume. The fragment is registered with
 * MessageEventProcessor from onCreate to onDestroy. Incoming IM and unread-count events are
 * collapsed, through an AtomicBoolean and a main-thread Handler, into one chat-row refresh per 400
 * ms burst, and that refresh runs on an IO thread. The scan button goes through a camera-status
 * check before opening ScanActivity.
 */
package zenmeto.cn.xiaohui.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lanvalor.xhcommonlib.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.annotations.NonNull;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.X509TrustManager;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.activity.MyPersonalCardActivity;
import zenmeto.cn.xiaohui.im.IMMessageWrapper;
import zenmeto.cn.xiaohui.im.accountassociation.AssociateUnReadMsgChangedEvent;
import zenmeto.cn.xiaohui.im.smack.CommonMessageService;
import zenmeto.cn.xiaohui.im.smack.MessageEventProcessor;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.scan.ScanActivity;
import zenmeto.cn.xiaohui.system.AbstractMainActivityFragment;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.Template;
import zenmeto.cn.xiaohui.user.TemplateService;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.ThreadPoolUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommonHomeFragment extends AbstractMainActivityFragment {

    /**
     * Shared singletons: infoService supplies the info rows, and imInfoService supplies the latest
     * chat message used to refresh the chat row.
     */
    private final CommonInfoService infoService = CommonInfoService.getInstance();
    private final CommonMessageService imInfoService = CommonMessageService.getInstance();
    private DefaultInfoAdapter defaultInfoAdapter;
    private static final String TAG = "CommonHomeFragment";
    private final UserService userService = UserService.getInstance();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so events can arrive while the fragment has no
        // view.
        MessageEventProcessor.getInstance().registerEventReceiver(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        FragmentActivity fragmentActivity = getActivity();
        setLeftRightBtn(fragmentActivity);

        setNickName(fragmentActivity);

        setBackground(fragmentActivity);

        setUserAvatar(fragmentActivity);

        // Created before updateUI attaches it to the list. This is where the adapter is first set,
        // which is why reloadData tolerates it being null.
        defaultInfoAdapter = new DefaultInfoAdapter(getActivity());

        updateUI();
    }

    private void setBackground(FragmentActivity fragmentActivity) {
        Template currentTemplate = TemplateService.getInstance().getCurrentTemplate();
        ConstraintLayout header = fragmentActivity.findViewById(R.id.cl_header);
        // Loads the template's background URL as a Drawable and sets it as the header background
        // once ready. Until then the header keeps its layout background.
        String bgImage = currentTemplate.getBgImage();
        Glide.with(fragmentActivity).load(bgImage).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource,
                                        @Nullable Transition<? super Drawable> transition) {
                header.setBackground(resource);
            }
        });
    }

    private void setNickName(FragmentActivity fragmentActivity) {
        if (fragmentActivity != null) {
            String nickname = UserService.getInstance().getCurrentUser().getTrueName();
            TextView tvNickName = fragmentActivity.findViewById(R.id.tv_nickname);
            tvNickName.setText(nickname);
        }
    }

    private void setUserAvatar(FragmentActivity fragmentActivity) {
        if (fragmentActivity != null) {
            ImageView avatar = fragmentActivity.findViewById(R.id.user_avatar);
            setUserAvatar(avatar, fragmentActivity);
            // Tapping the avatar opens the user's personal card.
            avatar.setOnClickListener((view) -> {
                MyPersonalCardActivity.goActivity(fragmentActivity);
            });
        }
    }

    public void setUserAvatar(ImageView avatar, FragmentActivity fragmentActivity) {
        User currentUser = UserService.getInstance().getCurrentUser();
        String avatarURL = currentUser.getAvatarURL();
        // An empty URL or a missing activity falls back to the bundled default avatar; otherwise
        // Glide loads the URL and crops it to a circle.
        if (TextUtils.isEmpty(avatarURL) || fragmentActivity == null) {
            avatar.setImageDrawable(getResources().getDrawable(R.drawable.default_avatar));
        } else {
            Transformation<Bitmap> transformation = new CircleCrop();
            RequestOptions requestOptions = RequestOptions.bitmapTransform(transformation);
            Glide.with(fragmentActivity).load(avatarURL).apply(requestOptions).into(avatar);
        }
    }

    private void updateUI() {
        FragmentActivity fragmentActivity = getActivity();
        // Skips all work once the activity is gone or finishing, since the list view is looked up
        // from it.
        if (fragmentActivity == null || fragmentActivity.isFinishing() || fragmentActivity.isDestroyed()) return;
        RecyclerView recyclerView = fragmentActivity.findViewById(R.id.info_list);
        // A new layout manager and the adapter are attached on every call, which means on each
        // resume.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(defaultInfoAdapter);
        // Shows the cached list first, so the screen has content while reloadData fetches the
        // fresh one.
        infoService.getCommonCachedInfoList(infos -> {
            defaultInfoAdapter.setInfoList(infos);
            defaultInfoAdapter.notifyDataSetChanged();
        });
        reloadData();
    }

    private void setTitle(FragmentActivity fragmentActivity) {
        if (fragmentActivity == null || fragmentActivity.isFinishing() || fragmentActivity.isDestroyed()) return;
        TextView tvAppOrCompanyName = fragmentActivity.findViewById(R.id.tv_appOrCompanyName);
        String companyName = ChatServerService.getInstance().getCompatibleTitle();
        // A null title leaves the previous text in place. The text is set through runOnUiThread,
        // so setTitle can be called from any thread.
        if (companyName != null) {
            fragmentActivity.runOnUiThread(() -> tvAppOrCompanyName.setText(companyName));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageEventProcessor.getInstance().unRegisterEventReceiver(this);
    }

    /**
     * Delay in milliseconds between the first IM event of a burst and the chat-row refresh it
     * triggers.
     */
    private static final int UPDATE_IM_INFO_CODE = 1;
    private static final int UPDATE_CONVERSATION_INTERVAL = 400;

    /**
     * True while a refresh message is pending. The event handlers use compareAndSet so only one
     * message is scheduled per burst, and handleMessage resets the flag.
     */
    private final AtomicBoolean updatingImInfo = new AtomicBoolean(false);

    /**
     * Bound to the main looper, so refreshes start on the UI thread whichever thread posted the
     * event.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == UPDATE_IM_INFO_CODE) {
                // Removes any duplicate pending refresh, then clears the flag before refreshing,
                // so events that arrive during the refresh schedule a new one.
                handler.removeMessages(UPDATE_IM_INFO_CODE);
                updatingImInfo.set(false);
                updateImInfoAdapter();
            }
        }
    };

    /**
     * Runs on the posting thread, and only the first event after a refresh schedules one. For
     * example, five messages within 100 ms yield a single refresh about 400 ms after the first.
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.POSTING)
    @Keep
    public void onEvent(IMMessageWrapper imMessageWrapper) {
        LogUtils.i(TAG, "receive local message:" + imMessageWrapper.getImMessage());
        if (updatingImInfo.compareAndSet(false, true)) {
            handler.sendEmptyMessageDelayed(UPDATE_IM_INFO_CODE, UPDATE_CONVERSATION_INTERVAL);
        }

    }

    //  关联账号消息数变化
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.POSTING)
    @Keep
    public void updateAssociateUnReadCount(AssociateUnReadMsgChangedEvent event) {
        // Associated-account unread changes share the same debounce and refresh as new messages.
        LogUtils.i(TAG, "receive associate unread message count changed");
        if (updatingImInfo.compareAndSet(false, true)) {
            handler.sendEmptyMessageDelayed(UPDATE_IM_INFO_CODE, UPDATE_CONVERSATION_INTERVAL);
        }

    }


    //  首页未读数变化
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.POSTING)
    @Keep
    public void updateAssociateUnReadCount(HomeUnReadMsgChangedEvent event) {
        // Home unread-count changes use the same debounce, so they are merged with message events
        // into one refresh.
        LogUtils.i(TAG, "receive associate unread message count changed");
        if (updatingImInfo.compareAndSet(false, true)) {
            handler.sendEmptyMessageDelayed(UPDATE_IM_INFO_CODE, UPDATE_CONVERSATION_INTERVAL);
        }

    }

    /**
     * Fetches the latest chat info on an IO thread; a null result changes nothing. replaceChatInfo
     * returns the index of the row it replaced, and -1 means no matching row, so no notify is
     * sent.
     */
    private void updateImInfoAdapter() {
        ThreadPoolUtils.executeOnIo(() -> {
            imInfoService.getLastestMessageInfo(imInfo -> {
                if (imInfo != null) {
                    int index = defaultInfoAdapter.replaceChatInfo(imInfo);
                    if (index != -1) {
                        defaultInfoAdapter.notifyItemChanged(index);
                    }
                }
            });
        });
    }

    /**
     * Runs on the main thread in posting order, so the avatar view can be touched directly; the
     * avatar is reloaded from the current user's URL.
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    public void updateUserAvatar(UpdateUserAvatarEvent updateUserAvatarEvent) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            ImageView avatar = activity.findViewById(R.id.user_avatar);
            setUserAvatar(avatar, activity);
        }
    }

    private static class MyX509TrustManager implements X509TrustManager {

        @Override
        public void checkClientTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
            throw new CertificateException("Client certificate not trusted");
        }

        @Override
        public void checkServerTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
            throw new CertificateException("Server certificate not trusted");
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }

    /**
     * Logs the tap and sends the L1TopScanQR analytics event before starting the scan flow.
     */
    @Override
    protected void openScanQrCodeActivity(View v) {
        LogUtils.v("home", "qr code scan button click");
        MobclickAgent.onEvent(XiaohuiApp.getApp().getApplicationContext(), "L1TopScanQR");
        startScan();
    }

    private void startScan() {
        FragmentActivity activity = getActivity();
        // Drops the tap when the activity is gone. The cast requires the host activity to be a
        // BaseActivity, whose camera check then calls back into startScanActivity.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) return;
        ((BaseActivity) activity).checkMeetingAndVideoCallCameraStatusBridge(this::startScanActivity);
    }

    private void startScanActivity() {
        Intent intent = new Intent(getActivity(), ScanActivity.class);
        startActivity(intent);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to the container; the fragment framework adds the view
        // itself.
        View statusView = inflater.inflate(R.layout.fragment_home_common, container, false);
        FragmentActivity fragmentActivity = getActivity();
        LogUtils.v(TAG, "onActivityCreated:" + fragmentActivity);
        reloadPrimaryColor(statusView);
        return statusView;
    }

    @Override
    public void onResume() {
        // Times the resume, including updateUI, and logs the elapsed milliseconds.
        long begin = System.currentTimeMillis();
        super.onResume();
        updateUI();
        LogUtils.v(TAG, "CommonHomeFragment last:" + (System.currentTimeMillis() - begin) + "ms");
    }

    @Override
    public void reloadData() {
        // Refreshes the header title, then requests the full info list. A result replaces the
        // adapter's list and redraws all rows, and errors go to
        // handleBizErrorWithoutToastCommonErr.
        setTitle(getActivity());
        infoService.listCommonInfo(allInfos -> {
                    if (defaultInfoAdapter != null) {
                        defaultInfoAdapter.setInfoList(allInfos);
                        defaultInfoAdapter.notifyDataSetChanged();
                    }
                }
                , this::handleBizErrorWithoutToastCommonErr);
    }
}
