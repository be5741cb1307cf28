/*
 * Shows a vertical list of collapsible cloud-account sections. An optional head row for remote
 * control login and authorized devices can sit in front of them. onBindViewHolderSafe sends head
 * rows to showControlLoginView. For every other row it picks a title and builds a nested adapter
 * from the section's help address, and each nested adapter binds its rows through one of the
 * set...Data methods. Each section's Expand holds its open flag and row height:
 * initExpandOrOpenState applies them on bind, and startExpandOrClose animates and flips them when
 * the header is tapped. setAuthPdList, setControlLogin and notifyControlLogin set the selected
 * device, the authorization and one-key mode, and every bind reads that state; release() stops the
 * shared ticker and makes late auth callbacks do nothing.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lanvalor.xhcommonlib.BaseActivity;
import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.NoDoubleOnItemClickListener;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.DateFormatUtil;
import com.lanvalor.xhcommonlib.utils.DensityUtils;
import com.lanvalor.xhcommonlib.widget.BaseRecViewHolder;
import com.lanvalor.xhcommonlib.widget.BaseRecyclerAdapter;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.desktop.CloudFileDetailActivity;
import zenmeto.cn.xiaohui.cloudaccount.desktop.ControlLoggedInActivity;
import zenmeto.cn.xiaohui.cloudaccount.desktop.ControlLoginHelp;
import zenmeto.cn.xiaohui.cloudaccount.desktop.Desktop;
import zenmeto.cn.xiaohui.cloudaccount.desktop.GetXiaohuiListService;
import zenmeto.cn.xiaohui.cloudaccount.desktop.InjectAppHandleFragment;
import zenmeto.cn.xiaohui.cloudaccount.desktop.InjectAppInfo;
import zenmeto.cn.xiaohui.cloudaccount.desktop.IntelligentVisitDeskListActivity;
import zenmeto.cn.xiaohui.cloudaccount.desktop.ShowDesktopActivity;
import zenmeto.cn.xiaohui.cloudaccount.desktop.ShowVncDesktopActivity;
import zenmeto.cn.xiaohui.cloudaccount.desktop.VncDesktop;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.DesktopGroup;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.ShowDesktopGroupActivity;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.ShowSshDesktopActivity;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.SshDesktop;
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.ShowPowerONEActivity;
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.ShowSiteAccountActivity;
import zenmeto.cn.xiaohui.cloudaccount.xzauth.AddAuthXzActivity;
import zenmeto.cn.xiaohui.cloudaccount.xzauth.AuthPdUtils;
import zenmeto.cn.xiaohui.cloudaccount.xzauth.LookAuthXzActivity;
import zenmeto.cn.xiaohui.cloudaccount.xzauth.LookAuthedXzActivity;
import zenmeto.cn.xiaohui.cloudaccount.xzauth.event.AuthPdUpdateEvent;
import zenmeto.cn.xiaohui.model.DeskFile;
import zenmeto.cn.xiaohui.model.OnLookListBean;
import zenmeto.cn.xiaohui.model.VideoMeetingBean;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.user.model.SkinEntity;
import zenmeto.cn.xiaohui.utils.CloudUtils;
import zenmeto.cn.xiaohui.utils.LongitudeAndLatitudeUtil;
import zenmeto.cn.xiaohui.utils.SystemTimeService;
import zenmeto.cn.xiaohui.utils.TimeFormatUtil;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;
import zenmeto.com.xhbizlib.model.PowerDeviceAuthPojo;
import zenmeto.com.xhbizlib.model.XiaozhiMessagePojo;
import zenmeto.com.xhbizlib.utils.RxTimeUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Rows are CloudAccount925Info sections. Any RemoteControlInfo instance is reported as TYPE_HEAD,
 * and the head is kept at index 0 by setControlLogin, replace and onlyShowRemoteControl.
 */
public class AllCloudAccount925Adapter extends BaseRecyclerAdapter<AllCloudAccount925Adapter.CloudAccount925Info> {
    private static final String TAG = "AllCloudAccount925Adapt";
    /**
     * Base row height in dp. It is the default per-row height in Expand and the empty-placeholder
     * height, and it is the unit for the head's expanded heights.
     */
    private static final float CLOUD_ITEM_HEIGHT_IN_DP = 80f;
    /**
     * The selected remote-login device; null means none is selected. Only setControlLogin writes
     * it. Click handlers and binds read it to choose between ControlLoggedInActivity and the
     * device list, and to decide whether the head row stays when not all tabs are shown.
     */
    private XiaozhiMessagePojo mXiaoZhiBean;
    /**
     * Toggled by notifyControlLogin and forced back to false when setControlLogin receives a null
     * device. While true, desktop taps don't open details, and desktops of other types than 4 and
     * 7 show the connect strip in place of the arrow if a device is selected.
     */
    private boolean isStartOneKeyControlLogin=false;
    /**
     * View type reported for RemoteControlInfo rows; onCreateViewHolder inflates the control-login
     * layout for it instead of the section layout.
     */
    private static final int TYPE_HEAD = 10000;
    /**
     * One shared Expand for the head row, which starts open. Its heights are recomputed on every
     * head bind from the current authed list.
     */
    private final Expand mHeadExpand = new Expand(true);
    /**
     * Authorized-device list derived in setAuthPdList. Emptiness decides between the authed
     * placeholder and the nested authed list, and also which head height is used.
     */
    private List<PowerDeviceAuthPojo> powerDeviceAuthedList;
    /**
     * The single authorization picked from the list in setAuthPdList. Null means "not authorized"
     * and switches the head card to its empty state.
     */
    private PowerDeviceAuthPojo powerDeviceAuth;
    /**
     * Set by release(). Asynchronous master-login callbacks check it and return at once, so they
     * don't write into views after teardown.
     */
    boolean isRelease=false;

    /**
     * item_allcloud_925head is the layout for ordinary section rows; head rows get their own
     * layout in onCreateViewHolder.
     */
    public AllCloudAccount925Adapter(Context context, List<CloudAccount925Info> list) {
        super(context, R.layout.item_allcloud_925head, list);
    }

