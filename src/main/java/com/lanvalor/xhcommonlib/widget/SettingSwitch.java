package com.lanvalor.xhcommonlib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.Switch;

/**
 * The switch of a setting row: a toggle by the user goes to the change listener; setDefaultCheck
 * shows a stored or restored state without reporting it as a change.
 */
public class SettingSwitch extends Switch {

    private CompoundButton.OnCheckedChangeListener onChangeListener;
    private boolean settingDefault;

    public SettingSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnCheckedChangeListener((button, isChecked) -> {
            if (!settingDefault && onChangeListener != null) {
                onChangeListener.onCheckedChanged(button, isChecked);
            }
        });
    }

    public void setOnChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        onChangeListener = listener;
    }

    public void setDefaultCheck(boolean checked) {
        settingDefault = true;
        setChecked(checked);
        settingDefault = false;
    }
}
