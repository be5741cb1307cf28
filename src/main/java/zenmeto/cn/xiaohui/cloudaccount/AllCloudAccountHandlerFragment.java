/*
 * Drives the all-cloud-accounts tab. reloadData first fills the shared adapter925 from the on-disk
 * cache, then asks for the fresh list, the intelligent-device login state and, for flagged users,
 * the device list, and each answer lands in adapter925 on its own. The isShowTotalCloud flag, set
 * by changeNullState, picks which subset of accounts getDatasByType returns and which title
 * getTitle gives. The flag is passed with every adapter update. Private helpers check an account's
 * runtime type and send it either to a share screen or to the QR-scan login screen with a
 * parameter map.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.desktop.Desktop;
import zenmeto.cn.xiaohui.cloudaccount.desktop.GetXiaohuiListService;
import zenmeto.cn.xiaohui.cloudaccount.desktop.ShareCloudAccountActivity;
import zenmeto.cn.xiaohui.cloudaccount.desktop.ShareDesktopGroupActivity;
import zenmeto.cn.xiaohui.cloudaccount.desktop.ShareVncDesktopActivity;
import zenmeto.cn.xiaohui.cloudaccount.desktop.VncDesktop;
import zenmeto.cn.xiaohui.cloudaccount.desktop.dynamicpassword.ShareDynamicPasswordDesktopActivity;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.DesktopGroup;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.ShareSshDesktopActivity;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.SshDesktop;
import zenmeto.cn.xiaohui.common.SPUtils;
import zenmeto.cn.xiaohui.model.DeskFile;
import zenmeto.cn.xiaohui.repository.api.PersonalCardDataSourceImpl;
import zenmeto.cn.xiaohui.scan.ScanExplicitQrCodeActivity;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.ListUtils;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ReqCallBackFail;
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer;

/**
 * Built by the tab with its views plus an ItemTouchHelper and a swipe callback proxy that are
 * passed in from outside rather than owned here.
 */
public class AllCloudAccountHandlerFragment extends AbstractCloudAccountFragmentHandler {

    /**
     * Created empty (null data) in the constructor; the cache pass, the network pass and the
     * device callbacks all write into it through replace, setControlLogin and setAuthPdList.
     */
    final AllCloudAccount925Adapter adapter925;
    AllCloudAccountHandlerDataConvertUtil allCloudAccountHandlerDataConvertUtil;

    private final Map<String, AllCloudAccount925Adapter.Expand> headExpand = new HashMap<>();

    /**
     * Used only by getXiaoZhiList to build the device list request.
     */
    private final PersonalCardDataSourceImpl dataSource = new PersonalCardDataSourceImpl();

    /**
     * Goes to getDatasByType and to every adapter call, so the filtered data and the adapter's
     * display mode come from the same value.
     */
    boolean isShowTotalCloud = true;

    public AllCloudAccountHandlerFragment(CloudAccountFragment fragment, LinearLayout emptyBackground, RecyclerView recyclerView, LinearLayout llBottomAdd, ItemTouchHelper itemTouchHelper, CloudAccountFragmentHandlerFactory.ItemSwipeCallbackProxy swipeCallbackProxy) {
        super(fragment, emptyBackground, llBottomAdd, recyclerView);
        adapter925 = new AllCloudAccount925Adapter(fragment.getActivity(),null);
        allCloudAccountHandlerDataConvertUtil = new AllCloudAccountHandlerDataConvertUtil();
        // Each help page gets its own Expand entry that starts as true; putting the same key twice
        // would replace the earlier entry.
        headExpand.put("https://help.example/html/help/yunzhuom.html", new AllCloudAccount925Adapter.Expand(true));
        headExpand.put("https://help.example/html/help/yunzhuomz.html", new AllCloudAccount925Adapter.Expand(true));
        headExpand.put("https://help.example/html/help/wzzh.html", new AllCloudAccount925Adapter.Expand(true));
        headExpand.put("https://help.example/html/help/yzmwj.html", new AllCloudAccount925Adapter.Expand(true));
        headExpand.put("https://help.example/html/help/tpzm.html", new AllCloudAccount925Adapter.Expand(true));
        headExpand.put("https://help.example/html/help/ssh.html", new AllCloudAccount925Adapter.Expand(true));
        headExpand.put("https://help.example/html/help/vnc.html", new AllCloudAccount925Adapter.Expand(true));
        headExpand.put("https://help.example/html/help/sphy.html", new AllCloudAccount925Adapter.Expand(true));
        headExpand.put("https://help.example/html/help/zhiru.html", new AllCloudAccount925Adapter.Expand(true));



        // This callback is not active yet; attachHelperToRecyclerView installs it into the shared
        // proxy when the helper is attached.
        doNothSwipeCallBack = new DoNothSwipeCallBack(fragment.getContext());
        this.helper = itemTouchHelper;
        this.itemSwipeCallbackProxy = swipeCallbackProxy;
    }

