/*
 * A dialog fragment that lists the meeting's participants in a two-column grid or a single-column
 * list. Users can search them by nickname or by the pinyin spelling of the nickname, and hosts get
 * buttons to mute or unmute everyone's microphone or camera. initData reads the button states from
 * the presenter and the saved layout type from MeetingContext, builds the adapter, then asks the
 * presenter for members. The presenter answers through showMembers, which stores memberList and
 * the self entry and fills the adapter with either the full list or the current search result.
 * EventBus events such as join, leave, kick, host switch and mute changes all trigger another
 * presenter load, while speaking, network and camera-render events patch the adapter or the open
 * detail dialog directly.
 */
package zenmeto.cn.xiaohui.videomeeting.dialog;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.lanvalor.xhcommonlib.utils.DensityUtils;
import com.lanvalor.xhcommonlib.utils.SoftInputUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.utils.Pinyin4jUtil;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.videomeeting.R;
import zenmeto.cn.xiaohui.videomeeting.adapter.members.MembersAdapter;
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.IMeetingOperator;
import zenmeto.cn.xiaohui.videomeeting.bean.LiveSwitcherInfo;
import zenmeto.cn.xiaohui.videomeeting.bean.MeetingInfo;
import zenmeto.cn.xiaohui.videomeeting.bean.SomeoneSpeakingData;
import zenmeto.cn.xiaohui.videomeeting.bean.event.AllMutedEvent;
import zenmeto.cn.xiaohui.videomeeting.bean.event.AudioVideoStatusControlEvent;
import zenmeto.cn.xiaohui.videomeeting.bean.event.MeetingConnectionCameraEvent;
import zenmeto.cn.xiaohui.videomeeting.bean.event.MeetingConnectionEvent;
import zenmeto.cn.xiaohui.videomeeting.bean.event.MeetingConnectionStatusHelper;
import zenmeto.cn.xiaohui.videomeeting.bean.event.MemberAudioVideoChangedEvent;
import zenmeto.cn.xiaohui.videomeeting.bean.event.MemberCountChanged;
import zenmeto.cn.xiaohui.videomeeting.bean.event.SomeoneDropEvent;
import zenmeto.cn.xiaohui.videomeeting.bean.event.SomeoneHandupEvent;
import zenmeto.cn.xiaohui.videomeeting.bean.event.SomeoneJoinEvent;
import zenmeto.cn.xiaohui.videomeeting.bean.event.SomeoneKickedEvent;
import zenmeto.cn.xiaohui.videomeeting.bean.event.SomeoneLeaveEvent;
import zenmeto.cn.xiaohui.videomeeting.bean.event.SomeoneSpeakEvent;
import zenmeto.cn.xiaohui.videomeeting.bean.event.SubjectChangedEvent;
import zenmeto.cn.xiaohui.videomeeting.bean.event.SwitchHostEvent;
import zenmeto.cn.xiaohui.videomeeting.common.MeetingContext;
import zenmeto.cn.xiaohui.videomeeting.presenter.members.MembersPresenter;
import zenmeto.cn.xiaohui.videomeeting.presenter.members.MembersProtocol;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Implements the presenter's view callbacks; the inherited presenter field is created by
 * initPresenter and passed this dialog as its view.
 */
