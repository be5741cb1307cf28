/*
 * Hosts a camera barcode scanner with a torch toggle, and also lets the user pick a gallery photo
 * to decode instead. Both routes meet in the private handleResult, which wraps the text in a
 * ScanResult and checks whether it is still time-valid. For live camera scans it first saves a
 * cropped JPEG of the preview frame on a worker thread. It then hands the result and image path to
 * the subclass's abstract handleResult on the main thread. A ScanException opens
 * ScanErrorActivity, and an expired code shows a dialog that resumes scanning when dismissed.
 */
package zenmeto.cn.xiaohui.scan;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ImageTextToast;
import com.blankj.utilcode.util.ToastUtils;
import com.google.zxing.Result;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.ThreadExecutorUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.scan.widget.ScannerView;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.system.ImageGridActivity;
import zenmeto.cn.xiaohui.system.Nil;
import zenmeto.cn.xiaohui.utils.FileUtil;
import zenmeto.cn.xiaohui.utils.QRCode;
import zenmeto.cn.xiaohui.utils.ThreadPoolUtils;
import zenmeto.cn.xiaohui.wallet.helper.NdbConfigHelper;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扫一扫界面
 *
 */

public abstract class AbstractScanActivity extends BaseNeedLoginBizActivity implements ZXingScannerView.ResultHandler{
    /**
     * Torch state, starting off; the tap handler flips it after switching the icon and light, so
     * the next tap takes the other branch.
     */
    private boolean isLightOn = false;

    /**
     * Read from the "extra" intent string in onCreate and only logged here; it is null when the
     * caller omits it.
     */
    public String extra;

    /**
     * Taken from the "T" intent extra and passed to the ScannerView constructor; null if the extra
     * is absent.
     */
    protected String scanType;
    /**
     * Created in onCreate, so every lifecycle method that touches the camera depends on onCreate
     * having run first.
     */
    private ScannerView scannerView;
    private static final int CAMERA_REQUEST_CODE = 1010;

    private static final String TAG = "AbstractScanActivity";


    /**
     * Sends the scan notice for uuid and discards the success callback.
     */
    public static void sendScanned(String uuid){
        sendScanned(uuid,()-> Nil.doNothing());
    }

