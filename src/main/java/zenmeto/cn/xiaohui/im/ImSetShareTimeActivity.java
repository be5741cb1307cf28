/*
 * Reads the share options from the starting intent, lets the base share screen set itself up, then
 * fills in the title, account name and primary button label. Pressing the primary button returns
 * the chosen time, remark, allow-share flag and the caller's desktop name, type and business id as
 * a RESULT_OK intent, then closes the screen; phone sharing is switched off.
 */
package zenmeto.cn.xiaohui.im;

import android.content.Intent;
import android.os.Bundle;

import com.lanvalor.xhcommonlib.utils.Log;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.AbstractShareCloudAccountActivity;
import zenmeto.cn.xiaohui.cloudaccount.CloudAccountType;

/**
 * 分享设置
 */
public class ImSetShareTimeActivity extends AbstractShareCloudAccountActivity{
    public static String SHARE_TITLE="title";
    public static String ACCOUNT_NAME="desktopName";
    public static String DATA_IS_SHOW_ALLOW_SHARE = "isShowAllowShare";
    public static String DATA_IS_FORWARDED = "isForwarded";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent=getIntent();
        // Both flags are assigned before super.onCreate, so they already hold the intent values
        // while the base class's onCreate runs; a missing extra gives false.
        isShowAllowShare=intent.getBooleanExtra(DATA_IS_SHOW_ALLOW_SHARE,false);
        //是否是转发文件，默认false
        isForwarded = intent.getBooleanExtra(DATA_IS_FORWARDED, false);
        super.onCreate(savedInstanceState);
        titleView.setText(intent.getStringExtra(SHARE_TITLE));
        cloudAccountNameView.setText(intent.getStringExtra(ACCOUNT_NAME));
        primaryBtn.setText(R.string.desktop_detail_option_share);
    }

    @Override
    protected boolean primaryBtnEnable() {
        return true;
    }

    @Override
    protected boolean shareByPhoneEnable() {
        return false;
    }

    @Override
    protected void onPrimaryBtnClick(long time,String remark) {
        Intent intent=new Intent();
        intent.putExtra("desktopShareSeconds",time);
        intent.putExtra("desktopName",getIntent().getStringExtra("desktopName"));
        // desktopType falls back to CloudAccountType.DESKTOP's value when the starting intent
        // carries none.
        intent.putExtra("desktopType",getIntent().getIntExtra("desktopType",CloudAccountType.DESKTOP.value()));
        intent.putExtra("businessId",getIntent().getStringExtra("businessId"));
        intent.putExtra("remark",remark);
        intent.putExtra("allowShare",isAllowShare);
        setResult(RESULT_OK,intent);
        Log.d("SHARE","PRIMARY BTN CLICK");
        finish();
    }

    /**
     * The second and third buttons have no action on this screen.
     */
    @Override
    protected void onSecondlyBtnClick(long time,String remark) {

    }

    @Override
    protected void onThirdBtnClick(long time,String remark) {

    }
}