public class MembersDialog extends BaseMeetingDialog<MembersPresenter> implements MembersProtocol.View {
    private TextView btnDisableMicroPhone;
    private TextView tvDisableCamera;
    private RecyclerView rvLiveList;
    /**
     * Entry flagged as the local user in the last member list, null until showMembers finds one;
     * it is passed to the adapter with every setList and decides whether the host bar and
     * host-only detail dialogs appear.
     */
    private LiveSwitcherInfo mySelf = null;
    /**
     * Mirrors the all-members microphone state; the click handler sends its negation, and only the
     * success callback changes it, so taps before a reply repeat the same request.
     */
    private boolean mkfMuted = false;
    /**
     * Camera counterpart of mkfMuted, updated only in toggleAllMembersCameraSucc.
     */
    private boolean cameraMuted = false;
    private LinearLayout liMicroPhoneBar;
    private MemberDialog memberDialog;
    private SmartRefreshLayout smartRefreshLayout;
    private static final String SUBJECT_INFO = "subjectInfo";
    private MeetingInfo subjectInfo;
    private TextView tvMember;
    private LinearLayout llBar;
    private RelativeLayout rlSearch;
    private EditText etSearch;
    private LinearLayout flContent;
    private SearchTextWatcher searchTextWatcher;
    /**
     * When true, showMembers runs each new list through the current search text instead of showing
     * everyone.
     */
    private boolean isInSearchMode = false;
    private ImageView ivClear;
    private LinearLayout llEmpty;
    /**
     * True means layout type 0 (grid), false type 1 (list); initData overwrites it from the type
     * stored in MeetingContext.
     */
    private boolean isGridView = true;
    private MembersAdapter membersAdapter;
    /**
     * Last list delivered by the presenter; showMembers replaces it as a whole, and searches
     * filter over it without changing it.
     */
    private List<LiveSwitcherInfo> memberList = new ArrayList<>();
    /**
     * User name of the member whose detail dialog was opened last, used to decide whether a cached
     * camera render event belongs to it.
     */
    private String dialogUserName = "";
    /**
     * Latest render event, kept so that a detail dialog opened later can receive it immediately.
     */
    private MeetingConnectionCameraEvent cameraEvent;
    private static final String TAG = "xhmeeting";
    @Override
    protected int setContentView() {
        return R.layout.layout_popupwindow_participants_view;
    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration here is paired with unregister in onDestroyView, so the subscribers below
        // only run while the view exists.
        EventBus.getDefault().register(this);
    }

    /**
     * Binds the views and shows a count of "0" until the first showMembers. The text watcher is
     * not attached yet, so clearing the search text here fires no filtering. resetOriginStatus
     * only toggles visibility because the adapter does not exist yet.
     */
    private void initView(View rootView){
        btnDisableMicroPhone = rootView.findViewById(R.id.tvDisableMicroPhone);
        tvDisableCamera = rootView.findViewById(R.id.tvDisableCamera);
        rvLiveList = rootView.findViewById(R.id.rvLiveList);
        liMicroPhoneBar = rootView.findViewById(R.id.liMicroPhoneBar);
        tvMember = rootView.findViewById(R.id.tv_member);
        tvMember.setText(String.format(getResources().getString(R.string.meeting_participants), "0"));

        llBar = rootView.findViewById(R.id.ll_bar);
        rlSearch = rootView.findViewById(R.id.rl_search);
        etSearch = rootView.findViewById(R.id.et_search);
        flContent = rootView.findViewById(R.id.ll_content);
        llEmpty = rootView.findViewById(R.id.ll_empty);
        isInSearchMode = false;
        etSearch.setText("");
        resetOriginStatus();
    }

    /**
     * Sets every animation duration to zero and turns off change animations, so the frequent
     * whole-list and single-item refreshes driven by events redraw without flicker. The cast holds
     * for RecyclerView's default animator, which extends SimpleItemAnimator.
     */
    private void initItemAnimator() {
        RecyclerView.ItemAnimator itemAnimator = rvLiveList.getItemAnimator();
        if(itemAnimator!=null){
            itemAnimator.setAddDuration(0);
            itemAnimator.setChangeDuration(0);
            itemAnimator.setMoveDuration(0);
            itemAnimator.setRemoveDuration(0);
            ((SimpleItemAnimator)itemAnimator).setSupportsChangeAnimations(false);
        }
    }

    /**
     * Must run after initView, because the search watcher and the editor action listener need
     * etSearch bound. setStatusListener picks its icon from isGridView, which initData sets
     * beforehand.
     */
    private void setListeners(View rootView) {
        setRefreshListener(rootView);
        setCloseListener(rootView);
        setMicrophoneListener(rootView);
        setStatusListener(rootView);
        setSearchListener(rootView);
        setSearchTextChangedListener();
        setCancelListener(rootView);
        setClearListener(rootView);
    }

    private void setRefreshListener(View rootView) {
        smartRefreshLayout =  rootView.findViewById(R.id.refresh_layout);
        // Only finishRefresh is called on this layout (in showMembers and showMembersFail), and
        // load-more is switched off.
        smartRefreshLayout.setEnableLoadMore(false);
    }

    private void setClearListener(View rootView) {
        ivClear = rootView.findViewById(R.id.iv_clear);
        // Clearing the text fires afterTextChanged with a blank key, which hides this icon and
        // refills the full list while the search bar stays open.
        ivClear.setOnClickListener(v-> {
            isInSearchMode = true;;
            etSearch.setText("");
        });
    }

