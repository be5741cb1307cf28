/*
 * Shows the user's cloud items one category at a time, with a paged grid popup under the title bar
 * for switching categories, a manage mode for multi-select deletion, and toolbar menus for adding,
 * scanning and help. On creation it fetches the category header list, falling back to a cached
 * list on failure. Separately it resolves the connected device info, whose presence sets the empty
 * flag of the control-login header; the headers are then sorted with non-empty entries first. Each
 * category's list work goes to a handler from CloudAccountFragmentHandlerFactory, keyed by the
 * string resource id in currentSelectIndex, and every view action looks up the handler for that
 * index when it runs. The factory is created in onCreateView, and lifecycle callbacks and event
 * subscribers later reach it through that field.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.gyf.immersionbar.ImmersionBar;
import com.lanvalor.xhcommonlib.BaseActivity;
import com.lanvalor.xhcommonlib.Lmsg;
import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.Cxt;
import com.lanvalor.xhcommonlib.utils.DensityUtils;
import com.lanvalor.xhcommonlib.widget.popup.ExtraFunction;
import com.lanvalor.xhcommonlib.widget.popup.ExtraFunctionPopupWindow;
import com.lanvalor.xhcommonlib.widget.refreshlayout.util.DensityUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.bean.CloudItemsInfo;
import zenmeto.cn.xiaohui.bean.event.UpdateInjectAppEvent;
import zenmeto.cn.xiaohui.bean.event.UpdateXiaoZhiEvent;
import zenmeto.cn.xiaohui.cloudaccount.desktop.GetXiaohuiListService;
import zenmeto.cn.xiaohui.cloudaccount.xzauth.event.AddAuthSuccessEvent;
import zenmeto.cn.xiaohui.cloudaccount.xzauth.event.AuthPdLoginStateEvent;
import zenmeto.cn.xiaohui.cloudaccount.xzauth.event.AuthPdUpdateEvent;
import zenmeto.cn.xiaohui.common.SPUtils;
import zenmeto.cn.xiaohui.fragment.CloudContainerFragment;
import zenmeto.cn.xiaohui.guide.GuideUtils;
import zenmeto.cn.xiaohui.im.smack.MessageEventProcessor;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.scan.ScanActivity;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.AbstractMainActivityFragment;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.ClipViewCornerUtil;
import zenmeto.cn.xiaohui.utils.XiaohuiViewUtils;
import zenmeto.cn.xiaohui.widget.CustomGridView;
import zenmeto.cn.xiaohui.widget.GridViewPager;
import zenmeto.cn.xiaohui.widget.RippleView;
import zenmeto.cn.xiaohui.widget.SpacesItemDecoration;
import zenmeto.cn.xiaohui.wxapi.BuyVIPActivity;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.CallBack;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ReqCallBackFail;
import zenmeto.com.xhbizlib.model.XiaozhiAuthTokenPojo;
import zenmeto.com.xhbizlib.model.XiaozhiMessagePojo;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Overrides hooks of AbstractMainActivityFragment (reloadData, initImmersionBar,
 * getRedefinedActionBar, openScanQrCodeActivity); when they are called is decided by that base
 * class and its host.
 */
public class CloudAccountFragment extends AbstractMainActivityFragment {

    private static final String TAG = "CloudAccountFragment";

    private UserService userService = UserService.getInstance();
    private ImageView ivTop;
    private CloudAccountFragmentHandlerFactory fragmentHandlerFactory;
    /**
     * Key for the active category: a string resource id such as R.string.tab_name_allcloud, not a
     * position. onCreateView overwrites it from the CURRENT_SELECTINDEX argument, where a missing
     * key yields 0.
     */
    private int currentSelectIndex = R.string.tab_name_allcloud;
    private FrameLayout flPop;
    /**
     * Created on the first toolbar-more click and reused afterwards, so its item set reflects the
     * category and flags at that first opening.
     */
    private ExtraFunctionPopupWindow popupWindow;
    /**
     * Kept so showTitleOption can remove the previous listener before adding a new one; without
     * that, each opening of the popup would stack another listener on the same pager.
     */
    private ViewPager.OnPageChangeListener optionsPageChangeListener;
    /**
     * Root view inflated in onCreateView; getView returns it and setCloudManageFunction finds the
     * manage views through it.
     */
    private View fragment;
    private LinearLayout popwindow;
    public static final String CURRENT_SELECTINDEX = "current_selectindex";
    public static final String IS_STAND_ALONE = "is_stand_alone";
    public static final String KEY_OF_HIDE_BACK_BUTTON_IN_STANDALONE_MODE = "KEY_OF_HIDE_BACK_BUTTON_IN_STANDALONE_MODE";
    /**
     * Read from the IS_STAND_ALONE argument. In this mode the toolbar add button, flPop and ivTop
     * are hidden, the back button finishes the activity and the toolbar-more menu responds.
     */
    private boolean isStandAlone = false;
    private View toolbarManage;
    private ConstraintLayout actionBar;
    private ConstraintLayout clMainContainer;
    private CloudContainerFragment.CloudLayoutChangeListener cloudLayoutChangedListener;
    /**
     * Whether manage (multi-select) mode is on; flipped by the manage button or menu item, and
     * reset to false by reloadData, resetManageMenu and a confirmed delete.
     */
    private boolean showManage;
    private ConstraintLayout clAllSelect;
    private CheckBox cbAllSelect;
    private TextView tvSelectMsg;
    private TextView tvDelete;
    /**
     * Latest selected count reported through manageSelectListener; handed to the delete
     * confirmation dialog.
     */
    private int selectCount;
    /**
     * Connected device info; null while not loaded, when no lookup succeeded, or after any
     * failure, and that null marks the control-login header as empty.
     */
    XiaozhiMessagePojo mConnectXiaoZhiBean;
    /**
     * Last header result from the service or its cache; updateControlLoginedIconState does nothing
     * until it is set.
     */
    private CloudItemsInfo cloudItemsInfo;

    /**
     * 所有云桌面列表头信息
     */
    private List<AllCloudHeadBean> cloudHeadBeans = new LinkedList<>();

    /**
     * Set after the first successful sort; the title bar and flPop clicks return early until then,
     * so the category popup never opens before headers are loaded and ordered.
     */
    private volatile boolean hasSorted = false;

