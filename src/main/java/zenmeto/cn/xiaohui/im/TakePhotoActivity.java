/*
 * Full-screen camera screen that captures or picks one photo and returns it with a chosen fire
 * time in seconds. A CameraX LifecycleCameraController bound to this activity drives the
 * PreviewView, and lensFacing decides which camera it uses. A capture writes a timestamped JPEG to
 * the public Pictures directory on a pool thread. Then, on the UI thread, preGellaryPhoto records
 * the path and swaps the bottom bar for the preview and finish bar. A gallery pick from
 * ImageGridActivity takes the same route. Finishing returns the path and the fire time as string
 * extras with RESULT_OK.
 */
package zenmeto.cn.xiaohui.im;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.view.LifecycleCameraController;
import androidx.camera.view.PreviewView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lanvalor.xhcommonlib.utils.Log;
import com.lanvalor.xhcommonlib.utils.ThreadExecutorUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.system.ImageGridActivity;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.widget.WheelView;

/**
 * 类描述：拍一张实现的camera页面
 */
public class TakePhotoActivity extends BaseNeedLoginBizActivity {

    String TAG = TakePhotoActivity.class.getSimpleName();
    @BindView(R.id.cancel_action)
    ImageView cancelAction;
    @BindView(R.id.iv_backtake)
    ImageView ivBacktake;
    @BindView(R.id.iv_finish)
    ImageView ivFinish;
    @BindView(R.id.switch_camera)
    ImageView switchCamera;
    @BindView(R.id.li_firetime)
    LinearLayout liFiretime;
    @BindView(R.id.iv_prephoto)
    ImageView ivPrephoto;
    @BindView(R.id.tv_hint)
    TextView tvHint;
    @BindView(R.id.tv_takephoto)
    TextView tvTakephoto;
    @BindView(R.id.tv_gellery)
    TextView tvGellery;
    @BindView(R.id.rl_bottom)
    RelativeLayout rlBottom;
    @BindView(R.id.rl_finish)
    RelativeLayout rlFinish;

    @BindView(R.id.tv_firetime)
    TextView tvFiretime;
    @BindView(R.id.camera_view)
    PreviewView cameraView;

    /**
     * Extra keys under which sendFirePic returns the fire time and the photo path.
     */
    public static String FIRETIME = "fire_time";
    public static String PICPATH = "pic_path";

    /**
     * Written only by preGellaryPhoto. sendFirePic returns whatever this holds, and a retake does
     * not clear it.
     */
    private String picPath;
    private View view;
    /**
     * Fire time in seconds, from 1 to 30. It and its label are reset to 10 each time the picker
     * opens, until a wheel item is selected.
     */
    private int defaultValue = 10;
    private byte[] data;

    private LifecycleCameraController cameraController;

    private ArrayList<String> timeStrs = new ArrayList<>();

    /**
     * Starts on the back lens. initView and switchCamera build the selector from it, and
     * takePicture uses it for mirroring.
     */
    private int lensFacing = CameraSelector.LENS_FACING_BACK;

    /**
     * Uses cameraView, so it must run after setContentView. Binding to this activity's lifecycle
     * lets the controller open and close the camera with it.
     */
    @SuppressLint({"MissingPermission", "RestrictedApi"})
    private void initView() {
        cameraController = new LifecycleCameraController(this);
        cameraController.setCameraSelector(new CameraSelector.Builder().requireLensFacing(lensFacing).build());
        cameraView.setController(cameraController);
        cameraController.bindToLifecycle(this);
    }

    @OnClick({R.id.cancel_action, R.id.iv_backtake, R.id.li_firetime, R.id.iv_finish, R.id.switch_camera, R.id.tv_gellery, R.id.tv_takephoto})
    public void onClicks(View v) {
        switch (v.getId()) {
            case R.id.cancel_action:
                finish();
                break;
            // Retake acts only while the finish bar is visible: it hides the preview and brings
            // back the capture controls.
            case R.id.iv_backtake:
                if (rlFinish.getVisibility() == View.VISIBLE) {
                    ivPrephoto.setVisibility(View.INVISIBLE);
                    rlFinish.setVisibility(View.GONE);
                    rlBottom.setVisibility(View.VISIBLE);
                    data = null;
                }
                break;
            case R.id.li_firetime:
                popTime();
                break;
            case R.id.iv_finish:
                sendFirePic();
                break;
            case R.id.switch_camera:
                switchCamera();
                break;
            case R.id.tv_gellery:
                openChooseImageActivity();
                break;
            case R.id.tv_takephoto:
                takePicture();
                break;
            default:
                break;
        }
    }

    /**
     * 旋转摄像头
     */
    private void switchCamera() {
        // Toggles the lens: front becomes back, and any other value becomes front. The selector is
        // then rebuilt on the same controller.
        lensFacing = lensFacing == CameraSelector.LENS_FACING_FRONT ? CameraSelector.LENS_FACING_BACK : CameraSelector.LENS_FACING_FRONT;
        cameraController.setCameraSelector(new CameraSelector.Builder().requireLensFacing(lensFacing).build());
    }


