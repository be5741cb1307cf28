/*
 * Base share screen: it builds a form with an allow-further-sharing switch, a duration number with
 * a unit spinner and a remark field, plus up to three share buttons. Button visibility comes from
 * the subclass methods and from the flags isShowAllowShare, isForwarded and isShowThirthBtn, which
 * are read during onCreate; subclasses must therefore set them before that point, for example in
 * field initializers. Each button first runs check, then passes the duration (converted from the
 * number and the selected unit position) and the remark to its abstract handler. onCreate reads
 * the screen size before finding the views, because the hint animation uses it, and sets up the
 * spinner and listeners afterwards, because those need the fields.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.groupchat.widget.GroupCreateHelpDialog;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.utils.ClipViewCornerUtil;
import zenmeto.cn.xiaohui.utils.TimeFormatUtil;

abstract public class AbstractShareCloudAccountActivity extends BaseNeedLoginBizActivity {

    protected TextView tvConfirm;
    protected TextView tvHint;
    protected LinearLayout liHint;
    protected View llbgTab;
    protected TextView titleView;
    protected Switch allowShareSwitch;
    protected boolean isAllowShare;
    protected LinearLayout shareTime;
    protected int time;
    protected TextView timeView;
    protected TextView remarkView;
    protected Spinner shareTimeUnitSpinner;
    protected TextView cloudAccountNameView;
    protected Button primaryBtn;
    protected Button shareByPhoneBtn;
    protected Button shareFriendBtn;
    protected ImageView sharehint;
    protected ScrollView svShareCloudAccount;
    private int widthPixels;
    private int heightPixels;

    protected boolean isShowAllowShare=false;

    protected boolean isForwarded=false;

    protected boolean isShowThirthBtn=false;

    protected RelativeLayout allowShare;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_abstract_share_cloud_account);
        DisplayMetrics d= getResources().getDisplayMetrics();
        widthPixels = d.widthPixels;
        heightPixels = d.heightPixels;
        findViewElements();

        setShareTimeSpinnerValues();

        setBackBtnOnClickListener();

        setSecondlyBtnOnClickListener();

        setPrimaryBtnOnClickListener();

        setThirdBtnOnClickListener();

    }
    private void findViewElements(){
        titleView = this.findViewById(zenmeto.cn.xiaohui.rc.R.id.title_txt);
        llbgTab=this.findViewById(R.id.bg_top);
        sharehint=this.findViewById(R.id.iv_sharehint);
        svShareCloudAccount=this.findViewById(R.id.sv_share_cloud_account);
        ClipViewCornerUtil.clipViewCornerByDp(svShareCloudAccount, DensityUtils.dp2px( 12));
        titleView.setText(getString(R.string.desktop_share_title));
        final AbstractShareCloudAccountActivity activity = this;
        // liHint is assigned further down; the lambda reads it only on click, after
        // findViewElements has finished.
        sharehint.setOnClickListener((v)->{
            showDeskTips(getString(R.string.allow_secondshare),getString(R.string.hint_secondshare));

            liHint.setVisibility(View.VISIBLE);
            // The hint panel slides in from one full screen width to the left and half the screen
            // height above its place. For example, on a 1080x2340 screen it starts at x=-1080 and
            // y=-1170 and moves to 0,0 over one second.
            Animator showToRight = ObjectAnimator.ofFloat(liHint,"translationX",-widthPixels,0);
            Animator showFromTop=ObjectAnimator.ofFloat(liHint,"translationY",-heightPixels*.5f,0);
            AnimatorSet as=new AnimatorSet();
            as.playTogether(showToRight,showFromTop);//两个动画同时播放
                as.setDuration(1000);//设置执行的时间

            as.start();//开始执行
        });
        tvHint=this.findViewById(R.id.tv_hint);
        tvConfirm=this.findViewById(me.jessyan.art.R.id.tvConfirm);
        tvConfirm.setOnClickListener(v -> {
            activity.liHint.setVisibility(View.GONE);
        });
        liHint=(LinearLayout)this.findViewById(R.id.li_hint);
        allowShare = this.findViewById(R.id.allow_share);
        // The row is hidden only when the share is neither forwarded nor asked to show the switch.
        allowShare.setVisibility((!this.isForwarded&&!isShowAllowShare)?View.GONE:View.VISIBLE);
        allowShareSwitch = this.findViewById(R.id.switch_allowshare);
        // Checked means unlimited further sharing: the duration row is hidden and check skips
        // reading the time. shareTime is assigned below; the earliest call comes from the
        // forwarded block at the end of this method, after it is set.
        allowShareSwitch.setOnCheckedChangeListener((v,isChecked)-> {
            if (isChecked) {
                isAllowShare = true;
                shareTime.setVisibility(View.GONE);
            } else {
                isAllowShare = false;
                shareTime.setVisibility(View.VISIBLE);
            }
        });
        shareTime = this.findViewById(R.id.share_time);
        timeView = this.findViewById(R.id.cloud_account_share_time);
        remarkView = this.findViewById(R.id.desktop_share_remark);
        shareTimeUnitSpinner = this.findViewById(R.id.desktop_share_time_unit);
        cloudAccountNameView = this.findViewById(R.id.desktop_name);
        primaryBtn = this.findViewById(R.id.share_primary_btn);
        primaryBtn.setVisibility(primaryBtnEnable()? View.VISIBLE: View.GONE);
        // The skin's title bar color is applied to the primary button, the friend button and the
        // top bar, but not to the share-by-phone button.
        int primaryColor= CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor());

        shareByPhoneBtn = this.findViewById(R.id.share_by_phone_btn);
        shareByPhoneBtn.setVisibility(shareByPhoneEnable()? View.VISIBLE: View.GONE);
        shareFriendBtn = this.findViewById(R.id.share_friend);
        shareFriendBtn.setVisibility(isShowThirthBtn?View.VISIBLE: View.GONE);

        primaryBtn.setBackgroundColor(primaryColor);
        shareFriendBtn.setBackgroundColor(primaryColor);
        llbgTab.setBackgroundColor(primaryColor);

        // A forwarded share is forced to unlimited: the switch is turned on, so its listener sets
        // isAllowShare and hides the duration row. It is then disabled and made invisible, but it
        // still takes up its layout space.
        if(this.isForwarded){
            this.allowShareSwitch.setEnabled(false);
            allowShareSwitch.setChecked(true);
            allowShareSwitch.callOnClick();
            allowShareSwitch.setVisibility(View.INVISIBLE);
        }
    }

    protected abstract boolean primaryBtnEnable();
    protected abstract boolean shareByPhoneEnable();

    private void setShareTimeSpinnerValues(){
        // The selected position, not the text, is passed to TimeFormatUtil, so the order here
        // fixes the unit indices: 0 hour, 1 day, 2 week, 3 month.
        List<String> dataList = new ArrayList<>(4);
        dataList.add(getString(R.string.time_unit_hour));
        dataList.add(getString(R.string.time_unit_day));
        dataList.add(getString(R.string.time_unit_week));
        dataList.add(getString(R.string.time_unit_month));
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, dataList);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        shareTimeUnitSpinner.setAdapter(spinnerAdapter);
    }

    private void setBackBtnOnClickListener(){
        findViewById(zenmeto.cn.xiaohui.rc.R.id.toolbar_back).setOnClickListener((view)->AbstractShareCloudAccountActivity.this.finish());
    }

    private void setPrimaryBtnOnClickListener(){
        primaryBtn.setOnClickListener((btn)->{
            if (!check()) {
                return;
            }
            String remark = remarkView.getText().toString();
            // When isAllowShare is true, check does not read timeView, so time keeps its last
            // parsed value, which is 0 if none was ever parsed.
            onPrimaryBtnClick(TimeFormatUtil.getTimeInLongFormat(time, shareTimeUnitSpinner.getSelectedItemPosition()), remark);
        });
    }

    private void setSecondlyBtnOnClickListener(){
        shareByPhoneBtn.setOnClickListener((btn)->{
            if (!check()) {
                return;
            }
            String remark = remarkView.getText().toString();
            onSecondlyBtnClick(TimeFormatUtil.getTimeInLongFormat(time, shareTimeUnitSpinner.getSelectedItemPosition()), remark);
        });
    }
    /**
     * Created lazily and reused; each call replaces the title and content before showing it under
     * the tag "HelpDialog".
     */
    private GroupCreateHelpDialog mHelpDialog;
    private void showDeskTips(String title,String content){
        if (mHelpDialog == null) {
            mHelpDialog = new GroupCreateHelpDialog();
        }
        mHelpDialog.setTitle(title);
        mHelpDialog.setContent(content);
        mHelpDialog.show(getSupportFragmentManager(), "HelpDialog");
    }

    private void setThirdBtnOnClickListener(){
        shareFriendBtn.setOnClickListener((btn)->{
            if (!check()) {
                return;
            }
            String remark = remarkView.getText().toString();
            onThirdBtnClick(TimeFormatUtil.getTimeInLongFormat(time, shareTimeUnitSpinner.getSelectedItemPosition()), remark);
        });
    }
    /**
     * Reads the share time unless sharing is unlimited; returns false when the time is missing.
     */
    private boolean check(){
        // Only a limited share needs a duration. Text such as "12" stores time=12; empty text
        // shows a toast and returns false. Non-numeric or out-of-int-range text makes parseInt
        // throw NumberFormatException.
        if (!isAllowShare){
            String time = timeView.getText().toString();
            if (TextUtils.isEmpty(time)) {
                AbstractShareCloudAccountActivity.this.displayToast(R.string.cloud_account_share_error_time);
                return false;
            } else {
                this.time = Integer.parseInt(time);
            }
        }
        return true;
    }

    protected abstract void onPrimaryBtnClick(long totalTime,String remark);
    protected abstract void onSecondlyBtnClick(long totalTime,String remark);

    protected abstract void onThirdBtnClick(long totalTime,String remark);

}
