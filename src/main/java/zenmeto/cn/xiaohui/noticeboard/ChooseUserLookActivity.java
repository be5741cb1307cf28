/*
 * Lets the user choose who may see a notice board post, in one of three modes held in permission:
 * open (0), portion (1) or invisible (2), the last two each carrying a member list. initLayout
 * reads the mode and any list from the launching intent, and displayUi ticks the matching row. A
 * click on an already ticked portion or invisible row opens the member picker at the share
 * dispatcher route, and onActivityResult stores what it returns in conList1 or conList2. handleUi
 * rewrites the two count labels, and the finish button hands the mode and its list back through
 * setResult.
 */
package zenmeto.cn.xiaohui.noticeboard;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.jessyan.art.R;

import zenmeto.cn.xiaohui.business.conversation.bean.Conversation;
import zenmeto.cn.xiaohui.cof.base.BaseActivity;
import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.cof.util.XiaohuiUtil;

@Route(path = "/noticeboard/ChooseUserLookActivity")
public class ChooseUserLookActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "ChooseUserLookActivity";
    private LinearLayout mTvBack;
    private TextView mTvFinish;
    private LinearLayout mLlOpen;
    private ImageView mIvOpenHook;
    private LinearLayout mLlPortion;
    private ImageView mIvPortionHook;
    private ImageView mIvPortionArrow;
    private TextView mTvPortionChoose;
    private LinearLayout mLlInvisible;
    private ImageView mIvInvisibleHook;
    private ImageView mIvInvisibleArrow;
    private TextView mTvInvisibleChoose;
    private TextView tvPortionSelect;
    private TextView tvInvisibleSelect;
    /**
     * Current mode: 0 open, 1 portion, 2 invisible. It stays -1 only until initLayout reads the
     * intent, and each row click or picker result overwrites it.
     */
    private int permission = -1;

    private boolean flag1 = false;
    private boolean flag2 = false;
    private boolean flag3 = false;

    /**
     * Members picked for mode 1; selecting the open or invisible row clears it.
     */
    List<Conversation> conList1 = new ArrayList<>();
    /**
     * Members picked for mode 2; selecting the open or portion row clears it.
     */
    List<Conversation> conList2 = new ArrayList<>();

    /**
     * List handed in by the caller, copied into conList1 or conList2 by displayUi when the
     * incoming mode is 1 or 2.
     */
    private ArrayList<Conversation> mPassUserList;

    @Override
    protected void bindViewAndModel() {

    }

    @Override
    protected void addListener() {
        // Each view registered here is dispatched by id in onClick, so initLayout must already
        // have found these views before this runs.
        mTvBack.setOnClickListener(this);
        mTvFinish.setOnClickListener(this);
        mTvPortionChoose.setOnClickListener(this);
        mTvInvisibleChoose.setOnClickListener(this);
        mLlOpen.setOnClickListener(this);
        mLlPortion.setOnClickListener(this);
        mLlInvisible.setOnClickListener(this);
        mIvPortionArrow.setOnClickListener(this);
        mIvInvisibleArrow.setOnClickListener(this);
    }


    @Override
    protected void initLayout() {
        // A missing extra yields 0, so the screen then opens in the open mode.
        permission = getIntent().getIntExtra("permission", 0);
        // Only read by displayUi when the incoming mode is 1 or 2, so a mode 0 caller need not
        // send it.
        mPassUserList = (ArrayList<Conversation>) getIntent().getSerializableExtra("list");
        mTvBack = findViewById(R.id.llBack);
        mTvFinish = findViewById(zenmeto.cn.xiaohui.rc.R.id.tv_finish);
        // Tints the finish button with the colour XiaohuiUtil reports for the title bar.
        mTvFinish.setBackgroundColor(XiaohuiUtil.getMInstance().getXiaohui().getTitleBarColor(this));
        mLlOpen = findViewById(zenmeto.cn.xiaohui.R.id.ll_open);
        mIvOpenHook = findViewById(zenmeto.cn.xiaohui.R.id.iv_open_hook);
        mLlPortion = findViewById(zenmeto.cn.xiaohui.R.id.ll_portion);
        mIvPortionHook = findViewById(zenmeto.cn.xiaohui.R.id.iv_portion_hook);
        mIvPortionArrow = findViewById(zenmeto.cn.xiaohui.R.id.iv_portion_arrow);
        mTvPortionChoose = findViewById(zenmeto.cn.xiaohui.R.id.tv_portion_choose);
        mLlInvisible = findViewById(zenmeto.cn.xiaohui.R.id.ll_invisible);
        mIvInvisibleHook = findViewById(zenmeto.cn.xiaohui.R.id.iv_invisible_hook);
        mIvInvisibleArrow = findViewById(zenmeto.cn.xiaohui.R.id.iv_invisible_arrow);
        mTvInvisibleChoose = findViewById(zenmeto.cn.xiaohui.R.id.tv_invisible_choose);
        tvPortionSelect = findViewById(zenmeto.cn.xiaohui.R.id.tvPortionSelect);
        tvInvisibleSelect = findViewById(zenmeto.cn.xiaohui.R.id.tvInvisibleSelect);
        // Runs last because it writes to the hook and label views found above.
        displayUi();

    }

    private void displayUi() {
        // Ticks exactly one hook for modes 0 to 2; any other value leaves the hooks untouched and
        // seeds no list.
        switch (permission) {
            case 0:
                flag1 = true;
                flag2 = false;
                flag3 = false;
                mIvOpenHook.setSelected(flag1);
                mIvPortionHook.setSelected(flag2);
                mIvInvisibleHook.setSelected(flag3);
                break;
            case 1:
                flag1 = false;
                flag2 = true;
                flag3 = false;
                mIvOpenHook.setSelected(flag1);
                mIvPortionHook.setSelected(flag2);
                mIvInvisibleHook.setSelected(flag3);
                // Seeding conList1 lets finish return the caller's list unchanged when the user
                // confirms without opening the picker.
                conList1.addAll(mPassUserList);
                handleUi(mPassUserList);
                break;
            case 2:
                flag1 = false;
                flag2 = false;
                flag3 = true;
                mIvOpenHook.setSelected(flag1);
                mIvPortionHook.setSelected(flag2);
                mIvInvisibleHook.setSelected(flag3);
                conList2.addAll(mPassUserList);
                handleUi(mPassUserList);
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return zenmeto.cn.xiaohui.R.layout.activity_choose_user_look;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.llBack) {
            finish();
        } else if (v.getId() == zenmeto.cn.xiaohui.rc.R.id.tv_finish) {

            // Mode 0 returns only the mode. Modes 1 and 2 also return their list and refuse to
            // close while it is empty. Any other mode closes with no result set.
            if (permission == 0) {
                Intent intent = new Intent(ChooseUserLookActivity.this, NoticeBoardPublishActivity.class);
                intent.putExtra("permission", permission);
                setResult(RESULT_OK, intent);
            } else if (permission == 1) {
                if (conList1 != null && conList1.size() > 0) {
                    Intent intent = new Intent(ChooseUserLookActivity.this, NoticeBoardPublishActivity.class);
                    intent.putExtra("permission", permission);
                    intent.putExtra("list", (Serializable) conList1);
                    setResult(RESULT_OK, intent);
                } else {
                    // The return skips finish, keeping the screen open until members are picked.
                    ToastUtil.getInstance().showToast("请选择成员");
                    return;
                }
            } else if (permission == 2) {
                if (conList2 != null && conList2.size() > 0) {
                    Intent intent = new Intent(ChooseUserLookActivity.this, NoticeBoardPublishActivity.class);
                    intent.putExtra("permission", permission);
                    intent.putExtra("list", (Serializable) conList2);
                    setResult(RESULT_OK, intent);
                } else {
                    ToastUtil.getInstance().showToast("请选择成员");
                    return;
                }
            }
            finish();
        } else if (v.getId() == zenmeto.cn.xiaohui.R.id.iv_portion_arrow) {
            // Ticking the hook first makes the row's click handler see it as selected, so one tap
            // on the arrow opens the picker at once instead of only switching mode.
            mIvPortionHook.setSelected(true);
            mLlPortion.callOnClick();

        } else if (v.getId() == zenmeto.cn.xiaohui.R.id.iv_invisible_arrow) {
            mIvInvisibleHook.setSelected(true);
            mLlInvisible.callOnClick();
        } else if ((v.getId() == zenmeto.cn.xiaohui.R.id.ll_open)) {
            // Choosing open drops both member lists and resets both labels to their unselected
            // text.
            permission = 0;
            flag1 = true;
            flag2 = false;
            flag3 = false;
            mIvOpenHook.setSelected(true);
            mIvPortionHook.setSelected(false);
            mIvInvisibleHook.setSelected(false);
            tvPortionSelect.setSelected(false);
            tvInvisibleSelect.setSelected(false);
            tvPortionSelect.setText("选择");
            tvInvisibleSelect.setText("选择");
            conList1.clear();
            conList2.clear();

        } else if ((v.getId() == zenmeto.cn.xiaohui.R.id.ll_portion)) {
            permission = 1;
            flag1 = false;
            flag2 = true;
            flag3 = false;
            // Only open the member picker once this option is already selected
            if (mIvPortionHook.isSelected()) {
                // Request code 1 routes the picked members to the mode 1 branch of
                // onActivityResult.
                ARouter.getInstance().build("/share/dispatcher").withString("from_notice", "from_notice").navigation(ChooseUserLookActivity.this, 1);
            }
            // The hooks are updated only after the check above, so a first tap on the row just
            // selects mode 1 and a second tap opens the picker.
            mIvOpenHook.setSelected(false);
            mIvPortionHook.setSelected(true);
            mIvInvisibleHook.setSelected(false);
            tvInvisibleSelect.setSelected(false);
            tvInvisibleSelect.setText("选择");
            // Leaving mode 2 discards its picks; conList1 is left as is, so tapping this row again
            // keeps the earlier portion picks.
            conList2.clear();
        } else if ((v.getId() == zenmeto.cn.xiaohui.R.id.ll_invisible)) {
            permission = 2;
            flag1 = false;
            flag2 = false;
            flag3 = true;

            if (mIvInvisibleHook.isSelected()) {
                // Request code 2 mirrors the portion branch and feeds conList2.
                ARouter.getInstance().build("/share/dispatcher").withString("from_notice", "from_notice").navigation(ChooseUserLookActivity.this, 2);
            }
            mIvOpenHook.setSelected(false);
            mIvPortionHook.setSelected(false);
            mIvInvisibleHook.setSelected(true);
            tvPortionSelect.setSelected(false);
            tvPortionSelect.setText("选择");
            // Switching to mode 2 discards the portion picks.
            conList1.clear();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Only RESULT_OK is handled here; cancelled or other results go to the superclass and
            // leave the lists as they were.
            if (resultCode == RESULT_OK){
                if (requestCode == 1) {
                    permission = 1;
                    if (data != null) {
                        ArrayList<Conversation> chooseConList1 = ((ArrayList<Conversation>) data.getSerializableExtra("list"));
                        // A null or empty picker result keeps the earlier selection and labels,
                        // while a non-empty one replaces conList1 wholesale.
                        if (chooseConList1 != null && chooseConList1.size() > 0) {
                            conList1.clear();
                            conList1.addAll(chooseConList1);
                            Log.i(TAG, conList1.size() + "===" + permission);
                            handleUi(conList1);
                        }
                    }
                } else if (requestCode == 2) {
                    permission = 2;
                    if (data != null) {
                        ArrayList<Conversation> chooseConList2 = ((ArrayList<Conversation>) data.getSerializableExtra("list"));
                        // Same rule as the mode 1 branch, applied to conList2.
                        if (chooseConList2 != null && chooseConList2.size() > 0) {
                            conList2.clear();
                            conList2.addAll(chooseConList2);
                            Log.e("Choose", conList2.size() + "===" + permission);
                            handleUi(conList2);
                        }
                    }
                }
            }else {
                super.onActivityResult(requestCode, resultCode, data);
            }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Shows the count in the label of the current mode and resets the other label; a null or empty
     * list changes nothing. Example: mode 2 with three members sets the invisible label to 已选择3个
     * and the portion label back to 选择.
     */
    private void handleUi(List<Conversation> conList) {
        if (conList != null && conList.size() > 0) {
            switch (permission) {
                case 1:
                    tvPortionSelect.setSelected(true);
                    tvPortionSelect.setText("已选择" + conList.size() + "个");
                    tvInvisibleSelect.setSelected(false);
                    tvInvisibleSelect.setText("选择");
                    break;
                case 2:
                    tvInvisibleSelect.setSelected(true);
                    tvInvisibleSelect.setText("已选择" + conList.size() + "个");
                    tvPortionSelect.setSelected(false);
                    tvPortionSelect.setText("选择");
                    break;
                // Any mode other than 1 or 2 resets both labels.
                default:
                    tvPortionSelect.setSelected(false);
                    tvPortionSelect.setText("选择");
                    tvInvisibleSelect.setSelected(false);
                    tvInvisibleSelect.setText("选择");
                    break;
            }
        }
    }
}
