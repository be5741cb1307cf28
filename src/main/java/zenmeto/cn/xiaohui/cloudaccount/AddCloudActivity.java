/*
 * Builds the menu of things a signed-in user can add, shown as a RecyclerView of icon-and-label
 * tiles whose entries depend on flags of the current user. onCreate styles the header, registers
 * on EventBus and for a local broadcast, builds the tiles with getCloudAccountItems and hands them
 * to AddCloudAdapterRevision. If isFunction0625 is set, it then loads the user's authorized
 * devices from the server and may append one more tile. Each tile's listener opens another screen,
 * some only after a desktop count or a checkMeetingAndVideoCallCameraStatusBridge callback. The
 * network callback appends to the adapter's list and the AddAuthSuccessEvent handler removes from
 * it, so both act on the one list object; onDestroy undoes both registrations.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.desktop.AddDesktopActivity;
import zenmeto.cn.xiaohui.cloudaccount.desktop.AddSshDesktopActivity;
import zenmeto.cn.xiaohui.cloudaccount.desktop.AddVncDesktopActivity;
import zenmeto.cn.xiaohui.cloudaccount.desktop.DesktopService;
import zenmeto.cn.xiaohui.cloudaccount.desktop.TrialDesktopActivity;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.AddOrEditDesktopGroupActivity;
import zenmeto.cn.xiaohui.cloudaccount.xzauth.AddAuthXzActivity;
import zenmeto.cn.xiaohui.cloudaccount.xzauth.event.AddAuthSuccessEvent;
import zenmeto.cn.xiaohui.repository.api.PersonalCardDataSourceImpl;
import zenmeto.cn.xiaohui.scan.ScanActivity;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserGrade;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.user.model.SkinEntity;
import zenmeto.cn.xiaohui.user.view.RecyclerSpace;
import zenmeto.cn.xiaohui.utils.CloudUtils;
import zenmeto.cn.xiaohui.wxapi.BuyVIPActivity;
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registered under the router path /cloud/add, so other modules can open this screen by that path
 * rather than by class.
 */
