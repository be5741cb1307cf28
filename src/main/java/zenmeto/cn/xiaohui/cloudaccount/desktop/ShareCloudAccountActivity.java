/*
 * Builds the screen for sharing either a desktop or a desk file, passed in through the starting
 * intent, and sends the chosen options to whichever share flow the user picks. onCreate reads the
 * extras, hides or shows sections for the case at hand, wires three mutually exclusive switches
 * and fills the permission list. Each share action first runs check(), then packs the same set of
 * values into an intent: an optional duration, permission codes for a desktop, a remark, an
 * allow-share flag and two switch flags. The isShowTime field is shared state: it decides whether
 * a duration is required and is sent back inverted as allowShare.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.textfield.TextInputEditText;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.CloudAccountType;
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.ShareCloudAccountViaMobileActivity;
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.ShareConversationListActivity;
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.ShowShareCloudAccountQRCodeActivity;
import zenmeto.cn.xiaohui.im.CoupleChatActivity;
import zenmeto.cn.xiaohui.im.groupchat.discuss.ComMemberListItem;
import zenmeto.cn.xiaohui.im.groupchat.widget.GroupCreateHelpDialog;
import zenmeto.cn.xiaohui.model.DeskFile;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.ClipViewCornerUtil;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.utils.TimeFormatUtil;

public class ShareCloudAccountActivity extends BaseNeedLoginBizActivity {

    /** The Constant DESKTOP . */
    public static final String DESKTOP = "DESKTOP";

    /** the desktop instance. */
    private AbstractDesktop desktop;
    private DeskFile deskFile;//desk file

    /**
     * Set from the starting intent; for a Desktop it hides the duration, allow-share, second-scan,
     * confirm and permission sections in initView.
     */
    private boolean isSecondShare;
    /**
     * When true, only the choose button is shown, and that button returns a result through
     * setReturnResult instead of opening another share screen.
     */
    private boolean isFromChatChooseAccount;//是否来自会话选择设备

    /**
     * Holds one entry for each permission row, built by initData from two parallel arrays and
     * handed to the adapter.
     */
    private List<PermissionBean> list=new ArrayList<>();
    private SharePermissonAdapter permissionAdapter;
    /**
     * Screen size captured in onCreate so that showHint can start its slide-in from off-screen.
     */
    private int heightPixels;
    private int widthPixels;
    /**
     * True while a share duration is in force: check() requires one and every flow sends
     * !isShowTime as allowShare. It is turned off for second shares, for desk files whose src id
     * is not 1, and while allow-share is checked.
     */
    private boolean isShowTime=true;

    @BindView(R.id.sv_share_cloud_account)
    ScrollView svShareCloudAccount;

    /** the button to share via scanning QR code. */
    @BindView(R.id.share_primary_btn)
    Button sharePrimaryBtn;

    @BindView(R.id.share_friend)
    Button shareFriend;

    @BindView(R.id.switch_allowshare)
    Switch switchAllowshare;//允许二次分享
    @BindView(R.id.switch_opensecondscane)
    Switch switchOpensecondscane;//打开二次扫描

    /** the button to share via a phone number. */
    @BindView(R.id.share_by_phone_btn)
    Button shareByPhoneBtn;

    @BindView(R.id.toolbar_back)
    LinearLayout toolbarBack;

    /** the title label in the content layout. */
    @BindView(R.id.title_txt)
    TextView titleTxt;

    private UserService userService = UserService.getInstance();

    @BindView(R.id.rv_pemissionlist)
    RecyclerView rvPemissionlist;
    @BindView(R.id.rl_pemission)
    RelativeLayout rlPemission;
    @BindView(R.id.rl_secondscane)
    RelativeLayout rlSecondScan;

    @BindView(R.id.switch_opensecondconfirm)
    Switch switchOpensecondConfirm;

    @BindView(R.id.ll_second_confirm_title)
    LinearLayout llSecondConfirmTitle;
    @BindView(R.id.rl_messageconfirm)
    RelativeLayout rlMessageConfirm;
    @BindView(R.id.li_hint)
    LinearLayout liHint;
    @BindView(R.id.iv_permissionhint)
    ImageView ivPermissionhint;
    @BindView(R.id.iv_secondsacne)
    ImageView ivSecondsacne;
    @BindView(R.id.iv_sharehint)
    ImageView ivSharehint;
    @BindView(R.id.li_time)
    LinearLayout liTime;
    @BindView(R.id.tv_hint)
    TextView tvHint;
    @BindView(R.id.tvConfirm)
    TextView tvConfirm;
    @BindView(R.id.cloud_account_share_time)
    TextInputEditText cloudAccountShareTime;
    @BindView(R.id.desktop_share_time_unit)
    Spinner desktopShareTimeUnit;
    @BindView(R.id.chatsharechoose_btn)
    Button chatsharechooseBtn;
    @BindView(R.id.bg_top)
    View llbgTab;
    @BindView(R.id.tv_remark)
    EditText etRemark;//备注
    /**
     * Created on first use by showDeskTips and then reused for every later tip.
     */
    private GroupCreateHelpDialog mHelpDialog;
    /**
     * Extra keys used by all four outgoing intents. Each value is "1" when its switch is on and
     * null otherwise.
     */
    public static String ISOPENSECONDVIRIFY ="isOpenSecondVirify";
    public static String ISOPENSECONDCONFIRM ="isOpenSecondConfirm";


    @OnClick({R.id.chatsharechoose_btn,R.id.iv_permissionhint,R.id.iv_secondsacne,R.id.iv_sharehint
    ,R.id.share_primary_btn,R.id.share_by_phone_btn,R.id.share_friend,R.id.toolbar_back,R.id.tvConfirm})
    public void onClick(View v){

        // Routes each bound view; the three ImageView hint icons only open a help dialog, while
        // the share buttons go through check() inside their own handlers.
        switch (v.getId()){
            case R.id.chatsharechoose_btn:
                // The chat-choose path runs check() here because setReturnResult does not check
                // the duration itself.
                boolean check = check();
                if (!check) {
                    return;
                }
                setReturnResult();
                break;
            case R.id.iv_permissionhint:
                showDeskTips(getString(R.string.hint_permission_title), getString(R.string.hint_permission_nubind));
                break;
            case R.id.iv_secondsacne:
                showDeskTips(getString(R.string.allow_secondshare), getString(R.string.hint_secondconfirme));
                break;
            case R.id.iv_sharehint:
                showDeskTips(getString(R.string.allow_secondshare), getString(R.string.hint_secondshare));
                break;

           case R.id.share_primary_btn:
               onPrimaryBtnClick();
               break;
           case R.id.share_by_phone_btn:
                 phoneShare();
                 break;
           case R.id.share_friend:
               shareToFriend();
               break;
           case R.id.toolbar_back:
               finish();
               break;

           // Dismisses the inline hint panel that showHint slides in.
           case R.id.tvConfirm:
               liHint.setVisibility(View.GONE);
               break;
           default:
               break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_cloud_account);
        // Tints the action buttons and the top background with the skin's title-bar color, so they
        // follow the current skin.
        int colorPrimary = CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor() );
        chatsharechooseBtn.setBackgroundColor(colorPrimary);
        sharePrimaryBtn.setBackgroundColor(colorPrimary);
        shareFriend.setBackgroundColor(colorPrimary);
        llbgTab.setBackgroundColor(colorPrimary);
        // Rounds the scroll container by 12 dp and the buttons by 4 dp.
        ClipViewCornerUtil.clipViewCornerByDp(svShareCloudAccount, DensityUtils.dp2px(12));
        ClipViewCornerUtil.clipViewCornerByDp(chatsharechooseBtn, DensityUtils.dp2px(4));
        ClipViewCornerUtil.clipViewCornerByDp(sharePrimaryBtn, DensityUtils.dp2px(4));
        ClipViewCornerUtil.clipViewCornerByDp(shareFriend, DensityUtils.dp2px(4));
        DisplayMetrics dm=getResources().getDisplayMetrics();
        widthPixels = dm.widthPixels;
        heightPixels = dm.heightPixels;

        // The extras are read before initView because its branches depend on desktop, deskFile and
        // the two flags; initView must also run before initData, which uses the adapter that
        // initView creates.
        desktop = (AbstractDesktop) getIntent().getSerializableExtra(DESKTOP);
        deskFile = (DeskFile) getIntent().getSerializableExtra("deskFile");
        isSecondShare = getIntent().getBooleanExtra("isSecondShare", false);
        isFromChatChooseAccount = getIntent().getBooleanExtra("isFromChatChooseAccount", false);
        initView();
        iniListener();
        initData();

    }


    private void showDeskTips(String title, String content) {
        // Sets title and content again on every call, so the one shared dialog shows whichever tip
        // was tapped last.
        if (mHelpDialog == null) {
            mHelpDialog = new GroupCreateHelpDialog();
        }
        mHelpDialog.setTitle(title);
        mHelpDialog.setContent(content);
        mHelpDialog.show(getSupportFragmentManager(), "HelpDialog");
    }


    private void initView(){
    //设置标题
        if(desktop instanceof Desktop){
            titleTxt.setText(R.string.desktop_share_desktop_title);
            if(isSecondShare){
                isShowTime=false;
                liTime.setVisibility(View.GONE);
                switchAllowshare.setVisibility(View.GONE);
                rlSecondScan.setVisibility(View.GONE);
                llSecondConfirmTitle.setVisibility(View.GONE);
                rlMessageConfirm.setVisibility(View.GONE);
                rlPemission.setVisibility(View.GONE);
            }
        }else if(deskFile!=null){
            rlSecondScan.setVisibility(View.GONE);
            llSecondConfirmTitle.setVisibility(View.GONE);
            rlMessageConfirm.setVisibility(View.GONE);
            rvPemissionlist.setVisibility(View.GONE);
            sharePrimaryBtn.setVisibility(View.GONE);
            shareByPhoneBtn.setVisibility(View.GONE);

            titleTxt.setText(R.string.share_deskfile_title);
            rlPemission.setVisibility(View.GONE);
            // Desk files whose src id is anything other than 1 get no duration and no allow-share
            // switch, so isShowTime is cleared to keep check() from asking for a time.
            if(deskFile.getSrc_id() != 1){
                isShowTime=false;
                liTime.setVisibility(View.GONE);
                switchAllowshare.setVisibility(View.GONE);
            }
        }

        User curUser = userService.getCurrentUser();
        // Button visibility runs after the section logic. In chat-choose mode it shows only the
        // choose button, whatever the user's share flags say.
        if (isFromChatChooseAccount) {
            chatsharechooseBtn.setVisibility(View.VISIBLE);
            shareFriend.setVisibility(View.GONE);
            sharePrimaryBtn.setVisibility(View.GONE);
            shareByPhoneBtn.setVisibility(View.GONE);
        }else{
            chatsharechooseBtn.setVisibility(View.GONE);
            shareFriend.setVisibility(View.VISIBLE);
            if (this.desktop instanceof Desktop) {
                // The QR and phone buttons follow per-user flags, with separate flags for desktops
                // and desk files.
                sharePrimaryBtn.setVisibility(curUser.isDesktopQRShareEnable() ? View.VISIBLE : View.GONE);
                shareByPhoneBtn.setVisibility(curUser.isDesktopMobileShareEnable() ? View.VISIBLE : View.GONE);
            } else if (this.deskFile != null) {
                sharePrimaryBtn.setVisibility(curUser.isDesktopFileQRShareEnable() ? View.VISIBLE : View.GONE);
                shareByPhoneBtn.setVisibility(curUser.isDesktopFileMobileShareEnable() ? View.VISIBLE : View.GONE);
            }
            // For desk files this overrides the flag-based result of the branch above, so the QR
            // and phone buttons stay hidden whatever the flags say.
            if (this.deskFile != null) {
                sharePrimaryBtn.setVisibility(View.GONE);
                shareByPhoneBtn.setVisibility(View.GONE);
            }
        }
        LinearLayoutManager layoutManager=new LinearLayoutManager(this);
        rvPemissionlist.setLayoutManager(layoutManager);
        permissionAdapter=new SharePermissonAdapter();
        rvPemissionlist.setAdapter(permissionAdapter);
        setShareTimeSpinnerValues();
    }

    private void setShareTimeSpinnerValues() {
        // The position of each unit in this list is the index passed later to
        // TimeFormatUtil.getTimeInLongFormat: 0 hour, 1 day, 2 week, 3 month.
        List<String> list = new ArrayList<>(4);
        list.add(getString(R.string.time_unit_hour));
        list.add(getString(R.string.time_unit_day));
        list.add(getString(R.string.time_unit_week));
        list.add(getString(R.string.time_unit_month));
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        desktopShareTimeUnit.setAdapter(adapter);
    }
    private void iniListener(){
    // The three switches are mutually exclusive: turning any one on turns the other two off.
    // Because CompoundButton fires its listener only when the state actually changes, turning on
    // second-scan while allow-share is on runs this listener with false, which restores isShowTime
    // and shows the duration row again.
    switchAllowshare.setOnCheckedChangeListener((compoundButton, isChecked) -> {
        // Allowing reshare removes the duration entirely. Any typed duration stays in the field
        // but is ignored while isShowTime is false.
        if (isChecked) {
            switchOpensecondscane.setChecked(false);
            switchOpensecondConfirm.setChecked(false);
            isShowTime = false;
            liTime.setVisibility(View.GONE);
        }else {
            isShowTime = true;
            liTime.setVisibility(View.VISIBLE);
        }
    });
    switchOpensecondscane.setOnCheckedChangeListener((compoundButton, isChecked) -> {
        if(isChecked){
            switchAllowshare.setChecked(false);
            switchOpensecondConfirm.setChecked(false);
        }
    });

    switchOpensecondConfirm.setOnCheckedChangeListener((compoundButton, isChecked) -> {
        if (isChecked){
            switchAllowshare.setChecked(false);
            switchOpensecondscane.setChecked(false);
        }
    });
}


    private void initData(){
        // The label and code arrays are paired by index, so both must keep the same length and
        // order. The ALL entry comes first and handlePermisson leaves it out.
        String[] permission={getString(R.string.allselect),
                getString(R.string.usb_permisson),
                getString(R.string.local_filepemisson),
                getString(R.string.cut_permisson),
                getString(R.string.music_permisson),
                getString(R.string.print_permisson)};
        String[] permissonCode={"ALL","USB","LOCAL_FILE","CLIPBOARD","AUDIO","PRINTER"};
       for(int i=0;i<permission.length;i++){
           PermissionBean permissionBean=new PermissionBean();
           permissionBean.setPermisson(permission[i]);
           permissionBean.setPerCode(permissonCode[i]);
           list.add(permissionBean);
       }
       permissionAdapter.setList(list);
        // Every permission starts selected. notifyDataSetChanged comes last so the list draws the
        // selected state.
        permissionAdapter.selectAll();
       permissionAdapter.notifyDataSetChanged();
    }
    private void showHint(){
        liHint.setVisibility(View.VISIBLE);
        // Slides the panel in from the upper left over 200 ms. For example, on a 1080×1920 screen
        // it starts at translationX -1080 and translationY -960, and both values reach 0 together.
        Animator animator=ObjectAnimator.ofFloat(liHint,"translationX",-widthPixels,0);
        Animator animator1=ObjectAnimator.ofFloat(liHint,"translationY",-heightPixels*0.5f,0);
        AnimatorSet animatorSet=new AnimatorSet();
        animatorSet.playTogether(animator,animator1);
        animatorSet.setDuration(200);
        animatorSet.start();
    }
    /**
     * The button listener when share button via scanning the QR code is clicked.
     */
    protected void onPrimaryBtnClick() {
        boolean check = check();
        if (!check) {
            return;
        }
        String s = getCloudAccountShareTime();
        String remark = etRemark.getText().toString();
        Intent intent = new Intent(this,ShowShareCloudAccountQRCodeActivity.class);
        // The duration is sent only when it applies and is present. Its value is the typed number
        // converted by the selected unit index; for example, "3" with "day" selected (index 1) is
        // converted as 3 days.
        if(isShowTime && StringUtils.isNotBlank(s)) {
            long time = TimeFormatUtil.getTimeInLongFormat(Integer.parseInt(s), desktopShareTimeUnit.getSelectedItemPosition());
            intent.putExtra("SHARE_SECONDS",time);
        }
        // A desktop carries its permission codes. Any other case, including a desk file, sends the
        // deskFile extra, which may be null.
        if(deskFile==null&&desktop!=null){
            intent.putExtra("CLOUD_ACCOUNT",desktop);
            String permissonStr = handlePermisson();
            intent.putExtra("permisssonStr",permissonStr);
        }else{
            intent.putExtra("deskFile",deskFile);
        }
        intent.putExtra("remark",remark);
        // allowShare is the inverse of isShowTime, so a time-limited share is sent as not
        // reshareable.
        intent.putExtra("allowShare",!isShowTime);
        intent.putExtra(ISOPENSECONDVIRIFY, switchOpensecondscane.isChecked() ? "1":null);
        intent.putExtra(ISOPENSECONDCONFIRM, switchOpensecondConfirm.isChecked() ? "1":null);
        startActivity(intent);

    }

    private String handlePermisson() {
        // Joins the codes of the checked rows in the order getCheckList returns them, leaving out
        // ALL. For example, checked ALL, USB and PRINTER give "USB,PRINTER,", with a trailing
        // comma. Nothing checked gives "".
        List<PermissionBean> checkList = permissionAdapter.getCheckList();
        String permissonStr="";
       for (int i = 0; i < checkList.size(); i++) {
           PermissionBean permissionBean = checkList.get(i);
           if ("ALL".equals(permissionBean.getPerCode())) {
               continue;
           }
           permissonStr = permissonStr + permissionBean.getPerCode() + ",";
       }
        return permissonStr;
    }

    /**
     * Check.
     *
     * @return true, if the check pass.
     */
    private boolean check() {
        String s = getCloudAccountShareTime();
        //当不允许分享时，才进行有效时长的校验
        if (isShowTime && StringUtils.isBlank(s)) {
            displayToast(R.string.cloud_account_share_error_time);
            return false;
        }
        return true;
    }
    /**
     * Never returns null: a missing view or a null Editable both give "".
     */
    private String getCloudAccountShareTime() {
        String cloudAccountShareTimeString = "";
        if(cloudAccountShareTime != null){
            Editable editable = cloudAccountShareTime.getText();
            if(editable != null){
                cloudAccountShareTimeString = editable.toString();
            }
        }
        return cloudAccountShareTimeString;
    }
    /**
     * The listener for the share button via a phone number is clicked.
     */
    protected void phoneShare() {
        boolean check = check();
        if (!check) {
            return;
        }
        String s = getCloudAccountShareTime();
        String remark = etRemark.getText().toString();
        Intent intent = new Intent(this, ShareCloudAccountViaMobileActivity.class);
        if (isShowTime && StringUtils.isNotBlank(s)) {
            long time = TimeFormatUtil.getTimeInLongFormat(Integer.parseInt(s), desktopShareTimeUnit.getSelectedItemPosition());
            intent.putExtra("SHARE_SECONDS",time);
        }
        if(deskFile==null&&desktop!=null){
            intent.putExtra("CLOUD_ACCOUNT",desktop);
            String permissonStr = handlePermisson();
            intent.putExtra("permissonStr",permissonStr);
        }else{
            intent.putExtra("deskFile",deskFile);
        }
        intent.putExtra("REMARK",remark);
        intent.putExtra("allowShare",!isShowTime);
        intent.putExtra(ISOPENSECONDVIRIFY, switchOpensecondscane.isChecked() ? "1":null);
        intent.putExtra(ISOPENSECONDCONFIRM, switchOpensecondConfirm.isChecked() ? "1":null);
        startActivity(intent);

    }


    private void shareToFriend(){
        boolean check = check();
        if(!check){
            return;
        }
        // Id, type and name stay null unless exactly one of desktop and deskFile is set.
        String desktopId=null;
        CloudAccountType accountType = null;
        String desktopName =null;
        // -1 is passed when no duration applies: reshare allowed or the field is blank.
        long seconds = -1;
        // A local copy of the field, passed unchanged as the isShowTime argument.
        boolean isShowTime=this.isShowTime;
        String remark = etRemark.getText().toString();
        // Computed for desk files as well, where it comes from the adapter's default selection.
        String p = handlePermisson();
        String isOpenSecondScan = switchOpensecondscane.isChecked() ? "1":null;
        String isOpenSecondConfirm = switchOpensecondConfirm.isChecked() ? "1":null;
        String s = getCloudAccountShareTime();
        Intent intent = new Intent(this, ShareConversationListActivity.class);
        if(desktop!=null&&deskFile==null){
             desktopId = desktop.getId();
             accountType = CloudAccountType.DESKTOP;
             desktopName = desktop.getDisplayName();
        }else if(this.desktop==null&&deskFile!=null){
             desktopId = deskFile.getId();
             accountType = CloudAccountType.DESKTOP_FILE;
             desktopName = deskFile.getDisplayName();
        }
        if(isShowTime&&StringUtils.isNotBlank(s)){
            seconds = TimeFormatUtil.getTimeInLongFormat(Integer.parseInt(s), desktopShareTimeUnit.getSelectedItemPosition());
        }

        // Unlike the other flows, this one passes the values as separate arguments instead of a
        // serialized desktop or desk file.
        ShareConversationListActivity.startFromDeskOrDeskFile(mContext,desktopId,accountType,desktopName,seconds,isShowTime,remark,p,isOpenSecondScan,isOpenSecondConfirm);

    }

    /**
     * Request code compared in onActivityResult.
     */
    private int REQUEST_FRIENDIMNAME=0x0800;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on RESULT_OK for REQUEST_FRIENDIMNAME. If the returned data holds no friend,
        // this screen closes with nothing sent.
        if(resultCode==RESULT_OK){
            if(requestCode==REQUEST_FRIENDIMNAME){
                ComMemberListItem comFriendInfo = (ComMemberListItem) data.getSerializableExtra("comFriendInfo");
                if(comFriendInfo==null){
                    finish();
                    return;

                }
                String s = getCloudAccountShareTime();
                String remark = etRemark.getText().toString();
                // Opens a one-to-one chat with the selected friend and carries the share payload,
                // marked with isFromShareFriend. This screen then finishes so that back does not
                // return here.
                Intent intent = new Intent(this, CoupleChatActivity.class);
                intent.putExtra("username",comFriendInfo.getUserAtDomain());
                intent.putExtra("conTitle",comFriendInfo.getNickName());
                intent.putExtra("conIcon",comFriendInfo.getHead());
                intent.putExtra("friendId",comFriendInfo.getFriendId());
                if(isShowTime&&StringUtils.isNotBlank(s)) {
                    long time = TimeFormatUtil.getTimeInLongFormat(Integer.parseInt(s), desktopShareTimeUnit.getSelectedItemPosition());
                    intent.putExtra("SHARE_SECONDS",time);
                }
                if(deskFile==null&&desktop!=null){
                    intent.putExtra("CLOUD_ACCOUNT",desktop);
                    String permissonStr = handlePermisson();
                    intent.putExtra("permissonStr",permissonStr);
                }else{
                    intent.putExtra("deskFile",deskFile);
                }
                intent.putExtra("REMARK",remark);
                intent.putExtra("allowShare",!isShowTime);
                intent.putExtra("isFromShareFriend",true);
                intent.putExtra(ISOPENSECONDVIRIFY, switchOpensecondscane.isChecked() ? "1":null);
                intent.putExtra(ISOPENSECONDCONFIRM, switchOpensecondConfirm.isChecked() ? "1":null);
                startActivity(intent);
                finish();
            }
        }
    }

    /**
     * 设置返回值并结束当前页面
     */
    private void setReturnResult() {
        Intent intent = new Intent();
        String s = getCloudAccountShareTime();
        // Here the duration key is desktopShareSeconds, not the SHARE_SECONDS used by the other
        // flows.
        if(isShowTime && StringUtils.isNotBlank(s)) {
            long time = TimeFormatUtil.getTimeInLongFormat(Integer.parseInt(s), desktopShareTimeUnit.getSelectedItemPosition());
            intent.putExtra("desktopShareSeconds",time);
        }
        // Name, type and business id are copied from the starting intent, not from desktop.
        // desktopType defaults to the DESKTOP value when the caller gave none.
        intent.putExtra("desktopName",getIntent().getStringExtra("desktopName"));
        intent.putExtra("desktopType",getIntent().getIntExtra("desktopType", CloudAccountType.DESKTOP.value()));
        intent.putExtra("businessId",getIntent().getStringExtra("businessId"));
        String remark = etRemark.getText().toString();
        intent.putExtra("remark",remark);
        intent.putExtra("allowShare",!isShowTime);
        // Unlike the other flows, no deskFile extra is added here, so a desk file share returns
        // only the shared fields.
        if(deskFile==null&&desktop!=null){
            intent.putExtra("CLOUD_ACCOUNT",desktop);
            String permissonStr = handlePermisson();
            intent.putExtra("permissonStr",permissonStr);
        }
        intent.putExtra(ISOPENSECONDVIRIFY, switchOpensecondscane.isChecked() ? "1":null);
        intent.putExtra(ISOPENSECONDCONFIRM, switchOpensecondConfirm.isChecked() ? "1":null);
        setResult(RESULT_OK, intent);
        finish();
    }

}
