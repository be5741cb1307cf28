/*
 * Shows one checkbox per nickname tag inside a flow layout and makes them act as a single-choice
 * group. setData rebuilds the boxes list and the child views from scratch, and getData returns the
 * list last passed in. Each checkbox's view id is set to its tag id, which is how getCheckId reads
 * the selection back. Checked boxes get a background filled with the current skin's title bar
 * color.
 */
package zenmeto.cn.xiaohui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.widget.refreshlayout.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.com.xhbizlib.model.GroupNickNamePojo;

public class GroupNickNameView extends FlowLinearLayout {

    /**
     * Holds the same checkboxes as the child views. The listener and getCheckId walk this list
     * rather than the view hierarchy.
     */
    private List<CheckBox> boxes = new ArrayList<>();

    private ArrayList<GroupNickNamePojo> data = new ArrayList<>();

    public GroupNickNameView(Context context) {
        super(context);
    }

    public GroupNickNameView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    private void addName(GroupNickNamePojo bean) {
        LayoutInflater layoutInflater = LayoutInflater.from(XiaohuiApp.getApp().getApplicationContext());
        // Inflated with a null parent, so layout params from the XML are not applied; the params
        // set below take their place.
        View view = layoutInflater.inflate(R.layout.group_rick_name, null);

        CheckBox checkBox = view.findViewById(R.id.cb_name);
        checkBox.setText(bean.getTagName());

        // This is set before the listener is attached, so several pojos marked current all stay
        // checked, and getCheckId then returns the first of them in list order.
        checkBox.setChecked(bean.getCurrent());
        //–动态设置id，方便获取tagId
        checkBox.setId(bean.getTagId());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = DensityUtil.dp2px(14);
        checkBox.setLayoutParams(layoutParams);
        boxes.add(checkBox);
        addView(checkBox);
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            //实现了单选的效果
            int checkBoxId = buttonView.getId();
            for (int j = 0; j < boxes.size(); j++) {
                CheckBox checkBox1 = boxes.get(j);
                // Only a box becoming checked clears the others, so unchecking one can leave no
                // box checked. Boxes that share a tag id are not cleared by each other.
                if (isChecked && checkBox1.getId() != checkBoxId) {
                    checkBox1.setChecked(false);
                }
            }
        });
        setCheckBoxBackground(checkBox);
    }

    private void setCheckBoxBackground(CheckBox checkBox) {
        StateListDrawable stateListDrawable = new StateListDrawable();

        GradientDrawable drawable = (GradientDrawable) checkBox.getContext().getResources().getDrawable(R.drawable.bg_rectangle_rickname_checked);
        drawable.setColor(CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor()));
        stateListDrawable.addState(new int[]{android.R.attr.state_checked}, drawable);

        Drawable drawable11 = checkBox.getResources().getDrawable(R.drawable.corners_bg_f1f1f1);
        stateListDrawable.addState(new int[]{-android.R.attr.state_checked}, drawable11);

        checkBox.setBackground(stateListDrawable);
    }

    public void setData(ArrayList<GroupNickNamePojo> allNickNameBeans) {
        boxes.clear();
        // The list is cleared together with the views so it never holds checkboxes from an earlier
        // call.
        removeAllViews();
        for (GroupNickNamePojo bean : allNickNameBeans) {
            addName(bean);

        }
        data.clear();
        data.addAll(allNickNameBeans);

    }

    public int getCheckId() {
        // -1 is returned when no box is checked or the list is empty.
        int id = -1;
        for (CheckBox checkBox : boxes) {
            if (checkBox.isChecked()) {
                id = checkBox.getId();
                break;
            }
        }

        return id;
    }

    public ArrayList<GroupNickNamePojo> getData() {
        // Returns the internal list itself, so changes made by the caller alter it without
        // rebuilding the views.
        return data;
    }
}
