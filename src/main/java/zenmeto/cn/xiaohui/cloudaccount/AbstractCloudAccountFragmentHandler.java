/*
 * Base class for the handlers that each fill the list inside CloudAccountFragment: it keeps the
 * empty-state layout, bottom add bar and RecyclerView it is given, and gives the list a linear
 * layout manager when it is built. resetViews looks up the title and subhead views in the
 * fragment's view, sets both texts from the subclass's getTitle, installs the subclass adapter and
 * then attaches the subclass touch helper. Subclasses supply data loading, the adapter, the title
 * resource and helper attach/detach; the manage and selection hooks do nothing unless overridden.
 * Subscriptions added to compositeDisposable live until release.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvalor.xhcommonlib.BaseActivity;

import io.reactivex.disposables.CompositeDisposable;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.desktop.BaseListItemSwipeCallback;
import zenmeto.cn.xiaohui.system.AbstractListItemSwipeCallback;

public  abstract class AbstractCloudAccountFragmentHandler {
    protected final
    CloudAccountFragment fragment;
    private final LinearLayout emptyBackground;
    protected LinearLayout llBottomAdd;
    private final RecyclerView recyclerView;
    protected LinearLayout llSubhead;
    protected TextView tvSubHead;
    protected LinearLayout llSubheadName;
    protected BaseListItemSwipeCallback swipeCallback;
    protected ItemTouchHelper helper;
    protected CloudAccountFragmentHandlerFactory.ItemSwipeCallbackProxy itemSwipeCallbackProxy;
    protected DoNothSwipeCallBack doNothSwipeCallBack;
    /**
     * Disposed in release; a disposed CompositeDisposable disposes anything added to it afterwards
     * right away, so a handler should not start new work after release.
     */
    protected CompositeDisposable compositeDisposable = new CompositeDisposable();

    public AbstractCloudAccountFragmentHandler(CloudAccountFragment fragment, LinearLayout emptyBackground, LinearLayout llBottomAdd, RecyclerView recyclerView) {
        this.fragment = fragment;
        this.emptyBackground = emptyBackground;
        this.llBottomAdd = llBottomAdd;
        this.recyclerView = recyclerView;
        // Uses the fragment's current activity as context, so the handler is expected to be built
        // while the fragment is attached.
        LinearLayoutManager manager = new LinearLayoutManager(fragment.getActivity());
        this.recyclerView.setLayoutManager(manager);
    }

    protected LinearLayout getLlBottomAdd() {
        return llBottomAdd;
    }

    protected CloudAccountFragment getFragment() {
        return fragment;
    }

    protected LinearLayout getEmptyBackground() {
        return emptyBackground;
    }

    protected RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public abstract void reloadData();

    /**
     * Needs the fragment's view to exist already, since every lookup goes through getView().
     */
    public void resetViews(){
        TextView titleView = getFragment().getView().findViewById(R.id.title);
        tvSubHead = getFragment().getView().findViewById(R.id.tv_subhead);
        llSubhead = getFragment().getView().findViewById(R.id.ll_subhead);
        llSubheadName =getFragment().getView().findViewById(R.id.ll_subhead_name);
        titleView.setText(getTitle());
        tvSubHead.setText(getTitle());
        // getAdapter is asked again on every reset, and the adapter is in place before
        // attachHelperToRecyclerView runs.
        recyclerView.setAdapter(this.getAdapter());
        this.attachHelperToRecyclerView();
    }

    public abstract void uploadClick2Umeng();
    /**
     * Manage and selection hooks are no-ops here; only subclasses that support a manage mode
     * override them.
     */
    public  void toggleShowManage(Boolean showManage){

    }
    public  void toggleAllSelectManage(boolean show, boolean autoCheckAll, CloudManageSelectListener listener){

    }
    public  void removeSelect(){

    }
    public  abstract void changeCheckState(boolean checkAll);

    public  void release(){
        this.compositeDisposable.dispose();
    }
    public abstract RecyclerView.Adapter getAdapter();
    public abstract int getTitle();
    public abstract void attachHelperToRecyclerView();
    public abstract void detachHelperFromRecyclerView();
    public void doSortPost(){}

    /**
     * Returns without doing anything when the activity is gone, finishing or destroyed; otherwise
     * the host must be a BaseActivity, because of the cast below.
     */
    protected void startScanByIntent(Intent intent) {
        Activity activity = this.getFragment().getActivity();
        if(activity==null||activity.isFinishing()||activity.isDestroyed()){
            return;
        }
        // 100 is the request code for the scan result
        ((BaseActivity)activity).checkMeetingAndVideoCallCameraStatusBridge(()->activity.startActivityForResult(intent, 100));
    }

    public abstract void openAddCloudItemsActivity();

    /**
     * Swipe callback that allows neither dragging nor swiping.
     */
    public static class DoNothSwipeCallBack extends BaseListItemSwipeCallback {

        public DoNothSwipeCallBack(Context context) {
            super(context);
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {

        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Zero drag and zero swipe flags, so ItemTouchHelper never starts a gesture and
            // onSwiped and onMove are not reached through user touch.
            return makeMovementFlags(0, 0);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            return true;//移动//改变item的顺序回调
        }

        @Override
        public AbstractListItemSwipeCallback.SwipeStyle getSwipeToRightStyle(RecyclerView.ViewHolder viewHolder) {
            return null;
        }
    }

}