    public void setCloudLayoutChangedListener(CloudContainerFragment.CloudLayoutChangeListener cloudLayoutChangedListener) {
        this.cloudLayoutChangedListener = cloudLayoutChangedListener;
    }

    public CloudContainerFragment.CloudLayoutChangeListener getCloudLayoutChangedListener() {
        return cloudLayoutChangedListener;
    }

    /**
     * The listener passed here is invoked by the toolbar switch button and by the toggle-layout
     * item of the normal menu.
     */
    public static CloudAccountFragment newInstance(CloudContainerFragment.CloudLayoutChangeListener cloudLayoutChangedListener) {
        CloudAccountFragment fragment = new CloudAccountFragment();
        fragment.setCloudLayoutChangedListener(cloudLayoutChangedListener);
        return fragment;
    }

    /**
     * 管理模式改变监听
     * 列表为空或非管理模式时隐藏【全选】栏，否则显示
     * 显示选中的个数，全部选中时为【取消全选】
     */
    private CloudManageSelectListener manageSelectListener = new CloudManageSelectListener() {

        boolean needAddListener;

        @Override
        public void selectCountChange(int currentCount, int totalCount) {
            // Delete is enabled only while at least one item is selected.
            tvDelete.setEnabled(currentCount != 0);
            selectCount = currentCount;
            needAddListener = false;
            // The all-select bar shows only when the list has items and manage mode is on.
            if (totalCount == 0) {
                clAllSelect.setVisibility(View.GONE);
            } else {
                clAllSelect.setVisibility(showManage ? View.VISIBLE : View.GONE);
            }
            // Example: 3 of 5 selected shows the select-all text with a count of 3 and an
            // unchecked box; 5 of 5 shows the cancel text and checks the box; 0 of 5 shows plain
            // 全选. With 0 of 0 the else branch checks the box, but the bar is already hidden.
            if (currentCount < totalCount) {
                if (currentCount > 0) {
                    tvSelectMsg.setText(String.format("全选  已选%S个", currentCount));
                } else {
                    tvSelectMsg.setText("全选");
                }
                cbAllSelect.setChecked(false);
            } else {
                cbAllSelect.setChecked(true);
                tvSelectMsg.setText(String.format("取消全选  已选%S个", currentCount));
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unRegisterEventReceiver in onDestroy.
        MessageEventProcessor.getInstance().registerEventReceiver(this);
        // Starts the header list and device info requests.
        this.getListDataInitMeny();
    }

    /**
     * 获取初始化列表
     */
    private void getListDataInitMeny() {
        CloudAccountFragment fragment = this;
        // On success the fresh result is stored before sorting, because sortCloudListData calls
        // updateControlLoginedIconState, which reads cloudItemsInfo; then the current category's
        // handler reloads.
        AllCloudAccountService.getInstance().getCloudAccountList(cloudItemsInfo -> {
            fragment.cloudItemsInfo = cloudItemsInfo;
            fragment.sortCloudListData(false, cloudItemsInfo.getAllCloudHeadBeans());
            AbstractCloudAccountFragmentHandler currentHandler = fragment.fragmentHandlerFactory.getHandler(fragment.currentSelectIndex);
            if (currentHandler != null) currentHandler.reloadData();
        }, (code, msg) -> {
            // 请求失败时使用缓存列表
            CloudItemsInfo cloudItemsInfo = AllCloudAccountService.getInstance().getCachedList();
            fragment.cloudItemsInfo = cloudItemsInfo;
            fragment.sortCloudListData(false, cloudItemsInfo.getAllCloudHeadBeans());
        });
        // The device lookup is not chained to the list request, yet either finishing order gives
        // the same flag: if device info comes first, the later list callback applies it through
        // sortCloudListData; if the list comes first, the device callback re-applies it.
        initConnectXiaoZhiBean();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result for request code 10000 reruns both the header list and device info loads;
        // resultCode and data are not checked.
        if (requestCode == 10000) {
            this.getListDataInitMeny();
        }
    }

    private void initConnectXiaoZhiBean() {
        // Cleared first so the control-login header reads as empty until a lookup succeeds.
        mConnectXiaoZhiBean = null;

        // With a stored token, query the device info directly; without one, fetch a token first,
        // store it under the same key, then query.
        if (SPUtils.contains(getContext(), CatchConstant.getIntelligentKey())) {
            String token = (String) SPUtils.get(getContext(), CatchConstant.getIntelligentKey(), "");
            CloudAccountFragment fragment = this;
            GetXiaohuiListService.getInstance().getConnectXiaoZhiInfo(token, xiaoZhiBean -> {
                fragment.mConnectXiaoZhiBean = xiaoZhiBean;
                fragment.updateControlLoginedIconState();
            }, new ReqCallBackFail() {
                @Override
                public void callback(int code, String msg) {
                    // Codes 500 and 999 trigger a token refresh: fetch a new token, save it and
                    // retry the lookup once. A failure in either step of that retry, or any other
                    // code, leaves the bean null and updates the header.
                    if (code == 500 || code == 999) {//token更新
                        GetXiaohuiListService.getInstance().getXiaozhiAuthToken(xiaozhiAuthTokenPojo -> {
                            SPUtils.put(fragment.getContext(), CatchConstant.getIntelligentKey(), xiaozhiAuthTokenPojo.getData());
                            GetXiaohuiListService.getInstance().getConnectXiaoZhiInfo(xiaozhiAuthTokenPojo.getData(), xiaoZhiBean -> {
                                fragment.mConnectXiaoZhiBean = xiaoZhiBean;
                                fragment.updateControlLoginedIconState();
                            }, new ReqCallBackFail() {
                                @Override
                                public void callback(int code, String msg) {
                                    fragment.mConnectXiaoZhiBean = null;
                                    fragment.updateControlLoginedIconState();
                                }
                            });
                        }, new ReqCallBackFail() {
                            @Override
                            public void callback(int code, String msg) {
                                fragment.mConnectXiaoZhiBean = null;
                                fragment.updateControlLoginedIconState();
                            }
                        });

                    } else {
                        fragment.mConnectXiaoZhiBean = null;
                        fragment.updateControlLoginedIconState();
                    }
                }
            });
        } else {
            CloudAccountFragment fragment = this;
            // No token stored yet: the same fetch, save and query chain as the retry path, without
            // the code check.
            GetXiaohuiListService.getInstance().getXiaozhiAuthToken(new CallBack<XiaozhiAuthTokenPojo>() {
                @Override
                public void onCallBack(XiaozhiAuthTokenPojo xiaozhiAuthTokenPojo) {
                    SPUtils.put(fragment.getContext(), CatchConstant.getIntelligentKey(), xiaozhiAuthTokenPojo.getData());
                    GetXiaohuiListService.getInstance().getConnectXiaoZhiInfo(xiaozhiAuthTokenPojo.getData(), xiaoZhiBean -> {
                        fragment.mConnectXiaoZhiBean = xiaoZhiBean;
                        fragment.updateControlLoginedIconState();
                    }, new ReqCallBackFail() {
                        @Override
                        public void callback(int code, String msg) {
                            fragment.mConnectXiaoZhiBean = null;
                            fragment.updateControlLoginedIconState();
                        }
                    });
                }
            }, new ReqCallBackFail() {
                @Override
                public void callback(int code, String msg) {
                    fragment.mConnectXiaoZhiBean = null;
                    fragment.updateControlLoginedIconState();
                }
            });
        }
    }

    /**
     * Syncs the control-login header's empty flag with mConnectXiaoZhiBean and re-sorts only when
     * the flag actually flipped. Example: the header was empty and the bean is now non-null, so
     * the flag becomes false, isStateChange is true, and sortCloudListData(true) moves the header
     * ahead of the empty ones. Only the first header with that id is checked.
     */
    final void updateControlLoginedIconState() {
        if (cloudItemsInfo == null) {
            return;
        }
        boolean isStateChange = false;
        // Also repoints cloudHeadBeans at the latest result's header list.
        cloudHeadBeans = cloudItemsInfo.getAllCloudHeadBeans();
        for (AllCloudHeadBean cloudHeadBean : cloudHeadBeans) {
            if (cloudHeadBean.getDisPlayNameId() == R.string.tab_name_control_login) {
                boolean isStateChange1 = cloudHeadBean.isEmpty();
                cloudHeadBean.setEmpty(mConnectXiaoZhiBean == null);
                isStateChange = (isStateChange1 != cloudHeadBean.isEmpty());
                break;
            }
        }
        if (isStateChange) {
            // Passing true stops sortCloudListData from calling back into this method.
            sortCloudListData(true, cloudHeadBeans);
        }
    }

    private boolean isControlLogin() {
        return this.mConnectXiaoZhiBean != null;
    }

    /**
     * Stores the given headers as cloudHeadBeans and sorts them in place with non-empty headers
     * first. With isOnlySort false it first refreshes the control-login flag so the sort sees it.
     * Null or empty input returns without setting hasSorted.
     */
    private void sortCloudListData(boolean isOnlySort,List<AllCloudHeadBean> cloudAccountListData) {

        if (cloudAccountListData == null || cloudAccountListData.size() == 0) {
            return;
        }
        this.cloudHeadBeans = cloudAccountListData;
        if (!isOnlySort) {
            updateControlLoginedIconState();
        }
        // Collections.sort is stable, so headers with the same emptiness keep their incoming
        // order; the comparator only separates empty from non-empty. Example: [A empty, B, C
        // empty, D] becomes [B, D, A, C].
        Collections.sort(cloudHeadBeans, (o1, o2) -> {
            if (o1.isEmpty() && o2.isEmpty()) {
                return 0;
            } else if (o1.isEmpty() && !o2.isEmpty()) {
                return 1;
            } else if (!o1.isEmpty() && o2.isEmpty()) {
                return -1;
            }else if(!o1.isEmpty() && !o2.isEmpty()){//都非空
                return 0;
            }
            return 0;
        });
        // Unlocks the category popup in the title bar and flPop click handlers.
        hasSorted = true;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        fragment = inflater.inflate(R.layout.fragment_desktop, container, false);
        ivTop = fragment.findViewById(R.id.iv_top);
        actionBar = fragment.findViewById(R.id.actionBar);
        clMainContainer = fragment.findViewById(R.id.clMainContainer);
        //set 12dp radius on [clMainContainer] top corners
        ClipViewCornerUtil.clipViewCornerTopByDp(clMainContainer, DensityUtil.dp2px(12f));

        // Must run after fragment is assigned, since it finds the manage views through
        // this.fragment.
        setCloudManageFunction();

        LinearLayout emptyBackground = fragment.findViewById(R.id.list_background);
        LinearLayout llBottomAdd = fragment.findViewById(R.id.ll_bottom_add);
        RecyclerView recyclerView = fragment.findViewById(R.id.desktop_list);

        // Every later getHandler call in this class, including those in callbacks and event
        // handlers, goes through this factory.
        fragmentHandlerFactory = new CloudAccountFragmentHandlerFactory(this
                , emptyBackground
                , llBottomAdd
                , recyclerView);

        // Arguments override the default category and mode; this must come before toggleView and
        // initStandAloneTypeLayout, which read both fields.
        if (getArguments() != null) {
            int currentId = getArguments().getInt(CURRENT_SELECTINDEX, 0);
            currentSelectIndex = currentId;
            isStandAlone = getArguments().getBoolean(IS_STAND_ALONE, false);
        }

        // Lets the current category's handler reset the shared views; skipped when the factory has
        // no handler for the id.
        toggleView();

        // Shows the back-to-top button once the list has scrolled past its first screen.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int firstVisiblePos = -1;
            int lastVisiblePos = -1;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    firstVisiblePos = layoutManager.findFirstCompletelyVisibleItemPosition();
                    // lastVisiblePos is captured on the first scroll callback only, as the last
                    // fully visible position plus one. Example: positions 0–5 fully visible at
                    // first gives 6; ivTop appears once the first fully visible position is 7 or
                    // more and hides again below that.
                    if (lastVisiblePos == -1)
                        lastVisiblePos = layoutManager.findLastCompletelyVisibleItemPosition() + 1;
                    Lmsg.i(TAG, "firstVisiblePos：" + firstVisiblePos + "——————" + "lastVisblePos：" + lastVisiblePos);
                    ivTop.setVisibility(firstVisiblePos > lastVisiblePos ? View.VISIBLE : View.GONE);
                }
            }
        });

        ivTop.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View view) {
                // Jumps straight to the first item without animating.
                recyclerView.scrollToPosition(0);
            }
        });

        // The more menu responds only in stand-alone mode, so from here showMenuItems takes the
        // stand-alone branch.
        fragment.findViewById(zenmeto.cn.xiaohui.rc.R.id.toolbar_more).setOnClickListener(view -> {
            if (isStandAlone) {
                showMenuItems(view);
            }
        });

        //标题栏 切换布局按钮 点击事件
        fragment.findViewById(R.id.toolbar_switch).setOnClickListener(view -> {
            if (cloudLayoutChangedListener != null) cloudLayoutChangedListener.onChanged();
        });

        //标题栏 添加 点击事件
        fragment.findViewById(zenmeto.cn.xiaohui.rc.R.id.toolbar_add).setOnClickListener(view -> {
            openAddCloudAccountActivity(view);
        });

        RippleView rippleView = fragment.findViewById(R.id.ripple_view);
        RippleView rippleCloseView = fragment.findViewById(R.id.ripple_view_close);
        flPop = fragment.findViewById(R.id.fl_pop);

        // The skin's title bar color tints the popup container and both ripple views.
        int backgroundColor = CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor());

        popwindow = fragment.findViewById(R.id.pop);
        LinearLayout llPopupContainer = popwindow.findViewById(R.id.llPopupContainer);
        llPopupContainer.setBackgroundColor(backgroundColor);
        rippleView.setPaintColor(backgroundColor);
        rippleCloseView.setPaintColor(backgroundColor);

        //标题栏 点击事件
        fragment.findViewById(R.id.title_bar).setOnClickListener(v -> {
            // A title bar tap toggles the category popup. If it is open, close it and show flPop
            // again; otherwise, once headers are sorted, hide flPop and open the popup.
            if (popwindow.getVisibility() == View.VISIBLE) {
                popwindow.setVisibility(View.GONE);
                flPop.setVisibility(View.VISIBLE);
            } else {
                if (!hasSorted) return;
                if (flPop.getVisibility() == View.VISIBLE) {
                    flPop.setVisibility(View.GONE);
                }
                showTitleOption();
            }
        });

        // Tapping flPop hides it and opens the popup; closing the popup shows flPop again.
        flPop.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                if (!hasSorted) return;
                v.setVisibility(View.GONE);
                showTitleOption();
            }
        });

        reloadPrimaryColor(fragment);
        LogUtils.v("mike","onCreateView: cloudframent");
        //独立型
        initStandAloneTypeLayout(fragment);

        // Spacing is added only for the all-cloud category and only at view creation; later
        // category switches neither add nor remove it.
        initRvItemDecoration(recyclerView);
        return fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The guide check runs only when the fragment opens on the desktop category.
        if (currentSelectIndex == R.string.tab_name_desktop) {
            GuideUtils.INSTANCE.checkNeedShowGuide(3);
        }
    }

    private void initRvItemDecoration(RecyclerView recyclerView) {
        if (currentSelectIndex == R.string.tab_name_allcloud) {
            recyclerView.addItemDecoration(new SpacesItemDecoration(DensityUtils.dp2px(12f)));
        }
    }

    private void setCloudManageFunction() {
        toolbarManage = this.fragment.findViewById(R.id.toolbar_manage);
        CloudAccountFragment fragment = this;
        // Flips manage mode and asks the current handler to show or hide selection with nothing
        // preselected; counts come back through manageSelectListener.
        toolbarManage.setOnClickListener(v -> {
            AbstractCloudAccountFragmentHandler fragmentHandler = fragmentHandlerFactory.getHandler(currentSelectIndex);
            fragment.showManage = !fragment.showManage;
            fragmentHandler.toggleAllSelectManage(fragment.showManage, false, manageSelectListener);
        });
        clAllSelect = this.fragment.findViewById(zenmeto.cn.xiaohui.rc.R.id.cl_allSelect);
        cbAllSelect = this.fragment.findViewById(zenmeto.cn.xiaohui.rc.R.id.cb_allSelect);
        tvSelectMsg = this.fragment.findViewById(zenmeto.cn.xiaohui.rc.R.id.tv_selectMsg);
        // A CheckBox toggles its state before onClick runs, so the new checked value is passed as
        // the select-all flag.
        cbAllSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AbstractCloudAccountFragmentHandler fragmentHandler = fragmentHandlerFactory.getHandler(currentSelectIndex);
                fragmentHandler.toggleAllSelectManage(fragment.showManage, cbAllSelect.isChecked(), manageSelectListener);
            }
        });
        //删除
        tvDelete = this.fragment.findViewById(zenmeto.cn.xiaohui.rc.R.id.tv_delete);
        // Asks for confirmation with the current count. On confirm it leaves manage mode, removes
        // the selected items through the handler, unchecks select-all and hides the select bar.
        tvDelete.setOnClickListener(v -> {
            CloudDeleteConfirmDialog cloudDeleteConfirmDialog = CloudDeleteConfirmDialog.newInstance();
            cloudDeleteConfirmDialog.setDeleteTagListener(() -> {
                fragment.showManage = false;
                AbstractCloudAccountFragmentHandler fragmentHandler = fragmentHandlerFactory.getHandler(currentSelectIndex);
                fragmentHandler.removeSelect();
                fragmentHandler.toggleShowManage(false);
                fragment.cbAllSelect.setChecked(false);
                fragment.clAllSelect.setVisibility(View.GONE);
            }, selectCount);
            cloudDeleteConfirmDialog.show(getParentFragmentManager(), "");
        });
    }

    /**
     * Wires the help and add actions for every mode, then applies the stand-alone layout changes,
     * or outside that mode sets the switch button's visibility.
     */
    private void initStandAloneTypeLayout(View view) {
        view.findViewById(R.id.tv_all_alone_help).setVisibility(View.VISIBLE);
        view.findViewById(R.id.tv_all_alone_help).setOnClickListener(view1 -> startActivity(new Intent(getActivity(), CloudsHelpActivity.class)));
        TextView tvAdd = view.findViewById(R.id.tv_all_alone_add);
        LinearLayout llBottomAdd = (LinearLayout) view.findViewById(R.id.ll_bottom_add);
        // Opens the add screen of whichever category is current at click time.
        tvAdd.setOnClickListener(view1 -> addCloudDesktop());
        LinearLayout llHelp = view.findViewById(zenmeto.cn.xiaohui.rc.R.id.llHelp);
        llHelp.setOnClickListener(view1 -> toHelp());
        view.findViewById(R.id.tv_all_alone_help).setOnClickListener(view1 -> toHelp());
        if (isStandAlone) {
            view.findViewById(zenmeto.cn.xiaohui.rc.R.id.toolbar_add).setVisibility(View.GONE);
            // flPop and ivTop are assigned earlier in onCreateView, before this method is called.
            flPop.setVisibility(View.GONE);
            ivTop.setVisibility(View.GONE);
            view.findViewById(R.id.iv_toolbar_back).setOnClickListener(view1 -> {
                if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
                    getActivity().finish();
                }
            });
            view.findViewById(zenmeto.cn.xiaohui.rc.R.id.toolbar_more).setVisibility(View.VISIBLE);
            // The stand-alone control category has no bottom add bar.
            if (currentSelectIndex == R.string.tab_name_control_stand_alone) { //独立控制型
                llBottomAdd.setVisibility(View.GONE);
            }
            ImageView ivHelp = view.findViewById(R.id.ivHelp);
            if (currentSelectIndex==R.string.tab_name_cast_screen_manage){
                ivHelp.setVisibility(View.GONE);
            }else {
                ivHelp.setVisibility(View.VISIBLE);
            }
            llHelp.setOnClickListener(view1 -> {//跳转到帮助
                toHelp();
            });
            // Rounds the add button's corners by 4dp and gives it the skin's title bar color.
            ClipViewCornerUtil.clipViewCornerByDp(tvAdd, DensityUtils.dp2px(4));
            int primaryColor = CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor());
            tvAdd.setBackgroundColor(primaryColor);
            {
                // A caller can hide the back button with
                // KEY_OF_HIDE_BACK_BUTTON_IN_STANDALONE_MODE; missing arguments or a missing key
                // keep it visible.
                Bundle bundle = getArguments();
                boolean hideBackButton = false;
                if (bundle != null) {
                    hideBackButton = bundle.getBoolean(KEY_OF_HIDE_BACK_BUTTON_IN_STANDALONE_MODE, false);
                }
                if (hideBackButton) {
                    view.findViewById(R.id.iv_toolbar_back).setVisibility(View.GONE);
                } else {
                    view.findViewById(R.id.iv_toolbar_back).setVisibility(View.VISIBLE);
                }
            }

        } else {
            // Outside stand-alone mode the layout switch button is hidden on the stable version.
            fragment.findViewById(R.id.toolbar_switch).setVisibility(isStableVersion() ? View.GONE : View.VISIBLE);
        }
    }


    /**
     * 添加桌面/独立控制型除外的其他:添加按钮
     * 1.独立控制型无添加
     */
    private void addCloudDesktop() {
        // Delegates to the handler of the category active at click time.
        AbstractCloudAccountFragmentHandler fragmentHandler = fragmentHandlerFactory.getHandler(currentSelectIndex);
        fragmentHandler.openAddCloudItemsActivity();
    }

    private void openAddCloudAccountActivity(View view) {
        // Logs an analytics event before opening AddCloudActivity.
        MobclickAgent.onEvent(XiaohuiApp.getApp().getApplicationContext(), "L2CloudAccountAdd");
        Intent intent = new Intent(view.getContext(), AddCloudActivity.class);
        startActivity(intent);
    }


    private void toggleView() {
        // The null check covers category ids for which the factory has no handler.
        AbstractCloudAccountFragmentHandler currentHandler = fragmentHandlerFactory.getHandler(currentSelectIndex);
        if (currentHandler == null) return;
        currentHandler.resetViews();
    }


    @Override
    public void onPause() {
        super.onPause();
        // Closes the popup on pause and shows flPop again, so the screen returns with the popup
        // closed.
        if (popwindow != null && popwindow.getVisibility() == View.VISIBLE) {
            popwindow.setVisibility(View.GONE);
            flPop.setVisibility(View.VISIBLE);
        }
    }

    @Override
    @NonNull
    public View getView() {
        // Returns the root kept from onCreateView.
        return fragment;
    }

    /**
     * Builds and opens the category popup from cloudHeadBeans each time it is shown: one indicator
     * dot and one 4-column grid page per 8 headers, a fresh pager adapter, and a page listener
     * that moves the selected dot.
     */
    private void showTitleOption() {
        // Already open: do nothing, so the pages are not rebuilt while in use.
        if (popwindow.getVisibility() == View.VISIBLE) {
            return;
        }
        List<AllCloudHeadBean> cloudFragmentOptBean = cloudHeadBeans;

        popwindow.setVisibility(View.VISIBLE);
        MobclickAgent.onEvent(XiaohuiApp.getApp().getApplicationContext(), "L2CloudAccountList");
        GridViewPager vpOptions = popwindow.findViewById(R.id.rv_option);
        FrameLayout flBack = popwindow.findViewById(R.id.fl_back);

        LinearLayout liindicator = popwindow.findViewById(R.id.li_indicator);

        // Example: 10 headers give 2 pages and 2 dots.
        int pageNum = getPageNum(cloudFragmentOptBean);
        //指示器
        addIndicatorView(liindicator, pageNum);

        List<View> views = initGridView(cloudFragmentOptBean, pageNum);
        // Each page view is added on instantiate and removed on destroy; isViewFromObject matches
        // by identity because instantiateItem returns the view itself.
        vpOptions.setAdapter(new PagerAdapter() {//设置适配器
            @Override
            public int getCount() {
                return views.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View child = views.get(position);
                container.addView(child);
                return child;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView(views.get(position));
            }
        });

        if (optionsPageChangeListener != null) {
            vpOptions.removeOnPageChangeListener(optionsPageChangeListener);
        }
        optionsPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                handleSelectedIndicator(liindicator, position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        vpOptions.addOnPageChangeListener(optionsPageChangeListener);

        // Widens the back button's touch area by 40dp.
        XiaohuiViewUtils.expandViewTouchDelegate(flBack, XiaohuiApp.getApp().dp2pixel(40));

        CloudAccountFragment fragment = this;
        flBack.setOnClickListener(v -> {
            if (fragment.popwindow.getVisibility() == View.VISIBLE) {
                fragment.popwindow.setVisibility(View.GONE);
                fragment.flPop.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Resets every dot to unselected, then marks the one at position; the dot and page counts
     * match because both come from the same pageNum.
     */
    private void handleSelectedIndicator(LinearLayout liindicator, int position) {
        int childCount = liindicator.getChildCount();
        if (childCount == 0) {
            return;
        }
        for (int i = 0; i < childCount; i++) {
            ImageView imgView = (ImageView) liindicator.getChildAt(i);
            imgView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.bg_cloud_account_pop_indicator_unselected, null));
        }
        liindicator.getChildAt(position).setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.bg_cloud_account_pop_indicator_selected, null));
    }

    private void addIndicatorView(LinearLayout liindicator, int pageNum) {
        // No headers means no pages, so the indicator row is hidden.
        if (pageNum == 0) {
            liindicator.setVisibility(View.GONE);
            return;
        }
        liindicator.setVisibility(View.VISIBLE);
        // Old dots are removed so reopening the popup does not append a second set.
        liindicator.removeAllViews();
        for (int i = 0; i < pageNum; i++) {
            ImageView imageView = new ImageView(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Page 0 is shown first, so its dot starts selected.
            if (i == 0) {
                imageView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.bg_cloud_account_pop_indicator_selected, null));
            } else {
                imageView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.bg_cloud_account_pop_indicator_unselected, null));
            }
            layoutParams.rightMargin = XiaohuiApp.getApp().dp2pixel(5);
            imageView.setLayoutParams(layoutParams);
            liindicator.addView(imageView);
        }
    }


    /**
     * No-op handler for AuthPdUpdateEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    public void updateAuthPdUpdate(AuthPdUpdateEvent event) {

    }

    /**
     * MAIN_ORDERED queues delivery on the main thread, so these handlers can touch views. A login
     * state change re-resolves device info and reloads the all-cloud and stand-alone control
     * lists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    public void updateLoginXzEvent(AuthPdLoginStateEvent event) {
        this.initConnectXiaoZhiBean();
        fragmentHandlerFactory.getHandler(R.string.tab_name_allcloud).reloadData();
        fragmentHandlerFactory.getHandler(R.string.tab_name_control_stand_alone).reloadData();
    }

    /**
     * A new authorization reloads the same two lists but leaves device info unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    public void updateAddAuthSuccess(AddAuthSuccessEvent event) {
        fragmentHandlerFactory.getHandler(R.string.tab_name_allcloud).reloadData();
        fragmentHandlerFactory.getHandler(R.string.tab_name_control_stand_alone).reloadData();
    }

    /**
     * A device update re-resolves device info and reloads the all-cloud list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    public void updateConnectXiaoZhi(UpdateXiaoZhiEvent event) {
        initConnectXiaoZhiBean();
        fragmentHandlerFactory.getHandler(R.string.tab_name_allcloud).reloadData();
    }

    /**
     * Reloads the all-cloud list and the inject-app list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    public void updateInjectAppList(UpdateInjectAppEvent event) {
        fragmentHandlerFactory.getHandler(R.string.tab_name_allcloud).reloadData();
        fragmentHandlerFactory.getHandler(R.string.tab_name_inject_app).reloadData();
    }

    @TargetApi(21)
    private List<View> initGridView(List<AllCloudHeadBean> cloudFragmentOptBean, int pageNum) {

        // Null or empty headers yield no pages.
        if (cloudFragmentOptBean == null || cloudFragmentOptBean.size() == 0) {
            return Collections.emptyList();
        }

        List<View> views = new ArrayList<>();
        for (int i = 1; i < (pageNum + 1); i++) {
            CustomGridView gridView = new CustomGridView(getContext());
            gridView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            gridView.setNumColumns(4);
            int fromIndex = (i - 1) * 8;
            int toIndex = Math.min(i * 8, cloudFragmentOptBean.size());
            List<AllCloudHeadBean> cloudFragmentOptBeans = cloudFragmentOptBean.subList(fromIndex, toIndex);
            CloudMenuBaseAdapter adapter = new CloudMenuBaseAdapter(getContext(), cloudFragmentOptBeans);
            gridView.setAdapter(adapter);


            CloudAccountFragment fragment = this;
            // A tap closes the popup, shows flPop again and switches to the tapped header's
            // category id.
            adapter.setListener(position -> {

                if (fragment.popwindow.getVisibility() == View.VISIBLE) {
                    fragment.popwindow.setVisibility(View.GONE);
                    fragment.flPop.setVisibility(View.VISIBLE);
                }
                int index = cloudFragmentOptBeans.get(position).getDisPlayNameId();
                toggleFragmentHandle(index);
            });
            views.add(gridView);
        }
        return views;
    }

    /**
     * Rounds the page count up. The division is integer division, so ceil has nothing to round and
     * the check below adds the partial page. Example: 10 gives 10/8 = 1, and 8 < 10 makes it 2; 16
     * gives 2 with nothing added; 0 gives 0.
     */
    private int getPageNum(List<AllCloudHeadBean> cloudFragmentOptBean) {
        int pageNum = (int) Math.ceil(cloudFragmentOptBean.size() / 8);
        if (pageNum * 8 < cloudFragmentOptBean.size()) {
            pageNum += 1;
        }
        return pageNum;
    }

    /**
     * 切换handle
     *
     * @param currentSelectIndex 标题列表成员名称的id
     */
    public void toggleFragmentHandle(int currentSelectIndex) {
        // The handler is looked up for the new id before currentSelectIndex changes, and its
        // helper is detached first.
        AbstractCloudAccountFragmentHandler fragmentHandler = fragmentHandlerFactory.getHandler(currentSelectIndex);
        //负责隐藏侧边帮助
        fragmentHandler.detachHelperFromRecyclerView();

        if (currentSelectIndex == R.string.tab_name_desktop_group) {
            userService.getCurrentUser().getUserGrade();
        }
        // Set before toggleView and reloadData, which read the field to choose the handler.
        this.currentSelectIndex = currentSelectIndex;

        fragmentHandler.uploadClick2Umeng();
        toggleView();
        fragmentHandler.getAdapter().notifyDataSetChanged();
        reloadData();

        resetManageMenu(currentSelectIndex);

    }

    /**
     * 管理模式入口按钮状态修改
     *
     * @param currentSelectIndex
     */
    private void resetManageMenu(int currentSelectIndex) {
        // Hides the manage button and leaves manage mode, then shows the button again only for the
        // eight listed categories; the same list gates the manage item in both toolbar menus.
        toolbarManage.setVisibility(View.GONE);
        showManage = false;
        if (currentSelectIndex == R.string.tab_name_desktop
                || currentSelectIndex == R.string.tab_name_desktop_group
                || currentSelectIndex == R.string.clouddeskfile_title
                || currentSelectIndex == R.string.onlook_desktop
                || currentSelectIndex == R.string.tab_name_ssh_desktop
                || currentSelectIndex == R.string.tab_name_vnc_desktop
                || currentSelectIndex == R.string.tab_name_videomeeting
                || currentSelectIndex == R.string.tab_name_http_accounts) {
            toolbarManage.setVisibility(View.VISIBLE);
        }
    }

    private void buyVIPActivity() {
        Intent intent = new Intent(getActivity(), BuyVIPActivity.class);
        startActivity(intent);
    }

    private void showMenuItems(View view) {
        if (isStandAlone) {
            showStandAloneMenu(view);
        } else {
            showNormalMenu(view);
        }
    }

    /**
     * 独立型弹出框数据
     *
     * @param view
     */
    private void showStandAloneMenu(View view) {
        // Returns without showing anything while the activity is missing or finishing.
        if (getActivity() == null || getActivity().isFinishing()||getActivity().isFinishing()) return;

        // Built once, so the item set is fixed by currentSelectIndex at the first opening, while
        // the add and manage actions look up the handler at click time.
        if (popupWindow == null) {
            popupWindow = new ExtraFunctionPopupWindow(getActivity());

            List<ExtraFunction> data = new ArrayList<>();

            // No add item for the stand-alone control category, matching its hidden bottom add
            // bar.
            if (this.currentSelectIndex != R.string.tab_name_control_stand_alone) {
                CloudAccountFragment fragment = this;
                data.add(new ExtraFunction(R.drawable.toolbar_im_addaccount, Cxt.getStr(R.string.add), () -> {
                    AbstractCloudAccountFragmentHandler fragmentHandler = fragmentHandlerFactory.getHandler(fragment.currentSelectIndex);
                    fragmentHandler.openAddCloudItemsActivity();
                    return null;
                }));
            }

            CloudAccountFragment fragment = this;
            data.add(new ExtraFunction(R.drawable.toolbar_menu_qr_scan, Cxt.getStr(R.string.clouder_menu_scan), () -> {
                openScanQrCodeActivity(view);
                return null;
            }));

            if (currentSelectIndex == R.string.tab_name_desktop
                    || currentSelectIndex == R.string.tab_name_desktop_group
                    || currentSelectIndex == R.string.clouddeskfile_title
                    || currentSelectIndex == R.string.onlook_desktop
                    || currentSelectIndex == R.string.tab_name_ssh_desktop
                    || currentSelectIndex == R.string.tab_name_vnc_desktop
                    || currentSelectIndex == R.string.tab_name_videomeeting
                    || currentSelectIndex == R.string.tab_name_http_accounts) {
                data.add(new ExtraFunction(R.drawable.toolbar_menu_cloud_manage_revision, Cxt.getStr(R.string.clouder_menu_manage), () -> {
                    AbstractCloudAccountFragmentHandler fragmentHandler = fragmentHandlerFactory.getHandler(fragment.currentSelectIndex);
                    fragment.showManage = !fragment.showManage;
                    fragmentHandler.toggleAllSelectManage(fragment.showManage, false, manageSelectListener);
                    return null;
                }));
            }

            // Help here always opens CloudsHelpActivity.
            data.add(new ExtraFunction(R.drawable.icon_menu_new_help2, Cxt.getStr(R.string.clouder_menu_help), () -> {
                startActivity(new Intent(getActivity(), CloudsHelpActivity.class));
                return null;
            }));
            popupWindow.addItemsAndUpdate(data);
        }
        popupWindow.showAsDropDown(view);
    }

    /**
     * 弹出显示框数据
     *
     * @param view
     */
    private void showNormalMenu(View view) {
        // Normal menu: scan, a layout toggle except on the stable version, manage for the listed
        // categories, and help.
        if (getActivity() == null || getActivity().isFinishing()||getActivity().isDestroyed()) return;

        if (popupWindow == null) {
            popupWindow = new ExtraFunctionPopupWindow(getActivity());

            List<ExtraFunction> data = new ArrayList<>();

            CloudAccountFragment fragment = this;
            data.add(new ExtraFunction(R.drawable.toolbar_menu_qr_scan, Cxt.getStr(R.string.clouder_menu_scan), () -> {
                openScanQrCodeActivity(view);
                return null;
            }));
            if (!isStableVersion()) {
                data.add(new ExtraFunction(R.drawable.icon_menu_toggle_layout, Cxt.getStr(R.string.toggle_layout), () -> {
                    if (cloudLayoutChangedListener != null) cloudLayoutChangedListener.onChanged();
                    return null;
                }));
            }
            if (currentSelectIndex == R.string.tab_name_desktop
                    || currentSelectIndex == R.string.tab_name_desktop_group
                    || currentSelectIndex == R.string.clouddeskfile_title
                    || currentSelectIndex == R.string.onlook_desktop
                    || currentSelectIndex == R.string.tab_name_ssh_desktop
                    || currentSelectIndex == R.string.tab_name_vnc_desktop
                    || currentSelectIndex == R.string.tab_name_videomeeting
                    || currentSelectIndex == R.string.tab_name_http_accounts) {
                data.add(new ExtraFunction(R.drawable.toolbar_menu_cloud_manage_revision, Cxt.getStr(R.string.clouder_menu_manage), () -> {
                    AbstractCloudAccountFragmentHandler fragmentHandler = fragmentHandlerFactory.getHandler(fragment.currentSelectIndex);
                    fragment.showManage = !fragment.showManage;
                    fragmentHandler.toggleAllSelectManage(fragment.showManage, false, manageSelectListener);
                    return null;
                }));
            }

            //注意此处：使用旧版帮助信息
            data.add(new ExtraFunction(R.drawable.icon_menu_new_help2, Cxt.getStr(R.string.clouder_menu_help), () -> {
                // Help opens a web page when the factory has a help entry for the current
                // category, and CloudsHelpActivity otherwise.
                CloudHelpBean helpBean = CloudAccountFragmentHandlerFactory.getCloudHelpBeanByIndex(getContext(), currentSelectIndex);
                if (helpBean != null) {
                    ARouter.getInstance().build("/h5/webview")
                            .withString("url", helpBean.detailUr)
                            .withString("title", helpBean.title)
                            .navigation();
                } else {
                    startActivity(new Intent(getActivity(), CloudsHelpActivity.class));
                }
                return null;
            }));

            popupWindow.addItemsAndUpdate(data);

        }

        popupWindow.showAsDropDown(view);

    }


    @Override
    protected void openScanQrCodeActivity(View view) {
        // Logs the scan event before starting the scan flow.
        MobclickAgent.onEvent(XiaohuiApp.getApp().getApplicationContext(), "L2CloudAccountScanQR");
        startScan();
    }

    private void startScan() {
        Activity activity = this.getActivity();
        // Needs a live activity, which is cast to BaseActivity to run its camera check.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) return;
        //扫码做一个权限判断
        CloudAccountFragment fragment = this;
        ((BaseActivity) activity).checkMeetingAndVideoCallCameraStatusBridge(() -> {
            // ScanActivity opens only when the BaseActivity check invokes this callback.
            fragment.startScanActivity();
        });
    }

    private void startScanActivity() {
        Intent intent = new Intent(CloudAccountFragment.this.getActivity(), ScanActivity.class);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        AbstractCloudAccountFragmentHandler currentHandler = fragmentHandlerFactory.getHandler(currentSelectIndex);
        // Refreshes the visible list when returning, then runs the full reload.
        if (currentHandler != null) currentHandler.getAdapter().notifyDataSetChanged();
        reloadData();
    }

    @Override
    public void reloadData() {

        // Every reload leaves manage mode and hides the select bar before the current handler
        // reloads; the immersion bar is reapplied only when a handler exists.
        showManage = false;
        clAllSelect.setVisibility(View.GONE);
        AbstractCloudAccountFragmentHandler fragmentHandler = fragmentHandlerFactory.getHandler(currentSelectIndex);
        if (fragmentHandler == null) return;
        fragmentHandler.reloadData();

        initImmersionBar();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageEventProcessor.getInstance().unRegisterEventReceiver(this);
        // Releases the two handlers that also receive the login and authorization events.
        fragmentHandlerFactory.getHandler(R.string.tab_name_allcloud).release();
        fragmentHandlerFactory.getHandler(R.string.tab_name_control_stand_alone).release();
    }

    @Override
    public void handleBizError(int bizCode, String bizMsg) {
        super.handleBizError(bizCode, bizMsg);
    }

    /**
     * 判断是否是稳定版
     *
     * @return true of false
     */
    private boolean isStableVersion() {
        // True when the current user's isSalableVersionEnable flag is set; it hides the layout
        // switch button and the toggle-layout menu item.
        return UserService.getInstance().getCurrentUser().isSalableVersionEnable();
    }

    @Override
    public void initImmersionBar() {
        // Keeps the action bar below the status bar, colors the status bar with the skin's title
        // color, and colors the navigation bar with its background color at 0.5 alpha.
        String titleBarColor = SkinService.getSkinEntity().getTitleBarColor();
        ImmersionBar.with(this)
                .titleBarMarginTop(actionBar)
                .navigationBarColor(SkinService.getSkinEntity().getBgColor(), 0.5f)
                .statusBarColor(titleBarColor)
                .init();

    }

    @Override
    protected View getRedefinedActionBar() {
        // Gives the base class the action bar view found in onCreateView.
        return actionBar;
    }

    private void toHelp() {
        // Opens the current category's help page in the in-app web view, titled with the category
        // name; categories not listed here, such as all-cloud, do nothing.
        switch (currentSelectIndex) {
            case R.string.tab_name_desktop:
                ARouter
                        .getInstance()
                        .build("/h5/webview")
                        .withString("url", "https://help.example/html/help/yunzhuom.html")
                        .withString("title", getActivity().getString(R.string.tab_name_desktop))
                        .navigation();
                break;
            case R.string.tab_name_desktop_group:
                ARouter
                        .getInstance()
                        .build("/h5/webview")
                        .withString("url", "https://help.example/html/help/yunzhuomz.html")
                        .withString("title", getActivity().getString(R.string.tab_name_desktop_group))
                        .navigation();
                break;
            case R.string.tab_name_inject_app:

                ARouter
                        .getInstance()
                        .build("/h5/webview")
                        .withString("url", "https://help.example/html/help/zhiru.html")
                        .withString("title", getActivity().getString(R.string.tab_name_inject_app))
                        .navigation();
                break;
            case R.string.tab_name_http_accounts:
                ARouter
                        .getInstance()
                        .build("/h5/webview")
                        .withString("url", "https://help.example/html/help/wzzh.html")
                        .withString("title", getActivity().getString(R.string.tab_name_http_accounts))
                        .navigation();
                break;
            case R.string.tab_name_videomeeting:
                ARouter
                        .getInstance()
                        .build("/h5/webview")
                        .withString("url", "https://help.example/html/help/sphy.html")
                        .withString("title", getActivity().getString(R.string.tab_name_videomeeting))
                        .navigation();
                break;
            case R.string.tab_name_vnc_desktop:
                ARouter
                        .getInstance()
                        .build("/h5/webview")
                        .withString("url", "https://help.example/html/help/vnc.html")
                        .withString("title", getActivity().getString(R.string.tab_name_vnc_desktop))
                        .navigation();
                break;
            case R.string.tab_name_ssh_desktop:
                ARouter
                        .getInstance()
                        .build("/h5/webview")
                        .withString("url", "https://help.example/html/help/ssh.html")
                        .withString("title", getActivity().getString(R.string.tab_name_ssh_desktop))
                        .navigation();
                break;
            case R.string.clouddeskfile_title:
                ARouter
                        .getInstance()
                        .build("/h5/webview")
                        .withString("url", "https://help.example/html/help/yzmwj.html")
                        .withString("title", getActivity().getString(R.string.clouddeskfile_title))
                        .navigation();
                break;
            case R.string.onlook_desktop:
                ARouter
                        .getInstance()
                        .build("/h5/webview")
                        .withString("url", "https://help.example/html/help/tpzm.html")
                        .withString("title", getActivity().getString(R.string.onlook_desktop))
                        .navigation();
                break;
        }
    }

}