    @Override
    public void release() {
        super.release();
        if (adapter925 != null){
            adapter925.release();
        }
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        return adapter925;
    }

    @Override
    public void reloadData() {
        Activity activity = getFragment().getActivity();
        // The colour change is skipped when the activity is null, finishing or destroyed, so
        // resources are only read from a live activity.
        if (!(activity == null || activity.isFinishing())){
            if (!activity.isDestroyed()){
                llSubhead.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
            }
        }
        llSubheadName.setVisibility(View.GONE);
        // Without a context the preference reads below cannot run, so the reload stops here; the
        // subhead name has already been hidden.
        if (getFragment().getContext() == null) return;
        // Cache pass: a non-empty saved list is shown at once and scrolled to the top. An empty or
        // null list leaves the views as they are until the network answer arrives.
        List<AbstractCloudAccount> cachedList = AllCloudAccountService.getInstance().getCachedList().getDatasByType(isShowTotalCloud);
        if (cachedList != null && cachedList.size() > 0) {
            getEmptyBackground().setVisibility(View.GONE);
            getLlBottomAdd().setVisibility(View.GONE);
            getRecyclerView().setVisibility(View.VISIBLE);
            adapter925.replace(allCloudAccountHandlerDataConvertUtil.convert925BeanList(isShowTotalCloud,cachedList),isShowTotalCloud);
            getRecyclerView().scrollToPosition(0);
        }
        // Network pass: the fresh list replaces whatever the cache pass showed, or shows the empty
        // background if it has no items. Unlike the cache pass, it also makes the subhead visible
        // and does not scroll. Failures go to the fragment's handleBizError.
        AllCloudAccountService.getInstance().getCloudAccountList(itemInfo -> {
            List<AbstractCloudAccount> cloudAccountListData =itemInfo.getDatasByType(isShowTotalCloud);
            if (cloudAccountListData.isEmpty()) {
                getEmptyBackground().setVisibility(View.VISIBLE);
                getRecyclerView().setVisibility(View.GONE);
            } else {
                getEmptyBackground().setVisibility(View.GONE);
                getRecyclerView().setVisibility(View.VISIBLE);
                llSubhead.setVisibility(View.VISIBLE);
                adapter925.replace(allCloudAccountHandlerDataConvertUtil.convert925BeanList(isShowTotalCloud,cloudAccountListData),isShowTotalCloud);
            }
        },(code,msg) -> getFragment().handleBizError(code,msg));
        // A saved intelligent-device token is tried first. Error code 500 or 999 fetches a new
        // token through refreshXiaoZhiToken, and any other failure passes null to the adapter.
        // Without a saved token, a new one is fetched directly.
        if (SPUtils.contains(getFragment().getContext(),CatchConstant.getIntelligentKey())){
            String token = (String) SPUtils.get(getFragment().getContext(),CatchConstant.getIntelligentKey(),"");
            GetXiaohuiListService.getInstance().getConnectXiaoZhiInfo(token,xiaoZhiBean -> {
                adapter925.setControlLogin(xiaoZhiBean,isShowTotalCloud);
            }, new ReqCallBackFail() {
                @Override
                public void callback(int errCode, String failReason) {
                    if (errCode == 500 || errCode == 999){
                        refreshXiaoZhiToken();
                    }else {
                        adapter925.setControlLogin(null,isShowTotalCloud);
                    }
                }
            });
        }else {
            refreshXiaoZhiToken();
        }
        // Runs on every reload that gets past the context check, whichever token branch was taken
        // above, and does not wait for those requests.
        getXiaoZhiList();

    }

