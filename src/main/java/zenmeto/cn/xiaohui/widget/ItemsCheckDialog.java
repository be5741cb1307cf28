/*
 * Dialog fragment offering two choices: newInstance packs a title, a preselected index and two
 * labels into arguments, and bindView unpacks them, fills two radio buttons and wires the buttons.
 * The choice lives in currentSelectPos, updated by the radio group listener and read when OK is
 * tapped. When the second label equals the literal checked in bindView, an input field appears and
 * that option reports the typed number. setCallBack must be called before OK is tapped, since the
 * OK handler calls it unchecked.
 */
package zenmeto.cn.xiaohui.widget;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.CallBack;
import zenmeto.com.xhbizlib.widget.BaseDialogFragment;

public class ItemsCheckDialog extends BaseDialogFragment {

    TextView tvCancel, tvOk;
    RadioButton rbOne, rbTwo;
    RadioGroup rgItem;
    String title;
    List<String> items;
    CallBack<Integer> callBack;

    /**
     * -1 means nothing is chosen yet; OK refuses to proceed while the value is negative.
     */
    int currentSelectPos = -1;
    EditText etNum;

    public ItemsCheckDialog setCallBack(CallBack<Integer> callBack) {
        this.callBack = callBack;
        return this;
    }

    /**
     * A selectPos other than 0 or 1, such as -1, opens with no button checked. items needs at
     * least two entries because bindView reads indexes 0 and 1.
     */
    public static ItemsCheckDialog newInstance(String title, int selectPos, ArrayList<String> items) {

        Bundle args = new Bundle();
        args.putStringArrayList("info", items);
        args.putString("head", title);
        args.putInt("KEY_POS",selectPos);
        ItemsCheckDialog fragment = new ItemsCheckDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setContentView() {
        return R.layout.dialog_item_check;
    }

    @Override
    protected void bindView(View rootview) {
        // Without arguments no views are bound and no listeners are set.
        if (getArguments() == null) {
            return;
        }
        title = getArguments().getString("head");
        items = getArguments().getStringArrayList("info");
        currentSelectPos = getArguments().getInt("KEY_POS",-1);

        ((TextView) rootview.findViewById(R.id.tv_title)).setText(title);
        rgItem = rootview.findViewById(R.id.rg_container);
        rbOne = rootview.findViewById(R.id.rb_one);
        rbTwo = rootview.findViewById(R.id.rb_two);
        tvCancel = rootview.findViewById(R.id.tv_cancel);
        tvOk = rootview.findViewById(R.id.tv_ok);
        etNum = rootview.findViewById(R.id.et_num);

        if (items.get(1).equals("自定义次数")) {
            etNum.setVisibility(View.VISIBLE);
        }

        rbOne.setText(items.get(0));
        // Ids 0 and 1 make the listener's radioId equal the item index directly.
        rbOne.setId(0);
        rbTwo.setText(items.get(1));
        rbTwo.setId(1);

        // These run before the listener is attached, so currentSelectPos keeps the value from the
        // arguments.
        if(currentSelectPos == 0){
            rbOne.setChecked(true);
        }
        if(currentSelectPos == 1){
            rbTwo.setChecked(true);
        }

        rgItem.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int radioId) {
                currentSelectPos=radioId;
            }
        });

        tvCancel.setOnClickListener(v -> {
            dismiss();
        });
        tvOk.setOnClickListener(v -> {
            if (currentSelectPos < 0) {
                ToastUtil.getInstance().showToast("请选择");
                return;
            }
            // In this case the value sent is the typed count rather than index 1, capped at 1000:
            // typing 2500 sends 1000, typing 7 sends 7.
            if (items.get(1).equals("自定义次数") && currentSelectPos==1) {
                if(TextUtils.isEmpty(etNum.getText().toString())){
                    ToastUtil.getInstance().showToast("请输入次数");
                    return;
                }
                currentSelectPos = Integer.parseInt(etNum.getText().toString().trim());
                if(currentSelectPos>1000){
                    currentSelectPos=1000;
                }
            }
            callBack.onCallBack(currentSelectPos);
            dismiss();
        });
    }

}
