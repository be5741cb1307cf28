/*
 * Feeds a cloud-account tab with the user's app entries. reloadData fetches them from
 * AllCloudAccountService and shows either the empty background with the bottom add bar, or the
 * list with its subhead. Tapping a row goes through dealInjectItemClick, which opens a detail
 * screen for unbound apps or an embedded chat for bound ones. The add, attach, detach, check and
 * click-report hooks are left empty here. InJectAppAdapter binds icon, name and bound label into
 * item_cloud_injectapp rows.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.lanvalor.xhcommonlib.NoDoubleOnItemClickListener;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.widget.BaseRecViewHolder;
import com.lanvalor.xhcommonlib.widget.BaseRecyclerAdapter;

import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.AbstractCloudAccountFragmentHandler;
import zenmeto.cn.xiaohui.cloudaccount.AllCloudAccountService;
import zenmeto.cn.xiaohui.cloudaccount.CloudAccountFragment;
import zenmeto.cn.xiaohui.cloudaccount.CloudAccountFragmentHandlerFactory;
import zenmeto.cn.xiaohui.im.EmbedAppChatActivity;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.AbstractReqCallBackWithCommonBean;

public class InjectAppHandleFragment extends AbstractCloudAccountFragmentHandler {
	/**
	 * Created once in the constructor with no items and filled only by reloadData.
	 */
	private final InJectAppAdapter adapter;

	public InjectAppHandleFragment(CloudAccountFragment fragment, LinearLayout emptyBackground,
								   RecyclerView recyclerView,
								   LinearLayout llBottomAdd,
								   ItemTouchHelper itemTouchHelper,
								   CloudAccountFragmentHandlerFactory.ItemSwipeCallbackProxy itemSwipeCallbackProxy) {
		super(fragment, emptyBackground, llBottomAdd, recyclerView);
		adapter = new InJectAppAdapter(fragment.getContext(), null);
		adapter.setOnItemClickListener(new NoDoubleOnItemClickListener() {
			@Override
			public void onItemClick(BaseRecViewHolder holder, int position) {
				// position indexes the adapter's current list, which is whatever reloadData last
				// passed to replace.
				InjectAppInfo info = adapter.getList().get(position);
                dealInjectItemClick(info, fragment.getActivity());
			}
		});
        this.helper = itemTouchHelper;
        this.itemSwipeCallbackProxy = itemSwipeCallbackProxy;
	}

	/**
	 * Static so other screens can reuse it. An unbound app opens InjectAppInfoActivity with its id
	 * under "info". A bound app opens EmbedAppChatActivity with the IM address, title, icon and
	 * current chat server id. A non-Activity context needs FLAG_ACTIVITY_NEW_TASK for
	 * startActivity.
	 */
	public static void dealInjectItemClick(InjectAppInfo info, Context activity) {
		if(!info.has_binded){
		    activity.startActivity(new Intent(activity, InjectAppInfoActivity.class)
		            .putExtra("info", info.getId()));
        }else{
            Intent intent = new Intent(activity, EmbedAppChatActivity.class);
            intent.putExtra("username", info.im_username + "@chat.example");
            intent.putExtra("conTitle", info.appName);
            intent.putExtra("conIcon", info.imgPath);
            intent.putExtra("companyId", ChatServerService.getInstance().getCurrentChatServerId());
            activity.startActivity(intent);
        }
	}

	@Override
	public RecyclerView.Adapter getAdapter() {
		return adapter;
	}

	@Override
	public void reloadData() {
		AllCloudAccountService.getInstance().getInjectAppinfos(new AbstractReqCallBackWithCommonBean<List<InjectAppInfo>>(new TypeToken<List<InjectAppInfo>>() {}) {
			@Override
			public void callBack(int code, String msg, List<InjectAppInfo> injectAppInfos) {
			    // The empty branch leaves the adapter's old items in place. They are only hidden,
			    // together with the recycler view.
			    boolean empty = CommonUtils.isListEmpty(injectAppInfos);
			    if(empty){
			        getEmptyBackground().setVisibility(View.VISIBLE);
				getLlBottomAdd().setVisibility(View.VISIBLE);
			        getRecyclerView().setVisibility(View.GONE);
					llSubhead.setVisibility(View.GONE);
                }else{
			        getEmptyBackground().setVisibility(View.GONE);
				getLlBottomAdd().setVisibility(View.GONE);
					getRecyclerView().setVisibility(View.VISIBLE);
					llSubhead.setVisibility(View.VISIBLE);
					// Items are replaced only when the fetch returned a non-empty list.
					adapter.replace(injectAppInfos);
                }

			}
		},(errorCode, errorMsg) -> {
			// Errors go to the fragment's handler and leave the current visibility as it was.
			getFragment().handleBizError(errorCode, errorMsg);
		});
	}

	@Override
	public void openAddCloudItemsActivity() {

	}

	@Override
	public int getTitle() {
		return R.string.tab_name_inject_app;
	}

	@Override
	public void attachHelperToRecyclerView() {

	}

	@Override
	public void detachHelperFromRecyclerView() {

	}

	@Override
	public void changeCheckState(boolean check) {

	}

	@Override
	public void uploadClick2Umeng() {

	}

	public static class InJectAppAdapter extends BaseRecyclerAdapter<InjectAppInfo>{

		public InJectAppAdapter(Context context, List<InjectAppInfo> list) {
			super(context, R.layout.item_cloud_injectapp,list);
		}

		/**
		 * Static so the same binding can fill views outside this adapter. Glide loads imgPath into
		 * the icon, and the label shows a bound or unbound text chosen by has_binded.
		 */
		public static void setData(Context context, ImageView app, TextView title, TextView bindName, InjectAppInfo info){
			Glide.with(context).load(info.imgPath).into(app);
			title.setText(info.appName);
			bindName.setText(info.has_binded?"已绑定":"未绑定");
		}

		@Override
		public void onBindViewHolderSafe(@NonNull BaseRecViewHolder holder, int position) {
			InjectAppInfo info = getItem(position);
			// The title view id comes from the base library's resources, the other two from the
			// app's own resources.
			setData(mContext, holder.getImageView(R.id.iv_app), holder.getTextView(com.lanvalor.xhbase.R.id.tv_title), holder.getTextView(R.id.tv_bind_name), info);
		}
	}
}
