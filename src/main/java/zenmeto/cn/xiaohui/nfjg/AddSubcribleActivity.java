/*
 * Screen for adding a custom subscription. The user types a name, picks a data source from the
 * type list passed in the launching Intent under "info", and submits. The picked entry is kept in
 * subcribleTypeInfo, and its link, icon path and type are sent with the name through
 * AddSubscribleSerivice. On success the activity sets RESULT_OK and closes. On failure it shows
 * the server message, or a default text, and closes without setting RESULT_OK.
 */
package zenmeto.cn.xiaohui.nfjg;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import java.util.ArrayList;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.bean.SubcribleTypeInfo;
import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.home.SubcribeListDialog;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.utils.LoadingDialog;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ReqCallBackFail;

public class AddSubcribleActivity extends BaseNeedLoginBizActivity implements View.OnClickListener {
    @BindView(zenmeto.cn.xiaohui.rc.R.id.toolbar_back)
 LinearLayout toolbarBack;
    @BindView(zenmeto.cn.xiaohui.rc.R.id.title_txt)
 TextView titleTxt;
    @BindView(me.jessyan.art.R.id.toolbar)
 Toolbar toolbar;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.tv_select_data_from)
    TextView tvSelectDataFrom;
    @BindView(R.id.btn_submit)
    Button btnSubmit;

    /**
     * Created on the first tap and kept, so later taps reopen the same dialog over the same list.
     */
    SubcribeListDialog subcribeListDialog;
    private ArrayList<SubcribleTypeInfo> typeInfoArrayList;

    /**
     * Stays null until the user picks an entry; submitSubcrible will not send anything while it is
     * null.
     */
    private SubcribleTypeInfo subcribleTypeInfo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addsubcrible);
        // Null if the Intent carries no "info" extra. The list is passed to the dialog unchanged.
        typeInfoArrayList = getIntent().getParcelableArrayListExtra("info");
        setDefaultBack(toolbarBack);
        btnSubmit.setOnClickListener(this);
        tvSelectDataFrom.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                submitSubcrible();
                break;
            case R.id.tv_select_data_from:
                // The item callback is attached once, when the dialog is created. Picking an item
                // both stores the entry for submit and shows its name.
                if (subcribeListDialog == null) {
                    subcribeListDialog = SubcribeListDialog.newInstance(typeInfoArrayList)
                            .setOnItemClickCallBack(item -> {
                                subcribleTypeInfo = item;
                                tvSelectDataFrom.setText(item.name);
                            });
                }
                subcribeListDialog.show(getSupportFragmentManager(), "");
                break;

        }
    }

    /**
     * Checks the name first, then the source, and stops at the first failing check. The name is
     * not trimmed, so a name made only of spaces passes TextUtils.isEmpty.
     */
    private void submitSubcrible() {
        String subcribleName = etName.getText().toString();
        if (TextUtils.isEmpty(subcribleName)) {
            ToastUtil.getInstance().showToast("请输入自定义名称");
            return;
        }
        if (subcribleTypeInfo == null) {
            ToastUtil.getInstance().showToast("请选择自定义数据来源");
            return;
        }
        // The dialog is closed in both the success and the failure callbacks, so it never stays
        // open after a reply.
        LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        AddSubscribleSerivice.getInstance().addSubcrible(subcribleName, subcribleTypeInfo.subscribeLink, subcribleTypeInfo.iconPath, subcribleTypeInfo.subscribeType, () -> {
            loadingDialog.close();
            setResult(RESULT_OK);
            ToastUtil.getInstance().showToast("添加成功！");
            finish();
        }, new ReqCallBackFail() {
            @Override
            public void callback(int errorCode, String errorMsg) {
                loadingDialog.close();
                // An empty or null server message falls back to the default text; the screen
                // closes on failure too, so the user has to reopen it to retry.
                ToastUtil.getInstance().showToast(TextUtils.isEmpty(errorMsg) ? "添加失败" : errorMsg);
                finish();
            }
        });
    }
}
