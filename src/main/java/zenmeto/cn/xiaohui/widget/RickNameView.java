/*
 * Renders group nicknames as check boxes in a flow layout and unchecks the others whenever the
 * user checks one. setData rebuilds both the child views and the boxes list through addName, which
 * copies each entry's name, current flag and tag id onto a CheckBox. getCheckId later reads the
 * tag id of the first checked box from that list.
 */
package zenmeto.cn.xiaohui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.lanvalor.xhcommonlib.widget.refreshlayout.util.DensityUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.com.xhbizlib.model.GroupNickNamePojo;

/**
 * 群昵称单选列表view
 */
public class RickNameView extends FlowLinearLayout {
    private List<CheckBox> boxes;

    public RickNameView(Context context) {
        super(context);

        boxes = new ArrayList<>();
    }

    public RickNameView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.setGravity(Gravity.CENTER_VERTICAL);

        boxes = new ArrayList<>();
    }

    private void addName(GroupNickNamePojo bean) {
        View icon = LayoutInflater.from(XiaohuiApp.getApp().getApplicationContext()).inflate(R.layout.group_rick_name, null);

        CheckBox name = icon.findViewById(R.id.cb_name);
        name.setText(bean.getTagName());
        // Set before the listener is attached, so several current entries all start checked and
        // getCheckId returns the first of them.
        name.setChecked(bean.getCurrent());
        // The tag id doubles as the view id that the listener compares, so entries sharing a tag
        // id never uncheck each other.
        name.setId(bean.getTagId());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = DensityUtil.dp2px(14);
        name.setLayoutParams(lp);
        boxes.add(name);
        addView(name);

        // 只允许一个选中
        name.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Only a box turning on clears the others; their resulting unchecked events re-enter
            // this listener and change nothing.
            int id = buttonView.getId();
            for (int i = 0; i < boxes.size(); i++) {
                if (isChecked) {
                    if (boxes.get(i).getId() != id) {
                        boxes.get(i).setChecked(false);
                    }
                }
            }
        });
    }

    public void setData(LinkedList<GroupNickNamePojo> allNickNameBeans) {
        boxes.clear();
        this.removeAllViews();
        for (GroupNickNamePojo bean : allNickNameBeans) {
            addName(bean);
        }
    }

    public int getCheckId() {
        for (CheckBox box : boxes) {
            if (box.isChecked()) {
                return box.getId();
            }
        }
        return -1;
    }


}
