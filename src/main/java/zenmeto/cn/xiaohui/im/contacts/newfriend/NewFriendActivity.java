/*
 * Screen that lists friend invitations. onCreate wires the header buttons, creates the
 * RecyclerView adapter and shows the cached list at once. onResume then fetches the latest list
 * from NewFriendService every time the screen comes to the front, and that list replaces the
 * adapter's list. Both paths pass their list through splitFriendDataByType, which hands it to one
 * of two NewFriendPresenter methods depending on UserService. A local broadcast receiver for the
 * cancelchat action stays registered for the activity's lifetime.
 */
package zenmeto.cn.xiaohui.im.contacts.newfriend;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ConvertUtils;

import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.common.FinishActivityReceiver;
import zenmeto.cn.xiaohui.im.AddIMContactActivity;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.user.UserService;

public class NewFriendActivity extends BaseNeedLoginBizActivity {

    private String TAG = NewFriendActivity.class.getName();
    private NewFriendAdapter newFriendAdapter;

    private NewFriendService newFriendService = NewFriendService.getInstance();
	private FinishActivityReceiver finishActivityReceiver;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_friend);
		finishActivityReceiver = new FinishActivityReceiver(this);
		// This is registered here and unregistered in onDestroy. The two calls must stay paired,
		// or the receiver outlives the activity.
		LocalBroadcastManager.getInstance(this).registerReceiver(finishActivityReceiver, new IntentFilter("zenmeto.xiaohui.cancelchat"));
        setOnClickListener();
        // This must run in onCreate because the reload in onResume uses newFriendAdapter, which
        // this call creates.
        setNewFriendList();
    }

	private void setNewFriendList() {
		TextView tvTitle = findViewById(me.jessyan.art.R.id.tvTitle);
		tvTitle.setText(R.string.user_im_new_friend);
		RecyclerView recyclerView = findViewById(R.id.new_friend_list);
        newFriendAdapter = new NewFriendAdapter(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(newFriendAdapter);

        initFromCached();
    }

    private void initFromCached() {

        // getCachedList returns an empty list, so the list stays empty until the network reply
        // requested in onResume arrives.
        List<NewFriend> cachedList = newFriendService.getCachedList();
        LogUtils.v(TAG, "new friend log cached list:" + cachedList.size());
        List<NewFriend> handledList = splitFriendDataByType(cachedList);

        newFriendAdapter.setList(handledList);
        newFriendAdapter.notifyDataSetChanged();

    }

    private void loadRecentBeInvitedFriends() {
        // Passing null for friend_id and expire leaves both parameters out of the request, so the
        // server receives only the token.
        newFriendService.getRecentBeInvitedFriends(null, null, (list) -> {

           List<NewFriend> handledData = splitFriendDataByType(list);

            // The whole list is replaced and redrawn, and whatever initFromCached showed is
            // discarded.
            newFriendAdapter.setList(handledData);
            newFriendAdapter.notifyDataSetChanged();

        }, this::handleBizError);
    }

	/**
	 * 初始化點擊方法
	 */
	private void setOnClickListener() {
		ImageView ivSubAction = findViewById(zenmeto.cn.xiaohui.rc.R.id.ivSubAction);
		ivSubAction.setVisibility(View.VISIBLE);
		ivSubAction.setImageResource(R.drawable.ic_add);
		int padding = ConvertUtils.dp2px(3);
		ivSubAction.setPadding(padding, padding, padding, padding);

		ivSubAction.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				startActivity(new Intent(view.getContext(), AddIMContactActivity.class));
			}

		});


		findViewById(me.jessyan.art.R.id.llBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NewFriendActivity.this.finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume, so coming back from a contact page or from the add-contact
		// screen reloads any statuses changed there.
		loadRecentBeInvitedFriends();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(finishActivityReceiver);
	}

	private List<NewFriend> splitFriendDataByType(List<NewFriend> sourceData) {
		// Uses the YesPMP split when UserService reports that version, and the default split
		// otherwise.
		return UserService.getInstance().isYesPMPVersion() ? NewFriendPresenter.splitFriendDataByTypeYesPMP(sourceData) : NewFriendPresenter.splitFriendDataByType(sourceData);
	}

}