    /**
     * Runs only for users whose isFunction0625 flag is set and only while the activity is alive.
     * The request runs on an IO thread and its result is delivered on the main thread, so the
     * adapter is touched only there. The subscription is added to the inherited
     * compositeDisposable. On success the list goes to the adapter; on any error the adapter gets
     * null.
     */
    private void getXiaoZhiList() {
        if (UserService.getInstance().getCurrentUser().isFunction0625()) {
            // 调用现有的接口不管数据，拿到数据就直接放入一个集合中
            if (getFragment().getActivity() == null || getFragment().getActivity().isFinishing() || getFragment().getActivity().isDestroyed()) {
                return;
            }
            final HashMap<String, String> param = new HashMap<>();
            param.put("token", UserService.getInstance().getCurrentUserToken());

            compositeDisposable.add(RxRetrofitEnhancer.Builder.newBuilder(getFragment().getActivity()).onlyReadNetwork().dontWriteCache().errorToastShown(true).build()
                    .loadData(dataSource.powerdeviceList(param))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .onTerminateDetach()
                    .subscribe(list -> {
                                adapter925.setAuthPdList(list, isShowTotalCloud);
                            }
                            , e -> adapter925.setAuthPdList(null, isShowTotalCloud)));

        }
    }

    /**
     * Fetches a fresh token and stores it under the intelligent key, so the next reload takes the
     * saved-token path. It then loads the login info with that token. A failure at either step
     * hands null to the adapter without retrying, so a saved token that fails with 500 or 999
     * leads to one refresh per reload, not a loop.
     */
    private void refreshXiaoZhiToken(){
        GetXiaohuiListService.getInstance().getXiaozhiAuthToken(xiaozhiAuthTokenPojo -> {
            SPUtils.put(getFragment().getContext(),CatchConstant.getIntelligentKey(),xiaozhiAuthTokenPojo.getData());
            GetXiaohuiListService.getInstance().getConnectXiaoZhiInfo(xiaozhiAuthTokenPojo.getData(),xiaoZhiBean -> {
                adapter925.setControlLogin(xiaoZhiBean,isShowTotalCloud);
            },new ReqCallBackFail(){
                @Override
                public void callback(int errCode, String failReason) {
                    adapter925.setControlLogin(null,isShowTotalCloud);
                }
            });
        }, new ReqCallBackFail() {
            @Override
            public void callback(int errCode, String failReason) {
                adapter925.setControlLogin(null,isShowTotalCloud);
            }
        });
    }

    @Override
    public int getTitle() {
        if (isShowTotalCloud) {
            return R.string.tab_name_allcloud;
        } else {
            return R.string.notnull_cloud_title;
        }
    }

    @Override
    public void openAddCloudItemsActivity() {
    }

    @Override
    public void attachHelperToRecyclerView() {
        itemSwipeCallbackProxy.setInstance(doNothSwipeCallBack);
        this.helper.attachToRecyclerView(this.getRecyclerView());
    }

    @Override
    public void detachHelperFromRecyclerView() {
        // Attaching to null detaches the ItemTouchHelper from whichever RecyclerView it was
        // attached to.
        this.helper.attachToRecyclerView((RecyclerView) null);
    }

    /**
     * Only stores the flag; the list changes on the next reloadData call.
     */
    public void changeNullState(boolean isAddGroupName) {
        isShowTotalCloud = isAddGroupName;
    }

    @Override
    public void changeCheckState(boolean isCheck) {
    }


    /**
     * Each account subtype has its own share screen, and types not listed here open nothing. Every
     * helper repeats its own instanceof check, so it returns quietly if it is handed the wrong
     * type.
     */
    private void openShareActivity(AbstractCloudAccount account) {
        if (account instanceof Desktop) {
            openShareDesktop(account);
        } else if (account instanceof DesktopGroup) {
            openShareGroup(account);
        } else if (account instanceof DeskFile) {
            openShareDeskFile(account);
        } else if (account instanceof SshDesktop) {

            openShareSshDesktop(account);
        } else if (account instanceof VncDesktop) {

            openShareVncDesktop(account);
        }
        //不允许分享站点啦
    }

    /**
     * Sends the VNC desktop as the "DESKTOP" extra and does nothing when the fragment has no
     * context.
     */
    private void openShareVncDesktop(AbstractCloudAccount deskOrDesktop) {
        if (!(deskOrDesktop instanceof VncDesktop)){
            return;
        }
        VncDesktop vncDesktop = (VncDesktop)deskOrDesktop;
        Context context = getFragment().getContext();
        if (context == null) return;
        Intent intent = new Intent(context, ShareVncDesktopActivity.class);
        intent.putExtra("DESKTOP", vncDesktop);
        context.startActivity(intent);
    }

