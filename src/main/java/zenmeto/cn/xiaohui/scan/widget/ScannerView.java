/*
 * Camera preview view for ZXing scanning that adds pinch-zoom, torch control and a custom
 * viewfinder. onPreviewFrame keeps the latest raw frame for getDatas before the library decoder
 * sees it. Zoom and torch reach the library's Camera through getCamera, which reads a private
 * field by reflection. They act only while isCameraRelease is false, that is between startCamera
 * and stopCamera. The constructor writes the static scanType, which the static nested
 * ScanFinderView reads to shift its frame and choose its hint text. As a result, the most recently
 * built ScannerView decides the layout for every instance.
 */
package zenmeto.cn.xiaohui.scan.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Camera;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.blankj.utilcode.util.ConvertUtils;
import com.lanvalor.xhcommonlib.Lmsg;

import java.lang.reflect.Field;

import me.dm7.barcodescanner.core.BarcodeScannerView;
import me.dm7.barcodescanner.core.CameraWrapper;
import me.dm7.barcodescanner.core.IViewFinder;
import me.dm7.barcodescanner.core.ViewFinderView;
import me.dm7.barcodescanner.zxing.ZXingScannerView;

import zenmeto.cn.xiaohui.R;

public class ScannerView extends ZXingScannerView {
    private static final String TAG = "ScannerView";

    /**
     * Multiplier from a change in finger distance, in pixels, to zoom steps: with 0.1, spreading
     * the fingers 50 px more asks for 5 steps.
     */
    private float scale = 0.1f;

    /**
     * Last preview frame bytes, replaced on every callback; null before the first frame arrives.
     */
    private byte[] datas;

    public byte[] getDatas() {
        return datas;
    }

    /**
     * Cached by getCamera and set back to null by stopCamera, so a later start reads the wrapper
     * again.
     */
    private Camera mCamera;

    /**
     * True until startCamera and again after stopCamera; zoom and torch calls check it before
     * touching the camera.
     */
    private boolean isCameraRelease = true;

    /**
     * Static so that the nested ScanFinderView, which holds no reference to this view, can read
     * it.
     */
    public static String scanType;

    public void setScale(float scale) {
        this.scale = scale;
    }

    public ScannerView(Context context,String type) {
        super(context);
        ScannerView.scanType=type;
    }

    @Override
    protected IViewFinder createViewFinderView(Context context) {
        // Gives the library this file's ScanFinderView in place of its default finder.
        return new ScanFinderView(context);
    }

    @Override
    public void startCamera() {
        super.startCamera();
        // The flag is cleared only after the library has started the camera.
        isCameraRelease = false;
    }

    @Override
    public void stopCamera() {
        // The flag is set and the cache dropped before the library releases the camera, so later
        // zoom or torch calls return early instead of using the old object.
        isCameraRelease = true;
        mCamera = null;
        super.stopCamera();
    }

    @Override
    public void onPreviewFrame(byte[] bytes, Camera camera) {
        // Stored before super, so getDatas already holds this frame while the decoder runs.
        datas = bytes;
        super.onPreviewFrame(bytes, camera);
    }

    @Deprecated
    private void handleZoom(boolean isZoomIn, Camera camera) {
        if(camera==null){
            return;
        }
        Camera.Parameters params = camera.getParameters();
        if (params.isZoomSupported()) {
            int maxZoom = params.getMaxZoom();
            int zoom = params.getZoom();
            if (isZoomIn && zoom < maxZoom) {
                zoom++;
            } else if (zoom > 0) {
                zoom--;
            }
            params.setZoom(zoom);
            camera.setParameters(params);
        } else {
            Lmsg.i(TAG, "zoom not supported");
        }
    }

    /**
     * Finger distance at the last pinch event, used as the baseline for the next ACTION_MOVE
     * delta.
     */
    private float oldDist=1.0f;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Single-finger touches are consumed with no effect, because pinch zoom needs two
        // pointers.
        if(event.getPointerCount()==1){
            return true;
        }
        int action = event.getAction();
        // Masking drops the pointer-index bits, so ACTION_POINTER_DOWN for a second finger is
        // matched whatever its index.
        int  pureAction = action & MotionEvent.ACTION_MASK;

