/*
 * Builds one list handler per tab for the cloud account screen, all bound to the same
 * RecyclerView, empty-state and add-button views, and returns one for each tab keyed by the tab's
 * string resource id. getHandler also remembers the handler it returns as the current one, and
 * that handler receives the sort upload when a finished list interaction passes the checks. A
 * single swipe callback proxy sits behind one shared ItemTouchHelper and forwards to whichever
 * concrete callback was last installed through setInstance. The static methods build the help card
 * list, which shrinks to two entries when the current user's stable-version flag is set.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.desktop.BaseListItemSwipeCallback;
import zenmeto.cn.xiaohui.cloudaccount.desktop.CloundDesktopFileFragment;
import zenmeto.cn.xiaohui.cloudaccount.desktop.DesktopHandlerForCloudAccountFragment;
import zenmeto.cn.xiaohui.cloudaccount.desktop.InjectAppHandleFragment;
import zenmeto.cn.xiaohui.cloudaccount.desktop.VncDesktopFragment;
import zenmeto.cn.xiaohui.cloudaccount.desktop.adapter.BaseCloudAdapter;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.DesktopGroupHandlerForCloudAccountFragment;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.SshDesktopFragment;
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.SiteAccountHandlerForCloudAccountFragment;
import zenmeto.cn.xiaohui.system.AbstractListItemSwipeCallback;
import zenmeto.cn.xiaohui.system.serverversion.ServerVersion;
import zenmeto.cn.xiaohui.system.serverversion.ServerVersionUtils;
import zenmeto.cn.xiaohui.user.UserService;

public class CloudAccountFragmentHandlerFactory {
    private AllCloudAccountHandlerFragment allCloudAccountHandlerFragment;
    private DesktopHandlerForCloudAccountFragment desktopHandler;
    private SiteAccountHandlerForCloudAccountFragment mSiteAccountFragment;
    private CloundDesktopFileFragment deskFileHandler;
    private DesktopGroupHandlerForCloudAccountFragment desktopGroupHandler;
    private DesktopPlayListFragment onLookersListHandler;
    private SshDesktopFragment sshDesktopHandler;
    private VncDesktopFragment vncDesktopHandler;
    private VideoMeetingListFragment videoMeetingListHandler;
    private InjectAppHandleFragment injectAppHandleFragment;
    private RemoteControllerHandlerFragment remoteControllerHandlerFragment;
    private CastScreenManageHandlerFragment castScreenManageHandlerFragment;
    /**
     * Last handler returned by getHandler. It stays null until the first getHandler call, and
     * dealSortPost dereferences it, so a tab must be selected before any list interaction ends.
     */
    private AbstractCloudAccountFragmentHandler currentSelectHandler;
    /**
     * One helper serves every handler and is bound to the proxy, so the behaviour it applies
     * depends on the proxy's current delegate, not on which handler holds it.
     */
    private ItemTouchHelper itemTouchHelper;
    private ItemSwipeCallbackProxy itemSwipeCallbackProxy;
    /**
     * Tab keys are string resource ids, so the same value selects a tab in getHandler and matches
     * a help entry title in getCloudHelpBeanByIndex.
     */
    public static final int INDEX_ALLCLOUD = R.string.tab_name_allcloud;
    public static final int INDEX_NOT_NULL_CLOUD = R.string.tab_name_notnullcloud;
    public static final int INDEX_CONROL_LOGIN = R.string.tab_name_control_login;
    public static final int INDEX_REMOTE_CONTROL_STAND_ALONE = R.string.tab_name_control_stand_alone;
    public static final int INDEX_DESKTOP = R.string.tab_name_desktop;
    public static final int INDEX_DESKTOP_GROUP = R.string.tab_name_desktop_group;
    public static final int INDEX_WEBSIT_ACOUNT = R.string.tab_name_http_accounts;
    public static final int INDEX_DESKTOP_FILE = R.string.clouddeskfile_title;
    public static final int INDEX_ONLOOK = R.string.onlook_desktop;
    public static final int INDEX_SSH = R.string.tab_name_ssh_desktop;
    public static final int INDEX_VNC = R.string.tab_name_vnc_desktop;
    public static final int INDEX_VIDEO_MEETING = R.string.tab_name_videomeeting;
    public static final int INDEX_INJECT_APP = R.string.tab_name_inject_app;
    public static final int INDEX_CAST_SCREEN_MANAGE = R.string.tab_name_cast_screen_manage;


    public CloudAccountFragmentHandlerFactory(CloudAccountFragment cloudAccountFragment, LinearLayout noDataBackground, LinearLayout addButtonLL, RecyclerView recyclerView) {
        // The proxy must exist before the ItemTouchHelper, which takes it as its callback, and
        // both must exist before the handlers, which receive them as arguments.
        itemSwipeCallbackProxy = new ItemSwipeCallbackProxy(cloudAccountFragment.getContext(), recyclerView);
        itemTouchHelper = new ItemTouchHelper(itemSwipeCallbackProxy);
        allCloudAccountHandlerFragment = new AllCloudAccountHandlerFragment(cloudAccountFragment,noDataBackground,recyclerView,addButtonLL,itemTouchHelper, itemSwipeCallbackProxy);
        desktopHandler = new DesktopHandlerForCloudAccountFragment(cloudAccountFragment,noDataBackground,recyclerView,addButtonLL,itemTouchHelper, itemSwipeCallbackProxy);
        desktopGroupHandler = new DesktopGroupHandlerForCloudAccountFragment(cloudAccountFragment, noDataBackground, recyclerView, addButtonLL, itemTouchHelper, itemSwipeCallbackProxy);
        mSiteAccountFragment = new SiteAccountHandlerForCloudAccountFragment(cloudAccountFragment, noDataBackground, addButtonLL, recyclerView, itemTouchHelper, itemSwipeCallbackProxy);
        deskFileHandler = new CloundDesktopFileFragment(cloudAccountFragment, noDataBackground, recyclerView, addButtonLL, itemTouchHelper, itemSwipeCallbackProxy);
        onLookersListHandler = new DesktopPlayListFragment(cloudAccountFragment, noDataBackground, recyclerView, addButtonLL, itemTouchHelper, itemSwipeCallbackProxy);
        sshDesktopHandler = new SshDesktopFragment(cloudAccountFragment, noDataBackground, recyclerView, addButtonLL, itemTouchHelper, itemSwipeCallbackProxy);
        vncDesktopHandler = new VncDesktopFragment(cloudAccountFragment, noDataBackground, recyclerView, addButtonLL, itemTouchHelper, itemSwipeCallbackProxy);
        videoMeetingListHandler = new VideoMeetingListFragment(cloudAccountFragment, noDataBackground, recyclerView, addButtonLL, itemTouchHelper, itemSwipeCallbackProxy);
        injectAppHandleFragment = new InjectAppHandleFragment(cloudAccountFragment, noDataBackground, recyclerView, addButtonLL, itemTouchHelper, itemSwipeCallbackProxy);
        remoteControllerHandlerFragment = new RemoteControllerHandlerFragment(cloudAccountFragment,noDataBackground, addButtonLL, recyclerView, itemTouchHelper, itemSwipeCallbackProxy);
        // Unlike the others, the cast screen handler receives neither the touch helper nor the
        // proxy, so it gets no swipe or drag wiring from this factory.
        castScreenManageHandlerFragment = new CastScreenManageHandlerFragment(cloudAccountFragment, noDataBackground, addButtonLL, recyclerView);

    }

    /**
     * Maps a tab's string resource id to its handler and records that handler as
     * currentSelectHandler. For example, INDEX_SSH returns sshDesktopHandler. INDEX_ALLCLOUD and
     * INDEX_NOT_NULL_CLOUD both return the same instance and differ only in the flag passed to
     * changeNullState: true for the first, false for the second. Any unknown id falls back to the
     * all-cloud handler with true, the same as INDEX_ALLCLOUD.
     */
    public AbstractCloudAccountFragmentHandler getHandler(int tabNameStringResourceType){
        switch (tabNameStringResourceType){
            case INDEX_ALLCLOUD:
                currentSelectHandler = allCloudAccountHandlerFragment;
                allCloudAccountHandlerFragment.changeNullState(true);
                return allCloudAccountHandlerFragment;
            case INDEX_NOT_NULL_CLOUD:
                allCloudAccountHandlerFragment.changeNullState(false);
                currentSelectHandler = allCloudAccountHandlerFragment;
                return allCloudAccountHandlerFragment;
            // Both remote-control tabs share one handler instance, so any state it keeps carries
            // over when the user switches between them.
            case INDEX_CONROL_LOGIN:
            case INDEX_REMOTE_CONTROL_STAND_ALONE:
                currentSelectHandler = remoteControllerHandlerFragment;
                return remoteControllerHandlerFragment;
            case INDEX_DESKTOP:
                currentSelectHandler = desktopHandler;
                return desktopHandler;
            case INDEX_DESKTOP_GROUP:
                currentSelectHandler = desktopGroupHandler;
                return desktopGroupHandler;
            case INDEX_WEBSIT_ACOUNT:
                currentSelectHandler = mSiteAccountFragment;
                return mSiteAccountFragment;
            case INDEX_DESKTOP_FILE:
                currentSelectHandler = deskFileHandler;
                return deskFileHandler;
            case INDEX_ONLOOK:
                currentSelectHandler = onLookersListHandler;
                return onLookersListHandler;
            case INDEX_SSH:
                currentSelectHandler = sshDesktopHandler;
                return sshDesktopHandler;
            case INDEX_VNC:
                currentSelectHandler = vncDesktopHandler;
                return vncDesktopHandler;
            case INDEX_VIDEO_MEETING:
                currentSelectHandler = videoMeetingListHandler;
                return videoMeetingListHandler;
            case INDEX_INJECT_APP:
                currentSelectHandler = injectAppHandleFragment;
                return injectAppHandleFragment;
            case INDEX_CAST_SCREEN_MANAGE:
                currentSelectHandler = castScreenManageHandlerFragment;
                return castScreenManageHandlerFragment;
            default:
                currentSelectHandler = allCloudAccountHandlerFragment;
                allCloudAccountHandlerFragment.changeNullState(true);
                return allCloudAccountHandlerFragment;
        }
    }

    /**
     * Reads the current user's flag on every call. A true result hides the optional entries in
     * getCloudHelpBeans.
     */
    private static boolean isStableVersion() {
        return UserService.getInstance().getCurrentUser().isSalableVersionEnable();
    }

    /**
     * Rebuilds the full help list, then compares the tab's resolved string with each entry's title
     * and returns the first match. Returns null when nothing matches. For example, with the stable
     * flag set only the desktop and video meeting entries exist, so INDEX_SSH gives null. No entry
     * is built from the all-cloud, not-null, stand-alone, inject-app or cast-screen strings, so
     * those tabs match only if their text equals some other entry's title. Callers must handle
     * null.
     */
    public static CloudHelpBean getCloudHelpBeanByIndex(Context context,int currentIndex) {
        List<CloudHelpBean> cloudHelpBeans = getCloudHelpBeans(context);
        for (CloudHelpBean cloudHelpBean : cloudHelpBeans) {
            // The comparison uses displayed text, so two different resources with identical text
            // both match the earlier entry.
            if(cloudHelpBean.title.equals(context.getString(currentIndex))){
                return cloudHelpBean;
            }
        }
        return null;
    }

    @NonNull
    public static List<CloudHelpBean> getCloudHelpBeans(Context context) {
        // The order of the adds is the list order. With the stable flag clear there are nine
        // entries, from remote login through video meeting. With it set only desktop and video
        // meeting remain, giving two.
        List<CloudHelpBean> cloudHelpBeans = new ArrayList<>();
        if(!isStableVersion()){
            cloudHelpBeans.add(new CloudHelpBean(CloudAccountIcon.CONTROL_CLOUD_LOGIN.getImagePathListener().getImagePath(),
                    context.getString(R.string.tab_name_control_login),
                    "通过手机APP快速遥感登录到Windows小智客户端，支持云桌面一键启动快捷功能",
                    "https://help.example/html/help/ygdl.html"));
        }

        // Added whatever the stable flag is, as is the video meeting entry below.
        cloudHelpBeans.add(new CloudHelpBean(CloudAccountIcon.DESKTOP.getImagePathListener().getImagePath(),
                context.getString(R.string.tab_name_desktop),
                "通过购买云桌面进行远程访问云桌面。支撑到云桌面组、云桌面文件、同屏桌面等云块功能。",
                "https://help.example/html/help/yunzhuom.html"));

        if(!isStableVersion()) {
            cloudHelpBeans.add(new CloudHelpBean(CloudAccountIcon.DESKTOP_GROUP.getImagePathListener().getImagePath(),
                    context.getString(R.string.tab_name_desktop_group),
                    "通过一次扫码远程访问云桌面组里的全部云桌面。",
                    "https://help.example/html/help/yunzhuomz.html"));
        }

        if(!isStableVersion()){
            cloudHelpBeans.add(new CloudHelpBean(CloudAccountIcon.SITE_ACCOUNT.getImagePathListener().getImagePath(),
                    context.getString(R.string.tab_name_http_accounts),
                    "通过绑定第三方系统，可使用小慧扫码登录第三方系统。",
                    "https://help.example/html/help/wzzh.html"));
        }

        if(!isStableVersion()){
            cloudHelpBeans.add(new CloudHelpBean(CloudAccountIcon.DESKTOP_File.getImagePathListener().getImagePath(),
                    context.getString(R.string.clouddeskfile_title),
                    "通过Windows小智保存来自云桌面的文件，可用小慧扫码进行快速浏览、分享给好友访问文件。",
                    "https://help.example/html/help/yzmwj.html"));
        }

        if(!isStableVersion()){
            cloudHelpBeans.add(new CloudHelpBean(CloudAccountIcon.ONLOOK.getImagePathListener().getImagePath(),
                    context.getString(R.string.onlook_desktop),
                    "可在块中创建云桌面同屏桌面，邀请好友进行多屏互动（支持扫码远程或H5浏览同屏）",
                    "https://help.example/html/help/tpzm.html"));
        }

        if(!isStableVersion()){
            cloudHelpBeans.add(new CloudHelpBean(CloudAccountIcon.SSH.getImagePathListener().getImagePath(),
                    context.getString(R.string.tab_name_ssh_desktop),
                    "ssh是登陆远程主机用的，命令行那种，也就是shell",
                    "https://help.example/html/help/ssh.html"));
        }

        if(!isStableVersion()){
            cloudHelpBeans.add(new CloudHelpBean(CloudAccountIcon.VNC.getImagePathListener().getImagePath(),
                    context.getString(R.string.tab_name_vnc_desktop),
                    "vnc是登陆远程主机的，图形界面，主要是linux的在用",
                    "https://help.example/html/help/vnc.html"));
        }

        cloudHelpBeans.add(new CloudHelpBean(CloudAccountIcon.VIDEO_MEETING.getImagePathListener().getImagePath(),
                context.getString(R.string.tab_name_videomeeting),
                "可在块中创建视频会议，邀请好友进行多人视频（支持扫码远程或H5浏览视频）",
                "https://help.example/html/help/sphy.html"));

        return cloudHelpBeans;
    }

    /**
     * Inner, not static, so dealSortPost can reach currentSelectHandler. Each movement and swipe
     * method forwards to instance without a null check, so setInstance must be called before the
     * ItemTouchHelper queries the proxy.
     */
    public  class ItemSwipeCallbackProxy extends BaseListItemSwipeCallback {

        private RecyclerView targetRecyclerView;

        /**
         * The context goes to the base class. targetRecyclerView is kept only so its adapter can
         * be read when an interaction ends.
         */
        ItemSwipeCallbackProxy(Context context,RecyclerView targetRecyclerView) {
            super(context);
            this.targetRecyclerView = targetRecyclerView;
        }

        private BaseListItemSwipeCallback instance;

        /**
         * Changing the delegate changes the shared ItemTouchHelper's behaviour for every handler
         * at once, since they all use this one proxy.
         */
        public void setInstance(BaseListItemSwipeCallback instance) {
            this.instance = instance;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            return instance.getMovementFlags(recyclerView, viewHolder);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            return instance.onMove(recyclerView, viewHolder, target);
        }

        @Override
        public AbstractListItemSwipeCallback.SwipeStyle getSwipeToLeftStyle(RecyclerView.ViewHolder viewHolder) {
            return instance.getSwipeToLeftStyle(viewHolder);
        }

        @Override
        public AbstractListItemSwipeCallback.SwipeStyle getSwipeToRightStyle(RecyclerView.ViewHolder viewHolder) {
            return instance.getSwipeToRightStyle(viewHolder);
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            instance.onSwiped(viewHolder, direction);
        }

        @Override
        public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
            // The base implementation runs first, so its own selection handling still happens
            // before the sort checks.
            super.onSelectedChanged(viewHolder, actionState);
            // once a drag ends, post the new order to the server if it supports it
            if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                if(targetRecyclerView.getAdapter() != null){
                    String currentServerVersion = UserService.getInstance().getCurrentUser().getCurrentServerVersion();
                    // If the current server version does not pass this V3_28 check, no sort upload
                    // is made.
                    if (!ServerVersionUtils.Companion.isSeverSupportVersion(currentServerVersion, ServerVersion.V3_28.getVersion())){
                        return;
                    }
                    // ids only acts as a gate. It stays empty unless the adapter is a
                    // BaseCloudAdapter with ids to join, and its text is not passed on, because
                    // the upload itself is left to the current handler.
                    String ids = "";
                    if(targetRecyclerView.getAdapter() instanceof BaseCloudAdapter){
                        BaseCloudAdapter adapter = (BaseCloudAdapter) targetRecyclerView.getAdapter();
                        ids = adapter.appendIdStrs();
                    }
                    // Inject-app lists are skipped even when they produced ids, because this check
                    // runs after the id collection.
                    if(targetRecyclerView.getAdapter() instanceof InjectAppHandleFragment.InJectAppAdapter){
                        return;
                    }
                    if(TextUtils.isEmpty(ids)){
                        return;
                    }
                    // Reached only with a non-null adapter, a server that passes the version
                    // check, an adapter that is not an inject-app adapter, and non-empty ids.
                    dealSortPost();
                }
            }
        }
    }

    /**
     * Uploads through the handler getHandler returned last, not through the adapter checked above.
     * The two match only when the RecyclerView is showing the current handler's adapter.
     */
    private void dealSortPost() {
        currentSelectHandler.doSortPost();
    }
}