    private void takePicture() {
        // A new file is chosen for each capture, so earlier photos are not overwritten.
        File file = getSavePicFile();

        ImageCapture.Metadata metadata = new ImageCapture.Metadata();
        // Marks front-lens shots as horizontally reversed, so the saved JPEG is flipped to match
        // the mirrored front preview.
        metadata.setReversedHorizontal(lensFacing == CameraSelector.LENS_FACING_FRONT);
        ImageCapture.OutputFileOptions outputFileOptions = new ImageCapture.OutputFileOptions.Builder(file)
                .setMetadata(metadata).build();
        ExecutorService executorService = ThreadExecutorUtil.getInstance().getFixedPool();
        // Callbacks run on the pool executor, which is why onImageSaved posts to the UI thread
        // before touching views.
        cameraController.takePicture(outputFileOptions, executorService, new ImageCapture.OnImageSavedCallback() {
            @Override
            public void onImageSaved(@NonNull ImageCapture.OutputFileResults outputFileResults) {
                runOnUiThread(()->preGellaryPhoto(file.getAbsolutePath()));
            }

            @Override
            public void onError(@NonNull ImageCaptureException exception) {
                // Failure is only logged, and the screen stays in camera mode.
                Log.e(TAG, "Photo capture failed: " + exception.getMessage(), exception);
            }
        });
    }

    /**
     * The fire time is sent as a decimal string, for example "10" when the picker was never
     * changed.
     */
    private void sendFirePic() {
        Intent intent = new Intent();
        intent.putExtra(TakePhotoActivity.FIRETIME, "" + defaultValue);
        intent.putExtra(TakePhotoActivity.PICPATH, picPath);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inflated root is kept because popTime anchors its popup to it.
        view = LayoutInflater.from(this).inflate(R.layout.activity_take_photo, null, false);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        setContentView(view);

        initView();
    }

    /**
     * Single-select mode with request code 1. onActivityResult matches that code.
     */
    private void openChooseImageActivity() {
        ImagePicker.getInstance().setMultiMode(false);
        Intent intent = new Intent(this, ImageGridActivity.class);
        ImageGridActivity.start(this, intent, 1);

    }

    /**
     * The name is the current millisecond count followed by "fire.jpg", for example 12345fire.jpg.
     * mkdir creates only the last directory level.
     */
    private File getSavePicFile() {
        File galleryPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!galleryPath.exists()) {
            galleryPath.mkdir();
        }
        File picFile = new File(galleryPath,System.currentTimeMillis() + "fire.jpg");
        return picFile;
    }

    /**
     * 打开相册进行图片的选择或者是拍摄一张图片的时候需要执行的View的展示
     */
    private void selectedPhotoHandleView() {
        ivPrephoto.setVisibility(View.VISIBLE);
        rlBottom.setVisibility(View.GONE);
        rlFinish.setVisibility(View.VISIBLE);
    }

    /**
     * Shared end point for a capture and a gallery pick: it stores the path, switches the bars and
     * loads the preview.
     */
    final void preGellaryPhoto(String path) {
        this.picPath = path;
        selectedPhotoHandleView();
        Glide.with(this).load(path).into(ivPrephoto);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only request 1 with result code 1004, and assumes data is non-null. Only the
        // first selected image is used.
        if (requestCode == 1 && resultCode == 1004) {
            List<ImageItem> images = (List<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
            if (images != null && images.size() > 0) {
                preGellaryPhoto(images.get(0).path);
            } else {
                Log.e(TAG, "no image selected");
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 时间滚动选择器
     */
    private void popTime() {
        // Opening the picker resets the value and label to 10 seconds before any wheel selection.
        PopupWindow popupWindow = new PopupWindow();
        defaultValue = 10;
        tvFiretime.setText(defaultValue + "S");
        popupWindow.setFocusable(true);
        final View contentView = LayoutInflater.from(this).inflate(R.layout.pop_firetime, null, false);
        TextView tvConfirm = (TextView) contentView.findViewById(R.id.tv_confirm);
        WheelView wheelview = (WheelView) contentView.findViewById(R.id.wheelview);
        handleTimeData();
        // Passes the wheel an offset of 1.
        wheelview.setOffset(1);
        wheelview.setItems(timeStrs);
        wheelview.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                tvFiretime.setText(item);
                // Strips the unit and parses the rest, for example "25S" becomes 25.
                String str = item.replace("S", "");
                defaultValue = Integer.parseInt(str);
                super.onSelected(selectedIndex, item);
            }
        });
        // Confirm only dismisses the popup, because each selection has already updated the value.
        // Closing it by an outside touch keeps the value too.
        tvConfirm.setOnClickListener((v) -> {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        });

        popupWindow.setContentView(contentView);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.AnimBottom);
        // A background drawable lets the PopupWindow close on outside touches on older platform
        // versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // The height of 300 dp is converted to pixels for the current screen.
        popupWindow.setHeight(XiaohuiApp.getApp().dp2pixel(300));
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 可选时间数据的处理
     */
    private void handleTimeData() {
        // The list is cleared before refilling, so repeated openings do not duplicate entries. It
        // always ends as the 30 items "1S" to "30S".
        timeStrs.clear();
        for (int i = 0; i < 30; i++) {
            timeStrs.add((i + 1) + "S");
        }
    }
}