        switch (pureAction) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                float newDist = getFingerSpacing(event);
                Lmsg.i(TAG, "______ : " + newDist);
                // The baseline is updated after every move, so each setZoom call gets only the
                // change since the previous event.
                setZoom((newDist - oldDist) * scale);
                oldDist = newDist;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // The second finger landing sets a fresh baseline, so the first move does not jump
                // by the whole finger distance.
                oldDist = getFingerSpacing(event);
                break;
            case MotionEvent.ACTION_UP:
                break;
        }
        return true;
    }

    /**
     * 多点触控
     */
    private float getFingerSpacing(MotionEvent event) {
        // Straight-line distance between the first two pointers; onTouchEvent only reaches here
        // with at least two pointers down.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Reads the library's private mCameraWrapper by reflection. It returns null until the wrapper
     * exists, and afterwards returns the cached Camera until stopCamera clears it, so callers also
     * check isCameraRelease.
     */
    public Camera getCamera() {
        if(mCamera!=null){
            return mCamera;
        }

        try {
            // The field is looked up on BarcodeScannerView, the library class that declares it; a
            // missing field or denied access is printed and yields null.
            Field field = BarcodeScannerView.class.getDeclaredField("mCameraWrapper");
            field.setAccessible(true);
            CameraWrapper cameraWrapper = (CameraWrapper) field.get(this);
            if(cameraWrapper!=null){
                mCamera=cameraWrapper.mCamera;
                return cameraWrapper.mCamera;
            }
        } catch (IllegalAccessException | NoSuchFieldException e) {
            e.printStackTrace();
        }

        return null;
    }

    public void setZoom(float delta) {

        if(getCamera() == null){
            return;
        }
        Camera camera = getCamera();
        // The released flag is checked as well, so zoom is never applied outside startCamera and
        // stopCamera.
        if(camera == null || isCameraRelease){
            return;
        }
        Camera.Parameters params = camera.getParameters();
        if (params == null || !params.isZoomSupported()) return;

        int zoomRatio = params.getMaxZoom();
        int zoom = params.getZoom();
        // The cast truncates toward zero, so a delta under one step leaves zoom unchanged: zoom 10
        // with delta 0.4 stays 10. The clamp depends on the sign of delta. Zoom 2 with delta -5
        // gives -3, which is raised to 0. Zoom 28 with delta 5 and a maximum of 30 gives 33, which
        // is lowered to 30.
        int userZoom = (int)(zoom + delta);
        if (delta < 0) userZoom = Math.max(userZoom, 0);
        else if (delta > 0) userZoom = Math.min(userZoom, zoomRatio);

        params.setZoom(userZoom);

        camera.setParameters(params);
    }

    public void openLight(){
        // The torch is set only while a camera is held and not released; otherwise the call does
        // nothing.
        if (getCamera() != null && !isCameraRelease) {
            Camera.Parameters parameter = getCamera().getParameters();
            parameter.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            getCamera().setParameters(parameter);
        }
    }

    public void offLight() {
        // Same guard as openLight, but switching the flash mode off.
        if (getCamera() != null && !isCameraRelease) {
            Camera.Parameters parameter = getCamera().getParameters();
            parameter.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            getCamera().setParameters(parameter);
        }
    }

    private static class ScanFinderView extends ViewFinderView{
        /**
         * The Rect last moved up, compared by reference so each framing rect object is shifted
         * only once.
         */
        private Rect mShiftedRect;

        public ScanFinderView(Context context){
            super(context);
            init();
        }
        public ScanFinderView(Context context, AttributeSet attrs) {
            super(context, attrs);
            init();
        }

        private void init(){
            // Square finder with a 10 px border stroke, 40 px corner arms and the primary colour.
            setSquareViewFinder(true);
            setBorderStrokeWidth(10);
            setBorderLineLength(40);
            setBorderColor(getResources().getColor(R.color.colorPrimary));

        }
        @Override
        public void drawViewFinderMask(Canvas canvas) {
            // For "ndb" each new framing rect's top and bottom are moved up 200 px once before the
            // mask is drawn.
            if(!TextUtils.isEmpty(scanType)&&scanType.equals("ndb")){
                Rect framingRect=getFramingRect();
                if(framingRect!=null && framingRect!=mShiftedRect) {
                    framingRect.top-=200;
                    framingRect.bottom-=200;
                    mShiftedRect=framingRect;
                }
            }
            // The shift happens before super, so the mask is drawn around the moved rect.
            super.drawViewFinderMask(canvas);
        }

        @Override
        public void drawViewFinderBorder(Canvas canvas) {

            Rect framingRect=getFramingRect();
            // The corners are inset 5 px on the left and 4 px on the right, and extend 1 px below
            // the frame.
            int leftOffset = framingRect.left+5;
            int rightOffset = framingRect.right-4;

            int topOffset = framingRect.top;
            int bottomOffset = framingRect.bottom+1;

            //左上角 竖线
            canvas.drawLine(leftOffset, topOffset, leftOffset, topOffset+ mBorderLineLength, mBorderPaint);
            //左上角 横线
            canvas.drawLine(leftOffset, topOffset+5, leftOffset+ mBorderLineLength-5, topOffset+5, mBorderPaint);

            //左下角 竖线
            canvas.drawLine(leftOffset, bottomOffset, leftOffset, bottomOffset- mBorderLineLength, mBorderPaint);
            //左下角 横线
            canvas.drawLine(leftOffset, bottomOffset-5, leftOffset+ mBorderLineLength-5, bottomOffset-5, mBorderPaint);

            //右上角 竖线
            canvas.drawLine(rightOffset, topOffset, rightOffset, topOffset+ mBorderLineLength, mBorderPaint);
            //右上角 横线
            canvas.drawLine(rightOffset, topOffset+5, rightOffset- mBorderLineLength+5, topOffset+5, mBorderPaint);

            //右下角 竖线
            canvas.drawLine(rightOffset, bottomOffset, rightOffset, bottomOffset- mBorderLineLength, mBorderPaint);
            //右下角 横线
            canvas.drawLine(rightOffset, bottomOffset-5, rightOffset- mBorderLineLength+5, bottomOffset-5, mBorderPaint);

            // Title paint at 15sp and tip paint at 12sp, both centred on the x coordinate they are
            // drawn at.
            Paint textPaint = new Paint();
            textPaint.setAntiAlias(true);
            textPaint.setTextSize(ConvertUtils.sp2px(15));
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setColor(getResources().getColor(R.color.gray));

            Paint textTipPaint = new Paint();
            textTipPaint.setAntiAlias(true);
            textTipPaint.setTextSize(ConvertUtils.sp2px(12));
            textTipPaint.setTextAlign(Paint.Align.CENTER);
            textTipPaint.setColor(getResources().getColor(R.color.gray));
            // A 25dp vertical unit for placing text relative to the frame.
            int unitDistance = ConvertUtils.dp2px(25);
            if(!TextUtils.isEmpty(scanType)&&scanType.equals("ndb")){
                int imageDistance = ConvertUtils.dp2px(35);
                int imageTipDes=ConvertUtils.dp2px(55);
                canvas.drawText(getResources().getString(R.string.scan_qrcode_text_ndb), framingRect.centerX(),bottomOffset+ unitDistance*2, textPaint);
                Bitmap wx= BitmapFactory.decodeResource(getResources(), R.drawable.icon_scan_wx);
                Bitmap ndb= BitmapFactory.decodeResource(getResources(), R.drawable.icon_scan_ndb);
                Bitmap zfb= BitmapFactory.decodeResource(getResources(), R.mipmap.ndp_pay_zfb_icon);
                // The width left after the three icons is split into two gaps. For an inner width
                // of 600 px and 100 px icons, lenth is 300 and each gap is 150, so the icons start
                // at left, left+250 and left+500. If the icons are wider than the frame, the gap
                // is 0 and they touch.
                int lenth=rightOffset-leftOffset-wx.getWidth()-ndb.getWidth()-zfb.getWidth();
                int spileLenth=0;
                if(lenth>0){
                    spileLenth=lenth/2;
                }
                // Icons sit twice imageDistance, 70dp, below the frame bottom, drawn left to right
                // as wx, zfb, ndb.
                canvas.drawBitmap(wx, leftOffset, bottomOffset+ imageDistance*2, textPaint);
                canvas.drawBitmap(zfb, leftOffset+wx.getWidth()+spileLenth,bottomOffset+ imageDistance*2, textPaint);
                canvas.drawBitmap(ndb, leftOffset+wx.getWidth()+zfb.getWidth()+2*spileLenth,bottomOffset+ imageDistance*2, textPaint);

                // Each tip is centred under its icon, twice imageTipDes plus the wx icon width
                // below the frame; the wx width stands in for icon height in this offset.
                canvas.drawText(getResources().getString(R.string.scan_qrcode_text_wx_tip), leftOffset+wx.getWidth()/2,bottomOffset+ imageTipDes*2+wx.getWidth(), textTipPaint);
                canvas.drawText(getResources().getString(R.string.scan_qrcode_text_zfb_tip), leftOffset+wx.getWidth()+spileLenth+zfb.getWidth()/2,bottomOffset+ imageTipDes*2+wx.getWidth(), textTipPaint);
                canvas.drawText(getResources().getString(R.string.scan_qrcode_text_ndb_tip), leftOffset+wx.getWidth()+zfb.getWidth()+2*spileLenth+wx.getWidth()/2,bottomOffset+ imageTipDes*2+wx.getWidth(), textTipPaint);

            }else {
                // Other types put a title 2.5 units above the frame and a hint 2 units below it.
                String txt=getResources().getString(R.string.scan_qrcode_text_pc);
                canvas.drawText(txt, framingRect.centerX(), topOffset- unitDistance*2.5f, textPaint);

                Rect result=new Rect();
                // The height of the first character at 15sp places the next line that height plus
                // 6 px below the title, and that line is drawn at the 13sp size set next.
                textPaint.getTextBounds(txt,0,1,result);
                int h=result.height();
                textPaint.setTextSize(ConvertUtils.sp2px(13));

                canvas.drawText("["+ "https://login.example" +"]", framingRect.centerX(), topOffset- unitDistance*2.5f+h+6, textPaint);
                canvas.drawText(getResources().getString(R.string.scan_qrcode_text), framingRect.centerX(),bottomOffset+ unitDistance*2, textPaint);
            }
        }
    }

}
