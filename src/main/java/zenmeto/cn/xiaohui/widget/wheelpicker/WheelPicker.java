package zenmeto.cn.xiaohui.widget.wheelpicker;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

import zenmeto.cn.xiaohui.widget.WheelView;

/**
 * A wheel of text items (the approvers of a print job): WheelView's wheel, reporting the picked
 * item with its picker and position.
 */
public class WheelPicker extends WheelView {

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(List<String> data) {
        setItems(data);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        setOnWheelViewListener(new OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                listener.onItemSelected(WheelPicker.this, item, selectedIndex);
            }
        });
    }
}
