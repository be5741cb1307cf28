/*
 * Shows one host-side session as a detail screen and lets its owner delete it, invite viewers,
 * start it by scanning a code, or edit its topic and times. The item arrives as a serialized extra
 * and is rendered at once by initData. refresh then fetches the current version from OnLookService
 * by playId, replaces onLookItem and renders again. subject, desktopName and playId are shared
 * state, filled from the item and reused by the invite, edit and scan actions. Edit screens are
 * started for a result, and an OK result from either one triggers another refresh.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.Log;

import java.util.HashMap;

import zenmeto.cn.xhpermission.view.DialogAlertUtil;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.dialog.OnPlayInviteDialog;
import zenmeto.cn.xiaohui.cloudaccount.dialog.ScanFailDialog;
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.ShareConversationListActivity;
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.ShowShareCloudAccountQRCodeActivity;
import zenmeto.cn.xiaohui.model.OnLookListBean;
import zenmeto.cn.xiaohui.scan.ScanExplicitQrCodeActivity;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.utils.ListUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;

public class OnPlayDetailActivity extends BaseNeedLoginBizActivity {
    private static String TAG = "OnPlayDetailActivity";
    /**
     * These codes only let onActivityResult tell the two edit results apart from the scan result,
     * which uses code 100.
     */
    private static final int REQUEST_EDITSCREEN_TOPIC = 260;
    private static final int REQUEST_EDITSCREEN_TIME = 261;
    private View view;
    @BindView(R.id.tv_deskName)
    TextView tvDeskName;
    @BindView(R.id.tv_lookerNum)
    TextView tvLookerNum;
    @BindView(R.id.btn_startscreen)
    TextView btnStartscreen;
    @BindView(R.id.btn_invitelook)
    TextView btnInvitelook;
    @BindView(R.id.btn_delete)
    TextView btnDelete;
    @BindView(R.id.tv_startTime)
    TextView tvStartTime;
    @BindView(R.id.tv_endTime)
    TextView tvEndTime;
    @BindView(R.id.tv_timeLong)
    TextView tvTimeLong;
    @BindView(R.id.tv_state)
    TextView tvState;
    @BindView(R.id.tv_topic)
    TextView tvTopic;
    @BindView(zenmeto.cn.xiaohui.rc.R.id.ll_bg_tab)
    LinearLayout llbgTab;
    private OnLookService service = OnLookService.getInstance();
    private OnLookListBean onLookItem;
    /**
     * PLAY_ID is both passed to the child screens and read back from this activity's own intent in
     * onCreate.
     */
    public static String PLAY_ID = "playId";
    private String playId;
    public static String PLAY_DESKTOP_NAME = "desktopName";
    private String desktopName;
    public static String PLAY_TOPIC = "topic";
    private String subject;

    private OnPlayInviteDialog onPlayInviteDialog;
    private ScanFailDialog scanFailDialog;

    /**
     * One handler serves the three action buttons and the toolbar back button; any other id does
     * nothing.
     */
    @OnClick({R.id.btn_delete, R.id.btn_invitelook, R.id.btn_startscreen, zenmeto.cn.xiaohui.rc.R.id.toolbar_back})
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_delete:
                deleteLook();
                break;
            case R.id.btn_invitelook:
                showInviteWindow();
               break;
            case R.id.btn_startscreen:
                openScanActivity();
                break;
            case zenmeto.cn.xiaohui.rc.R.id.toolbar_back:
                finish();
                break;
            default:
                break;
        }
    }

    //显示邀请弹窗
    private void showInviteWindow() {
        // The dialog is built once and reused, but its item listener is set again on every show.
        if (onPlayInviteDialog == null) {
            onPlayInviteDialog = new OnPlayInviteDialog();
        }
        onPlayInviteDialog.setDesktopToolbarClickListener(id -> onDialogItemSelected(id));
        onPlayInviteDialog.show(getSupportFragmentManager(), "OnPlayInviteDialog");

    }

    //弹框点击事件
    private void onDialogItemSelected(int actionId) {
        // Ids come from the invite dialog; unrecognised ids are ignored.
        switch (actionId) {
            case R.id.tv_contact://go contact
                toNewContact();
                break;
            case R.id.tv_chat://send new chat
                toNewChat();
                break;
            case R.id.qr_code://show share link code
                toShareCode();
                break;
            default:

                break;
        }
    }

    //显示扫码失败dialog
    private void showScanFailDialog() {
        if (scanFailDialog == null) {
            scanFailDialog = new ScanFailDialog();
        }
        scanFailDialog.show(getSupportFragmentManager(), "scanFailDialog");
    }

    /**
     * Sharing by code needs only the id, unlike the chat and contact routes below, which also
     * require a loaded subject.
     */
    private void toShareCode() {
        Intent intent = new Intent(this, ShowShareCloudAccountQRCodeActivity.class);
        intent.putExtra(PLAY_ID, playId);
        startActivity(intent);
    }

    private void toNewChat() {
        // subject is set only by initData from a loaded item, so before an item arrives this route
        // just logs and does nothing.
        if (!TextUtils.isEmpty(subject)) {
            Intent intent = new Intent(this, ShareConversationListActivity.class);
            intent.putExtra(PLAY_ID, playId);
            intent.putExtra(PLAY_DESKTOP_NAME, desktopName);
            intent.putExtra(PLAY_TOPIC, subject);
            startActivity(intent);
        } else {
            Log.e(TAG, "subject is null");
        }
    }

    private void toNewContact() {
        if (!TextUtils.isEmpty(subject)) {
            Intent intent = new Intent(this, LooplaySelectcontactActivity.class);
            intent.putExtra(PLAY_ID, playId);
            intent.putExtra(PLAY_DESKTOP_NAME, desktopName);
            intent.putExtra(PLAY_TOPIC, subject);
            startActivity(intent);
        } else {
            Log.e(TAG, "subject is null");
        }
    }

    @BindView(zenmeto.cn.xiaohui.rc.R.id.toolbar_back)
    LinearLayout toolbarBack;
    @BindView(zenmeto.cn.xiaohui.rc.R.id.title_txt)
    TextView titleTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = LayoutInflater.from(this).inflate(R.layout.activity_onplay_detail, null, false);
        setContentView(view);
        ButterKnife.bind(this, view);
        int primaryColor = CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor());
        llbgTab.setBackgroundColor(primaryColor);
        // The item extra may be absent; then playId must come from PLAY_ID, and the views are not
        // filled until refresh returns.
        onLookItem = (OnLookListBean) getIntent().getSerializableExtra("onLookItem");
        playId = getIntent().getStringExtra(PLAY_ID);
        // A blank PLAY_ID extra falls back to the item's own id, so either extra alone is enough
        // to load the screen.
        if(StringUtils.isBlank(playId)){
            if(onLookItem!=null){
                playId = onLookItem.getId();
            }
        }
        // Rendering the passed item before refresh shows data immediately while the fetch is
        // pending.
        initData();
        initLisetener();
        refresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-renders from the current onLookItem without fetching, so the first resume after
        // onCreate renders the same item a second time.
        initData();
    }

    private void initData(){
        // Nothing is drawn, and subject stays null, until an item is present.
        if(onLookItem==null){
            return;
        }
        subject = onLookItem.getSubject();
        desktopName = onLookItem.getDesktopName();
        titleTxt.setText(getString(R.string.playstate_title));
        tvTopic.setText(subject);
        long start_time = onLookItem.getPreStartAt();
        tvStartTime.setText(StringUtils.longToDateStr(start_time));
        long end_time = onLookItem.getPreEndAt();
        tvEndTime.setText(StringUtils.longToDateStr(end_time));
        tvTimeLong.setText(StringUtils.handleTimeLong(onLookItem.getHostDuration()));
        tvState.setText(handleState(onLookItem.getHostStatus()));
        tvDeskName.setText(desktopName);
        // A non-blank audience count must be numeric, otherwise parseInt throws; a zero or blank
        // count instead shows an invite prompt that opens the invite dialog when tapped.
        if(StringUtils.isNotBlank(onLookItem.getOnlineAudienceNum())&&Integer.parseInt(onLookItem.getOnlineAudienceNum())>0){
            tvLookerNum.setText(onLookItem.getOnlineAudienceNum());
        }else{
            tvLookerNum.setText(getResources().getString(R.string.desktop_live_click_invite));
            tvLookerNum.setOnClickListener(v -> showInviteWindow());
        }
        // Only the in-progress status hides start and delete and makes the topic and time fields
        // non-clickable; every other status, including ended and unknown values, allows editing.
        if(onLookItem.getHostStatus()==1){//预约中
            tvTopic.setClickable(true);
            tvStartTime.setClickable(true);
            tvEndTime.setClickable(true);
            btnStartscreen.setVisibility(View.VISIBLE);
            btnDelete.setVisibility(View.VISIBLE);
        }else if(onLookItem.getHostStatus()==2){//进行中
            tvTopic.setClickable(false);
            tvStartTime.setClickable(false);
            tvEndTime.setClickable(false);
            btnStartscreen.setVisibility(View.GONE);
            btnDelete.setVisibility(View.GONE);
        }else{
            tvTopic.setClickable(true);
            tvStartTime.setClickable(true);
            tvEndTime.setClickable(true);
            btnStartscreen.setVisibility(View.VISIBLE);
            btnDelete.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Both time fields open the same editor with the current start and end text and share one
     * request code; the topic editor gets the current topic text.
     */
    private void initLisetener(){
       tvTopic.setOnClickListener(v -> {
           Intent intent = new Intent(this, EditScreenTopicActivity.class);
           intent.putExtra(PLAY_ID,playId);
           intent.putExtra("topicStr",tvTopic.getText().toString());
           startActivityForResult(intent,REQUEST_EDITSCREEN_TOPIC);
       });
       tvStartTime.setOnClickListener(v -> {
           Intent intent = new Intent(this, ComEditTimeActivity.class);
           intent.putExtra(PLAY_ID,playId);
           intent.putExtra("startTimeStr",tvStartTime.getText().toString());
           intent.putExtra("endTimeStr",tvEndTime.getText().toString());
           startActivityForResult(intent,REQUEST_EDITSCREEN_TIME);
       });
        tvEndTime.setOnClickListener(v -> {
            Intent intent = new Intent(this, ComEditTimeActivity.class);
            intent.putExtra(PLAY_ID,playId);
            intent.putExtra("startTimeStr",tvStartTime.getText().toString());
            intent.putExtra("endTimeStr",tvEndTime.getText().toString());
            startActivityForResult(intent,REQUEST_EDITSCREEN_TIME);
        });
    }

   private void openScanActivity(){
        // The scan screen is started only inside this callback; the types list and info map are
        // passed as given, and the login_user entry reads the desktop name, which needs onLookItem
        // to be non-null.
        checkMeetingAndVideoCallCameraStatusBridge(() -> {
            Intent intent = new Intent(this, ScanExplicitQrCodeActivity.class);
            intent.putExtra("types", ListUtils.asArrayList(new String[]{"10", "37"}));
            HashMap<String, String> biz = new HashMap<>();
            biz.put("business_type","5");
            biz.put("business_id",playId);
            biz.put("login_user",onLookItem.getDesktopName());
            intent.putExtra("info", biz );
            startActivityForResult(intent, 100);
        });
    }

    private void deleteLook(){
        // Deletion runs only after the user confirms; success shows a toast and closes the screen,
        // while failure goes to handleBizError and the screen stays open.
        DialogAlertUtil.confirm(this, R.string.delete_onlook_title,getString(R.string.deletescreen_hint),(dialog,which)->{
            service.deleteLook(playId+"",()->{
                displayToast(getString(R.string.deletelook_suc));
                finish();
            },(code,msg)->handleBizError(code,msg));
        });
    }

    /**
     * Maps status 1, 2 and 3 to their labels; any other value gives an empty string.
     */
    private String handleState(int state){
        String ss = "";
        switch (state){
            case 1:
                ss = getString(R.string.playstate_preplay);
                break;
            case 2:
                ss = getString(R.string.playstate_playing);
                break;
            case 3:
                ss = getString(R.string.playstate_end);
                break;
        }
        return ss;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A scan returning 101 shows the failure dialog and stops here, before the RESULT_OK
        // check; any other scan result, OK included, reaches the switch and matches no case.
        if(requestCode==100){
            if(resultCode==101){//扫码失败，弹框提示
                showScanFailDialog();
                return;
            }
        }
        if(resultCode!=RESULT_OK) return;
        switch (requestCode){
            case REQUEST_EDITSCREEN_TOPIC:
            case REQUEST_EDITSCREEN_TIME:
                refresh();
                break;

        }
    }

    /**
     * The loading dialog is dismissed on both the success and error paths; on success the fetched
     * item replaces onLookItem, so later actions and onResume use the fresh data.
     */
    private void refresh() {
        showLoadingDialog();
        service.getOnLookInfo(playId,(onLookListBean -> {
            dismissLoadingDialog();
            onLookItem = onLookListBean;
            initData();
        }),(code,msg)->{
            dismissLoadingDialog();
            handleBizError(code,msg);
        });
    }


}