    private void setCancelListener(View rootView) {
        TextView tvCancel = rootView.findViewById(R.id.tvCancel);
        // Search mode is cleared before the text, so the triggered watcher takes its blank branch.
        // resetOriginStatus then runs last to bring back the top bar, which that branch had
        // hidden.
        tvCancel.setOnClickListener(v-> {
            isInSearchMode = false;
            etSearch.setText("");
            resetOriginStatus();
        });
    }

    /**
     * Returns early when the root view is not created yet; otherwise it shows the top bar, hides
     * the search bar and empty view, and refills the adapter with the full list.
     */
    private void resetOriginStatus() {
        if(getRootView()==null){
            return;
        }
        llEmpty.setVisibility(View.GONE);
        flContent.setVisibility(View.VISIBLE);
        llBar.setVisibility(View.VISIBLE);
        rlSearch.setVisibility(View.GONE);
        if(memberList!=null && membersAdapter!=null){
            membersAdapter.setList(memberList,mySelf);
            membersAdapter.notifyDataSetChanged();
        }
    }

    private void setCloseListener(View rootView) {
        View ivClose = rootView.findViewById(R.id.ivClose);
        // Unbinds every member's video stream before dismissing, so the dialog stops streams it
        // bound for display.
        ivClose.setOnClickListener(v -> {
            IMeetingOperator meetingOperator = presenter.getMeetingOperationService();
            if (meetingOperator != null) {
                meetingOperator.unbindAllMemberVideoStream();
            }
            dismiss();
        });
    }

    private void setMicrophoneListener(View rootView) {
        btnDisableMicroPhone = rootView.findViewById(R.id.tvDisableMicroPhone);
        btnDisableMicroPhone.setOnClickListener(v -> presenter.toggleAllMembersMicroPhone(!mkfMuted));
        tvDisableCamera = rootView.findViewById(R.id.tvDisableCamera);
        tvDisableCamera.setOnClickListener(v -> presenter.toggleAllMembersCamera(!cameraMuted));
    }

    /**
     * Acts as a toggle keyed on the top bar. If the bar is visible, it enters search mode, shows
     * the search bar and the list, and focuses the input. Otherwise it leaves search mode, brings
     * back the bar and hides both the search bar and the list container.
     */
    private void setSearchListener(View rootView) {
        ImageView ivSearch = rootView.findViewById(R.id.iv_search);
        ivSearch.setOnClickListener(v -> {
            if(llBar.getVisibility()==View.VISIBLE){
                isInSearchMode = true;
               llBar.setVisibility(View.GONE);
               rlSearch.setVisibility(View.VISIBLE);
               flContent.setVisibility(View.VISIBLE);
               etSearch.requestFocus();
               return;
            }
            isInSearchMode = false;
            llBar.setVisibility(View.VISIBLE);
            rlSearch.setVisibility(View.GONE);
            flContent.setVisibility(View.GONE);
            etSearch.clearFocus();
        });
    }


    private void setSearchTextChangedListener() {
        searchTextWatcher  = new SearchTextWatcher();
        etSearch.addTextChangedListener(searchTextWatcher);
        // An empty input keeps focus and shows a toast prompt, returning false. The IME search
        // action runs the filter directly and consumes the event; any other action returns false
        // so the default handling applies.
        etSearch.setOnEditorActionListener((v,actionId,event)->{
            if("".equals(etSearch.getText().toString())){
                etSearch.requestFocus();
                ToastUtil.getInstance().showToast("请输入搜索内容");
                return false;
            }
            if(actionId == EditorInfo.IME_ACTION_SEARCH){
                searchMembers(etSearch.getText().toString());
                return true;
            }
            return false;
        });
    }

    /**
     * Only afterTextChanged does anything; each edit re-filters or restores the list.
     */
    private class SearchTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (editable == null) {
                return;
            }
            // The adapter is created by loadMembers in initData, so edits before that are ignored.
            if(membersAdapter == null){
                return;
            }

