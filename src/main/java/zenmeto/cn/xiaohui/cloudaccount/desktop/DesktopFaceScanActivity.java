/*
 * Runs a face photo flow in two modes, chosen by the op_type extra. Enrolment captures two photos
 * and uploads them to /face/upload, and verification captures one and posts it to /face/compare.
 * Button clicks move a step counter between the first and second photo, and each capture writes
 * into the cache file for that step. Each saved capture goes through savePhoto, which after a 1.5
 * s banner either advances the step or rotates the files on an IO thread and sends them. A success
 * sets the activity result code and finishes after another banner, while a failure resets to the
 * first step so the user can start again.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.view.CameraView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.DensityUtils;
import com.lanvalor.xhcommonlib.utils.Log;
import com.lanvalor.xhcommonlib.utils.ThreadExecutorUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserApiService;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.ClipViewCornerUtil;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.FaceServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestRequest;

public class DesktopFaceScanActivity extends BaseNeedLoginBizActivity {
    /**
     * Selects which of the two cache files the next capture writes to; enrolment moves from
     * STEP_FIRST to STEP_SECOND, and verification stays on STEP_FIRST.
     */
    private final static int STEP_FIRST = 1;
    private final static int STEP_SECOND = 2;

    /**
     * Values for the op_type extra; when the extra is absent, onCreate uses
     * OP_TYPE_TAKE_PHOTO_FIRSTLY.
     */
    public static final int OP_TYPE_TAKE_PHOTO_FIRSTLY = 1;
    public static final int OP_TYPE_TAKE_PHOTO_FOR_VERIFICATION = 2;
    /**
     * Result codes passed to setResult after a successful upload or a successful compare; no other
     * result is set in this activity.
     */
    public static final int FACE_SCAN_FIRSTLY_SUCCESSUL = 100;
    public static final int FACE_SCAN_COMPARE_SUCCESSUL = 200;
    public static final String EXTRA_OP_TYPE = "op_type";
    public static final String EXTRA_DESKTOP = "desktop";

    private int opType;

    @BindView(R.id.introduction)
    LinearLayout llIntroduction;
    @BindView(R.id.rl_introduction)
    RelativeLayout rlIntroduction;
    @BindView(R.id.take_picture)
    RelativeLayout llTakePicture;
    @BindView(R.id.btn_take_picture)
    Button btnTakePicture;
    @BindView(R.id.btn_confirm)
    Button btnConfirm;
    @BindView(R.id.btn_cancel)
    Button btnCancel;
    @BindView(R.id.preview)
    FrameLayout flPreview;
    @BindView(R.id.camera_view)
    CameraView cameraView;
    @BindView(R.id.op_hint)
    TextView tvOpHint;
    @BindView(R.id.toast_container)
    LinearLayout llToastContainer;
    @BindView(R.id.token)
    ImageView ivToken;
    @BindView(R.id.toast)
    TextView tvToast;
    @BindView(zenmeto.cn.xiaohui.rc.R.id.title_txt)
    TextView titleTxt;
    @BindView(zenmeto.cn.xiaohui.rc.R.id.ll_bg_tab)
    LinearLayout llbgTab;
    @BindView(R.id.view_top_bg)
    View view_top_bg;
    String TAG = DesktopFaceScanActivity.class.getName();
    /**
     * Intent extra key whose value becomes the toolbar title; onCreate reads the same literal
     * string.
     */
    public final static String WHETHERHAVEVERIFIED = "whetherHaveVerified";
    /**
     * Read once when the activity object is built; its IM user name is sent with every upload and
     * compare.
     */
    private User user = UserService.getInstance().getCurrentUser();
    /**
     * Base path under the app's external cache directory, stamped with the creation time in
     * milliseconds, so each activity instance gets its own pair of files such as
     * <cache>/<millis>_1.jpg and <cache>/<millis>_2.jpg.
     */
    private String path = XiaohuiApp.getApp().getExternalCacheDir().getPath() + "/" + System.currentTimeMillis();
    File jpg1 = new File(path + "_1.jpg");
    File jpg2 = new File(path + "_2.jpg");
    /**
     * Starts at the first step; the take-picture button, savePhoto and retry change it.
     */
    int step = 1;
    private int lensFacing = 0;

    @OnClick({zenmeto.cn.xiaohui.rc.R.id.toolbar_back, R.id.btn_confirm, R.id.btn_cancel, R.id.btn_take_picture})
    void onClick(View view) {
        int id = view.getId();
        switch (id) {
            // Shows the capture panel and restarts at the first photo, so a run begun after cancel
            // or a retry always fills jpg1 first.
            case R.id.btn_take_picture:
                rlIntroduction.setVisibility(View.GONE);
                llIntroduction.setVisibility(View.GONE);
                llTakePicture.setVisibility(View.VISIBLE);
                step = STEP_FIRST;
                tvOpHint.setText(R.string.take_picture_hint1);
                cameraView.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_confirm:
                // Stays disabled until savePhoto, retry or a failed capture enables it again, so a second tap cannot
                // start another capture into the same file.
                btnConfirm.setEnabled(false);
                takePicture();
                break;
            // Returns to the introduction; step is left as it is and is reset by the next
            // take-picture tap.
            case R.id.btn_cancel:
                rlIntroduction.setVisibility(View.VISIBLE);
                llIntroduction.setVisibility(View.VISIBLE);
                llTakePicture.setVisibility(View.INVISIBLE);
                releaseCamera();
                break;
            case zenmeto.cn.xiaohui.rc.R.id.toolbar_back:
                releaseCamera();
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_scan);
        // Tints the toolbar and the top strip with the current skin's title bar color.
        int primaryColor = CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor());
        llbgTab.setBackgroundColor(primaryColor);
        view_top_bg.setBackgroundColor(primaryColor);
        titleTxt.setText(getIntent().getStringExtra("whetherHaveVerified"));

        ClipViewCornerUtil.clipViewCornerByDp(llTakePicture, DensityUtils.dp2px(12));
        cameraView.bindToLifecycle(this);
        cameraView.setCameraLensFacing(0);
        opType = getIntent().getIntExtra(EXTRA_OP_TYPE, OP_TYPE_TAKE_PHOTO_FIRSTLY);
        // 创建或删除 文件
        if (jpg1 != null && jpg1.exists() && jpg1.isFile()) {
            jpg1.delete();
        }
        if (jpg2 != null && jpg2.exists() && jpg2.isFile()) {
            jpg2.delete();
        }
        try {
            if (jpg1 != null && jpg2 != null) {
                jpg1.createNewFile();
                jpg2.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Captures into jpg1 on the first step or jpg2 on the second; any other step value starts no
     * capture.
     */
    private void takePicture() {
        cameraView.setCaptureMode(CameraView.CaptureMode.IMAGE);
        ImageCapture.Metadata metadata = new ImageCapture.Metadata();
        File file = null;
        if (step == STEP_FIRST) {
            file = jpg1;
        } else if (step == STEP_SECOND) {
            file = jpg2;
        }
        if (file != null) {
            ImageCapture.OutputFileOptions outputFileOptions = new ImageCapture.OutputFileOptions.Builder(file)
                    .setMetadata(metadata)
                    .build();
            // The save callbacks run on a thread from this pool, which is why their UI work goes
            // through runOnUiThread.
            ExecutorService executorService = ThreadExecutorUtil.getInstance().getFixedPool();
            cameraView.takePicture(outputFileOptions, executorService, new ImageCapture.OnImageSavedCallback() {
                @Override
                public void onImageSaved(@NonNull ImageCapture.OutputFileResults outputFileResults) {
                    Uri msg = outputFileResults.getSavedUri();
                    // savePhoto is posted only inside this branch, that is, only when the result
                    // carries no saved Uri.
                    if (msg == null) {
                        if (step == STEP_FIRST) {
                            msg = Uri.fromFile(jpg1);
                        } else if (step == STEP_SECOND) {
                            msg = Uri.fromFile(jpg2);
                        }
                        runOnUiThread(DesktopFaceScanActivity.this::savePhoto);
                    }
                }

                @Override
                public void onError(@NonNull ImageCaptureException error) {
                    // A failed capture is logged and confirm is enabled again so the user can
                    // retake the photo.
                    String msg = "Photo capture failed: " + error.getMessage();
                    Log.e(TAG, msg, error);
                    runOnUiThread(() -> btnConfirm.setEnabled(true));
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        releaseCamera();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Runs on the UI thread after each saved capture, and its follow-up waits for displayToast's
     * 1.5 s delay. In enrolment the first photo only advances to step two and re-enables confirm,
     * while the second photo starts the upload. In verification the single photo starts the
     * compare.
     */
    final void savePhoto() {
        displayToast(getString(R.string.take_picture_hint3), () -> {
            if (opType == OP_TYPE_TAKE_PHOTO_FIRSTLY) {
                if (step == STEP_FIRST) {
                    step = STEP_SECOND;
                    tvOpHint.setText(R.string.take_picture_hint4);
                    btnConfirm.setEnabled(true);
                } else if (step == STEP_SECOND) {
                    btnCancel.setEnabled(false);
                    tvOpHint.setText(R.string.photo_uploading);
                    showLoadingDialog();
                   // Rotation decodes and re-encodes both images, so it runs on an IO thread and
                   // the upload starts back on the main thread; the subscription is held in the
                   // inherited compositeDisposable.
                   compositeDisposable.add(Observable.unsafeCreate((Observer<? super File[] > observer) -> {
                        try {
                            File m1 = rotateBitmap(CommonUtils.getRotateDegree(jpg1.getAbsolutePath()), jpg1);
                            File m2 = rotateBitmap(CommonUtils.getRotateDegree(jpg2.getAbsolutePath()), jpg2);
                            File[] files = new File[] {m1, m2};
                            observer.onNext(files);
                        } catch (Throwable t) {
                            observer.onError(t);
                        }
                    })
                            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(images -> {
                                updatePIC(images);
                            }, (throwable) -> {
                                updatePIC(null);
                            }));
                }
            } else if (opType == OP_TYPE_TAKE_PHOTO_FOR_VERIFICATION) {
                // Cancel stays disabled while the request runs; only retry enables it again, and
                // success finishes the activity.
                btnCancel.setEnabled(false);
                tvOpHint.setText(R.string.face_recognizing);
                showLoadingDialog();
                compositeDisposable.add( Observable.unsafeCreate((Observer<? super File > observer) -> {
                    try {
                        File m1 = rotateBitmap(CommonUtils.getRotateDegree(jpg1.getAbsolutePath()), jpg1);
                        observer.onNext(m1);
                    } catch (Throwable t) {
                        observer.onError(t);
                    }
                })
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(file -> {
                            faceCompare(file);
                        }, (throwable) -> {
                            faceCompare(null);
                        }));
            }
        });
    }

    /**
     * Posts one image as multipart form data with the user's IM name and current chat server id.
     * On success it sets FACE_SCAN_COMPARE_SUCCESSUL and finishes after the success banner. On
     * failure it shows the server message and returns to the first step.
     */
    private void faceCompare(File file) {
        if (file == null) {
            file = jpg1;
        }
        FaceServerRequest.build().url("/face/compare")
                .contentType(JsonRestRequest.MULTIPART_FORMDATA)
                .param("imName", user.getImUser())
                .param("chatserverId", ChatServerService.getInstance().getCurrentChatServerId())
                .param("image", file)
                .success((response) -> {
                    dismissLoadingDialog();
                    setResult(FACE_SCAN_COMPARE_SUCCESSUL);
                    success();
                })
                .fail((response -> {
                    dismissLoadingDialog();
                    retry(response.message());
                }))
                .post();
    }

    /**
     *
     * @param images 0-1
     */
    private void updatePIC(File[] images) {
        // A null or wrongly sized array is replaced by the raw jpg1 and jpg2. On success the user
        // is marked as face-recognized through UserApiService before FACE_SCAN_FIRSTLY_SUCCESSUL
        // is set and the activity finishes; a failure goes to retry, as in faceCompare.
        if (null ==  images || images.length != 2) {
            images = new File[] {jpg1, jpg2};
        }
        FaceServerRequest.build().url("/face/upload")
                .contentType(JsonRestRequest.MULTIPART_FORMDATA)
                .param("imName", user.getImUser())
                .param("chatserverId", ChatServerService.getInstance().getCurrentChatServerId())
                .param("image1", images[0])
                .param("image2", images[1])
                .success((response) -> {
                    dismissLoadingDialog();
                    UserApiService.getInstance().updateHasFaceRecognized();
                    setResult(FACE_SCAN_FIRSTLY_SUCCESSUL);
                    success();
                })
                .fail((response -> {
                    dismissLoadingDialog();
                    retry(response.message());
                }))
                .post();
    }

    /**
     * Returns a rotated copy of sourceFile, or sourceFile itself when degree is 0. The copy keeps
     * the format of the name: .png or .pneg as PNG, .jpg or .jpeg as JPEG, and anything else as
     * PNG. A .gif name returns null without writing anything.
     */
    public File rotateBitmap(int degree, File sourceFile) {
        if(degree == 0) {
            return sourceFile;
        }

        String absolutePath = sourceFile.getAbsolutePath();
        int lastIndexOfSymbol = absolutePath.lastIndexOf(File.separator);
        // suffix11 is the file name with its leading separator, for example /123_1.jpg taken from
        // <cache>/123_1.jpg.
        String suffix11 = absolutePath.substring(lastIndexOfSymbol);

        String suffix = suffix11.toLowerCase();
        Bitmap.CompressFormat suffixName = Bitmap.CompressFormat.PNG;
        FileOutputStream out = null;

        if(suffix.endsWith(".gif")){
            return null;
        }else if (suffix.endsWith(".png") || suffix.endsWith(".pneg")) {
            suffixName = Bitmap.CompressFormat.PNG;
        }else if(suffix.endsWith(".jpg")|| suffix.endsWith(".jpeg")){
            suffixName = Bitmap.CompressFormat.JPEG;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        // Decodes at full size (sample size 1) with two bytes per pixel in RGB_565.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inSampleSize = 1;
        Bitmap bitmap = BitmapFactory.decodeFile(absolutePath, options);

        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // 旋转图片 动作
        Bitmap resultBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);


            File parentFile = sourceFile.getParentFile();
            if(parentFile == null){
                return null;
            }
            String compressDirectory = parentFile.getAbsolutePath();
            compressDirectory += File.separator + "compress";

            // The separator is dropped from the name, which is then appended straight onto the
            // compress prefix. So <cache>/123_1.jpg is written as <cache>/compress123_1.jpg in the
            // same directory, not inside a compress folder. replaceFirst takes a regular
            // expression, and a slash separator matches itself literally.
            File fileWithFullPath = new File(compressDirectory + (suffix11.replaceFirst(File.separator, "")));
            try {
                if(!fileWithFullPath.exists()) {
                    fileWithFullPath.createNewFile();
                }
                out = new FileOutputStream(fileWithFullPath.getAbsolutePath());
                // Quality 100; the quality value is ignored when the format is PNG.
                resultBitmap.compress(suffixName, 100, out);
                out.flush();
                out.close();

                bitmap.recycle();
            }  catch (FileNotFoundException e) {
                e.printStackTrace();
                return sourceFile;
            }  catch (IOException e) {
                e.printStackTrace();
                return sourceFile;
            }

            // If writing threw, the unrotated source file is returned instead.
            return fileWithFullPath;
    }

    /**
     * Only makes the camera view visible; the lifecycle binding set in onCreate is left as it is.
     */
    private void releaseCamera() {
        cameraView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the failure banner with the server message filled into take_picture_hint6. After the
     * delay it resets the hint, swaps the icon to the no drawable, returns to the first step and
     * enables both buttons, so the next capture writes jpg1 again.
     */
    private void retry(String message) {
        displayToast(getString(R.string.take_picture_hint6, message), () -> {
            tvOpHint.setText(R.string.take_picture_hint1);
            ivToken.setImageResource(R.drawable.no);
            step = STEP_FIRST;
            btnConfirm.setEnabled(true);
            btnCancel.setEnabled(true);
        });
    }

    private void success() {
        displayToast(getString(R.string.take_picture_hint5), () -> {
            finish();
        });
    }

    /**
     * Shows the ok icon and the text, then 1500 ms later hides the banner and runs then. The
     * no-argument Handler uses the looper of the calling thread, so callers must be on a looper
     * thread such as the main thread.
     */
    private void displayToast(String text, Runnable then) {
        ivToken.setImageResource(R.drawable.ok);
        tvToast.setText(text);
        llToastContainer.setVisibility(View.VISIBLE);
        new Handler().postDelayed(() -> {
            llToastContainer.setVisibility(View.GONE);
            then.run();
        }, 1500);
    }

    /**
     * byte(字节)根据长度压缩图片
     * @param data  字节
     * @return      字节
     */
    private byte[] compress(byte[] data) {
        // Leaves data unchanged when it is null or at most 2 MiB (2,097,152 bytes). Larger data is
        // decoded and re-encoded as JPEG at quality 95, 90 and so on, stopping at the first result
        // within the limit or after quality 0. For example, a 3 MB image that encodes to 1.9 MB at
        // quality 95 stops after one pass.
        if(data != null) {
            int len = data.length;
            int limit = 2 * 1024 * 1024;
            if (len > limit) {
                Bitmap image = BitmapFactory.decodeByteArray(data, 0, len);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                int options = 100;
                while (options > 0 && len > limit) { //循环判断如果压缩后图片是否大于2M,大于继续压缩
                    baos.reset();//重置baos即清空baos
                    options -= 5;//每次都减少5
                    image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
                    len = baos.size();
                }
                data = baos.toByteArray();
                image.recycle();
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return data;
    }
}
