package zenmeto.cn.xiaohui.cof.widget;

import android.content.Context;

import zenmeto.cn.xiaohui.utils.VerticalImageSpan;

/**
 * An image span drawn centred on the text line instead of sitting on the baseline, so an icon
 * placed after a comment lines up with the text beside it.
 */
public class CenterVerticalImageSpan extends VerticalImageSpan {

    public CenterVerticalImageSpan(Context context, int resourceId, int verticalAlignment) {
        super(context, resourceId, verticalAlignment);
    }
}
