/*
 * Drives the control-login tab of the cloud account screen. It fills an AllCloudAccount925Adapter
 * with grouped accounts, fetches the connection state for the remote-control entry, and turns
 * swipes into scan-to-login or share screens. reloadData works in one of two ways. It either
 * builds groups from the cached list and then the network list, or, when the current user has the
 * isFunction0625 flag, it has the adapter show only remote control and loads a power device list.
 * convert925BeanList groups items under head beans by description URL and reuses Expand objects
 * from headExpand, so expand state survives reloads. attachHelperToRecyclerView installs
 * doNothSwipeCallBack into the shared proxy before binding the ItemTouchHelper.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvalor.xhcommonlib.utils.CommonUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.bean.CloudItemsInfo;
import zenmeto.cn.xiaohui.cloudaccount.desktop.AbstractDesktop;
import zenmeto.cn.xiaohui.cloudaccount.desktop.Desktop;
import zenmeto.cn.xiaohui.cloudaccount.desktop.DesktopFileListItemAdapter;
import zenmeto.cn.xiaohui.cloudaccount.desktop.DesktopListItemAdapter;
import zenmeto.cn.xiaohui.cloudaccount.desktop.GetXiaohuiListService;
import zenmeto.cn.xiaohui.cloudaccount.desktop.InjectAppInfo;
import zenmeto.cn.xiaohui.cloudaccount.desktop.ShareCloudAccountActivity;
import zenmeto.cn.xiaohui.cloudaccount.desktop.ShareDesktopGroupActivity;
import zenmeto.cn.xiaohui.cloudaccount.desktop.ShareVncDesktopActivity;
import zenmeto.cn.xiaohui.cloudaccount.desktop.VncDesktop;
import zenmeto.cn.xiaohui.cloudaccount.desktop.VncDesktopItemAdapter;
import zenmeto.cn.xiaohui.cloudaccount.desktop.dynamicpassword.ShareDynamicPasswordDesktopActivity;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.DesktopGroup;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.DesktopGroupListItemAdapter;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.ShareSshDesktopActivity;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.SshDesktop;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.SshDesktopItemAdapter;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.WebActivity;
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.PoweroneInfoActivity;
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.SiteAccountAdapter;
import zenmeto.cn.xiaohui.common.SPUtils;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.model.DeskFile;
import zenmeto.cn.xiaohui.model.OnLookListBean;
import zenmeto.cn.xiaohui.model.VideoMeetingBean;
import zenmeto.cn.xiaohui.repository.api.PersonalCardDataSourceImpl;
import zenmeto.cn.xiaohui.scan.ScanExplicitQrCodeActivity;
import zenmeto.cn.xiaohui.system.AbstractListItemSwipeCallback;
import zenmeto.cn.xiaohui.user.UserDynamicService;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.ListUtils;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.CallBack;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ReqCallBackFail;
import zenmeto.com.xhbizlib.model.XiaozhiAuthTokenPojo;
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer;

public class RemoteControllerHandlerFragment extends AbstractCloudAccountFragmentHandler {
    /**
     * When true, convert925BeanList keeps groups that have no items. changeNullState sets it, and
     * the next reloadData applies it.
     */
    private boolean isAddGroupName = true;
    /**
     * Expand state per group, keyed by the group head's description URL. convert925BeanList hands
     * out the same Expand instance on every reload, so a group's expanded flag survives adapter
     * replacements. A head whose URL is not a key gets a null expand.
     */
    private final HashMap<String, AllCloudAccount925Adapter.Expand> headExpand = new HashMap<>();
    /**
     * Package-private. The reloadData callbacks reach it through a captured handler reference.
     */
    final AllCloudAccount925Adapter adapter925;
    /**
     * Supplied by the caller. attachHelperToRecyclerView and detachHelperFromRecyclerView bind it
     * to and unbind it from this handler's RecyclerView.
     */
    private final ItemTouchHelper helper;
    /**
     * Source of the powerdeviceList request made in reloadData for isFunction0625 users.
     */
    private final PersonalCardDataSourceImpl dataSource = new PersonalCardDataSourceImpl();

    /**
     * Builds the adapter with no data and seeds headExpand with nine group keys, all expanded. It
     * also stores the shared touch helper and swipe proxy. No swipe callback is installed until
     * attachHelperToRecyclerView runs.
     */
    public RemoteControllerHandlerFragment(CloudAccountFragment fragment,
                                           LinearLayout llBottomAdd, LinearLayout emptyBackground, RecyclerView recyclerView,
                                           ItemTouchHelper itemTouchHelper,
                                           CloudAccountFragmentHandlerFactory.ItemSwipeCallbackProxy itemSwipeCallbackProxy) {
        super(fragment, emptyBackground, llBottomAdd, recyclerView);
        this.adapter925 = new AllCloudAccount925Adapter(fragment.getActivity(), null);
        // Each key must equal a head bean's getDesUrl exactly, and convert925BeanList uses the
        // same strings to place items. Changing one string here without the matching one there
        // leaves that group with a null expand or no items.
        headExpand.put("https://help.example/html/help/yunzhuom.html", new AllCloudAccount925Adapter.Expand(true));
        headExpand.put("https://help.example/html/help/yunzhuomz.html", new AllCloudAccount925Adapter.Expand(true));
        headExpand.put("https://help.example/html/help/wzzh.html", new AllCloudAccount925Adapter.Expand(true));
        headExpand.put("https://help.example/html/help/yzmwj.html", new AllCloudAccount925Adapter.Expand(true));
        headExpand.put("https://help.example/html/help/tpzm.html", new AllCloudAccount925Adapter.Expand(true));
        headExpand.put("https://help.example/html/help/ssh.html", new AllCloudAccount925Adapter.Expand(true));
        headExpand.put("https://help.example/html/help/vnc.html", new AllCloudAccount925Adapter.Expand(true));
        headExpand.put("https://help.example/html/help/sphy.html", new AllCloudAccount925Adapter.Expand(true));
        headExpand.put("https://help.example/html/help/zhiru.html", new AllCloudAccount925Adapter.Expand(true));

        // This is the callback that attachHelperToRecyclerView installs into the proxy.
        doNothSwipeCallBack = new DoNothSwipeCallBack(fragment.getContext());

        helper = itemTouchHelper;
        this.itemSwipeCallbackProxy = itemSwipeCallbackProxy;
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        return adapter925;
    }

    @Override
    public void reloadData() {
        // The subhead bar and the list are shown, and the add bar and subhead name are hidden,
        // before any data is known.
        llBottomAdd.setVisibility(View.GONE);
        llSubheadName.setVisibility(View.GONE);
        llSubhead.setVisibility(View.VISIBLE);
        getRecyclerView().setVisibility(View.VISIBLE);
        Context context = getFragment().getContext();
        // Without a context, for example when the fragment is detached, nothing is loaded or
        // requested.
        if (context == null) return;
        // Users without the isFunction0625 flag get the full grouped list. Users with it see only
        // the remote-control entry, plus the power device list loaded further down.
        if (!UserService.getInstance().getCurrentUser().isFunction0625()) {
            // The head bean goes in first, so convert925BeanList has that group's section before
            // desktops are attached to it.
            final List<AbstractCloudAccount> cachedList = new ArrayList<>();
            final CloudItemsInfo itemsCacheInfo = AllCloudAccountService.getInstance().getCachedList();
            cachedList.add(itemsCacheInfo.getHeadBeanDesk());
            if (!CommonUtils.isListEmpty(itemsCacheInfo.desktops)) {
                cachedList.addAll(itemsCacheInfo.desktops);
            }
            // Cached data is shown immediately so the list is not blank while the network request
            // runs.
            if (cachedList.size() > 0) {
                getEmptyBackground().setVisibility(View.GONE);
                adapter925.replace(convert925BeanList(isAddGroupName, cachedList));
                getAdapter().notifyDataSetChanged();
            }
            // Captured so the callback below refers to this handler explicitly through one local
            // name.
            final RemoteControllerHandlerFragment fragment = this;
            // The network result replaces whatever the cache put in the adapter. Errors go to the
            // fragment's handleBizError and leave the cached view as it is.
            AllCloudAccountService.getInstance().getCloudAccountList(itemInfo -> {
                final List<AbstractCloudAccount> cloudAccountListData = new ArrayList<>();
                cloudAccountListData.add(itemInfo.getHeadBeanDesk());
                if (!CommonUtils.isListEmpty(itemInfo.desktops)) {
                    cloudAccountListData.addAll(itemInfo.desktops);
                }
                // An empty result shows the empty background and hides the list instead of showing
                // an empty adapter.
                if (cloudAccountListData.isEmpty()) {
                    fragment.getEmptyBackground().setVisibility(View.VISIBLE);
                    fragment.getRecyclerView().setVisibility(View.GONE);
                } else {
                    fragment.getEmptyBackground().setVisibility(View.GONE);
                    fragment.getRecyclerView().setVisibility(View.VISIBLE);
                    fragment.adapter925.replace(fragment.convert925BeanList(fragment.isAddGroupName, cloudAccountListData));
                    fragment.getAdapter().notifyDataSetChanged();
                }
            }, (code, msg) -> fragment.getFragment().handleBizError(code, msg));
        } else {
            adapter925.onlyShowRemoteControl();
        }
        // A token is already stored, so the first attempt connects with that saved token.
        if (SPUtils.contains(getFragment().getContext(), CatchConstant.getIntelligentKey())) {
            String token = (String) SPUtils.get(getFragment().getContext(), CatchConstant.getIntelligentKey(), "");
            // On success the adapter receives the connection info. On failure the connection state
            // is cleared to null, unless the code calls for a token refresh.
            GetXiaohuiListService.getInstance().getConnectXiaoZhiInfo(token, xiaoZhiBean -> adapter925.setControlLogin(xiaoZhiBean), new ReqCallBackFail() {
                @Override
                public void callback(int code, String msg) {
                    // On these codes, fetch a fresh token, store it and connect again
                    if (code == 500 || code == 999) {
                        // The refresh-and-retry happens once. If fetching the token or the second
                        // connect fails, the adapter is set to null and nothing is retried again.
                        GetXiaohuiListService.getInstance().getXiaozhiAuthToken((xiaozhiAuthTokenPojo) -> {
                            // The new token is stored before the retry, so the next reloadData
                            // starts from it.
                            SPUtils.put(getFragment().getContext(), CatchConstant.getIntelligentKey(), xiaozhiAuthTokenPojo.getData());
                            GetXiaohuiListService.getInstance().getConnectXiaoZhiInfo(xiaozhiAuthTokenPojo.getData(), xiaoZhiBean -> adapter925.setControlLogin(xiaoZhiBean), new ReqCallBackFail() {
                                @Override
                                public void callback(int code, String msg) {
                                    adapter925.setControlLogin(null);
                                }
                            });
                        }, new ReqCallBackFail() {
                            @Override
                            public void callback(int errorCode, String errorMsg) {
                                adapter925.setControlLogin(null);
                            }
                        });
                    } else {
                        adapter925.setControlLogin(null);
                    }
                }
            });
        } else {
            // No stored token: fetch one, store it, then connect. A failure at either step clears
            // the adapter's connection state.
            GetXiaohuiListService.getInstance().getXiaozhiAuthToken(new CallBack<XiaozhiAuthTokenPojo>() {
                @Override
                public void onCallBack(XiaozhiAuthTokenPojo xiaozhiAuthTokenPojo) {
                    SPUtils.put(getFragment().getContext(), CatchConstant.getIntelligentKey(), xiaozhiAuthTokenPojo.getData());
                    GetXiaohuiListService.getInstance().getConnectXiaoZhiInfo(xiaozhiAuthTokenPojo.getData(), xiaoZhiBean -> adapter925.setControlLogin(xiaoZhiBean), new ReqCallBackFail() {
                        @Override
                        public void callback(int errorCode, String errorMsg) {
                            adapter925.setControlLogin(null);
                        }
                    });
                }
            }, new ReqCallBackFail() {
                @Override
                public void callback(int code, String msg) {
                    adapter925.setControlLogin(null);
                }
            });
        }
        // Runs only for users with the isFunction0625 flag, matching the remote-control-only view
        // chosen above.
        if (UserService.getInstance().getCurrentUser().isFunction0625()) {
            HashMap<String, String> params = new HashMap<>();
            params.put("token", UserService.getInstance().getCurrentUserToken());
            // The request is skipped when the hosting activity is missing, finishing or destroyed,
            // because the builder is given that activity.
            if (fragment.getActivity() != null && !fragment.getActivity().isFinishing() && !fragment.getActivity().isDestroyed()) {
                // Reads from the network only, writes no cache and shows error toasts. It
                // subscribes on the io scheduler and delivers on the main thread.
                // onTerminateDetach drops the references to the subscriber when the stream ends.
                // The disposable joins compositeDisposable so it can be disposed together with the
                // handler's other work.
                compositeDisposable.add(RxRetrofitEnhancer.Builder.newBuilder(fragment.getActivity()).onlyReadNetwork().dontWriteCache().errorToastShown(true).build().loadData(dataSource.powerdeviceList(params)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).onTerminateDetach().subscribe(adapter925::setAuthPdList, throwable -> {
                    // A failed request clears the adapter's power device list rather than leaving
                    // older data.
                    adapter925.setAuthPdList(null);
                }));
            }

        }
    }


    @Override
    public void release() {
        // The base release runs first, then the adapter releases its own resources.
        super.release();
        if (adapter925 != null) {
            adapter925.release();
        }
    }

    /**
     * Turns a flat list into adapter sections. Pass one makes one section per AllCloudHeadBean, in
     * list order. Pass two appends each item to the section whose head URL belongs to the item's
     * type. Example: [desktop head, ssh head, Desktop d, SshDesktop s] gives two sections holding
     * [d] and [s]. A Desktop with no desktop head in the list is dropped.
     */
    private List<AllCloudAccount925Adapter.CloudAccount925Info> convert925BeanList(boolean isAddGroupName, List<AbstractCloudAccount> cloudAccountListData) {
        List<AllCloudAccount925Adapter.CloudAccount925Info> list = new ArrayList<>();
        // Null or empty input is treated as an empty list, giving an empty result.
        if (CommonUtils.isListEmpty(cloudAccountListData)) {
            cloudAccountListData = new ArrayList<>();
        }
        for (AbstractCloudAccount cloudAccountListDatum : cloudAccountListData) {
            if (cloudAccountListDatum instanceof AllCloudHeadBean) {
                AllCloudAccount925Adapter.CloudAccount925Info info = new AllCloudAccount925Adapter.CloudAccount925Info();
                info.expand = headExpand.get(((AllCloudHeadBean) cloudAccountListDatum).getDesUrl());
                info.headBean = (AllCloudHeadBean) cloudAccountListDatum;
                list.add(info);
            }
        }
        // Runs only after every head has a section, so items may appear before their head in the
        // input.
        for (AbstractCloudAccount abstractCloudAccount : cloudAccountListData) {
            if (abstractCloudAccount instanceof Desktop) {
                AllCloudAccount925Adapter.CloudAccount925Info info = findCloudAccount925Info(list, "https://help.example/html/help/yunzhuom.html");
                // No section exists for this type, so the item is skipped without error. The same
                // rule holds for every branch below.
                if (info == null) continue;
                info.datas.add(abstractCloudAccount);
            } else if (abstractCloudAccount instanceof DesktopGroup) {
                AllCloudAccount925Adapter.CloudAccount925Info info = findCloudAccount925Info(list, "https://help.example/html/help/yunzhuomz.html");
                if (info == null) continue;
                info.datas.add(abstractCloudAccount);

            } else if (abstractCloudAccount instanceof SiteAccount) {
                AllCloudAccount925Adapter.CloudAccount925Info info = findCloudAccount925Info(list, "https://help.example/html/help/wzzh.html");
                if (info == null) continue;
                info.datas.add(abstractCloudAccount);
            } else if (abstractCloudAccount instanceof DeskFile) {
                AllCloudAccount925Adapter.CloudAccount925Info info = findCloudAccount925Info(list, "https://help.example/html/help/yzmwj.html");
                if (info == null) continue;
                info.datas.add(abstractCloudAccount);
            } else if (abstractCloudAccount instanceof OnLookListBean) {
                AllCloudAccount925Adapter.CloudAccount925Info info = findCloudAccount925Info(list, "https://help.example/html/help/tpzm.html");
                if (info == null) continue;
                info.datas.add(abstractCloudAccount);
            } else if (abstractCloudAccount instanceof SshDesktop) {
                AllCloudAccount925Adapter.CloudAccount925Info info = findCloudAccount925Info(list, "https://help.example/html/help/ssh.html");
                if (info == null) continue;
                info.datas.add(abstractCloudAccount);
            } else if (abstractCloudAccount instanceof VncDesktop) {
                AllCloudAccount925Adapter.CloudAccount925Info info = findCloudAccount925Info(list, "https://help.example/html/help/vnc.html");
                if (info == null) continue;
                info.datas.add(abstractCloudAccount);
            } else if (abstractCloudAccount instanceof VideoMeetingBean) {
                AllCloudAccount925Adapter.CloudAccount925Info info = findCloudAccount925Info(list, "https://help.example/html/help/sphy.html");
                if (info == null) continue;
                info.datas.add(abstractCloudAccount);
            } else if (abstractCloudAccount instanceof InjectAppInfo) {
                AllCloudAccount925Adapter.CloudAccount925Info info = findCloudAccount925Info(list, "https://help.example/html/help/zhiru.html");
                if (info == null) continue;
                info.datas.add(abstractCloudAccount);
            }
        }
        // True keeps empty sections so every head still shows. False keeps only sections that
        // received at least one item.
        if (isAddGroupName) return list;
        List<AllCloudAccount925Adapter.CloudAccount925Info> cloudAccount925Infos = new ArrayList<>();
        for (AllCloudAccount925Adapter.CloudAccount925Info info : list) {
            if (CommonUtils.isListEmpty(info.datas)) continue;
            cloudAccount925Infos.add(info);
        }
        return cloudAccount925Infos;
    }

    /**
     * Linear search returning the first section whose head URL equals url, or null if none
     * matches. It assumes every section's headBean and its URL are non-null.
     */
    private AllCloudAccount925Adapter.CloudAccount925Info findCloudAccount925Info(List<AllCloudAccount925Adapter.CloudAccount925Info> infos, String url) {
        for (AllCloudAccount925Adapter.CloudAccount925Info info : infos) {
            if (info.headBean.getDesUrl().equals(url)) return info;
        }
        return null;
    }

    @Override
    public int getTitle() {
        // String resource used as this handler's tab title.
        return R.string.tab_name_control_login;
    }


    /**
     * Swipe callback that decides, per item, which left and right swipe action to offer and then
     * performs it. The two style methods and onSwiped must stay in step so the label shown matches
     * the action taken.
     */
    private class AllCloudItemSwipeCallback extends AbstractListItemSwipeCallback {
        /**
         * Used to resolve colors, text and icons for the styles and to start the info and web
         * screens.
         */
        protected final Context ctx;

        public AllCloudItemSwipeCallback(Context ctx) {
            this.ctx = ctx;
        }

        @Override
        public SwipeStyle getSwipeToLeftStyle(RecyclerView.ViewHolder viewHolder) {
            AbstractCloudAccount localAccount = getAbstractCloundAccount(viewHolder);
            if (localAccount != null && !(localAccount instanceof VideoMeetingBean) && !(localAccount instanceof OnLookListBean)) {

                if (localAccount instanceof Desktop && ((Desktop) localAccount).getType() == 4) {
                    return null;
                }
                if (localAccount instanceof Desktop && ((Desktop) localAccount).getType() == 6) {
                    return null;
                }
                if (localAccount instanceof Desktop && ((Desktop) localAccount).getType() == 7) {
                    return null;
                }


                // The colors, text and icon are the same scan-to-login style used by the
                // right-swipe branches below.
                return new SwipeStyle(ctx.getResources().getColor(R.color.colorPrimary), ctx.getResources().getColor(R.color.white), ctx.getText(R.string.scan_to_login).toString(), BitmapFactory.decodeResource(ctx.getResources(), R.drawable.swipe_login));
            } else {
                LogUtils.v("devlog", "getSwipeToLeftStyle: ");
            }
            return null;
        }

        @Override
        public SwipeStyle getSwipeToRightStyle(RecyclerView.ViewHolder viewHolder) {
            final AbstractCloudAccount localAccount = getAbstractCloundAccount(viewHolder);
            if (localAccount != null && !(localAccount instanceof VideoMeetingBean) && !(localAccount instanceof OnLookListBean)) {
                if (localAccount instanceof SiteAccount) {
                    if (localAccount != null && ((SiteAccount) localAccount).isPowerONE()) {
                        if (((SiteAccount) localAccount).isRoot()) {
                            return new SwipeStyle(ctx.getResources().getColor(R.color.cardMoreInfo), ctx.getResources().getColor(R.color.listItemSwipeTxtColor), ctx.getText(R.string.powerone_detail_option_info).toString(), BitmapFactory.decodeResource(ctx.getResources(), R.drawable.toolbar_machine_info));
                        } else {
                            return new SwipeStyle(ctx.getResources().getColor(R.color.colorPrimary), ctx.getResources().getColor(R.color.white), ctx.getText(R.string.scan_to_login).toString(), BitmapFactory.decodeResource(ctx.getResources(), R.drawable.swipe_login));
                        }

                    } else {
                        return new SwipeStyle(ctx.getResources().getColor(R.color.cardMoreInfo), ctx.getResources().getColor(R.color.listItemSwipeTxtColor), ctx.getText(R.string.access_in_mobile).toString(), BitmapFactory.decodeResource(ctx.getResources(), R.drawable.toolbar_login));
                    }

                } else if (localAccount instanceof AbstractDesktop) {
                    if (localAccount instanceof Desktop && ((Desktop) localAccount).getType() == 4) {
                        if (((Desktop) localAccount).isAllowShare()) {
                            return new SwipeStyle(ctx.getResources().getColor(R.color.cardMoreInfo), ctx.getResources().getColor(R.color.listItemSwipeTxtColor), ctx.getText(R.string.desktop_detail_option_share).toString(), BitmapFactory.decodeResource(ctx.getResources(), R.drawable.toolbar_share));
                        } else {
                            return null;
                        }
                    }
                    if (localAccount instanceof Desktop && ((Desktop) localAccount).getType() == 6) {
                        return null;
                    }
                    if (localAccount instanceof Desktop && ((Desktop) localAccount).getType() == 7) {
                        return null;
                    }
                    // This is the same test onSwiped uses, so the label and the action agree.
                    if (((AbstractDesktop) localAccount).isShared() || ((AbstractDesktop) localAccount).getSrcId() == 5) {
                        return new SwipeStyle(ctx.getResources().getColor(R.color.colorPrimary), ctx.getResources().getColor(R.color.white), ctx.getText(R.string.scan_to_login).toString(), BitmapFactory.decodeResource(ctx.getResources(), R.drawable.swipe_login));
                    } else {
                        return new SwipeStyle(ctx.getResources().getColor(R.color.cardMoreInfo), ctx.getResources().getColor(R.color.listItemSwipeTxtColor), ctx.getText(R.string.desktop_detail_option_share).toString(), BitmapFactory.decodeResource(ctx.getResources(), R.drawable.toolbar_share));
                    }
                } else if (localAccount instanceof DeskFile) {
                    if (!((DeskFile) localAccount).isAllowShare()) {
                        return new SwipeStyle(ctx.getResources().getColor(R.color.colorPrimary), ctx.getResources().getColor(R.color.white), ctx.getText(R.string.scan_to_login).toString(), BitmapFactory.decodeResource(ctx.getResources(), R.drawable.swipe_login));
                    } else {
                        return new SwipeStyle(ctx.getResources().getColor(R.color.cardMoreInfo), ctx.getResources().getColor(R.color.listItemSwipeTxtColor), ctx.getText(R.string.desktop_detail_option_share).toString(), BitmapFactory.decodeResource(ctx.getResources(), R.drawable.toolbar_share));
                    }
                }
            } else {
                LogUtils.v("devlog", "getSwipeToLeftStyle: ");
            }
            return null;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            final AbstractCloudAccount localAccount = getAbstractCloundAccount(viewHolder);
            // Site accounts are handled first because their right swipe has its own three-way
            // choice.
            if (localAccount instanceof SiteAccount) {
                if (direction == ItemTouchHelper.LEFT) {
                    openLoginActivity(localAccount);
                } else {
                    if (localAccount != null && ((SiteAccount) localAccount).isPowerONE()) {
                        if (((SiteAccount) localAccount).isRoot()) {
                            showPowerONEMachineInfo(((SiteAccount) localAccount));
                        } else {
                            openLoginActivity(localAccount);
                        }
                    } else {
                        accessNow(((SiteAccount) localAccount));
                    }
                }
            } else {
                RemoteControllerHandlerFragment currentDesktopHandler = RemoteControllerHandlerFragment.this;
                // No account is bound to the swiped holder, so the whole list is reloaded, which
                // rebuilds the rows.
                if (localAccount == null) {
                    currentDesktopHandler.reloadData();
                    return;
                }
                // Type 7 desktops ignore both directions, matching their null styles.
                if (localAccount instanceof Desktop && ((Desktop) localAccount).getType() == 7) {
                    return;
                }
                if (direction == ItemTouchHelper.LEFT) {
                    openLoginActivity(localAccount);
                } else if (localAccount instanceof AbstractDesktop) {
                    // Type 4 desktops open the share screen only when sharing is allowed, and they
                    // never fall through to login.
                    if (localAccount instanceof Desktop && ((Desktop) localAccount).getType() == 4) {
                        if (((Desktop) localAccount).isAllowShare()) {
                            openShareActivity(localAccount);
                        }
                        return;
                    }
                    // If a type 6 Desktop reaches openShareDesktop on this path, that method
                    // returns without acting.
                    if (((AbstractDesktop) localAccount).isShared() || ((AbstractDesktop) localAccount).getSrcId() == 5) {
                        openLoginActivity(localAccount);
                    } else {
                        currentDesktopHandler.openShareActivity(localAccount);
                    }
                } else if (localAccount instanceof DeskFile) {
                    if (!((DeskFile) localAccount).isAllowShare()) {
                        openLoginActivity(localAccount);
                    } else {
                        currentDesktopHandler.openShareActivity(localAccount);
                    }
                }
            }

        }

        /**
         * Opens the machine info screen for the account's poid and passes a fixed host extra.
         */
        public void showPowerONEMachineInfo(SiteAccount siteAccount) {
            Intent intent = new Intent(ctx, PoweroneInfoActivity.class);
            intent.putExtra("poid", siteAccount.getPoid());
            intent.putExtra("host", "https://help.example");
            ctx.startActivity(intent);
        }

        public void accessNow(SiteAccount siteAccount) {
            // Records a site-account login feedback event for this account. It then opens the
            // account's access URL in WebActivity, titled with the third-party name, and asks for
            // cookies to be cleared.
            UserDynamicService.getInstance().feekback(siteAccount.getId(), UserDynamicService.TYPE_SITE_ACCOUNT, UserDynamicService.SUBTYPE_LOGIN_SITE_ACCOUNT);
            Intent intent = new Intent(ctx, WebActivity.class);
            intent.putExtra("title", siteAccount.getThirdPartyName());
            intent.putExtra("url", siteAccount.getAccessUrl());
            intent.putExtra("needClearCookies", true);
            ctx.startActivity(intent);
        }
    }

    @Override
    public void attachHelperToRecyclerView() {
        itemSwipeCallbackProxy.setInstance(doNothSwipeCallBack);
        helper.attachToRecyclerView(getRecyclerView());
    }

    @Override
    public void detachHelperFromRecyclerView() {
        helper.attachToRecyclerView(null);
    }

    @Override
    public void changeCheckState(boolean isCheck) {
    }

    /**
     * Only stores the flag. The displayed list changes on the next reloadData.
     */
    public void changeNullState(boolean isAddGroupName) {
        this.isAddGroupName = isAddGroupName;
    }

    @Override
    public void openAddCloudItemsActivity() {
    }

    /**
     * Routes to a share screen by concrete type. Types with no branch, SiteAccount among them, are
     * ignored. Each target method rechecks its own type and returns quietly on a mismatch.
     */
    private void openShareActivity(AbstractCloudAccount desk) {
        if (desk instanceof Desktop) {
            openShareDesktop(desk);
        } else if (desk instanceof DesktopGroup) {
            openShareGroup(desk);
        } else if (desk instanceof DeskFile) {
            openShareDeskFile(desk);
        } else if (desk instanceof SshDesktop){
            openShareSshDesktop(desk);
        } else if (desk instanceof VncDesktop){
            openShareVncDesktop(desk);
        }
    }

    /**
     * Opens ShareVncDesktopActivity with the VncDesktop as the DESKTOP extra. Nothing happens
     * without a context.
     */
    private void openShareVncDesktop(AbstractCloudAccount deskOrDesktop) {
        if (!(deskOrDesktop instanceof VncDesktop)) return;
        VncDesktop vncDesktop = (VncDesktop) deskOrDesktop;
        final Context context = getFragment().getContext();
        if (context == null) return;
        Intent intent = new Intent(context, ShareVncDesktopActivity.class);
        // The desktop travels inside the intent, so VncDesktop must be Parcelable or Serializable
        // for this putExtra overload to compile.
        intent.putExtra("DESKTOP", vncDesktop);
        context.startActivity(intent);
    }

    /**
     * Opens ShareSshDesktopActivity with the SshDesktop as the DESKTOP extra. Nothing happens
     * without a context.
     */
    private void openShareSshDesktop(AbstractCloudAccount obj) {
        if (!(obj instanceof SshDesktop)) return;
        SshDesktop ssh = (SshDesktop) obj;
        final Context context = getFragment().getContext();
        if (context == null) return;
        Intent intent = new Intent(context, ShareSshDesktopActivity.class);
        intent.putExtra("DESKTOP", ssh);
        context.startActivity(intent);
    }

    /**
     * Opens the common share screen for a desk file only when src_id is 1 or sharing is allowed.
     * Otherwise it does nothing.
     */
    private void openShareDeskFile(AbstractCloudAccount account) {
        if (!(account instanceof DeskFile)) return;
        DeskFile desk = (DeskFile) account;
        Context ctx = getFragment().getContext();
        if (ctx == null) return;
        if (desk.getSrc_id() == 1 || desk.isAllowShare()) {
            Intent intent = new Intent(ctx, ShareCloudAccountActivity.class);
            intent.putExtra("deskFile", desk);
            ctx.startActivity(intent);
        }
    }

    /**
     * Opens ShareDesktopGroupActivity with the group as the DESKTOP extra. Nothing happens without
     * a context.
     */
    private void openShareGroup(AbstractCloudAccount desk) {
        if (!(desk instanceof DesktopGroup)) return;
        DesktopGroup desktop = (DesktopGroup) desk;
        Context ctx = getFragment().getContext();
        if (ctx == null) return;
        Intent intent = new Intent(ctx, ShareDesktopGroupActivity.class);
        intent.putExtra("DESKTOP", desktop);
        ctx.startActivity(intent);
    }

    /**
     * Returns early for type 6, for desktops that are shared but not shareable, and for srcId 5.
     * Because && binds tighter than ||, the check reads (shared and not allowShare) or srcId 5.
     * For example, shared=false with srcId=5 returns, while shared=true, allowShare=true and
     * srcId=1 continues.
     */
    private void openShareDesktop(AbstractCloudAccount account) {
        if (!(account instanceof Desktop)) return;
        if (((Desktop) account).getType() == 6) return;
        Desktop desk = (Desktop) account;
        Context ctx = getFragment().getContext();
        if (ctx == null) return;
        if (desk.isShared() && !desk.isAllowShare() || desk.getSrcId() == 5) return;
        // Type 4 goes to the dynamic password share screen, and every other type goes to the
        // common share screen.
        Intent intent = new Intent(ctx, ((Desktop) account).getType() == 4 ? ShareDynamicPasswordDesktopActivity.class : ShareCloudAccountActivity.class);
        intent.putExtra("DESKTOP", desk);
        ctx.startActivity(intent);
    }

    /**
     * Routes to a scan-to-login builder by concrete type. Each builder fills a "types" list and an
     * "info" map for ScanExplicitQrCodeActivity and hands the intent to startScanByIntent.
     */
    private void openLoginActivity(AbstractCloudAccount desk) {
        if (desk instanceof Desktop) {
            openLoginDesktop(desk);
        } else if (desk instanceof DesktopGroup) {
            openLoginGroup(desk);
        } else if (desk instanceof SiteAccount) {
            openLoginSite(desk);
        } else if (desk instanceof DeskFile) {
            openLoginDeskFile(desk);
        } else if (desk instanceof SshDesktop) {
            openLoginSshDesktop(desk);
        } else if (desk instanceof VncDesktop) {
            openLoginVncDesktop(desk);
        }
    }

    /**
     * Has the same shape as the other login builders, using this type's business_type, the
     * desktop's id and name, and scan types 3 and 10. It needs a live Activity and does nothing
     * without one.
     */
    private void openLoginVncDesktop(AbstractCloudAccount deskOrDesktop) {
        if (!(deskOrDesktop instanceof VncDesktop)) return;
        VncDesktop vncDesktop = (VncDesktop) deskOrDesktop;
        final Activity context = getFragment().getActivity();
        if (context == null) return;
        Intent intent = new Intent(context, ScanExplicitQrCodeActivity.class);
        // The "types" list and the "info" map keys are passed to ScanExplicitQrCodeActivity. The
        // keys and codes here must match across all builders and that screen.
        intent.putStringArrayListExtra("types", ListUtils.asArrayList(new String[]{"3", "10"}));
        HashMap<String, String> params = new HashMap<>();
        params.put("business_type", "9");
        params.put("business_id", vncDesktop.getId());
        params.put("login_user", vncDesktop.getName());
        intent.putExtra("info", params);
        startScanByIntent(intent);
    }

    /**
     * SSH variant of the login builder, with the SshDesktop's id and name and scan types 3 and 10.
     * It does nothing without an Activity.
     */
    private void openLoginSshDesktop(AbstractCloudAccount obj) {
        if (!(obj instanceof SshDesktop)) return;
        SshDesktop ssh = (SshDesktop) obj;
        final Activity context = getFragment().getActivity();
        if (context == null) return;
        Intent intent = new Intent(context, ScanExplicitQrCodeActivity.class);
        intent.putStringArrayListExtra("types", ListUtils.asArrayList(new String[]{"3", "10"}));
        HashMap<String, String> params = new HashMap<>();
        params.put("business_type", "7");
        params.put("business_id", ssh.getId());
        params.put("login_user", ssh.getName());
        intent.putExtra("info", params);
        startScanByIntent(intent);
    }

    /**
     * Desk files allow only scan type 10, and their file name, not a user name, goes in as
     * login_user.
     */
    private void openLoginDeskFile(AbstractCloudAccount account) {
        if (!(account instanceof DeskFile)) return;
        DeskFile deskFile = (DeskFile) account;
        final Activity ctx = getFragment().getActivity();
        if (ctx == null) return;
        Intent intent = new Intent(ctx, ScanExplicitQrCodeActivity.class);
        intent.putStringArrayListExtra("types", ListUtils.asArrayList(new String[]{"10"}));
        HashMap<String, String> params = new HashMap<>();
        params.put("business_type", "4");
        params.put("business_id", deskFile.getId());
        params.put("login_user", deskFile.getFileName());
        intent.putExtra("info", params);
        startScanByIntent(intent);
    }

    /**
     * There is no instanceof guard, so desk must be a SiteAccount or the cast throws
     * ClassCastException. openLoginActivity calls this only for SiteAccount.
     */
    private void openLoginSite(AbstractCloudAccount desk) {
        final SiteAccount account = (SiteAccount) desk;
        final Activity ctx = getFragment().getActivity();
        if (ctx == null) return;
        Intent intent = new Intent(ctx, ScanExplicitQrCodeActivity.class);
        // isPowerONE accounts use scan type 2 and also pass the poid as an extra. Other site
        // accounts use types 8 and 10.
        if (account.isPowerONE()) {
            intent.putStringArrayListExtra("types", ListUtils.asArrayList(new String[]{"2"}));
            intent.putExtra("poid", account.getPoid());
        } else
            intent.putStringArrayListExtra("types", ListUtils.asArrayList(new String[]{"8", "10"}));
        HashMap<String, String> params = new HashMap<>();
        params.put("business_type", "3");
        params.put("business_id", account.getId());
        // For an isPowerONE account the poid is appended to the user name: user u1 with poid p9
        // gives "u1@p9". Otherwise login_user is the plain user name. The thirdparty_id is added
        // in both cases.
        String userName = account.isPowerONE() ? account.getUserName() + "@" + account.getPoid() : account.getUserName();
        params.put("login_user", userName);
        params.put("thirdparty_id", account.getThirdPartyId());
        intent.putExtra("info", params);
        startScanByIntent(intent);
    }

    /**
     * Desktop group variant of the login builder, with the group's id and name and scan types 3
     * and 10. It does nothing without an Activity.
     */
    private void openLoginGroup(AbstractCloudAccount account) {
        if (!(account instanceof DesktopGroup)) return;
        DesktopGroup group = (DesktopGroup) account;
        final Activity ctx = getFragment().getActivity();
        if (ctx == null) return;
        Intent intent = new Intent(ctx, ScanExplicitQrCodeActivity.class);
        intent.putStringArrayListExtra("types", ListUtils.asArrayList(new String[]{"3", "10"}));
        HashMap<String, String> params = new HashMap<>();
        params.put("business_type", "2");
        params.put("business_id", group.getId());
        params.put("login_user", group.getName());
        intent.putExtra("info", params);
        startScanByIntent(intent);
    }

    /**
     * Desktops of type 4 or 6 never get a login scan, so a left swipe on them has no effect.
     * Unlike the other builders, this one needs only a Context.
     */
    private void openLoginDesktop(AbstractCloudAccount account) {
        if (!(account instanceof Desktop)) return;
        if (((Desktop) account).getType() == 4) return;
        if (((Desktop) account).getType() == 6) return;
        Desktop desk = (Desktop) account;
        Context ctx = getFragment().getContext();
        if (ctx == null) return;
        Intent intent = new Intent(ctx, ScanExplicitQrCodeActivity.class);
        intent.putStringArrayListExtra("types", ListUtils.asArrayList(new String[]{"3", "10"}));
        HashMap<String, String> params = new HashMap<>();
        params.put("business_type", "1");
        params.put("business_id", desk.getId());
        params.put("login_user", desk.getName());
        intent.putExtra("info", params);
        startScanByIntent(intent);
    }

    /**
     * Returns the account bound to one of six known item view holder types. Any other holder type
     * gives null, which onSwiped answers with a reload.
     */
    private AbstractCloudAccount getAbstractCloundAccount(RecyclerView.ViewHolder viewHolder) {
        AbstractCloudAccount localAccount = null;
        if (viewHolder instanceof DesktopListItemAdapter.ViewHolder) {
            localAccount = ((DesktopListItemAdapter.ViewHolder) viewHolder).desktop;
        } else if (viewHolder instanceof DesktopGroupListItemAdapter.ViewHolder) {
            localAccount = ((DesktopGroupListItemAdapter.ViewHolder) viewHolder).desktopGroup;
        } else if (viewHolder instanceof SiteAccountAdapter.ViewHolder) {
            localAccount = ((SiteAccountAdapter.ViewHolder) viewHolder).account;
        } else if (viewHolder instanceof DesktopFileListItemAdapter.ViewHolder) {
            localAccount = ((DesktopFileListItemAdapter.ViewHolder) viewHolder).deskFile;
        } else if (viewHolder instanceof SshDesktopItemAdapter.ViewHolder) {
            localAccount = ((SshDesktopItemAdapter.ViewHolder) viewHolder).ssh;
        } else if (viewHolder instanceof VncDesktopItemAdapter.ViewHolder) {
            localAccount = ((VncDesktopItemAdapter.ViewHolder) viewHolder).vncDesktop;
        }
        return localAccount;
    }

    @Override
    public void uploadClick2Umeng() {
    }
}