            String searchKey = etSearch.getText().toString();
            // Without a search key (or outside search mode) the full member list is shown again
            if (StringUtils.isBlank(searchKey) || !isInSearchMode) {
                // Unlike resetOriginStatus, this branch keeps the search bar open and hides the
                // top bar, so clearing the text leaves the user in the search screen with everyone
                // listed.
                ivClear.setVisibility(View.GONE);
                llEmpty.setVisibility(View.GONE);
                flContent.setVisibility(View.VISIBLE);
                llBar.setVisibility(View.GONE);
                rlSearch.setVisibility(View.VISIBLE);
                if(memberList!=null && membersAdapter!=null){
                    membersAdapter.setList(memberList,mySelf);
                    membersAdapter.notifyDataSetChanged();
                }
                return;
            }
            isInSearchMode = true;
            // Reached only while already in search mode with a non-blank key; shows the clear icon
            // and filters on every keystroke.
            ivClear.setVisibility(View.VISIBLE);
            searchMembers(searchKey);
        }
    }
    /**
     * Matches with case-sensitive String.contains against either the nickname or its pinyin
     * spelling from Pinyin4jUtil, and skips entries with a blank nickname. For example, with
     * members "LiLei" and "Han" and the key "Le", only "LiLei" is kept. A non-empty result
     * replaces the adapter's list. An empty result only swaps the list container for the empty
     * view, leaving the adapter's previous contents hidden.
     */
    private void searchMembers(String searchKey) {
        List<LiveSwitcherInfo> searchList = new ArrayList<>();
        for (LiveSwitcherInfo info : memberList) {
            String nickName = info.getNickName();
            String pinyinNickName = Pinyin4jUtil.getSpellPinYin(nickName,true);
            if (!StringUtils.isNotBlank(nickName)) {
                continue;
            }
            if (nickName.contains(searchKey) || pinyinNickName.contains(searchKey)) {
                searchList.add(info);
            }
        }
        if (searchList.size() > 0) {
            flContent.setVisibility(View.VISIBLE);
            llEmpty.setVisibility(View.GONE);
            membersAdapter.setList(searchList,mySelf);
            membersAdapter.notifyDataSetChanged();
        }else {
            flContent.setVisibility(View.GONE);
            llEmpty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The icon starts in step with isGridView. Each tap flips it and rebuilds the adapter through
     * loadMembers, with 0 for grid and 1 for list.
     */
    private void setStatusListener(View rootView) {
        ImageView ivStatus = rootView.findViewById(R.id.iv_status);
        if (isGridView) {
            ivStatus.setImageResource(R.drawable.app_icon_array_p);
        } else {
            ivStatus.setImageResource(R.drawable.app_icon_list_p);
        }
        ivStatus.setOnClickListener(v -> {
            isGridView = !isGridView;
            if (isGridView) {
                ivStatus.setImageResource(R.drawable.app_icon_array_p);
                loadMembers(0);
            } else {
                ivStatus.setImageResource(R.drawable.app_icon_list_p);
                loadMembers(1);
            }
        });
    }

    @NotNull
    @Override
    public MembersPresenter initPresenter() {
        return new MembersPresenter(this);
    }

    /**
     * Stores the meeting info, which may be null, in the fragment arguments under SUBJECT_INFO,
     * and makes the dialog cancelable.
     */
    public static MembersDialog newInstance(@Nullable MeetingInfo subjectInfo) {
        Bundle args = new Bundle();
        args.putSerializable(SUBJECT_INFO, subjectInfo);
        MembersDialog fragment = new MembersDialog();
        fragment.setCancelable(true);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The order matters: views are bound first, then the button states and layout type are read,
     * then the listeners are attached. loadMembers builds the adapter before the presenter load is
     * requested, so showMembers has an adapter to lock on. A null Boolean from the presenter
     * counts as false, and a missing MeetingContext means type 0. For example, a stored type 1
     * gives isGridView false and a LinearLayoutManager.
     */
    @Override
    public void initData(@NotNull View view) {
        initView(view);
        Boolean mkfMutedButtonStatus = presenter.getMkfMutedButtonStatus();
        mkfMuted = mkfMutedButtonStatus != null && mkfMutedButtonStatus;
        setMkfMutedButtonStatus(mkfMuted);
        int currentShowUserListType = 0;
        if (MeetingContext.getInstanceOrNull() != null) {
            currentShowUserListType = MeetingContext.getInstanceOrNull().getUserListType();
        }
        isGridView = currentShowUserListType==0;
        Boolean cameraMutedStatus = presenter.getCameraMutedButtonStatus();
        cameraMuted = cameraMutedStatus != null && cameraMutedStatus;
        setCameraMutedButtonStatus(cameraMuted);
        initItemAnimator();
        setListeners(view);
        loadMembers(currentShowUserListType);
        LogUtils.d(TAG,"MembersDialog initData loadMembers");
        presenter.loadMembers(true, null);
    }

    @Override
    public void setCameraMutedButtonStatus(boolean cameraMutedStatus) {
        if (cameraMutedStatus) {
            setBtnStyle(tvDisableCamera, R.drawable.corners_radius_ee4320_4dp, R.string.meeting_open_camera);
        } else {
            setBtnStyle(tvDisableCamera, R.drawable.corners_radius_4178ff_4dp, R.string.meeting_disable_camera);
        }
    }

    @Override
    public void setMkfMutedButtonStatus(boolean mkfMutedStatus) {
        if (mkfMutedStatus) {
            setBtnStyle(btnDisableMicroPhone, R.drawable.corners_radius_ee4320_4dp, R.string.meeting_open_speak);
        } else {
            setBtnStyle(btnDisableMicroPhone, R.drawable.corners_radius_4178ff_4dp, R.string.meeting_do_muted);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // etSearch is null until initView has run. Each later resume clears the search text,
        // restores the non-search layout with the full list and hides the soft keyboard.
        if(etSearch!=null) {
            etSearch.setText("");
            resetOriginStatus();
            SoftInputUtils.closeSoftInput(getContext(),etSearch);
        }
    }

    private void setBtnStyle(TextView textView, int bg, int resId) {
        Drawable drawable = getResources().getDrawable(bg);
        textView.setText(resId);
        textView.setBackground(drawable);
    }


    // Recreates the adapter for the given layout type (0 = grid, 1 = list), keeping the known self entry
    private void loadMembers(int type) {
        // Saving the type in MeetingContext lets the next opening of this dialog restore the same
        // layout through initData.
        if (MeetingContext.getInstanceOrNull() != null) {
            MeetingContext.getInstanceOrNull().setUserListType(type);
        }
        // The self entry is read from the old adapter before it is replaced.
        LiveSwitcherInfo mySelfInfo = null;
        if (membersAdapter != null) {
            mySelfInfo = membersAdapter.getMySelf();
        }
        membersAdapter = new MembersAdapter(type,presenter,this);
        resetDivider(type);
        rvLiveList.setAdapter(membersAdapter);
        // The new adapter is refilled only when the old one knew the self entry. On the first call
        // there is no old adapter, so the list stays empty until showMembers delivers data.
        if (memberList != null && mySelfInfo!=null) {
            membersAdapter.setList(memberList,mySelfInfo);
            membersAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Grid mode uses two columns with an 8dp margin on every side; list mode uses a linear layout
     * with no margins. Fresh MATCH_PARENT (-1) params are built each time, so the grid margins do
     * not carry over into list mode.
     */
    private void resetDivider(int type) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
        int margin = 8;
        if (type == 0) {
            rvLiveList.setLayoutManager(new GridLayoutManager(getContext(),2));
            layoutParams.setMargins(DensityUtils.dp2px(margin), DensityUtils.dp2px(margin), DensityUtils.dp2px(margin), DensityUtils.dp2px(margin));
        }else {
            rvLiveList.setLayoutManager(new LinearLayoutManager(getContext()));
        }
        rvLiveList.setLayoutParams(layoutParams);
    }

    /**
     * Stores the confirmed state, reloads members with false as the first argument, and posts
     * SubjectChangedEvent so other subscribers can refresh meeting-level state.
     */
    @Override
    public void toggleAllMembersMicroPhoneSucc(boolean newMuted) {
        mkfMuted = newMuted;
        LogUtils.d(TAG,"MembersDialog toggleAllMembersMicroPhoneSucc loadMembers");
        presenter.loadMembers(false, null);
        EventBus.getDefault().post(new SubjectChangedEvent());
    }


    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    public void onSwitchHost(SwitchHostEvent switchHostEvent) {
        // The open detail dialog was created for the previous host role (see showMemberDialog), so
        // it is closed before reloading with the event's from value.
        if(memberDialog !=null){
            memberDialog.dismiss();
        }
        LogUtils.d(TAG,"MembersDialog onSwitchHost loadMembers");
        presenter.loadMembers(true,switchHostEvent.getFrom());
    }

    @Override
    public void toggleAllMembersCameraSucc(boolean newMuted) {
        cameraMuted = newMuted;
        presenter.loadMembers(false, null);
        LogUtils.d(TAG,"MembersDialog toggleAllMembersCameraSucc loadMembers");
        EventBus.getDefault().post(new SubjectChangedEvent());
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    public void onSomeoneHandup(SomeoneHandupEvent someoneHandupEvent) {
        LogUtils.d(TAG,"MembersDialog onSomeoneDrop loadMembers");
        presenter.loadMembers(true, null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    public void onSomeoneSpeak(SomeoneSpeakEvent someoneSpeakEvent) {
        // Updates only the speaking member's item instead of reloading, under the same lock that
        // showMembers holds while swapping the list.
        synchronized (membersAdapter) {
            SomeoneSpeakingData someoneData = someoneSpeakEvent.getSomeoneSpeakingData();
            membersAdapter.notifyItemChanged(someoneData);
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    @Keep
    public void onSomeoneKicked(SomeoneKickedEvent someoneKickedEvent) {
        LogUtils.d(TAG,"MembersDialog onSomeoneKicked loadMembers");
        presenter.loadMembers(false, someoneKickedEvent.getUserName());
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    @Keep
    public void onSomeoneDrop(SomeoneDropEvent someoneDropEvent) {
        LogUtils.d(TAG,"MembersDialog onSomeoneDrop loadMembers");
        presenter.loadMembers(false, someoneDropEvent.getUserName());
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    @Keep
    public void onSomeoneLeave(SomeoneLeaveEvent someoneLeaveEvent) {
        LogUtils.d(TAG,"MembersDialog onSomeoneLeave loadMembers");
        presenter.loadMembers(false, someoneLeaveEvent.getUserName());
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    @Keep
    public void onSomeoneJoined(SomeoneJoinEvent someoneJoinEvent) {
        LogUtils.d(TAG,"MembersDialog onSomeoneJoined loadMembers");
        presenter.loadMembers(false, someoneJoinEvent.getUserName());
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    @Keep
    public void onMemberCountChanged(MemberCountChanged memberCountChanged) {
        LogUtils.d(TAG,"MembersDialog onMemberCountChanged loadMembers");
         presenter.loadMembers(false, null);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    @Keep
    public void onMemberAudioVideoChanged(MemberAudioVideoChangedEvent audioVideoChangedEvent) {
        LogUtils.d(TAG,"MembersDialog onMemberAudioVideoChanged loadMembers");
        presenter.loadMembers(false, null);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    @Keep
    public void onAudioVideoStatusChanged(AudioVideoStatusControlEvent audioVideoStatusControlEvent) {
        LogUtils.d(TAG,"MembersDialog onAudioVideoStatusChanged loadMembers");
        presenter.loadMembers(false, null);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    @Keep
    public void onAllMuted(@NotNull AllMutedEvent allMutedEvent) {
        LogUtils.d(TAG,"MembersDialog onAllMuted loadMembers");
        presenter.loadMembers(true, null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onNetStatusChange(MeetingConnectionEvent connectionEvent) {
        // The adapter is checked first because this can arrive before initData has built it. The
        // status is forwarded to the detail dialog only while it is showing.
        if (membersAdapter != null) {
            synchronized (membersAdapter) {
                membersAdapter.notifyNetWorkStatusChanged(connectionEvent);
                if (memberDialog != null && memberDialog.isShowing()) {
                    memberDialog.updateNetStatus(connectionEvent);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onFrameRender(MeetingConnectionCameraEvent cameraEvent) {
        // The event is cached even when no detail dialog is showing, so showMemberDialog can apply
        // it later.
        this.cameraEvent = cameraEvent;
        if (memberDialog != null && memberDialog.isShowing()) {
            memberDialog.updateRenderInfo(cameraEvent);
        }
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void toggleAllMembersMicroPhoneFail(boolean oldMuted) {
        // The old state is negated to name the attempted action in the failure toast, and the
        // button is then drawn for that negated state. For example, oldMuted false gives a "mute
        // failed" message with the muted button style.
        boolean newMuted = !oldMuted;
        showToastMsg((newMuted ? "禁言" : "开放发言") + "失败");
        setMkfMutedButtonStatus(newMuted);
    }

    @Override
    public void toggleAllMembersCameraFail(boolean oldMuted) {
        boolean newMuted = !oldMuted;
        showToastMsg((newMuted ? "禁用摄像头" : "开放摄像头") + "失败");
        setCameraMutedButtonStatus(newMuted);
    }


    @Override
    public void showMembers(@NotNull List<LiveSwitcherInfo> members,boolean fullUpdate,String updateUserName) {
        smartRefreshLayout.finishRefresh();
        MeetingConnectionStatusHelper.INSTANCE.compareAndUpdateNetStatus(members);
        mySelf = findMySelf(members);
        synchronized (membersAdapter) {
            LogUtils.d(TAG,"MembersDialog before isInSearchMode setList");
            memberList = members;
            if (isInSearchMode) {
                LogUtils.d(TAG,"MembersDialog searchMembers");
                searchMembers(etSearch.getText().toString());
            }else {
                LogUtils.d(TAG,"MembersDialog  !isInSearchMode setList");
                    membersAdapter.setList(memberList, mySelf);
                    membersAdapter.notifyDataSetChanged();
            }
        }
        setMicroPhoneBar();
        int size = memberList.size();
        tvMember.setText(String.format(getResources().getString(R.string.meeting_participants), "" + size));
    }

    @Override
    public void showMembersFail(@NotNull String msg) {
        smartRefreshLayout.finishRefresh();
        showToastMsg(msg);
    }

    private void setMicroPhoneBar() {
        if (mySelf != null) {
            // Hosts see the bulk mute bar and non-hosts do not; when no self entry was found the
            // bar stays visible.
            if (mySelf.getHost()) {
                liMicroPhoneBar.setVisibility(View.VISIBLE);
            } else {
                liMicroPhoneBar.setVisibility(View.GONE);
            }
        }else {
            liMicroPhoneBar.setVisibility(View.VISIBLE);
        }
    }

    @Nullable
    private LiveSwitcherInfo findMySelf(@NotNull List<LiveSwitcherInfo> members) {
        LiveSwitcherInfo mySelfTemp = null;
        for (LiveSwitcherInfo member : members) {
            if (member.getMyself()) {
                mySelfTemp = member;
            }
        }
        return mySelfTemp;
    }

    /**
     * Returns the index of the first entry whose user name equals userName, skipping null entries.
     * It returns -1 for a null name or no match; for example, names ["a", "b"] with "b" give 1.
     */
    private int findUserPosition(@NotNull List<LiveSwitcherInfo> members,String userName) {
       if(userName==null){
           return -1;
       }
       int index = -1;
       int total = members.size();
        for (int i=0;i<total;i++) {
            LiveSwitcherInfo person = members.get(i);
            if(person==null){
                continue;
            }
            if(userName.equals(person.getUserName())){
                index = i;
                break;
            }
        }
        return index;
    }

    @Override
    public void showMemberDialog(@NotNull LiveSwitcherInfo member) {
        dialogUserName = member.getUserName();
        boolean isMy = member.getMyself();
        // Without a self entry from an earlier showMembers the non-host dialog is used.
        if (mySelf != null && mySelf.getHost()) {
            if (member.getAudience()) {
                AudienceDialog audienceDialog = AudienceDialog.newInstance(member, () -> {
                    LogUtils.d(TAG,"MembersDialog showMemberDialog loadMembers");
                    presenter.loadMembers(false, member.getUserName());
                });
                audienceDialog.show(getChildFragmentManager(),"");
            }
            memberDialog = MemberDialog.newInstance(member,isMy,this::dismiss, () -> {
                LogUtils.d(TAG,"MembersDialog showMemberDialog loadMembers");
                presenter.loadMembers(false, member.getUserName());
            });
        } else {
            memberDialog = MemberDialog.newInstance(member, isMy);
        }
        if(cameraEvent!=null) {
            if (cameraEvent.getUserName().equals(dialogUserName)) {
                memberDialog.updateRenderInfo(cameraEvent);
            }
        }
        if (!member.getAudience()) {
            memberDialog.show(getChildFragmentManager(),"");
        }
    }

    @Override
    public boolean isActivityAttachDialog() {
        return getActivity()!=null && !getActivity().isFinishing();
    }

}