    @Override
    public @NonNull BaseRecViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the head type gets a custom layout; every other type falls through to the base
        // adapter's inflation of the section layout.
        if (viewType == TYPE_HEAD) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_cloud_controllogin, parent, false);
            return new BaseRecViewHolder(view);
        } else {
            return super.onCreateViewHolder(parent, viewType);
        }
    }


    @Override
    public void onBindViewHolderSafe(@NonNull BaseRecViewHolder holder, int position) {
        // Head rows are bound entirely by showControlLoginView and return before any section code,
        // because RemoteControlInfo carries no headBean or expand.
        if (getItemViewType(position) == TYPE_HEAD) {
            showControlLoginView(holder);
            return;
        }
        // Each section must have non-null headBean and expand, or the calls below throw.
        CloudAccount925Info itemInfo = getItem(position);
        ConstraintLayout llHead = (ConstraintLayout) holder.get(R.id.ll_head);
        TextView tvCloudGroupName = holder.getTextView(R.id.tv_cloudgroupname);
        ConstraintLayout llEmpty = (ConstraintLayout) holder.get(zenmeto.cn.xiaohui.rc.R.id.ll_empty);
        ImageView tvHelp = (ImageView) holder.get(R.id.tv_help_detail);
        tvHelp.setVisibility(View.VISIBLE);
        RecyclerView recyclerView = holder.getRecyclerView(zenmeto.cn.xiaohui.rc.R.id.recycler_view);
        // Set before the switch, so every section's help icon opens its help page titled with the
        // section's display-name string, even if no case matches.
        setHelpClickListener(tvHelp, itemInfo.headBean.getDesUrl(),mContext.getString(itemInfo.headBean.getDisPlayNameId()));
        // The help address doubles as the section kind. Each case sets the title and shows either
        // the empty placeholder or a nested list with a matching binder. An address that matches
        // no case leaves the title, visibilities and nested adapter as they were on this recycled
        // holder.
        switch (itemInfo.headBean.getDesUrl()) {
            case "https://help.example/html/help/yunzhuom.html":
                holder.setTextView(R.id.tv_cloudgroupname, mContext.getString(R.string.tab_name_desktop));
                if(CommonUtils.isListEmpty(itemInfo.datas)) {
                    showEmptyViewInfo(llEmpty, recyclerView);
                }else{
                    showViewInfo(llEmpty, recyclerView);
                    // A new layout manager and nested adapter are built on every bind, so the
                    // nested list always reflects the current datas of this section.
                    recyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
                    recyclerView.setAdapter(new BaseRecyclerAdapter<AbstractCloudAccount>(mContext, R.layout.item_cloud_account925, itemInfo.datas) {
                        @Override
                        public void onBindViewHolderSafe(@NonNull BaseRecViewHolder holder, int position) {
                            // This section's datas must hold only Desktop objects, or the cast
                            // throws ClassCastException while binding.
                            Desktop childInfo = (Desktop) getItem(position);
                            setDeskTopData(holder, childInfo);
                        }
                    });
                }
                break;
            case "https://help.example/html/help/yunzhuomz.html":
                holder.setTextView(R.id.tv_cloudgroupname, mContext.getString(R.string.tab_name_desktop_group));
                if(CommonUtils.isListEmpty(itemInfo.datas)) {
                    showEmptyViewInfo(llEmpty, recyclerView);
                }else{
                    showViewInfo(llEmpty, recyclerView);
                    recyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
                    recyclerView.setAdapter(new BaseRecyclerAdapter<AbstractCloudAccount>(mContext, R.layout.item_cloud_account925, itemInfo.datas) {
                        @Override
                        public void onBindViewHolderSafe(@NonNull BaseRecViewHolder holder, int position) {
                            // Cast requires the desktop-group section to hold only DesktopGroup
                            // rows.
                            DesktopGroup childInfo = (DesktopGroup) getItem(position);
                            setDeskTopGroupData(holder, childInfo);
                        }
                    });
                }
                break;
            case "https://help.example/html/help/wzzh.html":
                holder.setTextView(R.id.tv_cloudgroupname, mContext.getString(R.string.tab_name_http_accounts));
                if(CommonUtils.isListEmpty(itemInfo.datas)) {
                    showEmptyViewInfo(llEmpty, recyclerView);
                }else {
                    showViewInfo(llEmpty, recyclerView);
                    recyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
                    recyclerView.setAdapter(new BaseRecyclerAdapter<AbstractCloudAccount>(mContext, R.layout.item_cloud_account925, itemInfo.datas) {
                        @Override
                        public void onBindViewHolderSafe(@NonNull BaseRecViewHolder holder, int position) {
                            // Cast requires the site-account section to hold only SiteAccount
                            // rows.
                            SiteAccount childInfo = (SiteAccount) getItem(position);
                            setSiteAccountData(holder, childInfo);
                        }
                    });
                }
                break;
            case "https://help.example/html/help/yzmwj.html":
                holder.setTextView(R.id.tv_cloudgroupname, mContext.getString(R.string.clouddeskfile_title));
                if(CommonUtils.isListEmpty(itemInfo.datas)) {
                    showEmptyViewInfo(llEmpty, recyclerView);
                }else{
                    showViewInfo(llEmpty, recyclerView);
                    recyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
                    recyclerView.setAdapter(new BaseRecyclerAdapter<AbstractCloudAccount>(mContext, R.layout.item_cloud_account925, itemInfo.datas) {
                        @Override
                        public void onBindViewHolderSafe(@NonNull BaseRecViewHolder holder, int position) {
                            // Cast requires the cloud-file section to hold only DeskFile rows.
                            DeskFile childInfo = (DeskFile) getItem(position);
                            setDeskFileData(holder, childInfo);
                        }
                    });
                }
                break;
            case "https://help.example/html/help/tpzm.html":
                holder.setTextView(R.id.tv_cloudgroupname, mContext.getString(R.string.onlook_desktop));
                if(CommonUtils.isListEmpty(itemInfo.datas)) {
                    showEmptyViewInfo(llEmpty, recyclerView);
                }else{
                    showViewInfo(llEmpty, recyclerView);
                    recyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
                    // On-look rows use their own row layout, whose views setOnLookListData looks
                    // up.
                    recyclerView.setAdapter(new BaseRecyclerAdapter<AbstractCloudAccount>(mContext, R.layout.item_cloud_onlooklist925, itemInfo.datas) {
                        @Override
                        public void onBindViewHolderSafe(@NonNull BaseRecViewHolder holder, int position) {
                            OnLookListBean childInfo = (OnLookListBean) getItem(position);
                            setOnLookListData(holder, childInfo);
                        }
                    });
                }
                break;
            case "https://help.example/html/help/ssh.html":
                holder.setTextView(R.id.tv_cloudgroupname, mContext.getString(R.string.tab_name_ssh_desktop));
                if(CommonUtils.isListEmpty(itemInfo.datas)) {
                    showEmptyViewInfo(llEmpty, recyclerView);
                }else{
                    showViewInfo(llEmpty, recyclerView);
                    recyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
                    recyclerView.setAdapter(new BaseRecyclerAdapter<AbstractCloudAccount>(mContext, R.layout.item_cloud_account925, itemInfo.datas) {
                        @Override
                        public void onBindViewHolderSafe(@NonNull BaseRecViewHolder holder, int position) {
                            // Cast requires the SSH section to hold only SshDesktop rows.
                            SshDesktop childInfo = (SshDesktop) getItem(position);
                            setSSHData(holder, childInfo);
                        }
                    });
                }
                break;
            case "https://help.example/html/help/vnc.html":
                holder.setTextView(R.id.tv_cloudgroupname, mContext.getString(R.string.tab_name_vnc_desktop));
                if(CommonUtils.isListEmpty(itemInfo.datas)) {
                    showEmptyViewInfo(llEmpty, recyclerView);
                }else{
                    showViewInfo(llEmpty, recyclerView);
                    recyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
                    recyclerView.setAdapter(new BaseRecyclerAdapter<AbstractCloudAccount>(mContext, R.layout.item_cloud_account925, itemInfo.datas) {
                        @Override
                        public void onBindViewHolderSafe(@NonNull BaseRecViewHolder holder, int position) {
                            // Cast requires the VNC section to hold only VncDesktop rows.
                            VncDesktop childInfo = (VncDesktop) getItem(position);
                            setVncDeskTopData(holder, childInfo);
                        }
                    });
                }
                break;
            case "https://help.example/html/help/sphy.html":
                holder.setTextView(R.id.tv_cloudgroupname, mContext.getString(R.string.tab_name_videomeeting));
                if(CommonUtils.isListEmpty(itemInfo.datas)) {
                    showEmptyViewInfo(llEmpty, recyclerView);
                }else{
                    showViewInfo(llEmpty, recyclerView);
                    recyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
                    // Video-meeting rows use their own layout with picture, title, remark and
                    // state views.
                    recyclerView.setAdapter(new BaseRecyclerAdapter<AbstractCloudAccount>(mContext, R.layout.item_cloud_videomeeting925, itemInfo.datas) {
                        @Override
                        public void onBindViewHolderSafe(@NonNull BaseRecViewHolder holder, int position) {
                            VideoMeetingBean childInfo = (VideoMeetingBean) getItem(position);
                            setVideoMeetionBeanData(holder, childInfo);
                        }
                    });
                }
                break;
            case "https://help.example/html/help/zhiru.html":
                holder.setTextView(R.id.tv_cloudgroupname, mContext.getString(R.string.tab_name_inject_app));
                if(CommonUtils.isListEmpty(itemInfo.datas)) {
                    showEmptyViewInfo(llEmpty, recyclerView);
                }else{
                    showViewInfo(llEmpty, recyclerView);
                    recyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
                    // Unlike the other sections, the adapter is kept in a local, so the item click
                    // listener below can read the clicked entry from it.
                    BaseRecyclerAdapter<AbstractCloudAccount> adapter = new BaseRecyclerAdapter<AbstractCloudAccount>(mContext, R.layout.item_cloud_account925, itemInfo.datas) {
                        @Override
                        public void onBindViewHolderSafe(@NonNull BaseRecViewHolder holder, int position) {
                            InjectAppInfo childInfo = (InjectAppInfo) getItem(position);
                            ImageView appIcon = holder.getImageView(R.id.cloud_account_listitem_icon);
                            TextView tvBindAppName = holder.getTextView(R.id.my_cloud_account_listitem_txt);
                            TextView tvBindName = holder.getTextView(R.id.my_cloud_account_listitem_info);
                            // Row binding is delegated to the static setter on InJectAppAdapter,
                            // so inject-app rows look the same here as in their own fragment.
                            InjectAppHandleFragment.InJectAppAdapter.setData(mContext, appIcon, tvBindAppName, tvBindName, childInfo);
                        }
                    };
                    adapter.setOnItemClickListener(new NoDoubleOnItemClickListener() {
                        @Override
                        public void onItemClick(BaseRecViewHolder holder, int position) {
                            // The position indexes the nested adapter's own list, and the handler
                            // opens whatever InjectAppHandleFragment does for that entry.
                            InjectAppInfo info = (InjectAppInfo) adapter.getList().get(position);
                            InjectAppHandleFragment.dealInjectItemClick(info, mContext);
                        }
                    });
                    recyclerView.setAdapter(adapter);
                }
                break;
        }
        ImageView ivArrow = holder.getImageView(R.id.iv_slide);
        // The section is stored on the header view, so the click listener reads the section bound
        // last rather than one captured from an older bind.
        holder.getView(R.id.ll_head).setTag(itemInfo);
        int itemSize = itemInfo.datas.size();
        if (itemSize > 0) {//有数据的时候计算数据高度
            // Expand starts measureHeight at 80dp, not 0, so the first bind sizes rows at that
            // default. Only a zero value, as left by a measurement of a list with no height yet,
            // schedules a fresh measurement.
            if (itemInfo.expand.measureHeight == 0) {
                // Posting defers the measurement until the nested list has been laid out. The
                // runnable gets the same inputs that onBindViewHolderSafeAction takes.
                recyclerView.post(new AllCloudAccount925AdapterRunnable(this, itemInfo, recyclerView, itemSize, llHead, ivArrow));
            } else {
                // Height becomes measureHeight times row count. For example, 3 rows at 160px give
                // 480px when open, or 0 when closed.
                initExpandOrOpenState(itemInfo.expand, llHead, ivArrow, recyclerView, itemSize, itemInfo.expand.measureHeight);
            }
        } else {
            // With no rows, the placeholder view is sized instead of the list: emptyItemHeight is
            // reset to 80dp each bind and passed with a count of 1.
            itemInfo.expand.emptyItemHeight = DensityUtils.dp2px(mContext, CLOUD_ITEM_HEIGHT_IN_DP);
            initExpandOrOpenState(itemInfo.expand, llHead, ivArrow, llEmpty, 1, itemInfo.expand.emptyItemHeight);
        }
        RecyclerView recycler = recyclerView;
        holder.getView(R.id.ll_head).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View view) {
                // Reads the section from the tag set during this bind, so the open flag it toggles
                // belongs to the row now shown.
                CloudAccount925Info info = (CloudAccount925Info) view.getTag();
                View expandView = info.datas.size() > 0 ? recycler : llEmpty;
                // Target height is rows × per-row height, or the placeholder height when empty.
                // For example, 4 rows at 160px animate to 640px.
                int expandMaxHeight = info.datas.size() > 0 ? info.expand.measureHeight * info.datas.size() : itemInfo.expand.emptyItemHeight;
                startExpandOrClose(ivArrow, llHead, expandView, expandMaxHeight, info.expand);
            }
        });
    }

    /**
     * Convenience overload where itemHeight is per row and is multiplied by itemSize.
     */
    private void initExpandOrOpenState(Expand expand, View llHead, ImageView arrowView, ViewGroup view, int itemSize, int itemHeight) {
        initExpandOrOpenState(expand, llHead, arrowView, view, itemSize, itemHeight, true);
    }

    /**
     * Sets the final height with no animation. When isUserItemCal is false, itemHeight is already
     * the total height. The arrow points up when open and down when closed.
     */
    private void initExpandOrOpenState(Expand expand, View llHead, ImageView arrowView, ViewGroup view, int itemSize, int itemHeight, boolean isUserItemCal) {
        final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (expand.isOpen) {
            layoutParams.height = isUserItemCal ? itemHeight * itemSize : itemHeight;
            arrowView.setImageResource(R.drawable.icon_cloud_arrow_up);
        } else {
            // Closed views are kept at height 0 rather than made GONE, so startExpandOrClose can
            // animate them back from 0.
            layoutParams.height = 0;
            arrowView.setImageResource(R.drawable.icon_cloud_arrow_down);
        }
        view.setLayoutParams(layoutParams);
    }

    private int getCloseBgColor() {
        return mContext.getResources().getColor(R.color.white);
    }

    private int getExpandBgColor() {
        return CommonUtils.parseColor("#F9F9F9");
    }

    //折叠或者展开
    private void startExpandOrClose(ImageView ivArrow, View llHead, View view, int maxHeight, Expand expand) {
        // Open sections animate from maxHeight to 0; closed ones from 0 to maxHeight.
        int start = 0;
        int end = 0;
        if (expand.isOpen) {
            start = maxHeight;
        } else {
            end = maxHeight;
        }
        // The flag flips before the animation runs. A rebind during the 200ms animation therefore
        // lays out the target state, and the end listener reads the new state for the arrow.
        expand.isOpen = !expand.isOpen;
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.setDuration(200);
        // Each frame writes the animated int into the view's height, which triggers a relayout of
        // the parent list.
        animator.addUpdateListener(animation -> {
            int animatorValue = (int) animation.getAnimatedValue();
            float animatorFraction = animation.getAnimatedFraction();
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.height = animatorValue;
            view.setLayoutParams(layoutParams);
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The arrow changes only when the animation ends, from the already-flipped open
                // flag.
                ivArrow.setImageResource(expand.isOpen ? R.drawable.icon_cloud_arrow_up : R.drawable.icon_cloud_arrow_down);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }
    /**
     * Defaults to showing the head as on the all-clouds tab.
     */
    public void setAuthPdList(List<PowerDeviceAuthPojo> pdList){
        setAuthPdList(pdList,true);
    }
    /**
     * Derives the chosen authorization and the authed list from the same input through CloudUtils.
     * It then announces whether an authorization exists and re-runs setControlLogin with the
     * current device, so the head row is inserted or refreshed.
     */
    public void setAuthPdList(List<PowerDeviceAuthPojo> pdList, boolean isShowTotalCloud){
            powerDeviceAuth = CloudUtils.sortAuthPowerDevice(pdList);
            powerDeviceAuthedList = CloudUtils.sortAuthedPowerDevices(pdList);
            // Other screens learn through EventBus whether any authorization exists, without
            // holding this adapter.
            EventBus.getDefault().post(new AuthPdUpdateEvent(powerDeviceAuth != null));
            setControlLogin(mXiaoZhiBean,isShowTotalCloud);
    }


    /**
     * Stores the device and leaves one-key mode when the device is cleared. With isShowTotalCloud,
     * the head row is always put at index 0. Otherwise it stays only while a device is selected
     * and is removed when there is none.
     */
    public void setControlLogin(XiaozhiMessagePojo xiaoZhiBean,boolean isShowTotalCloud) {
        this.mXiaoZhiBean = xiaoZhiBean;
        if (mXiaoZhiBean == null && isStartOneKeyControlLogin){
            isStartOneKeyControlLogin = false;
        }
        // On an empty list nothing is inserted; a head reaches an empty screen only through
        // onlyShowRemoteControl.
        if (!CommonUtils.isListEmpty(list)) {
            if (isShowTotalCloud){//所有云，有控制界面则添加
                if (!(list.get(0) instanceof RemoteControlInfo)) {
                    list.add(0, new RemoteControlInfo());
                    this.notifyItemInserted(0);
                }else {
                    // The head is already present, so it is only rebound to pick up the new device
                    // and authorization.
                    this.notifyItemChanged(0);
                }
            }else {
                if (mXiaoZhiBean == null) {
                    if ((list.get(0) instanceof RemoteControlInfo)) {//其它云隐藏控制界面
                        // Removing the head and notifying its removal keeps the adapter positions
                        // in step with the list.
                        list.remove(0);
                        this.notifyItemRemoved(0);

                    } else {
                        // With no head at index 0, this refreshes whatever section is first.
                        this.notifyItemChanged(0);
                    }
                } else {              //其它云有控制界面则添加
                    if (!(list.get(0) instanceof RemoteControlInfo)) {
                        list.add(0, new RemoteControlInfo());
                        this.notifyItemInserted(0);
                    } else {
                        this.notifyItemChanged(0);
                    }
                }
            }
        }
    }
    /**
     * Same as above with the head always kept, as on the all-clouds tab.
     */
    public void setControlLogin(XiaozhiMessagePojo xiaoZhiBean) {
        setControlLogin(xiaoZhiBean,true);
    }

    /**
     * Binds the head row in order: authorization card, authed-device list, remote-login panel,
     * then the head's expand height and toggle. The remote panel is bound after the card because
     * it reads the other-login marker that the card sets.
     */
    private void showControlLoginView(@NonNull BaseRecViewHolder holder) {
        // Users without isFunction0625 see only the remote-login panel. The authorization card is
        // hidden, and the head's expand height and header toggle are not set up.
        if (!UserService.getInstance().getCurrentUser().isFunction0625()) {
            updateRemoteLoginView(holder);
            holder.getView(R.id.cv_auth).setVisibility(View.GONE);
            return;
        } else {
            holder.getView(R.id.cv_auth).setVisibility(View.VISIBLE);
        }
        ImageView ivAuthIcon = holder.getImageView(R.id.iv_auth_icon);
        TextView tvXzname = holder.getTextView(R.id.tv_xz_name);
        TextView tvXzLoginUser = (TextView) holder.get(R.id.tv_xz_login_user);
        TextView tvAuthUnloginTip = (TextView) holder.get(R.id.tv_auth_unlogin_tip);
        // Captured at bind time; the card's click listener uses this value, not the field at click
        // time.
        boolean isAuth = this.powerDeviceAuth != null;
        AtomicInteger flagRemoteData = new AtomicInteger();
        // Both labels are cleared first, so a recycled head never shows the previous
        // authorization's text while the new state loads.
        tvXzLoginUser.setText("");
        tvXzname.setText("");
        if (isAuth) {
            tvAuthUnloginTip.setVisibility(View.GONE);
            tvXzname.setVisibility(View.VISIBLE);
            tvXzLoginUser.setVisibility(View.VISIBLE);
            // The skin image is loaded only when its path is non-empty; otherwise the image view
            // keeps whatever it showed before.
            String authPath = SkinService.getSkinEntity().getListCloudAccountTheme().getList_auth_pd();
            if (!TextUtils.isEmpty(authPath)) {
                Glide.with(mContext).load(authPath).into(ivAuthIcon);
            }
            // Type 1 falls back to a Windows label that varies with sub_type; other types fall
            // back to an H5 label. A non-empty subject always wins.
            if (powerDeviceAuth.getType() == 1) {
                tvXzname.setText(TextUtils.isEmpty(powerDeviceAuth.getSubject()) ? String.format("Windows小智端-%s", powerDeviceAuth.getSub_type() == 1 ? "直接登陆" : "临时账号密码") : powerDeviceAuth.getSubject());
            } else {
                tvXzname.setText(TextUtils.isEmpty(powerDeviceAuth.getSubject()) ? "H5小智端" : powerDeviceAuth.getSubject());
            }
            // A non-null login means this authorization currently has a session.
            boolean isAuthLogining = powerDeviceAuth.getLogin() != null;
            if (isAuthLogining) {
                tvXzLoginUser.setTextColor(ContextCompat.getColor(mContext, R.color.xz_login_user));
                // Red dot when the session is the user's own, blue when someone else holds it.
                tvXzname.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, powerDeviceAuth.getLogin().getMyself() ? R.drawable.bg_red_point : R.drawable.bg_blue_point, 0);
                String finalLoginUserStr1;
                // With sub_type 1 or an own session, the label reads as the user and the
                // other-login marker is hidden; otherwise it shows the holder's nickname and the
                // marker. updateRemoteLoginView later reads that marker's visibility.
                if(powerDeviceAuth.getSub_type() == 1 || powerDeviceAuth.getLogin().getMyself()){
                    finalLoginUserStr1="我";
                    holder.getView(R.id.tv_auth_other_login).setVisibility(View.GONE);
                }else {
                    finalLoginUserStr1=powerDeviceAuth.getLogin().getNickname();
                    holder.getView(R.id.tv_auth_other_login).setVisibility(View.VISIBLE);
                }
                // Type 2 always labels the session by the login PC's IP, whatever was chosen
                // above.
                if (powerDeviceAuth.getType() == 2){
                    finalLoginUserStr1=powerDeviceAuth.getLogin().getLogin_pc_ip();
                }
                final String finalLoginUserStr = finalLoginUserStr1;
                // cancel() takes no target, so it stops the one shared ticker; this prevents two
                // timers from writing the same label.
                RxTimeUtils.cancel();
                // Each tick shows getHHmmss of the session duration plus the tick value. For
                // example, a duration of 3600 and tick 5 give getHHmmss(3605).
                RxTimeUtils.interval(1000, time -> {
                    // The field is read on each tick, so clearing the authorization or its session
                    // through setAuthPdList stops the ticker on its next tick.
                    if (powerDeviceAuth == null || powerDeviceAuth.getLogin() == null) {
                        RxTimeUtils.cancel();
                        return;
                    }
                    // Without a duration, a plain logging-in label is shown once and the ticker
                    // stops.
                    if (powerDeviceAuth.getLogin().getDuration() == null) {
                        RxTimeUtils.cancel();
                        tvXzLoginUser.setText(String.format("%s：登录中", finalLoginUserStr));
                        return;
                    }
                    tvXzLoginUser.setText(String.format("%s：登录中（%s）", finalLoginUserStr, DateFormatUtil.getHHmmss(powerDeviceAuth.getLogin().getDuration() + time)));
                });
            } else {//主控是否在线判断
                // No session: hide the marker and the dot, then ask asynchronously whether the
                // master side is online.
                holder.getView(R.id.tv_auth_other_login).setVisibility(View.GONE);
                tvXzname.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                if (powerDeviceAuth == null){
                    return;
                }
                // The callback can arrive after rebinding or teardown, so it first checks that the
                // authorization still exists and that release() has not run.
                AuthPdUtils.Companion.isAuthMasterLogin(mContext, powerDeviceAuth.getTele_im_user_name(), powerDeviceAuth.getTele_token(), pd -> {
                        if (powerDeviceAuth ==null || isRelease){
                            return;
                        }
                        // A non-null result means the user's own master session. The ticker shows
                        // the elapsed time since bind as (synced now − bindTime) / 1000; for
                        // example, 90,000 ms elapsed gives getHHmmss(90).
                        if (null != pd) {
                            flagRemoteData.set(1);
                            String finalLoginUserStr = "我";
                            tvXzname.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.bg_red_point, 0);
                            // getToLong falls back to the current time for a bad bind time, so the
                            // elapsed label then starts near zero.
                            long bindTime = getToLong(pd.getBindTime());
                            RxTimeUtils.cancel();
                            RxTimeUtils.interval(1000, time -> {
                                tvXzLoginUser.setText(String.format("%s：登录中（%s）", finalLoginUserStr, DateFormatUtil.getHHmmss((SystemTimeService.getInstance().getAppccSystemTime() - bindTime) / 1000)));
                            });
                            // Re-applies the remote-login panel after the session state changes.
                            updateRemoteLoginView(holder);
                        } else {
                            // No session on either side: stop the ticker, grey the text, and show
                            // the host nickname for sub_type 1 or the expiry otherwise.
                            RxTimeUtils.cancel();
                            tvXzLoginUser.setTextColor(ContextCompat.getColor(mContext, R.color.color_9));
                            if (powerDeviceAuth.getSub_type() == 1){
                                tvXzLoginUser.setText(powerDeviceAuth.getHost_nick_name());
                            }else {
                                tvXzLoginUser.setText(String.format("有效期至：%s",DateFormatUtil.formatYYYY_MM_DD_HH_MM(powerDeviceAuth.getExpired())));

                            }
                        }
                    });
            }
        } else {
            String authPath = SkinService.getSkinEntity().getListCloudAccountTheme().getList_cloud_null();
            if (!TextUtils.isEmpty(authPath)) {
                Glide.with(mContext).load(authPath).apply(new RequestOptions().centerCrop()).into(ivAuthIcon);
            }
            tvAuthUnloginTip.setVisibility(View.VISIBLE);
            tvXzname.setVisibility(View.GONE);
            tvXzLoginUser.setVisibility(View.GONE);
            holder.getView(R.id.tv_auth_other_login).setVisibility(View.GONE);
        }
        // Tapping the card opens the existing authorization by id, or the add-authorization screen
        // when none existed at bind time.
        holder.getView(R.id.rl_auth_login).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                if (isAuth) {
                    mContext.startActivity(new Intent(mContext, LookAuthXzActivity.class).putExtra("id", powerDeviceAuth.getId()));
                } else {
                    mContext.startActivity(new Intent(mContext, AddAuthXzActivity.class));
                }
            }
        });

        List<PowerDeviceAuthPojo> authedList = this.powerDeviceAuthedList;
        // With no authed devices, the skinned placeholder replaces the nested list.
        if (CommonUtils.isListEmpty(authedList)) {
            String authPath = SkinService.getSkinEntity().getListCloudAccountTheme().getList_cloud_null();
            if (!TextUtils.isEmpty(authPath)) {
                Glide.with(mContext).load(authPath).apply(new RequestOptions().centerCrop()).into(holder.getImageView(R.id.iv_authed_empty_icon));
            }
            holder.getView(R.id.rl_authed_empty).setVisibility(View.VISIBLE);
            holder.getView(R.id.recycler_authed).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.rl_authed_empty).setVisibility(View.GONE);
            holder.getView(R.id.recycler_authed).setVisibility(View.VISIBLE);
            RecyclerView recyclerAuthed = (RecyclerView) holder.get(R.id.recycler_authed);
            recyclerAuthed.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
            // A new nested adapter is built on each head bind from the current authed list.
            BaseRecyclerAdapter<PowerDeviceAuthPojo> authedAdapter = new BaseRecyclerAdapter<PowerDeviceAuthPojo>(mContext, R.layout.item_cloud_controllogin_authed, authedList) {
                @Override
                public void onBindViewHolderSafe(@NonNull BaseRecViewHolder holder, int position) {
                    PowerDeviceAuthPojo item = getItem(position);
                    // Null entries are skipped and leave the recycled row's views as they were.
                    if (item == null) {
                        return;
                    }
                    boolean isLogining = item.getLogin() != null;
                    TextView tvXzname = (TextView) holder.get(R.id.tv_xz_name);
                    TextView tvAuthUser = (TextView) holder.get(R.id.tv_auth_user);
                    TextView tvAuthLoginTime = (TextView) holder.get(R.id.tv_auth_login_time);
                    String title;
                    // Same title rule as the head card: subject if present, else a fallback by
                    // type and sub_type.
                    if (item.getType() == 1) {
                        if (TextUtils.isEmpty(item.getSubject())) {
                            title = String.format("Windows小智端-%s", item.getSub_type() == 1 ? "直接登陆" : "临时账号密码");
                        } else {
                            title = item.getSubject();
                        }
                    } else {
                        if (TextUtils.isEmpty(item.getSubject())) {
                            title = "H5小智端";
                        } else {
                            title = item.getSubject();
                        }
                    }
                    tvXzname.setText(title);
                    tvAuthUser.setText("授权人：" + item.getHost_nick_name());
                    // The expiry is read as epoch milliseconds and formatted month-day hour:minute
                    // in the device's default time zone.
                    tvAuthLoginTime.setText(new SimpleDateFormat("MM月dd日 HH:mm").format(new Date(item.getExpired())));
                    if (isLogining) {
                        tvXzname.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, item.getLogin().getMyself() ? R.drawable.bg_red_point : R.drawable.bg_blue_point, 0);
                    } else {
                        // No session: clear the dot, then check asynchronously and show a blue dot
                        // only if the master side is online.
                        tvXzname.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                        //主控是否在线判断
                        AuthPdUtils.Companion.isAuthMasterLogin(mContext, item.getTele_im_user_name(), item.getTele_token(), pd -> {
                            // A late result after release() is dropped so it does not touch a
                            // torn-down row.
                            if (isRelease){
                                return;
                            }
                            if (pd != null) {
                                tvXzname.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.bg_blue_point, 0);
                            }
                        });
                    }
                }
            };
            // A type 1 entry whose session is the user's own opens ControlLoggedInActivity with
            // the device, id, token and IM name. Every other entry opens LookAuthedXzActivity by
            // id.
            authedAdapter.setOnItemClickListener(new NoDoubleOnItemClickListener() {
                @Override
                public void onItemClick(BaseRecViewHolder holder, int position) {
                    PowerDeviceAuthPojo item = authedAdapter.getItem(position);
                    if (item.getType() == 1) {
                        if (item.getLogin() != null && item.getLogin().getMyself()) {
                            mContext.startActivity(new Intent(mContext, ControlLoggedInActivity.class).putExtra("info", (Serializable) mXiaoZhiBean).putExtra("pid", item.getId()).putExtra("KEY_TOKEN", item.getTele_token()).putExtra("KEY_IM_USERNAME", item.getTele_im_user_name()));
                            return;
                        }
                    }
                    mContext.startActivity(new Intent(mContext, LookAuthedXzActivity.class).putExtra("id", item.getId()));
                }
            });
            recyclerAuthed.setAdapter(authedAdapter);
        }
        // Called after the card has set the other-login marker, which this panel reads to decide
        // its state.
        updateRemoteLoginView(holder);

        ImageView ivArrow = holder.getImageView(R.id.iv_slide);
        ConstraintLayout llHead = (ConstraintLayout) holder.get(R.id.ll_head);
        ViewGroup llAuthXzs = (ViewGroup) holder.getView(R.id.ll_authxzs);
        // baseHeight is 140dp. For example, at density 2 with 2 authed devices the open height is
        // 280 + 2 × 160 = 600px; with none it is 280 + 160 = 440px.
        int baseHeight = DensityUtils.dp2px(mContext, CLOUD_ITEM_HEIGHT_IN_DP+60 );
        if (!CommonUtils.isListEmpty(powerDeviceAuthedList)) {
            mHeadExpand.measureHeight = baseHeight + powerDeviceAuthedList.size() * DensityUtils.dp2px(mContext, CLOUD_ITEM_HEIGHT_IN_DP);
            // false tells initExpandOrOpenState that the height passed is already the total.
            initExpandOrOpenState(mHeadExpand, llHead, ivArrow, llAuthXzs, 1, mHeadExpand.measureHeight,false);
        } else {
            mHeadExpand.emptyItemHeight = baseHeight + DensityUtils.dp2px(mContext, CLOUD_ITEM_HEIGHT_IN_DP);
            initExpandOrOpenState(mHeadExpand, llHead, ivArrow, llAuthXzs, 1, mHeadExpand.emptyItemHeight,false);
        }

        holder.getView(R.id.ll_head).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View view) {
                // List emptiness is re-read at tap time, so the height matches the list most
                // recently bound.
                int expandMaxHeight = CommonUtils.isListEmpty(powerDeviceAuthedList) ? mHeadExpand.emptyItemHeight : mHeadExpand.measureHeight;

                startExpandOrClose(ivArrow, llHead, llAuthXzs, expandMaxHeight, mHeadExpand);
            }
        });
    }

    /**
     * Binds the remote-login panel. The row counts as "own" when a device is selected and the
     * other-login marker is hidden. Own rows show the device's label in full colour; others show a
     * fixed label in grayscale.
     */
    private void updateRemoteLoginView(@NonNull BaseRecViewHolder holder) {
        holder.get(R.id.rl_item).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View view) {
                // Own state opens the logged-in screen; otherwise tapping opens the device list
                // with from=1.
                if (mXiaoZhiBean != null && holder.getView(R.id.tv_auth_other_login).getVisibility() == View.GONE) {
                    String pid =null;
                    // Looks up the authed entry whose id equals the device's pdId. pid stays null
                    // if none matches, and each entry's id must be non-null because equals is
                    // called on it.
                    if (!CommonUtils.isListEmpty(powerDeviceAuthedList)) {//遍历查看当前小智端是否显示授权电脑
                        for (PowerDeviceAuthPojo item : powerDeviceAuthedList) {
                            if (item.getId().equals(mXiaoZhiBean.getPdId())){
                                pid=item.getId();
                                break;
                            }
                        }
                    }
                    mContext.startActivity(new Intent(mContext, ControlLoggedInActivity.class).putExtra("info", (Serializable) mXiaoZhiBean).putExtra("pid", pid));
                }else {
                    mContext.startActivity(new Intent(mContext, IntelligentVisitDeskListActivity.class).putExtra("from", 1));
                }
            }
        });
        ImageView ivState = holder.getImageView(R.id.iv_loginstate);
        String path = SkinService.getSkinEntity().getListCloudAccountTheme().getList_cloud_windows();
        if (!TextUtils.isEmpty(path)){
            Glide.with(mContext).load(path).apply(new RequestOptions().centerInside()).into(ivState);
        }
        TextView tvControlLogin = holder.getTextView(R.id.tv_control_login);
        ImageView ivControLogin = holder.getImageView(R.id.iv_control_login);
        //已授权并且该设备选择了小智端
        if (mXiaoZhiBean != null && holder.getView(R.id.tv_auth_other_login).getVisibility() == View.GONE) {
            // Both one-key controls stay hidden in both branches; changeOnkeyStateColor still
            // tints them for the current mode.
            tvControlLogin.setVisibility(View.GONE);
            ivControLogin.setVisibility(View.GONE);
            changeOnkeyStateColor(tvControlLogin, ivControLogin);
            holder.getView(R.id.tv_loginstate_tip).setVisibility(View.VISIBLE);
            // Shows the device remark when set, otherwise its name.
            holder.setTextView(R.id.tv_logindevice_mark,TextUtils.isEmpty(mXiaoZhiBean.getRemark()) ? mXiaoZhiBean.getName() : mXiaoZhiBean.getRemark());
            ColorMatrix colorMatrix = new ColorMatrix();
            // Saturation 1 keeps full colour; the other branch uses 0, which renders the icon in
            // grayscale.
            colorMatrix.setSaturation(1);
            ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(colorMatrix);
            ivState.setColorFilter(colorMatrixColorFilter);
        } else {
            ColorMatrix colorMatrix = new ColorMatrix();
            colorMatrix.setSaturation(0);
            ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(colorMatrix);
            ivState.setColorFilter(colorMatrixColorFilter);
            tvControlLogin.setVisibility(View.GONE);
            ivControLogin.setVisibility(View.GONE);
            holder.getView(R.id.tv_loginstate_tip).setVisibility(View.GONE);
            holder.setTextView(R.id.tv_logindevice_mark,"未遥感小智电脑版");
        }
        holder.getView(R.id.tv_help_detail).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View view) {
                // The head's help icon always opens the control-login help page.
                ARouter.getInstance().build("/h5/webview").withString("url", "https://help.example/html/help/ygdl.html").withString("title", mContext.getResources().getString(R.string.tab_name_control_login)).navigation();
            }
        });
        tvControlLogin.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View view) {
                // Only a BaseActivity context that is neither finishing nor destroyed gets the
                // location-permission prompt; any other context ignores the tap.
                if (mContext == null){
                    return;
                }
                if (mContext instanceof BaseActivity){
                    BaseActivity activity= (BaseActivity) mContext;
                    if (activity.isFinishing() || activity.isDestroyed()) {
                        return;
                    }
                    activity.requestLocationPermission(() -> {
                        // Runs only once permission is granted and toggles one-key mode for every
                        // row.
                        notifyControlLogin();
                    });
                }
            }
        });
    }

    /**
     * Flips one-key mode and rebinds everything, because each desktop row and the head read the
     * flag during bind.
     */
    public void notifyControlLogin() {
        isStartOneKeyControlLogin = !isStartOneKeyControlLogin;
        this.notifyDataSetChanged();
    }

    /**
     * On: blue text and full-colour icon. Off: gray text and grayscale icon.
     */
    private void changeOnkeyStateColor(TextView tvControlLogin, ImageView ivControLogin) {
        if (isStartOneKeyControlLogin) {
            tvControlLogin.setTextColor(CommonUtils.parseColor("#5c7aff"));
            ColorMatrix colorMatrix = new ColorMatrix();
            colorMatrix.setSaturation(1);
            ColorMatrixColorFilter controlLoginColorMatrixColorFilter = new ColorMatrixColorFilter(colorMatrix);
            ivControLogin.setColorFilter(controlLoginColorMatrixColorFilter);
        } else {
            ColorMatrix colorMatrix = new ColorMatrix();
            colorMatrix.setSaturation(0);
            ColorMatrixColorFilter controlLoginColorMatrixColorFilter = new ColorMatrixColorFilter(colorMatrix);
            ivControLogin.setColorFilter(controlLoginColorMatrixColorFilter);
            tvControlLogin.setTextColor(Color.GRAY);
        }
    }

    /**
     * Parses the "yyyy-MM-dd HH:mm:ss" layout in the device's time zone. A null, malformed or
     * unparsed value falls back to the current time.
     */
    private long getToLong(String bindTime) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // parse throws for null or malformed input; the catch below sends those cases to the
            // current-time fallback.
            Date date = format.parse(bindTime);
            if (date == null) {
                return System.currentTimeMillis();
            }
            return date.getTime();
        } catch (Exception e) {
        }
        return System.currentTimeMillis();
    }

    /**
     * Adds the head at index 0 of the caller's own list when showing all tabs, or when a device is
     * selected. A null or empty list never gets a head.
     */
    public void replace(List<CloudAccount925Info> newDatas, boolean isShowAllTab) {
        if (!CommonUtils.isListEmpty(newDatas)) {
            if (isShowAllTab) {
                newDatas.add(0, new RemoteControlInfo());
            } else {
                if (mXiaoZhiBean != null) {
                    newDatas.add(0, new RemoteControlInfo());
                }
            }
        }
        super.replace(newDatas);
    }


    /**
     * Plain replace adds no head row.
     */
    @Override
    public void replace(List<CloudAccount925Info> newDatas) {
        super.replace(newDatas);
    }

    /**
     * Replaces the data with a single head row, so the screen shows only remote control.
     */
    public void onlyShowRemoteControl() {
        List<CloudAccount925Info> newDatas = new ArrayList<>();
        newDatas.add(0, new RemoteControlInfo());
        super.replace(newDatas);
    }

    @Override
    public int getItemViewType(int position) {
        // instanceof also matches any subclass of RemoteControlInfo.
        if (list.get(position) instanceof RemoteControlInfo) {
            return TYPE_HEAD;
        }
        return super.getItemViewType(position);
    }

    /**
     * Opens the given address in the in-app web view route with the given title.
     */
    private void setHelpClickListener(View tv_help, String desUrl,String title) {
        tv_help.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View view) {
                ARouter.getInstance().build("/h5/webview").withString("url", desUrl).withString("title", title).navigation();
            }
        });
    }

    /**
     * Binds a video-meeting row. A remark longer than 15 characters is cut to its first 15 plus an
     * ellipsis; for example, a 20-character remark shows 15 characters and "...". An empty remark
     * clears the label.
     */
    private void setVideoMeetionBeanData(BaseRecViewHolder holder, VideoMeetingBean item) {
        View itemView = holder.itemView;
        ImageView ivPic = (ImageView) holder.get(R.id.iv_pic);
        TextView tvTitle = (TextView) holder.get(com.lanvalor.xhbase.R.id.tv_title);
        TextView tvDomainName = (TextView) holder.get(R.id.tv_domainName);
        TextView tvState = (TextView) holder.get(R.id.tv_state);
        SkinEntity skinEntity = SkinService.getSkinEntity();
        tvTitle.setText(item.getSubject());
        tvState.setText(item.getStateStringRes());
        // Every meeting row shows the same skinned image.
        Glide.with(itemView).load(skinEntity.getListCloudAccountTheme().getList_video_conference_send()).into(ivPic);
        if (TextUtils.isEmpty(item.getRemark())) {
            tvDomainName.setText("");
        } else {
            tvDomainName.setText(item.getRemark().length() > 15 ? item.getRemark().substring(0, 15) + "..." : item.getRemark());
        }

        itemView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View view) {
                // The VideoMeetingBean overload is chosen by the item's static type.
                toDetailActivity(itemView, item);
            }
        });
    }

    /**
     * Marks the adapter released and stops the shared ticker. No shown code sets the flag back, so
     * later auth callbacks stay silent.
     */
    public void release() { 
        isRelease=true;
        RxTimeUtils.cancel();
    }

    /**
     * Routes to the meeting detail screen with the meeting id and whether the user hosts it.
     */
    private void toDetailActivity(View view, VideoMeetingBean item) {
        ARouter.getInstance().build("/meeting/VideoMeetingStarterDetailActivtiy")
                .withString("meetingId", item.getId())
                .withBoolean("isMaster", item.isHost())
                .navigation();
    }

    /**
     * Binds an on-look row. Host status 1 shows the start time through handleLookTime, 2 playing
     * and 3 ended; any other value leaves the recycled state text unchanged.
     */
    private void setOnLookListData(BaseRecViewHolder holder, OnLookListBean item) {
        View itemView = holder.itemView;
        SkinEntity skinEntity = SkinService.getSkinEntity();
        ImageView ivLooPic = (ImageView) holder.get(R.id.iv_looPic);
        TextView tvTitle = (TextView) holder.get(com.lanvalor.xhbase.R.id.tv_title);
        TextView tvDomainName = (TextView) holder.get(R.id.tv_domainName);
        TextView tvState = (TextView) holder.get(R.id.tv_state);
        tvTitle.setText(item.getSubject());
        if (item.getHostStatus() == 1) {
            tvState.setText(handleLookTime(item.getPreStartAt()));
        } else if (item.getHostStatus() == 2) {
            tvState.setText(R.string.playstate_playing);
        } else if (item.getHostStatus() == 3) {
            tvState.setText(R.string.playstate_end);
        }
        // Hosts see the send image and viewers the accept image.
        if (item.isHost()) {
            Glide.with(itemView).load(skinEntity.getListCloudAccountTheme().getList_send_samescreen()).apply(new RequestOptions().centerCrop()).into(ivLooPic);
        } else {
            Glide.with(itemView).load(skinEntity.getListCloudAccountTheme().getList_accept_samescreen()).apply(new RequestOptions().centerCrop()).into(ivLooPic);
        }
        itemView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View view) {
                toDetailActivity(itemView, item);
            }
        });
        tvDomainName.setText(item.getDesktopName());

    }

    /**
     * Hosts open the play detail screen and viewers the look detail screen; both receive the item
     * as "onLookItem".
     */
    private void toDetailActivity(View view, OnLookListBean item) {

        if (item.isHost()) {
            Intent intent = new Intent(view.getContext(), OnPlayDetailActivity.class);
            intent.putExtra("onLookItem", item);
            view.getContext().startActivity(intent);
        } else {
            Intent intent = new Intent(view.getContext(), OnLookDetailActivity.class);
            intent.putExtra("onLookItem", item);
            view.getContext().startActivity(intent);
        }
    }

    /**
     * Treats time as epoch milliseconds in the device's time zone. A start today is shown as
     * HH:mm, for example 9:05 → "09:05"; any other day as year-MM-dd, where month 3 and day 7 give
     * "03" and "07".
     */
    private String handleLookTime(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(time));
        int year = calendar.get(Calendar.YEAR);
        // Calendar months are zero-based, so 1 is added before padding and comparing.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        Calendar calendar1 = Calendar.getInstance();
        String monthStr = month + "";
        if (month < 10) {
            monthStr = "0" + month;
        }
        String dayStr = day + "";
        if (day < 10) {
            dayStr = "0" + day;
        }
        String hourStr = hour + "";
        if (hour < 10) {
            hourStr = "0" + hour;
        }
        String minuteStr = minute + "";
        if (minute < 10) {
            minuteStr = "0" + minute;
        }

        int year1 = calendar1.get(Calendar.YEAR);
        int month1 = calendar1.get(Calendar.MONTH) + 1;
        int day1 = calendar1.get(Calendar.DAY_OF_MONTH);

        // Only the year, month and day are compared, so "today" follows the device's calendar day.
        if (year == year1 && month == month1 && day == day1) { //当天
            return hourStr + ":" + minuteStr;
        } else {
            return year + "-" + monthStr + "-" + dayStr;
        }
    }

    /**
     * Binds a VNC row. Shared rows, or rows with srcId 5, show share info: a validUntil of 0 means
     * no expiry and shows the sharer, anything else shows the end date. Other rows show the IP.
     * validUntil is unboxed, so it must be non-null on those rows.
     */
    private void setVncDeskTopData(BaseRecViewHolder holder, VncDesktop vncDesktop) {
        View itemView = holder.itemView;
        ImageView iconView = (ImageView) holder.get(R.id.cloud_account_listitem_icon);// 图标
        ImageView shareSendView = (ImageView) holder.get(R.id.share_send);
        ImageView shareReceiveView = (ImageView) holder.get(R.id.share_receive);
        TextView textView = (TextView) holder.get(R.id.my_cloud_account_listitem_txt);
        TextView infoView = (TextView) holder.get(R.id.my_cloud_account_listitem_info);
        Context context = itemView.getContext();
        CloudAccountIcon cloudAccountIcon = CloudAccountIcon.from(vncDesktop);
        Glide.with(itemView).load(cloudAccountIcon.getImagePathListener().getImagePath()).apply(new RequestOptions().centerCrop()).into(iconView);
        if (vncDesktop.isShared() || vncDesktop.getSrcId() == 5) {    // 分享桌面
            Long validUntil = vncDesktop.getValidUntil();
            if (validUntil == 0) { // 永久有效
                infoView.setText(context.getString(R.string.from_xxshare, vncDesktop.getFromNickName()));
            } else {
                infoView.setText(context.getString(R.string.desktop_share_until, TimeFormatUtil.formatTimeHumanly(new Date(validUntil), false)));
            }
        } else {
            String desktopInfo = vncDesktop.getIp();
            infoView.setText(desktopInfo);
        }
        textView.setText(vncDesktop.getName());
        itemView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                openShowDesktopDetail(v.getContext(), vncDesktop);
            }
        });
        // The receive marker follows isShared and the send marker follows isSharing,
        // independently.
        shareReceiveView.setVisibility(vncDesktop.isShared() ? View.VISIBLE : View.GONE);
        shareSendView.setVisibility(vncDesktop.isSharing() ? View.VISIBLE : View.GONE);
    }

    private void openShowDesktopDetail(Context context, VncDesktop vncDesktop) {
        Intent intent = new Intent(context, ShowVncDesktopActivity.class);
        intent.putExtra("vnc", vncDesktop);
        context.startActivity(intent);
    }

    /**
     * Binds an SSH row with the same share rules as VNC; unshared rows show user@ip.
     */
    private void setSSHData(BaseRecViewHolder holder, SshDesktop ssh) {
        View itemView = holder.itemView;
        ImageView iconView = (ImageView) holder.get(R.id.cloud_account_listitem_icon);// 图标
        ImageView shareSendView = (ImageView) holder.get(R.id.share_send);
        ImageView shareReceiveView = (ImageView) holder.get(R.id.share_receive);
        TextView textView = (TextView) holder.get(R.id.my_cloud_account_listitem_txt);
        TextView infoView = (TextView) holder.get(R.id.my_cloud_account_listitem_info);
        Context context = mContext;
        CloudAccountIcon cloudAccountIcon = CloudAccountIcon.from(ssh);
        Glide.with(itemView).load(cloudAccountIcon.getImagePathListener().getImagePath()).apply(new RequestOptions().centerCrop()).into(iconView);
        if (ssh.isShared() || ssh.getSrcId() == 5) {    // 分享桌面
            Long validUntil = ssh.getValidUntil();
            if (validUntil == 0) { // 永久有效
                infoView.setText(context.getString(R.string.from_xxshare, ssh.getFromNickName()));
            } else {
                infoView.setText(context.getString(R.string.desktop_share_until, TimeFormatUtil.formatTimeHumanly(new Date(validUntil), false)));
            }
        } else {
            String desktopInfo = ssh.getUsername() + "@" + ssh.getIp();
            infoView.setText(desktopInfo);
        }
        textView.setText(ssh.getName());
        itemView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                openShowDesktopDetail(v.getContext(), ssh);
            }
        });
        shareReceiveView.setVisibility(ssh.isShared() ? View.VISIBLE : View.GONE);
        shareSendView.setVisibility(ssh.isSharing() ? View.VISIBLE : View.GONE);
    }

    /**
     * Opens the SSH detail screen with the row under the "ssh" key.
     */
    private void openShowDesktopDetail(Context context, SshDesktop ssh) {
        Intent intent = new Intent(context, ShowSshDesktopActivity.class);
        intent.putExtra("ssh", ssh);
        context.startActivity(intent);
    }

    /**
     * Binds a cloud-file row. Any src_id other than 1 shows share info: for no expiry (0) it reads
     * the sender's nickname, so getFrom must then be non-null. Files with src_id 1 get an empty
     * info line.
     */
    private void setDeskFileData(BaseRecViewHolder baseRecViewHolder, DeskFile deskFile) {
        View itemView = baseRecViewHolder.itemView;
        ImageView icon = (ImageView) baseRecViewHolder.get(R.id.cloud_account_listitem_icon);// 图标
        ImageView shareSendView = (ImageView) baseRecViewHolder.get(R.id.share_send);
        ImageView shareReceiveView = (ImageView) baseRecViewHolder.get(R.id.share_receive);
        TextView title = (TextView) baseRecViewHolder.get(R.id.my_cloud_account_listitem_txt);
        TextView info = (TextView) baseRecViewHolder.get(R.id.my_cloud_account_listitem_info);
        String path = deskFile.getFilePath();
        String fileName = deskFile.getFileName();
        if (deskFile.getSrc_id() != 1) {  // srcId为1表示是自己发的
            long validUntil = deskFile.getValid_until();
            if (validUntil == 0) { // 永久有效
                info.setText(itemView.getContext().getString(R.string.from_xxshare, deskFile.getFrom().getNickname()));
            } else {
                info.setText(itemView.getContext().getString(R.string.desktop_share_until, TimeFormatUtil.formatTimeHumanly(new Date(validUntil), false)));
            }
        } else {
            info.setText("");

        }
        title.setText(fileName);
        itemView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                Context ctx = v.getContext();
                openShowDesktopDetail(ctx, deskFile);
            }
        });

        CloudAccountIcon cloudAccountIcon = CloudAccountIcon.from(deskFile);
        Glide.with(itemView).load(cloudAccountIcon.getImagePathListener().getImagePath()).apply(new RequestOptions().centerCrop()).into(icon);

        shareReceiveView.setVisibility(deskFile.isShared() ? View.VISIBLE : View.GONE);
        shareSendView.setVisibility(deskFile.isSharing() ? View.VISIBLE : View.GONE);
    }

    /**
     * Opens the cloud-file detail screen with the file under "deskFile".
     */
    private void openShowDesktopDetail(Context ctx, DeskFile deskFile) {
        Intent intent = new Intent(ctx, CloudFileDetailActivity.class);
        intent.putExtra("deskFile", deskFile);
        ctx.startActivity(intent);
    }

    /**
     * Binds a desktop row. It sets the arrow or connect strip by type and mode, manages an
     * optional bind badge, fills the info line by type, and opens details on tap unless one-key
     * mode is on.
     */
    private void setDeskTopData(BaseRecViewHolder holder, Desktop desktop) {
        View itemView = holder.itemView;
        ImageView iconView = holder.getImageView(R.id.cloud_account_listitem_icon);// 图标
        ImageView shareSendView = holder.getImageView(R.id.share_send);
        ImageView shareReceiveView = holder.getImageView(R.id.share_receive);
        TextView textView = holder.getTextView(R.id.my_cloud_account_listitem_txt);
        TextView infoView = holder.getTextView(R.id.my_cloud_account_listitem_info);
        final Context ctx = mContext;
        CloudAccountIcon cloudAccountIcon = CloudAccountIcon.from(desktop);
        Glide.with(itemView).load(cloudAccountIcon.getImagePathListener().getImagePath()).apply(new RequestOptions().centerCrop()).into(iconView);
        int type = desktop.getType();

        //已绑定的电脑连接状态
        LinearLayout llConnect = holder.getLinearLayout(R.id.ll_connect);
        TextView tvConnect = holder.getTextView(R.id.tv_connect);
        ImageView ivConnect = holder.getImageView(R.id.iv_connect);
        // Types 4 and 7 never show the connect strip or the bind badge.
        if (type == 4 || type == 7) {
            holder.getView(R.id.iv_arrow).setVisibility(View.VISIBLE);
            llConnect.setVisibility(View.GONE);
            ConstraintLayout llTitleContainer = (ConstraintLayout)holder.get(R.id.ll_title_container);
            // The container's fourth child is a badge added by an earlier bind of this recycled
            // row. Removing it keeps at most one badge per row.
            if(llTitleContainer.getChildCount() == 4) {
                llTitleContainer.removeViewAt(3);
            }
        } else {
            //控制登录状态，显示遥感连接
            if (mXiaoZhiBean != null && isStartOneKeyControlLogin) {
                // With a device selected and one-key mode on, the connect strip replaces the
                // arrow.
                holder.getView(R.id.iv_arrow).setVisibility(View.GONE);
                llConnect.setVisibility(View.VISIBLE);
                tvConnect.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void noDoubleClick(View view) {

                    }
                });
            } else {
                holder.getView(R.id.iv_arrow).setVisibility(View.VISIBLE);
                llConnect.setVisibility(View.GONE);
            }
            //展示快捷键（借用）
            ConstraintLayout llTitleContainer = (ConstraintLayout)holder.get(R.id.ll_title_container);
            if(llTitleContainer.getChildCount() == 4) {
                llTitleContainer.removeViewAt(3);
            }
            // The badge is added only when no device is selected and the desktop has a scan key.
            // It is a 16dp square icon with 2dp padding.
            if (mXiaoZhiBean == null && !TextUtils.isEmpty(desktop.scanKey)) {
                int tempLength = DensityUtils.dp2px(mContext, 16);
                int tempPadding = DensityUtils.dp2px(mContext, 2);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        tempLength, tempLength);
                ImageView ivDesktopBindXz = new ImageView(mContext);
                ivDesktopBindXz.setPadding(tempPadding, tempPadding, tempPadding, tempPadding);
                ivDesktopBindXz.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                ivDesktopBindXz.setImageResource(R.drawable.icon_cloud_controllogin_unconnect);
                ivDesktopBindXz.setBackgroundResource(R.drawable.bg_litter_gray_point);
                llTitleContainer.addView(ivDesktopBindXz, layoutParams);
                ivDesktopBindXz.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void noDoubleClick(View view) {

                        // Tapping the badge shows the connect strip and starts a quick login. The
                        // callback, which dealResult always runs, restores the arrow and hides the
                        // strip.
                        holder.getView(R.id.iv_arrow).setVisibility(View.GONE);
                        llConnect.setVisibility(View.VISIBLE);
                        deskTopLoginInXZ(tvConnect, ivConnect, desktop.scanKey, desktop, true, () -> {
                            holder.getView(R.id.iv_arrow).setVisibility(View.VISIBLE);
                            llConnect.setVisibility(View.GONE);
                        });
                    }
                });
            }
        }
        // Type 2 shows share info or the user name. Type 4 shows share info only when shared and
        // otherwise its serial number, so srcId 5 does not count as shared there. All other types
        // show share info or user@ip.
        if (type == 2) {
            if (desktop.isShared() || desktop.getSrcId() == 5) {    // 分享桌面
                Long validUntil = desktop.getValidUntil();
                if (validUntil == 0) { // 永久有效
                    infoView.setText(ctx.getString(R.string.from_xxshare, desktop.getFromNickName()));
                } else {
                    infoView.setText(ctx.getString(R.string.desktop_share_until, TimeFormatUtil.formatTimeHumanly(new Date(validUntil), false)));
                }
            } else {
                infoView.setText(desktop.getUserName());
            }
        } else if (type == 4) {//分享主机
            if (desktop.isShared()) {
                Long validUntil = desktop.getValidUntil();
                if (validUntil == 0) { // 永久有效
                    infoView.setText(ctx.getString(R.string.from_xxshare, desktop.getFromNickName()));
                } else {
                    infoView.setText(ctx.getString(R.string.desktop_share_until, TimeFormatUtil.formatTimeHumanly(new Date(validUntil), false)));
                }
            } else {
                infoView.setText(ctx.getString(R.string.desktop_serial_number2, desktop.getSerial_id()));
            }
        } else {
            if (desktop.isShared() || desktop.getSrcId() == 5) {    // 分享桌面
                Long validUntil = desktop.getValidUntil();
                if (validUntil == 0) { // 永久有效
                    infoView.setText(ctx.getString(R.string.from_xxshare, desktop.getFromNickName()));
                } else {
                    infoView.setText(ctx.getString(R.string.desktop_share_until, TimeFormatUtil.formatTimeHumanly(new Date(validUntil), false)));
                }
            } else {
                String desktopInfo = desktop.getUserName() + "@" + desktop.getIp();
                infoView.setText(desktopInfo);
            }
        }

        textView.setText(desktop.getName());

        itemView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                //一键遥感状态下不打开详情
                if(isStartOneKeyControlLogin) {
                    return;
                }
                // Uses the adapter's context, captured as ctx, not the clicked view's.
                openShowDesktopDetail(ctx, desktop);
            }
        });

        shareReceiveView.setVisibility(desktop.isShared() ? View.VISIBLE : View.GONE);
        shareSendView.setVisibility(desktop.isSharing() ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows a rotating loading state and disables the connect label, then logs in. The quick path
     * calls ControlLoginHelp directly; the other path first gets a location fix and sends its
     * coordinates. Every success or failure ends in dealResult.
     */
    private void deskTopLoginInXZ(TextView tvConnect, ImageView ivConnect, String deviceScanKey, Desktop mDesktop, boolean isQuikLogin, BizIgnoreResultListener ignoreResultListener) {
        tvConnect.setText("正在连接");
        ivConnect.setImageResource(R.drawable.loading_gif);
        Animation operatingAnim = AnimationUtils.loadAnimation(mContext, R.anim.rotate_loading);
        ivConnect.startAnimation(operatingAnim);
        tvConnect.setClickable(false);
        if (isQuikLogin) {
            ControlLoginHelp.quikLogin(mDesktop.getId(), deviceScanKey, () -> {
                dealResult(mContext.getString(R.string.login_success), ignoreResultListener, tvConnect, ivConnect);
            }, (code, msg) -> {
                dealResult(msg, ignoreResultListener, tvConnect, ivConnect);
            });
            return;
        }
        LongitudeAndLatitudeUtil.getInstance().startLocation(new LongitudeAndLatitudeUtil.UpdateLocationListener() {
            @Override
            public void updateSuc() {
                String longitude = LongitudeAndLatitudeUtil.getInstance().getLongitude();
                String latitude = LongitudeAndLatitudeUtil.getInstance().getLatitude();
                // The location listener is removed before the login request, and on failure too,
                // so one fix triggers only one login.
                LongitudeAndLatitudeUtil.getInstance().stopLocation(this);
                GetXiaohuiListService.getInstance().powerdudeLogin(mDesktop.getId(), deviceScanKey, longitude, latitude,
                        () -> {
                            dealResult(mContext.getString(R.string.login_success), ignoreResultListener, tvConnect, ivConnect);
                        },
                        (code, msg) -> {
                            dealResult(msg, ignoreResultListener, tvConnect, ivConnect);
                        });
            }

            @Override
            public void updateFail(String errmsg) {
                LongitudeAndLatitudeUtil.getInstance().stopLocation(this);

                dealResult(errmsg, ignoreResultListener, tvConnect, ivConnect);
            }
        });
    }

    /**
     * Runs the caller's callback first, then shows the message as a toast and restores the connect
     * label, icon and clickability.
     */
    final void dealResult(String msg, BizIgnoreResultListener ignoreResultListener, TextView tvConnect, ImageView ivConnect) {
        ignoreResultListener.callback();
        ToastUtils.showShort(msg);
        tvConnect.setText(mContext.getString(R.string.control_login_onkey_connect));
        ivConnect.clearAnimation();
        ivConnect.setImageResource(R.drawable.icon_cloud_controllogin_unconnect);
        tvConnect.setClickable(true);
    }

    /**
     * Binds a desktop-group row; the info line shows the group's desktop count through a format
     * string.
     */
    private void setDeskTopGroupData(BaseRecViewHolder holder, DesktopGroup group) {
        ImageView iconView = (ImageView) holder.get(R.id.cloud_account_listitem_icon);// 图标
        ImageView shareSendView = (ImageView) holder.get(R.id.share_send);
        ImageView shareReceiveView = (ImageView) holder.get(R.id.share_receive);
        TextView textView = (TextView) holder.get(R.id.my_cloud_account_listitem_txt);
        TextView infoView = (TextView) holder.get(R.id.my_cloud_account_listitem_info);
        View itemView = holder.itemView;

        Context ctx = itemView.getContext();
        CloudAccountIcon cloudAccountIcon = CloudAccountIcon.from(group);
        Glide.with(itemView).load(cloudAccountIcon.getImagePathListener().getImagePath()).apply(new RequestOptions().centerCrop()).into(iconView);
        textView.setText(group.getName());
        infoView.setText(ctx.getString(R.string.desktop_group_desktop_count, group.getDesktopSize()));
        itemView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                openShowDetail(ctx, group);
            }
        });
        shareReceiveView.setVisibility(group.isShared() ? View.VISIBLE : View.GONE);
        shareSendView.setVisibility(group.isSharing() ? View.VISIBLE : View.GONE);
    }

    /**
     * Binds a site-account row. PowerONE accounts show user@poid and open ShowPowerONEActivity;
     * others show the user name and open ShowSiteAccountActivity. Both pass the account as
     * "SiteAccount".
     */
    private void setSiteAccountData(BaseRecViewHolder holder, SiteAccount account) {
        View itemView = holder.itemView;
        ImageView iconView = (ImageView) holder.get(R.id.cloud_account_listitem_icon);// 图标
        ImageView shareSendView = (ImageView) holder.get(R.id.share_send);
        ImageView shareReceiveView = (ImageView) holder.get(R.id.share_receive);

        TextView usernameTextView = (TextView) holder.get(R.id.my_cloud_account_listitem_info);
        TextView systemNameView = (TextView) holder.get(R.id.my_cloud_account_listitem_txt);

        CloudAccountIcon cloudAccountIcon = CloudAccountIcon.from(account);
        Glide.with(itemView).load(cloudAccountIcon.getImagePathListener().getImagePath()).apply(new RequestOptions().centerCrop()).into(iconView);
        String userName;
        if (account.isPowerONE()) {
            userName = account.getUserName() + "@" + account.getPoid();
        } else {
            userName = account.getUserName();
        }
        usernameTextView.setText(userName);
        systemNameView.setText(account.getThirdPartyName());
        Context ctx = itemView.getContext();

        itemView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                if (account.isPowerONE()) {
                    Intent intent = new Intent(ctx,
                            ShowPowerONEActivity.class);
                    intent.putExtra("SiteAccount", account);
                    ctx.startActivity(intent);
                } else {
                    Intent intent = new Intent(ctx,
                            ShowSiteAccountActivity.class);
                    intent.putExtra("SiteAccount", account);
                    ctx.startActivity(intent);
                }
            }
        });
        shareReceiveView.setVisibility(account.isShared() ? View.VISIBLE : View.GONE);
        shareSendView.setVisibility(account.isSharing() ? View.VISIBLE : View.GONE);
    }

    /**
     * Opens the group detail screen with the group under "desktop_group".
     */
    private void openShowDetail(Context ctx, DesktopGroup group) {
        Intent intent = new Intent(ctx, ShowDesktopGroupActivity.class);
        intent.putExtra("desktop_group", group);
        ctx.startActivity(intent);
    }

    /**
     * Desktop details are opened through ShowDesktopActivity's own start helper.
     */
    private void openShowDesktopDetail(Context ctx, Desktop desktop) {
        ShowDesktopActivity.start(ctx, desktop);
    }

    /**
     * Shows the nested list and hides the placeholder, with nested scrolling enabled on the list.
     */
    private void showViewInfo(View llEmptyView, RecyclerView recyclerView) {
        recyclerView.setNestedScrollingEnabled(true);
        llEmptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the placeholder, loading its skinned image only when a path is set.
     */
    private void showEmptyViewInfo(View llEmptyView, RecyclerView recyclerView) {
        recyclerView.setVisibility(View.GONE);
        llEmptyView.setVisibility(View.VISIBLE);
        ImageView ivEmpty = llEmptyView.findViewById(R.id.iv_empty);
        String path = SkinService.getSkinEntity().getListCloudAccountTheme().getList_cloud_null();
        if (!TextUtils.isEmpty(path)){
            Glide.with(mContext).load(path).apply(new RequestOptions().centerCrop()).into(ivEmpty);
        }
    }

    /**
     * One section of the outer list. datas holds its rows, headBean supplies the help address that
     * selects the section kind and its display-name id, and expand holds its open state and
     * heights. expand and headBean must be set before the section is bound.
     */
    public static class CloudAccount925Info implements Serializable {
        public int type;

        public boolean isChecked;
        public List<AbstractCloudAccount> datas = new ArrayList<>();
        public List<AbstractCloudAccount> checkDatas = new ArrayList<>();
        public Expand expand;
        public AllCloudHeadBean headBean;

        public CloudAccount925Info(int type) {
            this.type = type;
        }

        public CloudAccount925Info() {
        }


    }

    /**
     * Marker row: any instance is bound as the head, so it needs no datas, headBean or expand.
     */
    public static class RemoteControlInfo extends CloudAccount925Info {
    }

    /**
     * Per-section open state and heights in pixels. measureHeight is per row and emptyItemHeight
     * is for the placeholder; both start at 80dp, converted with the application context when
     * constructed.
     */
    public static class Expand implements Serializable {
        public boolean isOpen = true;
        public int measureHeight = DensityUtils.dp2px(XiaohuiApp.getApp(), CLOUD_ITEM_HEIGHT_IN_DP);
        public int emptyItemHeight = DensityUtils.dp2px(XiaohuiApp.getApp(), CLOUD_ITEM_HEIGHT_IN_DP);

        public Expand(boolean isOpen) {
            this.isOpen = isOpen;
        }
    }

    /** The posted measurement: the list's height shared among its rows, then the section sized. */
    void onBindViewHolderSafeAction(CloudAccount925Info itemInfo, RecyclerView recyclerView, int itemSize, ConstraintLayout llHead, ImageView ivArrow) {
        // Integer division spreads the laid-out height over the rows; for example, 500px over 3
        // rows gives 166px, so a later expand reaches 498px. A height of 0 yields 0, which makes
        // the next bind measure again.
        itemInfo.expand.measureHeight = recyclerView.getHeight() / itemSize;
        initExpandOrOpenState(itemInfo.expand, llHead, ivArrow, recyclerView, itemSize, itemInfo.expand.measureHeight);
    }
}
