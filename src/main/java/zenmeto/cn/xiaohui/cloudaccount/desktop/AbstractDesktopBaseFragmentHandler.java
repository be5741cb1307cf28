/*
 * Base fragment handler for desktop account lists that wires an ItemTouchHelper to a swipe
 * callback and decides, row by row, which swipes are offered and what each one does.
 * setItemTouchHelper and setItemSwipeCallbackProxy must run before attachHelperToRecyclerView,
 * which reads the helper, proxy and callback without null checks. The inner callback resolves a
 * row's account from one of five view holder types, picks a left or right swipe style from the
 * account class, desktop type, shared flag and source id, and on a swipe calls the subclass's
 * openLoginActivity or openShareActivity. startScanByIntent starts a scan activity for result with
 * request code 100 after a camera-status check.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvalor.xhcommonlib.BaseActivity;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.AbstractCloudAccount;
import zenmeto.cn.xiaohui.cloudaccount.AbstractCloudAccountFragmentHandler;
import zenmeto.cn.xiaohui.cloudaccount.CloudAccountFragment;
import zenmeto.cn.xiaohui.cloudaccount.CloudAccountFragmentHandlerFactory;
import zenmeto.cn.xiaohui.cloudaccount.desktop.adapter.BaseCloudAdapter;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.DesktopGroupListItemAdapter;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.SshDesktopItemAdapter;
import zenmeto.cn.xiaohui.model.DeskFile;
import zenmeto.cn.xiaohui.system.AbstractListItemSwipeCallback;
import zenmeto.cn.xiaohui.utils.LoadingDialog;

public abstract  class AbstractDesktopBaseFragmentHandler extends AbstractCloudAccountFragmentHandler {
    protected LoadingDialog loadingDialog ;
    public AbstractDesktopBaseFragmentHandler(CloudAccountFragment fragment, LinearLayout emptyBackground,
                                              LinearLayout llBottomAdd, RecyclerView recyclerView) {
        super(fragment, emptyBackground, llBottomAdd, recyclerView);
    }


    /**
     * Returns this so it can be chained with setItemSwipeCallbackProxy.
     */
    public AbstractDesktopBaseFragmentHandler setItemTouchHelper(ItemTouchHelper helper) {
        this.helper = helper;
        return this ;
    }

    /**
     * Builds a new callback from the fragment's current context on every call, so call it while
     * the fragment is attached.
     */
    public AbstractDesktopBaseFragmentHandler setItemSwipeCallbackProxy(CloudAccountFragmentHandlerFactory.ItemSwipeCallbackProxy itemSwipeCallbackProxy) {
        this.itemSwipeCallbackProxy = itemSwipeCallbackProxy;
        this.swipeCallback =new DesktopListItemSwipeCallback(fragment.getContext());
        return this;
    }

    @Override
    public void attachHelperToRecyclerView() {

        // Points the proxy at this handler's callback before attaching; a NullPointerException
        // results if either setter was skipped.
        itemSwipeCallbackProxy.setInstance(this.swipeCallback);
        helper.attachToRecyclerView(getRecyclerView());
    }

    @Override
    public void detachHelperFromRecyclerView() {
        // Attaching to null detaches the helper from its current list; the null check lets this
        // run before setup.
        if(helper !=null)  helper.attachToRecyclerView(null);
    }


    /**
     * Inner rather than static so that onSwiped can reach the enclosing handler's reloadData and
     * open methods.
     */
    public class DesktopListItemSwipeCallback extends BaseListItemSwipeCallback{


        public DesktopListItemSwipeCallback(Context ctx) {
            super(ctx);
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            if(recyclerView.getAdapter()!=null &&  recyclerView.getAdapter() instanceof BaseCloudAdapter){
                BaseCloudAdapter adapter =  (BaseCloudAdapter)recyclerView.getAdapter();
                // ACTION_STATE_IDLE is 0, so while the adapter's isShow flag is set every row gets
                // no drag and no swipe flags; otherwise the base flags apply.
                if(adapter.isShow) return makeMovementFlags(ItemTouchHelper.ACTION_STATE_IDLE,ItemTouchHelper.ACTION_STATE_IDLE);
            }
            return super.getMovementFlags(recyclerView, viewHolder);
        }

        @Override
        public AbstractListItemSwipeCallback.SwipeStyle getSwipeToLeftStyle(RecyclerView.ViewHolder viewHolder) {
            AbstractCloudAccount cloundAccount = this.getAbstractCloundAccount(viewHolder);
            if(cloundAccount==null) return null;
            if(cloundAccount instanceof  Desktop){
                int desktopType = ((Desktop) cloundAccount).getType();
               // Left is the login swipe (see onSwiped), and desktop types 4, 6 and 7 get no left
               // style.
               if(desktopType == 4 || desktopType == 6
                       || desktopType == 7 ) return  null;
            }
            return super.getSwipeToLeftStyle(viewHolder);
        }

        @Override
        public AbstractListItemSwipeCallback.SwipeStyle getSwipeToRightStyle(RecyclerView.ViewHolder viewHolder) {
            AbstractCloudAccount cloundAccount = this.getAbstractCloundAccount(viewHolder);
            if(cloundAccount==null) return null;

            if(cloundAccount instanceof  AbstractDesktop){
                //如果是来自客户分享
                if(cloundAccount instanceof Desktop){
                    int desktopType = ((Desktop) cloundAccount).getType();
                    // Type 4 gets a share style on the right only when sharing is allowed, and no
                    // right style otherwise.
                    if(desktopType == 4 ){
                        return    ((Desktop) cloundAccount).isAllowShare() ? new SwipeStyle(ctx.getResources().getColor(R.color.cardMoreInfo),
                                ctx.getResources().getColor(R.color.listItemSwipeTxtColor),
                                ctx.getText(R.string.desktop_detail_option_share).toString(),
                                BitmapFactory.decodeResource(ctx.getResources(),R.drawable.toolbar_share)):null;
                    }else if(desktopType == 6 || desktopType == 7){
                        // Types 6 and 7 get no right style, so together with the left rule they
                        // get no swipe style at all.
                        return null ;
                    }

                }
                // Shared desktops and trial ones (source id 5) get the login style on the right;
                // every other desktop gets the share style. For example, a manual desktop (source
                // 1) that is not shared shows share.
                boolean shared =   ((AbstractDesktop) cloundAccount).isShared() || ((AbstractDesktop) cloundAccount).getSrcId() ==AbstractDesktop.SRC_TRIAL ;
                return shared ? new SwipeStyle(ctx.getResources().getColor(R.color.colorPrimary),
                        ctx.getResources().getColor(R.color.white),
                        ctx.getText(R.string.scan_to_login).toString(),
                        BitmapFactory.decodeResource(ctx.getResources(),R.drawable.swipe_login)):new SwipeStyle(ctx.getResources().getColor(R.color.cardMoreInfo),
                        ctx.getResources().getColor(R.color.listItemSwipeTxtColor),
                        ctx.getText(R.string.desktop_detail_option_share).toString(),
                        BitmapFactory.decodeResource(ctx.getResources(),R.drawable.toolbar_share));
            }else if(cloundAccount instanceof DeskFile){
                DeskFile   deskFile = ( DeskFile)cloundAccount;
                // Desk files get the share style when sharing is allowed and the login style
                // otherwise.
                return  deskFile.isAllowShare() ? new SwipeStyle(ctx.getResources().getColor(R.color.cardMoreInfo),
                        ctx.getResources().getColor(R.color.listItemSwipeTxtColor),
                        ctx.getText(R.string.desktop_detail_option_share).toString(),
                        BitmapFactory.decodeResource(ctx.getResources(),R.drawable.toolbar_share)):
                        new SwipeStyle(ctx.getResources().getColor(R.color.colorPrimary),
                                ctx.getResources().getColor(R.color.white),
                                ctx.getText(R.string.scan_to_login).toString(),
                                BitmapFactory.decodeResource(ctx.getResources(),R.drawable.swipe_login)) ;
            }

            // Any other account class, including a desktop group, gets no right style.
            return null;
        }

        /**
         * 获取云账户
         */
        @Nullable
        private AbstractCloudAccount getAbstractCloundAccount(RecyclerView.ViewHolder viewHolder) {
            // Maps the five known holder types to the account they hold; any other holder gives
            // null, and so does a holder whose field is null. Callers treat null as no swipe
            // style.
            AbstractCloudAccount cloundAccount = null;
            if(viewHolder instanceof DesktopListItemAdapter.ViewHolder){
                cloundAccount = ((DesktopListItemAdapter.ViewHolder) viewHolder).desktop;
            }else if(viewHolder instanceof  DesktopGroupListItemAdapter.ViewHolder){
                cloundAccount = ((DesktopGroupListItemAdapter.ViewHolder) viewHolder).desktopGroup;
            }else if(viewHolder instanceof DesktopFileListItemAdapter.ViewHolder){
                cloundAccount = ((DesktopFileListItemAdapter.ViewHolder )viewHolder).deskFile;
            } else if(viewHolder instanceof SshDesktopItemAdapter.ViewHolder){
                cloundAccount=((SshDesktopItemAdapter.ViewHolder)viewHolder).ssh;
            } else if(viewHolder instanceof  VncDesktopItemAdapter.ViewHolder){
                cloundAccount=((VncDesktopItemAdapter.ViewHolder)viewHolder).vncDesktop;
            }
            return cloundAccount;
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
            AbstractCloudAccount cloundAccount = getAbstractCloundAccount(viewHolder);
            AbstractDesktopBaseFragmentHandler currentDesktopHandler =AbstractDesktopBaseFragmentHandler.this;
            // With no account to act on, the list is reloaded and nothing is opened.
            if(cloundAccount==null){
                currentDesktopHandler.reloadData();
                return;
            }
            // Type 7 desktops return with no action and no reload.
            if (cloundAccount instanceof Desktop && ((Desktop) cloundAccount).getType() == 7)
                return;
            // A left swipe opens login for every non-null account except type 7, whatever its left
            // style was.
            if(direction == ItemTouchHelper.LEFT){//登录
                AbstractDesktopBaseFragmentHandler.this.openLoginActivity(cloundAccount);

            }else{
                if(cloundAccount instanceof  AbstractDesktop){
                    //客户分享云桌面
                    if (cloundAccount instanceof Desktop) {
                        Desktop desk = (Desktop) cloundAccount;
                        // For type 4, share opens only when allowed, and the early return skips
                        // the shared/trial rule. Type 6 has no branch here and falls through to
                        // that rule.
                        if(desk.getType() ==4 ){
                            if(desk.isAllowShare()){
                                openShareActivity(desk);
                            }
                            return;
                        }
                    }
                    // Same test as the right style above, so the action matches the label: shared
                    // or trial opens login, anything else opens share.
                    boolean shared =   ((AbstractDesktop) cloundAccount).isShared() ||  ((AbstractDesktop) cloundAccount).getSrcId() ==AbstractDesktop.SRC_TRIAL ;
                    if(shared) AbstractDesktopBaseFragmentHandler.this.openLoginActivity(cloundAccount);
                    else currentDesktopHandler.openShareActivity(cloundAccount);
                }else if(cloundAccount instanceof  DeskFile){
                    DeskFile  deskFile = ( DeskFile)cloundAccount;
                    // Mirrors the desk file style rule: no sharing opens login, otherwise share.
                    if(!deskFile.isAllowShare()) AbstractDesktopBaseFragmentHandler.this.openLoginActivity(cloundAccount);
                    else currentDesktopHandler.openShareActivity(cloundAccount);
                }
            }
        }
    }

    /**
     * The account is passed as Object, and each subclass decides how to open it.
     */
    public abstract void openLoginActivity(Object desktop);
    public abstract void openShareActivity(Object desktop);
    @Override
    protected void startScanByIntent(Intent intent) {
        Activity activity = getFragment().getActivity();
        // A missing, finishing or destroyed activity is skipped. Otherwise the host is cast to
        // BaseActivity, so it must extend it, and the scan starts only through the camera-status
        // check; results return with request code 100.
        if(activity==null || activity.isFinishing() || activity.isDestroyed()) return;
        ((BaseActivity)activity).checkMeetingAndVideoCallCameraStatusBridge(()->activity.startActivityForResult(intent,100));
    }
}