    /**
     * Sends the JSON {"action":"scan"} for uuid; the failure callback drops its two arguments, so
     * only JSON building errors are logged.
     */
    protected static void sendScanned(String uuid,BizIgnoreResultListener successListener){
        try {
            JSONObject json=new JSONObject();
            json.put("action", "scan");
            SendScanDataService.getInstance().send(uuid,json.toString(),successListener,(a,b)->Nil.doNothing(a,b));
        } catch (JSONException e) {
            LogUtils.e("scan",e);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.activity_scan);
        scanType=this.getIntent().getStringExtra("T");
        extra=this.getIntent().getStringExtra("extra");
        LogUtils.i(TAG,"scanType1   "+scanType);
        LogUtils.i(TAG,"extra   "+extra);
        AbstractScanActivity activity=this;
        this.findViewById(zenmeto.cn.xiaohui.rc.R.id.toolbar_back).setOnClickListener((btn)-> activity.finish());
        ViewGroup view = findViewById(R.id.content_frame);
        scannerView = new ScannerView(this,scanType);
        // Lets the scanner library accept a preview size whose aspect ratio differs from the
        // view's by up to 0.5.
        scannerView.setAspectTolerance(0.5f);
        view.addView(scannerView);
        final ImageView ivScanLight = findViewById(R.id.iv_scan_light);
        ImageView ivScanAlbum = findViewById(R.id.iv_scan_album);

        ivScanLight.setOnClickListener(v -> {
            if (isLightOn) {
                //关灯，用远行第一个图标
                ivScanLight.setImageResource(R.drawable.icon_scan_flash_light_off);
                scannerView.offLight();
            } else {
                //开灯，用远行第二个图标
                ivScanLight.setImageResource(R.drawable.icon_scan_flash_light_on);
                scannerView.openLight();
            }
            isLightOn = !isLightOn;
        });
        // Opens the single-image gallery picker; its result comes back through onActivityResult
        // with request code 1.
        ivScanAlbum.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                startChoosePicActivity();
            }
        });
        NdbConfigHelper.getInstance().getPayMode(this,null);
    }

    /**
     * Shows an offline toast and closes the screen.
     */
    protected void showNetErrorView() {
        ToastUtil.getInstance().showToast("当前网络不可用，请检查");
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume because the permission can change while paused; when it is
        // missing, the camera start is deferred to onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST_CODE);
        } else {
            startCamera();
        }
    }

    private void startCamera(){
        // The result handler is set before the camera starts so that decoded frames reach
        // handleResult(Result).
        scannerView.setAutoFocus(true);
        scannerView.setResultHandler(this);
        scannerView.startCamera();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases the camera whenever the screen leaves the foreground; onResume starts it again.
        scannerView.stopCamera();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        scannerView.stopCamera();
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        scannerView.stopCamera();
    }

    /**
     * The scanner stops delivering results after one decode, so subclasses call this to scan
     * another code.
     */
    public void resumeCamera(){
        scannerView.resumeCameraPreview(this);
    }


    @Override
    public void handleResult(Result result) {
        // Camera path: a temp image of the frame is saved and no file path is given.
        handleResult(result, true, "");
    }


    /**
     * Reached from the camera callback and also from the gallery worker thread, which is why every
     * branch below posts its work to the main looper.
     */
    private  void handleResult(Result result, boolean isNeedSaveTemp, String filePath){
        try {
            final ScanResult scanResult = new ScanResult(result.getText());
            final AbstractScanActivity activity = this;
            // isTimeValid takes a callback for a valid code and a callback for an expired one.
            scanResult.isTimeValid(() -> {
                if (isNeedSaveTemp) {
                    ThreadExecutorUtil.getInstance().getFixedPool().execute(() -> {
                        String tempPath = "";
                        try {
                            //保存二维码图像
                            Bitmap decodeBitmap = activity.decodePreviewFrameData(activity.scannerView.getDatas(), activity.scannerView.getCamera());
                            File tempFile = FileUtil.newFileName(activity.getApplicationContext(), "pay_qrcode");
                            tempPath = tempFile.getAbsolutePath();
                            FileUtil.compressBitmapToFile(decodeBitmap, tempPath);
                            //回收图像
                            decodeBitmap.recycle();
                        } catch (Exception e) {
                            // Any failure here, including a null bitmap from
                            // decodePreviewFrameData, leaves the path empty, and the subclass
                            // still receives the result with "".
                            e.printStackTrace();
                            tempPath = "";
                        } finally {
                            // The finally block guarantees that the subclass is called whether or
                            // not the image was saved.
                            final String finalTempPath = tempPath;
                            new Handler(Looper.getMainLooper()).post(() -> {
                                activity.handleResult(scanResult, finalTempPath);
                            });
                        }
                    });
                } else {
                    new Handler(Looper.getMainLooper()).post(() -> {
                        activity.handleResult(scanResult, filePath);
                    });
                }
            }, () -> {
                new Handler(Looper.getMainLooper()).post(activity::showTimeoutDialog);
            });

        }
        catch (ScanException e){
            // A ScanException from building or checking the result sends the raw text as "url" to
            // the error screen and closes this one.
            Intent scanError=new Intent(this,ScanErrorActivity.class);
            scanError.putExtra("url",result.getText());
            startActivity(scanError);
            this.finish();
        }
    }

    /**
     * Converts an NV21 preview frame to a JPEG at quality 100, decodes it as RGB_565, rotates it,
     * and crops it. It returns null if the first decode fails, or the last bitmap assigned before
     * an exception.
     */
    public Bitmap decodePreviewFrameData(byte[] data, Camera camera){
        Bitmap tmpBitmap = null;
        ByteArrayOutputStream baos = null;
        try {
            // Assumes data holds a frame of the camera's current preview size in NV21 format.
            Camera.Size previewSize = camera.getParameters().getPreviewSize();
            BitmapFactory.Options newOpts = new BitmapFactory.Options();
            newOpts.inJustDecodeBounds = true;
            YuvImage yuvimage = new YuvImage(
                    data,
                    ImageFormat.NV21,
                    previewSize.width,
                    previewSize.height,
                    null);
            baos = new ByteArrayOutputStream();
            yuvimage.compressToJpeg(new Rect(0, 0, previewSize.width, previewSize.height), 100, baos);// JPG图片的质量[0-100],100最高
            byte[] rawImage = baos.toByteArray();
            //将rawImage转换成bitmap
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            tmpBitmap = BitmapFactory.decodeByteArray(rawImage, 0, rawImage.length, options);
            Matrix matrix = new Matrix();
            //摄像头旋转角度
            matrix.reset();
            // A fixed 90-degree rotation; for example, a 1920x1080 preview becomes 1080x1920.
            matrix.setRotate(90);
            // The crop that follows, on 1080x1920, starts at x=135, y=384 and spans 810x960: it is
            // centred horizontally and starts one fifth of the way down.
            tmpBitmap = Bitmap.createBitmap(tmpBitmap, 0, 0, tmpBitmap.getWidth(), tmpBitmap.getHeight(), matrix, true);
            //剧中截取的二维码
            tmpBitmap = Bitmap.createBitmap(tmpBitmap, tmpBitmap.getWidth() / 8, tmpBitmap.getHeight() / 5, (int)(tmpBitmap.getWidth() * 0.75), (int)(tmpBitmap.getHeight() * 0.5), null, true);
        } catch (Exception e) {
            LogUtils.e(TAG, e);
        } finally {
            // Runs even when the conversion throws.
            CommonUtils.closeSafe(baos);
        }
        return tmpBitmap;
    }

    /**
     * 显示二维码超时弹框
     */
    private void showTimeoutDialog() {
        // The OK button does nothing itself, but closing the dialog in any way fires the dismiss
        // listener.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.scan_qrcode_timeout)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    //什么都不做
                });
        // Without this the scanner would stay paused after a timeout.
        builder.setOnDismissListener(dialog -> scannerView.resumeCameraPreview(AbstractScanActivity.this));
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Subclass hook, always called on the main thread. The path is the saved frame, the picked
     * photo, or "" if saving failed; this class ignores the returned boolean.
     */
    protected abstract boolean handleResult(ScanResult scanResult, String stringExtra);

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == CAMERA_REQUEST_CODE) {
            // Only the first result is read because only the camera permission is requested.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCamera();
            } else {
                ToastUtils.showShort(R.string.permission_camera_deny);
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 1 matches the request sent by startChoosePicActivity.
        if (requestCode == 1 && resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            List<ImageItem> list = (List<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
            if (list != null && list.size() > 0) {
                // Picker runs in single mode, so only the first item matters.
                final String picPath = list.get(0).path;
                if (TextUtils.isEmpty(picPath)){
                    LogUtils.e(TAG, "select photo to scan and report error----path is empty");
                    return;
                }
                //解析二维码在子线程中进行
                final AbstractScanActivity activity = this;
                // Decoding runs off the UI thread; handleResult is then called on this worker
                // thread.
                ThreadPoolUtils.executeOnShortTask(() -> {
                    Bitmap bitmap = BitmapFactory.decodeFile(picPath);
                    Result parseQrCodeResult = QRCode.parseQrCode(bitmap);
                    if (parseQrCodeResult!= null){
                        activity.handleResult(parseQrCodeResult, false, picPath);
                    } else {
                        // Toasts must be shown on the UI thread, hence runOnUiThread.
                        activity.runOnUiThread(() -> ImageTextToast.showFail(activity, activity.getString(R.string.scan_qrcode_failed_tips)));
                    }
                });
            } else {
                LogUtils.e(TAG, "no image selected---");
            }
        }
        // Called for every request, so results this class does not handle still reach the base
        // class.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void startChoosePicActivity() {
        // Single mode makes the picker return exactly the one image onActivityResult reads.
        ImagePicker.getInstance().setMultiMode(false);
        Intent intent = new Intent(AbstractScanActivity.this, ImageGridActivity.class);
        ImageGridActivity.start(AbstractScanActivity.this, intent, 1);
    }

    /** The scan data's ignored send failure: nothing is shown. */
    static void ignoreSendFailure(int code, String message) {
        Nil.doNothing(code, message);
    }
}
