/*
 * A form for creating a shared-screen room. The user enters a topic, picks a start and an end time
 * from a date popup, and chooses a desktop in OnLookSelectDeskActivity, whose result returns
 * through onActivityResult. changeInput enables the finish button only when all four values are
 * present. submit checks them again, blocks duplicate requests, and calls
 * OnLookService.addOnLookDesk. Success logs an analytics event, shows a toast and closes the
 * screen; an error clears the busy flag and reports the error.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.DensityUtils;
import com.umeng.analytics.MobclickAgent;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.desktop.AbstractDesktop;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.BaseTitleActivity;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.utils.ClipViewCornerUtil;
import zenmeto.cn.xiaohui.utils.DatePopWindowUtil;
import zenmeto.cn.xiaohui.utils.StringUtils;

public class CreateScreenActivity extends BaseTitleActivity {

    @BindView(R.id.tv_deskName)
    TextView tvDeskName;

    @BindView(R.id.tv_startTime)
    TextView tvStartTime;
    @BindView(R.id.tv_endTime)
    TextView tvEndTime;

    @BindView(R.id.et_createTopic)
    EditText etCreateTopic;

    @BindView(R.id.rv_cloud_data)
    RecyclerView rvCloudData;

    @BindView(zenmeto.cn.xiaohui.rc.R.id.tv_finish)
    TextView tvFinish;

    /**
     * onActivityResult matches this request code to recognise the desktop picker's result.
     */
    private final int REQUEST_PLAYDESK = 0X110;
    private DatePopWindowUtil datePopWindowUtil;
    private DatePopWindowUtil.DateTimeBean startSelectTimeBean;
    private DatePopWindowUtil.DateTimeBean endSelectTimeBean;
    /**
     * 0 means the start time and 1 means the end time. It is set before the popup opens and read
     * by the date listener in initData to choose which bean and label to fill.
     */
    private int isClickSwitchTime;//当前是开始时间还是结束时间
    private AbstractDesktop desktop;
    /**
     * Stays 0 until the desktop picker returns a catalog. It is sent to the server together with
     * the desktop id.
     */
    private long catalog = 0l;
    /**
     * Tapping anything other than the topic hides the topic cursor. The touch listener in
     * initListener shows it again.
     */
    @OnClick({R.id.tv_startTime, R.id.tv_endTime, zenmeto.cn.xiaohui.rc.R.id.tv_finish, R.id.tv_deskName})
    public void onClicks(View v){
        switch (v.getId()){
            case R.id.tv_startTime:
                etCreateTopic.setCursorVisible(false);
                isClickSwitchTime = 0;
                datePopWindowUtil.showDateTimePopup(startSelectTimeBean);
                break;

            case R.id.tv_endTime:
                etCreateTopic.setCursorVisible(false);
                isClickSwitchTime = 1;
                datePopWindowUtil.showDateTimePopup(endSelectTimeBean);
                break;

            case zenmeto.cn.xiaohui.rc.R.id.tv_finish:
                submit();
                break;
            case R.id.tv_deskName:
                etCreateTopic.setCursorVisible(false);
                toSelectDesk();
                break;
        }

    }

    private void toSelectDesk() {
        Intent intent=new Intent(this,OnLookSelectDeskActivity.class);
        startActivityForResult(intent,REQUEST_PLAYDESK);
    }

    /**
     * One service instance is taken when the activity is constructed and used for the create
     * request.
     */
    OnLookService service = OnLookService.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initContentView(getString(R.string.create_same_screenroom), R.layout.create_lookeroom_new_edition));
        ClipViewCornerUtil.clipViewCornerByDp(tvFinish, DensityUtils.dp2px(4));
        // initData creates datePopWindowUtil, so it must run before either time label can be
        // clicked.
        initListener();
        initData();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initListener() {
        // Returning false lets the EditText still handle the touch itself, such as focus and the
        // keyboard.
        etCreateTopic.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                etCreateTopic.setCursorVisible(true);
            }
            return false;
        });

        etCreateTopic.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit of the topic re-evaluates whether the finish button can be enabled.
                changeInput();
            }
        });
    }

    private void initData() {
        FragmentManager manager = getSupportFragmentManager();
        datePopWindowUtil = new DatePopWindowUtil(this, manager, tvFinish);
        // The bean that is kept is passed back on the next popup, so the picker reopens at the
        // last chosen time.
        datePopWindowUtil.setDateSelectListener(bean -> {
            if (isClickSwitchTime == 0) {
                startSelectTimeBean = bean;
                tvStartTime.setText(StringUtils.formatAllTimeStr(bean.year, bean.month, bean.day, bean.hour, bean.minute));
            } else {
                endSelectTimeBean = bean;
                tvEndTime.setText(StringUtils.formatAllTimeStr(bean.year, bean.month, bean.day, bean.hour, bean.minute));
            }
            changeInput();
        });
    }

    /**
     * Needs a non-empty topic, both times and a desktop. For example, a topic of only spaces
     * passes this check, because the text is not trimmed here, and is rejected later by submit.
     */
    private void changeInput() {
        if (TextUtils.isEmpty(etCreateTopic.getText())
                || startSelectTimeBean == null
                || endSelectTimeBean == null
                || desktop==null) {
            tvFinish.setBackgroundResource(R.color.color_dfdfdf);
            tvFinish.setEnabled(false);
        } else {
            // The enabled colour follows the current skin's title-bar colour.
            tvFinish.setBackgroundColor(CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor()));
            tvFinish.setEnabled(true);
        }
    }

    private volatile boolean isSubmitting =false;
    /**
     * The button state is a hint only. Each rule is checked again here, in order, and the first
     * failure shows its toast and stops.
     */
    private void submit() {
        String createTopic = etCreateTopic.getText().toString().trim();
        if (StringUtils.isBlank(createTopic)) {
            displayToast(getString(R.string.pleaseinputtopic));
            return;
        }
        // The limit counts the trimmed text, so "  abcdefghijklmno  " (15 letters) passes.
        if(createTopic.length() > 15) {
            displayToast(getString(R.string.subject_morelimit));
            return;
        }
        if (startSelectTimeBean == null) {
            displayToast(getString(R.string.input_starttime));
            return;
        }
        if (endSelectTimeBean == null) {
            displayToast(getString(R.string.input_endtime));
            return;
        }
        // Equal start and end times are rejected as well as reversed ones.
        if (startSelectTimeBean.getTime() >= endSelectTimeBean.getTime()) {
            displayToast(getString(R.string.starttime_big_endtime));
            return;
        }
        if(desktop==null){
            displayToast(getString(R.string.create_onlookroom_select));
            return;
        }
        if(isSubmitting){
            displayToast(getString(R.string.create_onlookroom_creating));
            return;
        }
        // The flag is set before the request. Only the error callback clears it; on success the
        // activity finishes.
        isSubmitting=true;
        service.addOnLookDesk(createTopic,desktop.getId(),catalog, startSelectTimeBean.getTime(),
                endSelectTimeBean.getTime(), this::backMainView, (errCode, errMsg) -> {
            isSubmitting=false;
            handleBizError(errCode,errMsg);
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker keeps any desktop chosen earlier.
        if (resultCode != RESULT_OK)
            return;
        if (requestCode == REQUEST_PLAYDESK) {
            // The picker returns the desktop under the "deskTop" extra and the catalog under
            // "catalog", defaulting to 0.
            desktop = (AbstractDesktop) data.getSerializableExtra("deskTop");
            catalog = data.getLongExtra("catalog",0);
            tvDeskName.setText(desktop.getName());
            changeInput();
        }
    }

    /**
     * The success callback records the analytics event, shows a toast naming the desktop-live tab
     * and closes the screen.
     */
    private void backMainView() {
        MobclickAgent.onEvent(XiaohuiApp.getApp().getApplicationContext(),"L2TopAddCloudAccountShareDesk");
        displayToast(getString(R.string.add_cloud_account_success, getString(R.string.tab_name_desktop_live)));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