    private void openShareSshDesktop(AbstractCloudAccount deskOrDesktop) {
        if (!(deskOrDesktop instanceof SshDesktop)){
            return;
        }
        // The SSH desktop also travels under the "DESKTOP" key, so the share screen reads the same
        // extra name as the VNC and group screens.
        SshDesktop sshDesktop = (SshDesktop)deskOrDesktop;
        Context context = getFragment().getContext();
        if (context == null) return;
        Intent intent = new Intent(context, ShareSshDesktopActivity.class);
        intent.putExtra("DESKTOP", sshDesktop);
        context.startActivity(intent);
    }

    /**
     * 文件云账号分享
     *
     * @param deskFileObj
     */
    private void openShareDeskFile(AbstractCloudAccount deskFileObj) {
        if (!(deskFileObj instanceof DeskFile)){
            return;
        }
        DeskFile deskFile = (DeskFile)deskFileObj;
        Context ctx = getFragment().getContext();
        if (ctx == null) return;
        // Sharing goes ahead when src_id is 1 or the file allows sharing. For example, src_id 2
        // with isAllowShare false returns without opening anything.
        if (deskFile.getSrc_id()!=1&&!deskFile.isAllowShare()){
            return;
        }
        Intent intent = new Intent(ctx, ShareCloudAccountActivity.class);
        intent.putExtra("deskFile", deskFile);
        ctx.startActivity(intent);
    }


    private void openShareGroup(AbstractCloudAccount account) {
        if (!(account instanceof DesktopGroup)){
            return;
        }
        DesktopGroup group = (DesktopGroup)account;
        Context ctx = getFragment().getContext();
        if (ctx == null) return;
        Intent intent = new Intent(ctx, ShareDesktopGroupActivity.class);
        intent.putExtra("DESKTOP", group);
        ctx.startActivity(intent);
    }

    private void openShareDesktop(AbstractCloudAccount account) {
        // Type 6 desktops are never shared. Otherwise sharing needs isShared false or isAllowShare
        // true, plus srcId other than 5, and type 4 picks the dynamic-password screen. For
        // example, shared with sharing not allowed gives nothing, while unshared with srcId 3 and
        // type 4 opens the dynamic-password screen.
        if (!(account instanceof Desktop) || ((Desktop)account).getType() == 6){
            return;
        }
        Desktop desktop = (Desktop)account;
        Context ctx = getFragment().getContext();
        if (ctx == null) return;
        if (!desktop.isShared() || desktop.isAllowShare()) {
            if (desktop.getSrcId() != 5) {
                Intent intent = new Intent(ctx, desktop.getType() == 4 ? ShareDynamicPasswordDesktopActivity.class : ShareCloudAccountActivity.class);
                intent.putExtra("DESKTOP", desktop);
                ctx.startActivity(intent);
            }
        }
    }

    /**
     * Every login helper builds the same kind of scan intent: a "types" string list plus an "info"
     * map holding business_type, business_id and login_user, passed to startScanByIntent.
     */
    private void openLoginActivity(AbstractCloudAccount account) {
        if (account instanceof Desktop) {
            openLoginDesktop(account);
        } else if (account instanceof DesktopGroup) {
            openLoginGroup(account);
        } else if (account instanceof SiteAccount) {
            openLoginSite(account);
        } else if (account instanceof DeskFile) {
            openLoginDeskFile(account);
        } else if (account instanceof SshDesktop) {
            openLoginSshDesktop(account);
        } else if (account instanceof VncDesktop) {
            openLoginVncDesktop(account);
        }
    }

    private void openLoginVncDesktop(AbstractCloudAccount deskOrDesktop) {
        VncDesktop vncDesktop;
        if (deskOrDesktop instanceof VncDesktop){
            vncDesktop = (VncDesktop)deskOrDesktop;
        }else {
            return;
        }
        Activity context = getFragment().getActivity();
        if (context == null) return;
        Intent intent = new Intent(context, ScanExplicitQrCodeActivity.class);
        // VNC, SSH, group and desktop logins all send the pair "3","10"; file logins send only
        // "10", and site logins depend on isPowerONE.
        intent.putStringArrayListExtra("types", ListUtils.asArrayList("3", "10"));
        HashMap<String, String> params = new HashMap<>();
        //Vnc桌面
        params.put("business_type", "9");
        params.put("business_id", vncDesktop.getId());
        params.put("login_user", vncDesktop.getName());
        intent.putExtra("info", params);
        startScanByIntent(intent);
    }

