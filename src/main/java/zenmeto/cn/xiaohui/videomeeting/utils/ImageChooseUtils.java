/*
 * Sets the shared image picker to a single-image pick before launching the caller's intent for a
 * result.
 */
package zenmeto.cn.xiaohui.videomeeting.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.ui.ImageGridActivity;

/**
 * 图片选择工具类，继承自ImageGridActivity,且不需要覆写任何方法
 */
@SuppressLint("Registered")
public class ImageChooseUtils extends ImageGridActivity {

    /**
     * The settings go to the ImagePicker singleton, so they stay in force for later picker
     * launches until something changes them. The result comes back to the activity under
     * requestCode.
     */
    public static void start(Activity activity,Intent intent, int requestCode){
        ImagePicker.getInstance().setSendSourceImg(false);
        ImagePicker.getInstance().setShowVideo(false);
        ImagePicker.getInstance().setSelectLimit(1);
        activity.startActivityForResult(intent,requestCode);
    }

}
