package zenmeto.cn.xiaohui.home;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.GsonUtil;
import com.lanvalor.xhcommonlib.widget.SwipeRefreshView;

import io.reactivex.annotations.NonNull;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.X509TrustManager;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.activity.MyPersonalCardActivity;
import zenmeto.cn.xiaohui.bean.SubcribleTypeInfo;
import zenmeto.cn.xiaohui.bean.SubscribeItemInfo;
import zenmeto.cn.xiaohui.bean.event.EmailEvent;
import zenmeto.cn.xiaohui.business.conversation.ConversationService;
import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.im.IMMessageWrapper;
import zenmeto.cn.xiaohui.im.accountassociation.AssociateUnReadMsgChangedEvent;
import zenmeto.cn.xiaohui.im.smack.CommonMessageService;
import zenmeto.cn.xiaohui.im.smack.MessageEventProcessor;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.main.MainActivity;
import zenmeto.cn.xiaohui.main.MainActivityChameleonTabs;
import zenmeto.cn.xiaohui.nfjg.AddSubcribleActivity;
import zenmeto.cn.xiaohui.nfjg.AddSubscribleSerivice;
import zenmeto.cn.xiaohui.system.AbstractMainActivityFragment;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.Nil;
import zenmeto.cn.xiaohui.user.Template;
import zenmeto.cn.xiaohui.user.TemplateService;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.LoadingDialog;
import zenmeto.cn.xiaohui.utils.ThreadPoolUtils;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.AbstractReqCallBackWithCommonBean;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ReqCallBackFail;
import zenmeto.com.xhbizlib.utils.SPUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CompanyHomeFragment extends AbstractMainActivityFragment {
    private static final String TAG = "CompanyHomeFragment";
    public static final int REQ_COF = 100;
    public static final int REQ_ADD_SUBCRIBLE = 101;
    private static final int UPDATE_IM_INFO_CODE =  1;
    /**
     * Debounce window in milliseconds. Events at 0, 100 and 350 ms produce a single refresh at
     * about 400 ms.
     */
    private static final int UPDATE_CONVERSATION_INTERVAL = 400;
    private TextView tvUserName;
    private ImageView ivAvatar;
    private ImageView ivHeader;
    private CompanyInfoAdapter companyInfoAdapter;
    private final CommonMessageService imInfoService = CommonMessageService.getInstance();
    /**
     * Set by the first incoming event and cleared when the delayed refresh fires, so a burst of
     * events schedules only one refresh.
     */
    private final AtomicBoolean updatingImInfo = new AtomicBoolean(false);
    /**
     * Bound to the main looper, so the refresh runs on the UI thread even though the event
     * handlers run on whichever thread posted the event.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == UPDATE_IM_INFO_CODE) {
                // Drops any duplicate refresh messages still queued. The flag is then cleared
                // before the refresh starts, so an event that arrives while it runs schedules a
                // new one instead of being lost.
                CompanyHomeFragment.this.handler.removeMessages(UPDATE_IM_INFO_CODE);
                CompanyHomeFragment.this.updatingImInfo.set(false);
                CompanyHomeFragment.this.updateImInfoAdapter();
            }

        }
    };
    private SwipeRefreshView refreshView;
    private View view;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy. Both sit on the create/destroy lifecycle rather
        // than the view's, so events can arrive before the views exist.
        MessageEventProcessor.getInstance().registerEventReceiver(this);
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final FragmentActivity activity = getActivity();
        setLeftRightBtn(activity);
        setNickName(activity);
        acceptAllCertificates();
        setBackground(activity);
        setUserAvatar(activity);
        updateUI();
    }

    private void setBackground(final FragmentActivity activity){
        if(activity == null){
            return;
        }
        Template currentTemplate = TemplateService.getInstance().getCurrentTemplate();
        String bgImage = currentTemplate.getBgImage();
        LogUtils.v(TAG, "set background bgimage:" + bgImage);
        RequestOptions requestOptions = RequestOptions.placeholderOf(R.drawable.home_background);
        // A copy of the same image loaded at 0.1 of its size is shown while the full image
        // arrives. The listener returns false in both cases, so Glide still delivers the result to
        // the target itself.
        RequestBuilder<Drawable> thumbnail = Glide.with(activity).load(bgImage).apply(requestOptions).thumbnail(0.1f)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                });
        Glide.with(activity).load(bgImage).apply(requestOptions).thumbnail(thumbnail).into(ivHeader);
    }

    private void acceptAllCertificates() {
    }

    private void setNickName(FragmentActivity activity){
        if(activity == null){
            return;
        }
        String nickname = UserService.getInstance().getCurrentUser().getTrueName();
        tvUserName.setText(nickname);
    }

    private void setUserAvatar(FragmentActivity activity){
        LogUtils.v(TAG, "setUserAvatar");
        if(activity != null){
            setUserAvatar(ivAvatar, activity);
            ivAvatar.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void noDoubleClick(View view) {
                    MyPersonalCardActivity.goActivity(activity);
                }
            });
        }else{
            LogUtils.v(TAG, "setUserAvatar, return!");
        }

    }

    /**
     * Falls back to the default round avatar when the user has no avatar URL or there is no
     * activity. Otherwise the image is circle-cropped and the same drawable is used as
     * placeholder.
     */
    public void setUserAvatar(ImageView avatar, FragmentActivity activity){
        User user = UserService.getInstance().getCurrentUser();
        String avatarURL = user.getAvatarURL();
        if(!TextUtils.isEmpty(avatarURL) && activity != null){
            Transformation<Bitmap> transformation = new CircleCrop();
            RequestOptions requestOptions = RequestOptions.bitmapTransform(transformation)
                    .placeholder(R.drawable.default_rounded_avator);
            Glide.with(activity).load(avatarURL).apply(requestOptions).into(avatar);
        }else{
            avatar.setImageDrawable(getResources().getDrawable(R.drawable.default_rounded_avator));
        }
    }

    private void updateUI() {
        FragmentActivity activity = getActivity();
        // Skips the reload when the host is gone or going away, because the result would only
        // update a dead screen.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        reloadData();
    }

    private void setTitle(View view) {
        final Activity activity = getActivity();
        if(activity == null){
            return;
        }
        TextView tvAppOrCompanyName = (TextView)view.findViewById(R.id.tv_appOrCompanyName);
        tvAppOrCompanyName.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View view) {
                String tabTag = null;
                try{
                    // If the tab list cannot be read, tabTag stays null and the click is handled
                    // normally.
                    tabTag = ((MainActivity)activity).getMainActivityTabs().getTabTagList().get(0);
                }catch (Exception e){
                    LogUtils.e(TAG, e);
                }
                // Clicks are ignored while this fragment is not the visible tab, or when the first
                // tab's tag equals that literal.
                if(CompanyHomeFragment.this.getUserVisibleHint() == false || CompanyHomeFragment.this.isVisible() == false
                        || TextUtils.equals("聊一聊", tabTag)){
                    return;
                }
                Template currentTemplate = TemplateService.getInstance().getCurrentTemplate();
                int nTitleClickAction = currentTemplate.getTitleClickAction();
                // Actions 0 to 2 ask the main screen to switch tab through a local broadcast
                // carrying the target tab position. Action 3 opens the conversation route. Any
                // other value does nothing.
                switch (nTitleClickAction){
                    case 0:
                        Intent intent = new Intent();
                        intent.setAction("zenmeto.xiaohui.main.changetab");
                        intent.putExtra("zenmeto.xiaohui.main.changetab", MainActivityChameleonTabs.INSTANCE.getUserTabPosition());
                        LocalBroadcastManager.getInstance(CompanyHomeFragment.this.getContext()).sendBroadcast(intent);
                        break;
                    case 1:
                        Intent intent2 = new Intent();
                        intent2.setAction("zenmeto.xiaohui.main.changetab");
                        intent2.putExtra("zenmeto.xiaohui.main.changetab", MainActivityChameleonTabs.INSTANCE.getShopTabPosition());
                        LocalBroadcastManager.getInstance(CompanyHomeFragment.this.getContext()).sendBroadcast(intent2);
                        break;
                    case 2:
                        Intent intent3 = new Intent();
                        intent3.setAction("zenmeto.xiaohui.main.changetab");
                        intent3.putExtra("zenmeto.xiaohui.main.changetab", MainActivityChameleonTabs.INSTANCE.getCloudAccountTabPosition());
                        LocalBroadcastManager.getInstance(CompanyHomeFragment.this.getContext()).sendBroadcast(intent3);
                        break;
                    case 3:
                        ARouter.getInstance().build("/im/conversation").navigation();
                        break;
                }
            }
        });
        String companyName = ChatServerService.getInstance().getCompatibleTitle();
        // The title text is posted to the UI thread.
        activity.runOnUiThread(()->{
            tvAppOrCompanyName.setText(companyName);
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageEventProcessor.getInstance().unRegisterEventReceiver(this);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    @Keep
    public void onEvent(IMMessageWrapper imMessageWrapper) {
        LogUtils.i(TAG, "receive local message:" + imMessageWrapper.getImMessage());
        // Only the event that flips the flag from false to true schedules a refresh. Later events
        // inside the window are absorbed by the one already pending.
        if(updatingImInfo.compareAndSet(false, true)) {
            handler.sendEmptyMessageDelayed(UPDATE_IM_INFO_CODE, UPDATE_CONVERSATION_INTERVAL);
        }

    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    @Keep
    public void updateAssociateUnReadCount(AssociateUnReadMsgChangedEvent associateUnReadMsgChangedEvent){
        LogUtils.i(TAG, "receive associate unread message count changed");
        if(updatingImInfo.compareAndSet(false, true)) {
            handler.sendEmptyMessageDelayed(UPDATE_IM_INFO_CODE, UPDATE_CONVERSATION_INTERVAL);
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    @Keep
    public void updateAssociateUnReadCount(HomeUnReadMsgChangedEvent homeUnReadMsgChangedEvent){
        LogUtils.i(TAG, "receive associate unread message count changed");
        if(updatingImInfo.compareAndSet(false, true)) {
            handler.sendEmptyMessageDelayed(UPDATE_IM_INFO_CODE, UPDATE_CONVERSATION_INTERVAL);
        }
    }

    /**
     * MAIN_ORDERED is used because this touches views and must run on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    public void updateUserAvatar(UpdateUserAvatarEvent updateUserAvatarEvent){
        FragmentActivity activity = getActivity();
        if(activity != null){
            ImageView avatar = (ImageView)activity.findViewById(R.id.user_avatar);
            setUserAvatar(avatar, activity);
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    public void updateNewEmailMsg(EmailEvent emailEvent){
        // Only events flagged as new trigger a refresh from the cached newest email.
        if (!emailEvent.isRefreshNew()) return;
        String imUserId=UserService.getInstance().getCurrentUser().getImUser();
        long chatServerId=UserService.getInstance().getCurrentUser().getChatServerId();
        try {
            // The cache key is the prefix followed by the IM user id and then the chat server id,
            // e.g. "newest_email" + "u1" + 7 gives "newest_emailu17". It is scoped per account and
            // per server.
            String newestEmail=SPUtils.getString(getContext(),"newest_email"+imUserId+chatServerId, "");
            Info info = GsonUtil.gsonToBean(newestEmail,Info.class);
            if (info==null) return;
            // replaceChatInfo returns -1 when no item matches, and then no row is redrawn.
            int index = companyInfoAdapter.replaceChatInfo(info);
            if(index != -1){
                companyInfoAdapter.notifyItemChanged(index);
            }
        }catch (Exception e){

        }
    }

    private void updateImInfoAdapter(){
        CompanyHomeFragment fragment = this;
        // The latest-message lookup runs on the IO pool so the main thread is not blocked.
        ThreadPoolUtils.executeOnIo(()-> fragment.imInfoService.getLastestMessageInfo((imInfo)->{
            if(imInfo != null) {
                int index = fragment.companyInfoAdapter.replaceChatInfo(imInfo);
                if(index != -1){
                    fragment.companyInfoAdapter.notifyItemChanged(index);
                }
            }
        }));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The views are looked up once here. setNickName, setBackground and setUserAvatar later
        // rely on these fields being set.
        view = inflater.inflate(R.layout.fragment_home_company, container, false);
        tvUserName = (TextView) view.findViewById(R.id.tv_nickname);
        ivHeader = (ImageView) view.findViewById(R.id.iv_header);
        ivAvatar = (ImageView) view.findViewById(R.id.user_avatar);
        setTitle(view);
        // The adapter must exist before initFloatSubcribleView, which attaches the long-press
        // delete callback to it.
        companyInfoAdapter = new CompanyInfoAdapter(this);
        companyInfoAdapter.setPopParentView(view);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.info_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(companyInfoAdapter);
        initFloatSubcribleView(companyInfoAdapter);
        reloadPrimaryColor(view);
        refreshView =(SwipeRefreshView)view.findViewById(R.id.refreshview);
        CompanyHomeFragment fragment = this;
        // The pull-to-refresh spinner is stopped only from the reload callback, so it stays
        // visible until the list has been replaced.
        refreshView.setOnRefreshListener(refreshLayout -> {
            fragment.reloadData(()->{
                fragment.refreshView.finishRefresh();
            });
        });
        // The first load passes true, so no loading dialog is shown over the fresh screen.
        loadMySubscribleList(true);
        ConversationService.getInstance().loadNewestEmailFromNet();
        return view;
    }

    /**
     * Reads the field view, so it may only run after the layout has been inflated in onCreateView.
     */
    private void initFloatSubcribleView(CompanyInfoAdapter companyInfoAdapter){
        Template template = TemplateService.getInstance().getCurrentTemplate();
        ImageView ivAddColumn = (ImageView)view.findViewById(R.id.iv_add_column);
        if (template.isSubscribeEnable()){
            ivAddColumn.setVisibility(View.VISIBLE);
            ivAddColumn.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void noDoubleClick(View view) {
                loadSubscribleTypeList(template.getSubscribeUrl());
                }
            });
        }else {
            ivAddColumn.setVisibility(View.GONE);
        }
        CompanyHomeFragment fragment = this;
        // pos is captured at long-press time and is used both to look up the business id and to
        // remove the row after the delete succeeds.
        companyInfoAdapter.setOnNFJGItemLongClickCallBack((int pos)->{
            if(fragment.getActivity()!=null){
                new AlertDialog.Builder(fragment.getActivity())
                        .setTitle("温馨提示")
                        .setMessage("您确定要删除该项吗？")
                        .setPositiveButton("确定", (DialogInterface dialog, int which)-> {
                                dialog.dismiss();
                            fragment.deleteNfjgSubcrible(companyInfoAdapter.getInfoByPos(pos).getBusinessId(),pos);
                        }).setNegativeButton("取消", (DialogInterface dialog, int which)-> {
                                dialog.dismiss();
                }).create().show();
            }
        });
    }

    /**
     * The row is removed only after the server confirms the delete. On failure the list is left as
     * it was, and the server message is shown.
     */
    private void deleteNfjgSubcrible(String id,final int pos){
        LoadingDialog dialog = new LoadingDialog(getActivity());
        dialog.setMessage(getString(R.string.loading));
        dialog.show();

        CompanyHomeFragment fragment = this;
        AddSubscribleSerivice.getInstance().deleteSubcrible(id, ()-> {
            dialog.close();
            fragment.companyInfoAdapter.deleteItemByPos(pos);
        }, new ReqCallBackFail() {
            @Override
            public void callback(int code, String msg) {
                dialog.close();
                ToastUtils.showShort(msg);
            }
        });
    }
    @Override
    public void onResume() {
        // The logged duration covers super.onResume plus the reload request.
        long begin = System.currentTimeMillis();
        super.onResume();
        updateUI();
        LogUtils.v(TAG, "CompanyHomeFragment last:" + (System.currentTimeMillis() - begin) + "ms");
    }

    @Override
    public void reloadData() {
        reloadData(()->Nil.doNothing());
    }

    /**
     * The finished listener fires only if the adapter exists when the data arrives. Otherwise it
     * is never called.
     */
    private void reloadData(BizIgnoreResultListener finishedListener) {
        CompanyHomeFragment fragment = this;
        CompanyInfoService.getInstance().listCompanyInfo((allInfos) -> {
            if(companyInfoAdapter != null) {
                fragment.companyInfoAdapter.setInfoList(allInfos);
                fragment.companyInfoAdapter.notifyDataSetChanged();
                finishedListener.callback();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A REQ_COF result reloads the list whatever the result code. An added subscription
        // reloads only on RESULT_OK. Every other request goes to super.
        if (requestCode == REQ_COF) {
            reloadData();
        } else if(requestCode == REQ_ADD_SUBCRIBLE && resultCode == Activity.RESULT_OK){
            loadMySubscribleList(false);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * When isfirstLoad is true, the dialog is created but never shown or closed. An empty or
     * missing result returns early, so the current self-subscribed items stay in the adapter.
     */
    private void loadMySubscribleList(boolean isfirstLoad){
        LoadingDialog dialog = new LoadingDialog(getActivity());
        if(isfirstLoad!=true){
            dialog.setMessage(getString(R.string.loading));
            dialog.show();
        }
        AddSubscribleSerivice.getInstance().getSubcrible(new AbstractReqCallBackWithCommonBean<List<SubscribeItemInfo>>(new TypeToken<List<SubscribeItemInfo>>(){}) {
            @Override
            public void callBack(int code, String msg, List<SubscribeItemInfo> subscribeItemInfos) {
                if(isfirstLoad!=true){
                    dialog.close();
                }
                if (CommonUtils.isListEmpty(subscribeItemInfos)) return;
                List<Info> infos = SubscribeItemUtils.convert(subscribeItemInfos);
                companyInfoAdapter.replaceSelfSubcrible(infos);
            }
        },new ReqCallBackFail() {
            @Override
            public void callback(int code, String msg) {
                if(isfirstLoad!=true){
                    dialog.close();
                }
            }
        });
    }

    private void loadSubscribleTypeList(String url){
        LoadingDialog dialog = new LoadingDialog(getActivity());
        dialog.setMessage(getString(R.string.loading));
        dialog.show();
        AddSubscribleSerivice.getInstance().listAllTypeColumn(url,new AbstractReqCallBackWithCommonBean<List<SubcribleTypeInfo>>(new TypeToken<List<SubcribleTypeInfo>>(){}) {
            @Override
            public void callBack(int code, String msg, List<SubcribleTypeInfo> subcribleTypeInfos) {
                dialog.close();
                if(CommonUtils.isListEmpty(subcribleTypeInfos)){
                    ToastUtil.getInstance().showToast("没有获取到要添加的栏目类型");
                    return;
                }
                // putParcelableArrayListExtra requires an ArrayList, hence the cast. The request
                // code routes the result back to onActivityResult.
                startActivityForResult(new Intent(getActivity(), AddSubcribleActivity.class).putParcelableArrayListExtra("info",(ArrayList<SubcribleTypeInfo>) subcribleTypeInfos),REQ_ADD_SUBCRIBLE);
            }
        }, new ReqCallBackFail() {
            @Override
            public void callback(int code, String msg) {
                dialog.close();
                ToastUtil.getInstance().showToast(msg);
            }
        });
    }

    @Override
    public void initImmersionBar() {
        //重新初始化状态栏
        mToolbar.setBackgroundColor(Color.TRANSPARENT);
        ImmersionBar bar = ImmersionBar.with(this).titleBarMarginTop(mToolbar);
            bar.statusBarColor("#00FFFFFF");
        bar.init();
    }

    private static class MyX509TrustManager implements X509TrustManager {
        public static final X509Certificate[] X_509_CERTIFICATES1 = {};

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return X_509_CERTIFICATES1;
        }
    }
}