    private void openLoginSshDesktop(AbstractCloudAccount desktopObj){
        SshDesktop sshDesktop;
        if (desktopObj instanceof SshDesktop){
            sshDesktop = (SshDesktop) desktopObj;
        }else {
            return;
        }
        Activity context = getFragment().getActivity();
        if (context == null) return;
        Intent intent = new Intent(context, ScanExplicitQrCodeActivity.class);
        intent.putStringArrayListExtra("types", ListUtils.asArrayList("3", "10"));
        HashMap<String, String> params = new HashMap<>();
        //ssh桌面
        params.put("business_type", "7");
        params.put("business_id", sshDesktop.getId());
        params.put("login_user", sshDesktop.getName());
        intent.putExtra("info", params);
        startScanByIntent(intent);
    }

    /**
     * Same as the other login helpers, except that login_user is the file name, not an account
     * name.
     */
    private void openLoginDeskFile(AbstractCloudAccount deskFileObj){
        DeskFile deskFile;
        if (deskFileObj instanceof DeskFile){
            deskFile = (DeskFile)deskFileObj;
        }else {
            return;
        }
        Activity context = getFragment().getActivity();
        if (context == null) return;
        Intent intent = new Intent(context, ScanExplicitQrCodeActivity.class);
        intent.putStringArrayListExtra("types", ListUtils.asArrayList( "10"));
        HashMap<String, String> params = new HashMap<>();
        //文件大屏
        params.put("business_type", "4");
        params.put("business_id", deskFile.getId());
        params.put("login_user", deskFile.getFileName());
        intent.putExtra("info", params);
        startScanByIntent(intent);
    }

    private void openLoginSite(AbstractCloudAccount siteAccountObj){
        // The cast is done without the instanceof check the other helpers use, so it relies on
        // openLoginActivity's dispatch.
        SiteAccount siteAccount = (SiteAccount)siteAccountObj;
        Activity context = getFragment().getActivity();
        if (context == null) return;
        Intent intent = new Intent(context, ScanExplicitQrCodeActivity.class);
        // For isPowerONE sites, poid is sent as its own extra and joined into login_user. For
        // example, user "a" with poid "p1" gives "a@p1". Other sites use the plain user name with
        // types "8","10".
        if (siteAccount.isPowerONE()) {
            intent.putStringArrayListExtra("types", ListUtils.asArrayList("2"));
            intent.putExtra("poid", siteAccount.getPoid());
        } else {
            intent.putStringArrayListExtra("types", ListUtils.asArrayList("8", "10"));
        }
        HashMap<String, String> params = new HashMap<>();
        //站点登录
        params.put("business_type", "3");
        params.put("business_id", siteAccount.getId());
        params.put("login_user", siteAccount.isPowerONE() ? siteAccount.getUserName() + "@" + siteAccount.getPoid() : siteAccount.getUserName());
        // thirdparty_id is sent only for site logins; no other login map in this class carries it.
        params.put("thirdparty_id", siteAccount.getThirdPartyId());
        intent.putExtra("info", params);
        startScanByIntent(intent);
    }

    private void openLoginGroup(AbstractCloudAccount account){
        if (!(account instanceof DesktopGroup)){
            return;
        }
        DesktopGroup group = (DesktopGroup)account;
        Activity context = getFragment().getActivity();
        if (context == null) return;
        Intent intent = new Intent(context, ScanExplicitQrCodeActivity.class);
        intent.putStringArrayListExtra("types", ListUtils.asArrayList("3", "10"));
        HashMap<String, String> params = new HashMap<>();
        //云桌面分组登录
        params.put("business_type", "2");
        params.put("business_id", group.getId());
        params.put("login_user", group.getName());
        intent.putExtra("info", params);
        startScanByIntent(intent);
    }

    private void openLoginDesktop(AbstractCloudAccount account){
        // Desktops of type 4 or 6 get no scan login from here; any other Desktop goes to the scan
        // screen.
        if (account instanceof Desktop  && ((Desktop) account).getType() != 4 && ((Desktop) account).getType() != 6) {
            Desktop desktop = (Desktop)account;
            Activity context = getFragment().getActivity();
            if (context == null) return;
            Intent intent = new Intent(context, ScanExplicitQrCodeActivity.class);
            intent.putStringArrayListExtra("types", ListUtils.asArrayList("3", "10"));
            HashMap<String, String> params = new HashMap<>();
            //云桌面登录
            params.put("business_type", "1");
            params.put("business_id", desktop.getId());
            params.put("login_user", desktop.getName());
            intent.putExtra("info", params);
            startScanByIntent(intent);
        }
    }

    @Override
    public void uploadClick2Umeng() {
    }
}
