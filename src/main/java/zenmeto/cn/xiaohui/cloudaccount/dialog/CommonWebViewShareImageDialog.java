/*
 * Bottom sheet offering save-to-gallery, forward-to-conversation or cancel for one image. The
 * image is given either as an http URL or as Base64 data. Both real actions first resolve the
 * image to a local file in downLoadAndSaveFile, then act on that path in its callback and dismiss
 * the dialog. Saving copies the file into the gallery folder under a timestamp name and registers
 * the copy with the media store and the media scanner. setImage, writeBytesToFile and newFileName
 * decode Base64 bytes into a timestamped PNG under the app's external files directory.
 */
package zenmeto.cn.xiaohui.cloudaccount.dialog;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.lanvalor.xhcommonlib.widget.BaseBottomDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.ShareConversationListActivity;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.utils.FileDownloadUtils;
import zenmeto.cn.xiaohui.utils.FileUtil;
import zenmeto.cn.xiaohui.utils.XiaohuiFolder;

public class CommonWebViewShareImageDialog extends BaseBottomDialog {

    ImageView ivSavePhoto;
    ImageView ivTransferPhoto;
    TextView tvCancel;

    /**
     * Image source from the constructor; whether it starts with http decides between downloading
     * and Base64 decoding.
     */
    String chooses;

    @Override
    protected int setContentView() {
        return R.layout.dialog_common_webview_share_image;
    }

    public CommonWebViewShareImageDialog( String choosesUrl ){
        super(Gravity.BOTTOM, false);
        this.chooses = choosesUrl;
    }

    @Override
    protected void bindView( View view ){
        ivSavePhoto = view.findViewById(R.id.ivSavePhoto);
        ivTransferPhoto = view.findViewById(R.id.ivTransferPhoto);
        // This id comes from another library's R class, so the dialog layout must contain a view
        // with that id.
        tvCancel = view.findViewById(me.jessyan.art.R.id.tvCancel);
        CommonWebViewShareImageDialog dialog = CommonWebViewShareImageDialog.this;
        ivSavePhoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick( View v ){
               // The toast and the dismiss run only once a local path is delivered; a download
               // error shows only its message and leaves the dialog open.
               dialog.downLoadAndSaveFile(chooses, ( targetPath ) ->{
                   dialog.saveImgToPicture(targetPath);
                   ToastUtils.showShort("成功保存到相册");
                   dialog.dismiss();
               });
            }
        });
        ivTransferPhoto.setOnClickListener( v -> {
            dialog.downLoadAndSaveFile(chooses, ( targetPath ) ->{
                // ShareConversationListActivity gets operation code 11 and the local image path as
                // extras, and request code 1 is used for the result.
                Intent intent = new Intent(getActivity(), ShareConversationListActivity.class);
                intent.putExtra("extra_operation_code", 11);
                intent.putExtra("OPERATION_SEND_IMG_KEY", targetPath);
                dialog.startActivityForResult(intent, 1);
                dialog.dismiss();
            });
        });
        tvCancel.setOnClickListener( v -> {
            dialog.dismiss();
        });
    }

    /**
     * Anything starting with http, including https, is downloaded; every other string goes to the
     * Base64 loader. Success hands the local path to listener, and errors only toast their
     * message.
     */
    final void downLoadAndSaveFile( String chooses, FileDownloadUtils.FilePathListener listener ){
        if (chooses.startsWith("http")){
            FileDownloadUtils.getInstance().getImageFileLocalPath(chooses, listener, ( errCode, errMsg ) ->{
                ToastUtils.showShort(errMsg);
            });
        }else {
            FileDownloadUtils.getInstance().getBase64FileLocalPath(chooses, listener, ( errCode, errMsg ) ->{
                ToastUtils.showShort(errMsg);
            });
        }
    }

    final void saveImgToPicture(  String targetPath ){
        // Returns without copying when the path is empty or the file does not exist.
        if (TextUtils.isEmpty(targetPath))return;
       File targetFile = new File(targetPath);
       if (!targetFile.exists())return;
        String srcPath = targetFile.getAbsolutePath();
        String nameTemp = targetFile.getName();
        // Keeps the extension with its dot, e.g. photo.png gives .png; a name with no dot, or only
        // a leading dot at index 0, keeps .jpg.
        int dotIndexTemp = nameTemp.lastIndexOf(".");
        String extNameTemp = ".jpg";
        if( dotIndexTemp > 0 ){
            extNameTemp = nameTemp.substring(dotIndexTemp );
        }
        // The copy is named by the current milliseconds plus the extension, so earlier saves in
        // the gallery folder are not overwritten.
        File dstFile = new File( FileUtil.getGalleryPath(), System.currentTimeMillis() + extNameTemp);
        FileUtils.copy(srcPath, dstFile.getAbsolutePath());
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, dstFile.getAbsolutePath());
        // A MIME type is set only for names ending in png, jpg or gif; .jpeg or .webp copies are
        // inserted without one.
        if ( extNameTemp.endsWith("png")){
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        }else if( extNameTemp.endsWith("jpg")){
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        }else if( extNameTemp.endsWith("gif")){
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/gif");
        }
        XiaohuiApp app = XiaohuiApp.getApp();
        // Registers the copy in the media store, then requests a scan twice, by broadcast and
        // through MediaScannerConnection, so the gallery lists the new file.
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + dstFile.getAbsolutePath())));
        MediaScannerConnection.scanFile(XiaohuiApp.getApp().getApplicationContext(), new String[] { dstFile.getAbsolutePath() }, null, null);
    }

    public void setImage(String BitmapStr) {// BitmapStr 图片转的Base64位字符串
        // Only the part after the first comma is decoded, as in header,payload; a string without a
        // comma throws ArrayIndexOutOfBoundsException here.
        byte[] Base64Img = Base64.decode(BitmapStr.split(",")[1], Base64.DEFAULT);// 将base64 转码成 字节数组
        try {
            writeBytesToFile(Base64Img);//  将 字节数组 写入到 sd卡
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the bytes in 1024-byte chunks into a new file from newFileName and returns that file;
     * the output stream is closed in finally even when a write throws.
     */
    public File writeBytesToFile(   byte[] bs) throws IOException {
        File file = newFileName();
        OutputStream out = new FileOutputStream(file);
        try {
            InputStream is = new ByteArrayInputStream(bs);
            byte[] buff = new byte[1024];
            int len = 0;
            while ((len = is.read(buff)) != -1) {
                out.write(buff, 0, len);
            }
            is.close();
        } finally {
            out.close();
        }
        return file;
    }

    /**
     * Builds a path under the external cache directory from the app name plus a demo folder,
     * creating it when absent; returns null if getCanonicalPath throws.
     */
    private String  getDataFilePath( Context context){//你的想要保存的文件路径
        String dbDir = null;
        try {
            dbDir = context.getExternalCacheDir().getCanonicalPath() + "/" + context.getResources().getString(R.string.app_name) + "/demo/";
            File file = new File(dbDir);
            if (!file.exists()) {
                file.mkdirs();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return dbDir;
    }

    private File newFileName() {
        // Creates the image folder under the external files directory on demand. The file name is
        // that folder name, an underscore and the current milliseconds, always with a .png
        // extension.
        File filesDir = Utils.getApp().getExternalFilesDir(null);
        String parentName = XiaohuiFolder.IMAGE.getName();
        File targetDir = new File(filesDir, parentName);
        if (!targetDir.exists() || !targetDir.isDirectory()) {
            targetDir.mkdirs();
        }
        String targetName = parentName + "_" + System.currentTimeMillis() + ".png";
        return new File(targetDir, targetName);
    }
}