@Route(path = "/cloud/add")
public class AddCloudActivity extends BaseNeedLoginBizActivity {
    /**
     * 添加云账号添加事件，友盟统计，数据分析
     */
    public static final String ACTION_UMENG_EVENT_ADD_CLOUD_ACCOUNT = "zenmeto.cn.xiaohui.ACTION_UMENG_EVENT_ADD_CLOUD_ACCOUNT";
    /**
     * Extra key under which the broadcast carries the analytics event id that
     * ThirdPartyBindSucceed forwards.
     */
    public static final String ACTION_EVENT_KEY = "event";
    private static final String TAG = AddCloudActivity.class.getName();
    /**
     * Filled by AddCloudActivity_ViewBinding, which looks it up by R.id.gv_cloudaccount and sets
     * it back to null in unbind.
     */
    @BindView(R.id.gv_cloudaccount)
    RecyclerView gvCloudAccount;
    /**
     * Kept as a field so onDestroy can unregister the same instance that onCreate registered.
     */
    private ThirdPartyBindSucceed receiver;
    private final UserService userService = UserService.getInstance();
    /**
     * Shared by onCreate, the device-list callback and updateAddAuthSuccess; its list is the same
     * object that getCloudAccountItems returned.
     */
    AddCloudAdapterRevision listAdapter;
    /**
     * The skin and its login-function theme are read once, when the activity object is created;
     * the header color and the auth tile instead fetch SkinService.getSkinEntity() again at their
     * own time.
     */
    SkinEntity skinEntity = SkinService.getSkinEntity();
    SkinEntity.LoginFunctionTheme loginFunctionTheme = skinEntity.getLoginFunctionTheme();
    /**
     * Source of the powerdeviceList request used by checkIsShowAddAuthItem.
     */
    private final PersonalCardDataSourceImpl dataSource = new PersonalCardDataSourceImpl();
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_cloudaccount);
        // Paired with the unregister in onDestroy; without it updateAddAuthSuccess never receives
        // AddAuthSuccessEvent.
        EventBus.getDefault().register(this);
        View llHead = findViewById(R.id.llHead);
        // The header view may be absent from the layout, so its color is set only when it is
        // found; the back button and title below are looked up without such a check.
        if(llHead != null){
            llHead.setBackgroundColor(CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor()));
        }
        View btnback = findViewById(me.jessyan.art.R.id.llBack);
        btnback.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View view) {
                finish();
            }
        });
        TextView textView = findViewById(me.jessyan.art.R.id.tvTitle);
        textView.setText(R.string.cloud_account_title_add_account);

        receiver = new ThirdPartyBindSucceed();
        // While this activity lives, any local broadcast with this action in the process makes the
        // receiver log an analytics event.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver,
                new IntentFilter(ACTION_UMENG_EVENT_ADD_CLOUD_ACCOUNT));

        // The list is built before the adapter exists, and the same object is later appended to by
        // checkIsShowAddAuthItem and trimmed by updateAddAuthSuccess.
        List<CloudAccountItem> list = getCloudAccountItems();
        gvCloudAccount.addItemDecoration(new RecyclerSpace(8));
        listAdapter = new AddCloudAdapterRevision(this);
        listAdapter.setList(list);
        gvCloudAccount.setAdapter(listAdapter);
        // The remote check runs only when the current user's isFunction0625 is true; otherwise the
        // authorized-device tile is never offered.
        User userService = UserService.getInstance().getCurrentUser();
        if (userService.isFunction0625()) {
            checkIsShowAddAuthItem(list, listAdapter);
        }
    }
    /**
     * Requests the device list from the network only, with no cache read or write and errors shown
     * as toasts. It runs on an io thread and delivers the result on the main thread, and the
     * subscription is kept in compositeDisposable. Because the tile is added inside this
     * asynchronous callback, it always lands after every tile built by getCloudAccountItems.
     */
    private void checkIsShowAddAuthItem(List<CloudAccountItem> list, AddCloudAdapterRevision listAdapter) {
        //没有已授权的设备时才显示添加授权设备一项
        HashMap<String, String> param = new HashMap<>();
        param.put("token", UserService.getInstance().getCurrentUserToken());
        compositeDisposable.add(RxRetrofitEnhancer.Builder.newBuilder(this).onlyReadNetwork().dontWriteCache().errorToastShown(true).build().loadData(dataSource.powerdeviceList(param))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .subscribe(authPds -> {
                    // Any non-null result from CloudUtils.sortAuthPowerDevice ends the callback
                    // here, so the tile is added only when it returns null.
                    if (CloudUtils.sortAuthPowerDevice(authPds) != null) {
                        return;
                    }
                    CloudAccountItem cloudAccountItem = new CloudAccountItem(SkinService.getSkinEntity().getListCloudAccountTheme().getList_auth_pd(), R.string.add_auth_pd, new NoDoubleClickListener() {
                        @Override
                        public void noDoubleClick(View view) {
                            openAddAuthPd(view);
                        }
                    });
                    // Appended at the end; updateAddAuthSuccess depends on this position when it
                    // removes the final entry.
                    list.add(cloudAccountItem);
                    // A full refresh is used because the adapter is told nothing about which
                    // position changed.
                    listAdapter.notifyDataSetChanged();
                }));
    }

    @NonNull
    private List<CloudAccountItem> getCloudAccountItems() {
        User user = userService.getCurrentUser();
        // A mutable list is required because checkIsShowAddAuthItem appends to it and
        // updateAddAuthSuccess removes from it later.
        List<CloudAccountItem> list = new LinkedList<>();
        CloudAccountItem cloudAccountItem = new CloudAccountItem(loginFunctionTheme.getFunction_cloud_desktop(), R.string.cloud_account_label_add_desktop, new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View view) {
                openCreateDesktopActivity(view);
            }
        });
        list.add(cloudAccountItem);
        // The trial desktop item is shown while the server offers trial desktops and this user has
        // not kept one yet.
        if (user.isTrialDesktopEnable() && !user.isUserTakenDesktop()) {
            cloudAccountItem = new CloudAccountItem(skinEntity.getListCloudAccountTheme().getList_free(), R.string.cloud_account_label_trial_desktop, new NoDoubleClickListener() {
                @Override
                public void noDoubleClick(View view) {
                    startActivity(new Intent(AddCloudActivity.this, TrialDesktopActivity.class));
                }
            });
            list.add(cloudAccountItem);
        }
        if (!user.isSalableVersionEnable()) {
            cloudAccountItem = new CloudAccountItem(loginFunctionTheme.getFunction_desktop_group(), R.string.cloud_account_label_add_desktop_group, new NoDoubleClickListener() {
                @Override
                public void noDoubleClick(View view) {
                    openCreateDesktopGroupActivity(view);
                }
            });
            list.add(cloudAccountItem);
        }
        if (user.isThirdPartyPowerOneBindEnable() && !user.isSalableVersionEnable()) {
            cloudAccountItem = new CloudAccountItem(loginFunctionTheme.getFunction_powerone(), R.string.cloud_account_label_add_powerone, new NoDoubleClickListener() {
                @Override
                public void noDoubleClick(View view) {
                    openScanQrCodeActivity(view);
                }
            });
            list.add(cloudAccountItem);
        }
        // The PowerOne, site-account and cloud-file tiles all call openScanQrCodeActivity, so they
        // lead to the same scan screen.
        cloudAccountItem = new CloudAccountItem(loginFunctionTheme.getFunction_browser(), R.string.cloud_account_label_add_siteaccount, new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View view) {
                openScanQrCodeActivity(view);
            }
        });
        list.add(cloudAccountItem);

        cloudAccountItem = new CloudAccountItem(loginFunctionTheme.getFunction_same_screen(),
                R.string.create_onlookroom, new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View view) {
                openCreateOnLookRoom(view);
            }
        });
        list.add(cloudAccountItem);

        if (!user.isSalableVersionEnable()) {
            cloudAccountItem = new CloudAccountItem(loginFunctionTheme.getFunction_open_cloud_file(), R.string.adddeskfile_title,
                    new NoDoubleClickListener() {
                        @Override
                        public void noDoubleClick(View view) {
                            openScanQrCodeActivity(view);
                        }
                    });
            list.add(cloudAccountItem);

            cloudAccountItem = new CloudAccountItem(loginFunctionTheme.getFunction_ssh(), R.string.ssh_add_label,
                    new NoDoubleClickListener() {
                        @Override
                        public void noDoubleClick(View view) {
                            openAddSshDesktopActivity(view);
                        }
                    });
            list.add(cloudAccountItem);

            cloudAccountItem = new CloudAccountItem(loginFunctionTheme.getFunction_vnc(), R.string.vnc_add_label,
                    new NoDoubleClickListener() {
                        @Override
                        public void noDoubleClick(View view) {
                            openAddVncDesktopActivity(view);
                        }
                    });
            list.add(cloudAccountItem);
        }

        if(user.isMeetingAuthority()){
            cloudAccountItem = new CloudAccountItem(loginFunctionTheme.getFunction_video_conference(),
                    R.string.create_videomeeting, new NoDoubleClickListener() {
                @Override
                public void noDoubleClick(View view) {
                    openCreateVideoMeetingActivity(view);
                }
            });
            list.add(cloudAccountItem);
        }

        return list;
    }

    /**
     * Opens the desktop group editor directly, with no grade or count check, unlike
     * openCreateDesktopActivity.
     */
    private void openCreateDesktopGroupActivity(View btn) {
        User user = userService.getCurrentUser();
        openAddDesktopGroupActivity();
    }

    /**
     * Asks DesktopService for the user's desktop count asynchronously and decides inside the
     * callback; errors go to handleBizError. NORMAL users go to AddDesktopActivity whatever the
     * count. VIP users are stopped with desktop_out_of_quota at 100 or more: a count of 99 opens
     * the screen, and a count of 100 shows the toast. Any other grade value leaves the switch
     * without action.
     */
    private void openCreateDesktopActivity(View btn) {
        User user = userService.getCurrentUser();
        DesktopService desktopService = DesktopService.getInstance();
        desktopService.countMyDesktop((count) -> {
            UserGrade userGrade = user.getUserGrade();
            switch (userGrade) {
                case NORMAL:
                    openAddDesktopActivity();
                    break;
                case VIP:
                    if (count >= 100) {
                        displayToast(R.string.desktop_out_of_quota);
                    } else {
                        openAddDesktopActivity();
                    }
                    break;
            }
        }, this::handleBizError);
    }


    private void openCreateOnLookRoom(View view) {
        Intent intent = new Intent(this, CreateScreenActivity.class);
        startActivity(intent);
    }

    /**
     * ScanActivity is started only from the callback passed to
     * checkMeetingAndVideoCallCameraStatusBridge, so no scan screen opens unless that method runs
     * the callback.
     */
    private void openScanQrCodeActivity(View view) {
        checkMeetingAndVideoCallCameraStatusBridge(() -> {
            Intent intent = new Intent(this, ScanActivity.class);
            startActivity(intent);
        });
    }


    private void openAddDesktopActivity() {
        Intent intent = new Intent(this, AddDesktopActivity.class);
        startActivity(intent);
    }

    private void openBuyVIPActivity() {
        Intent intent = new Intent(this, BuyVIPActivity.class);
        startActivity(intent);
    }

    private void openAddDesktopGroupActivity() {
        Intent intent = new Intent(this, AddOrEditDesktopGroupActivity.class);
        startActivity(intent);
    }

    private void openAddSshDesktopActivity(View view) {
        Intent intent = new Intent(this, AddSshDesktopActivity.class);
        startActivity(intent);
    }

    private void openAddVncDesktopActivity(View view) {
        Intent intent = new Intent(this, AddVncDesktopActivity.class);
        startActivity(intent);
    }

    private void openCreateVideoMeetingActivity(View view){
        Intent intent = new Intent(this, CreateVideoMeetingActivity.class);
        startActivity(intent);
    }

    /**
     * Reached only from the tile that checkIsShowAddAuthItem appends.
     */
    final void openAddAuthPd(View view) {
        Intent intent = new Intent(this, AddAuthXzActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Must be the instance registered in onCreate, which is why the receiver is held in a
        // field.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        EventBus.getDefault().unregister(this);
    }


    /**
     * Forwards the broadcast's event extra to MobclickAgent.onEvent, using the application context
     * rather than the context passed to onReceive.
     */
    private class ThirdPartyBindSucceed extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String event = intent.getStringExtra(ACTION_EVENT_KEY);
            MobclickAgent.onEvent(XiaohuiApp.getApp().getApplicationContext(), event);
        }
    }

    /**
     * 授权设备添加成功后移除列表的最后一项
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    public void updateAddAuthSuccess(AddAuthSuccessEvent event) {
        // MAIN_ORDERED delivers the event on the main thread, so the list changes on the same
        // thread the RecyclerView reads it. The final entry is removed because the auth tile, once
        // appended, always sits last.
        listAdapter.getList().remove(listAdapter.getList().size() - 1);
        listAdapter.notifyDataSetChanged();
    }


}
