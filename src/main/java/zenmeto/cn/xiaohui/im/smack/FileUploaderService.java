/*
 * Uploads files to the chat server, turns the JSON reply into FileInfo objects, and shrinks images
 * before upload. Each upload method builds a multipart ChatServerRequest that carries the current
 * user's token. It attaches success and fail handlers and ends the chain with a withProgress… call
 * that receives the progress listener. Successful replies go through getFileInfo, which picks
 * ImageFileInfo or FileInfo from the type field. compressFile asks getBitmapOptions for the image
 * bounds, has computeSize pick a sampling factor, then decodes, rotates and writes a smaller copy
 * into the external cache directory.
 */
package zenmeto.cn.xiaohui.im.smack;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;

import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ProgressFileRequestBody;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ProgressRequestBody;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileUploaderService {
    /**
     * Created eagerly; getInstance returns this same object, and the private constructor stops
     * other instances from being made.
     */
    public static FileUploaderService fileUploaderService = new FileUploaderService();
    private String TAG = FileUploaderService.class.getName();

    private FileUploaderService(){
    }

    public static FileUploaderService getInstance(){
        return fileUploaderService;
    }

    /**
     * 上传文件，actionType为null时按0处理
     */
    public void uploadFiles(boolean isImage,Integer actionType,Map<String,File> files,final UploadSuccessListener<Map<String,FileInfo>> success,final BizFailListener fail, final ProgressFileRequestBody.UploadProgressListener progressListener) {
        // Delegates with an empty stanzaId, so the request is built with ChatServerRequest.build()
        // rather than the call-timeout variant.
        uploadFiles("",isImage,actionType,files,success,fail,progressListener);
    }

    public void uploadFiles(String stanzaId,boolean isImage,Integer actionType,Map<String,File> files,final UploadSuccessListener<Map<String,FileInfo>> success,final BizFailListener fail, final ProgressFileRequestBody.UploadProgressListener progressListener) {
        JsonRestRequest.RequestWrapper requestWrapper;
        // A non-empty stanzaId selects buildWithCallTimeout(); both null and "" count as empty.
        if(TextUtils.isEmpty(stanzaId)){
            requestWrapper = ChatServerRequest.build();
        }else{
            requestWrapper = ChatServerRequest.buildWithCallTimeout();
        }
        requestWrapper.contentType(JsonRestRequest.MULTIPART_FORMDATA)
                .url("chat/file/upload").param("token", UserService.getInstance().getCurrentUserToken()).param("action_type", actionType==null?"0":actionType+"").success(response -> {
            try {
                JSONObject data = response.getJSONObject("data");
                Map<String,FileInfo> resultMap = new HashMap<>();
                for(Iterator<String> iterator=data.keys();iterator.hasNext();){
                    String key = iterator.next();
                    JSONArray fileArr = data.optJSONArray(key);
                    if(fileArr != null){
                        JSONObject fileObj = fileArr.optJSONObject(0);
                        FileInfo fileInfo = getFileInfo(fileObj);
                        resultMap.put(key,fileInfo);
                    }
                }
                if(success != null){
                    success.callback(resultMap);
                }
            } catch (JSONException e) {
                if(fail != null){
                    fail.callback(-1,"解析返回值失败");
                }
            }
        }).fail(response -> {
            if(fail != null)
                fail.callback(response.code(), response.message() );
        });
        // Only entries that are existing regular files are attached, each under its map key as the
        // form field name. Null, missing or directory entries are dropped without any failure
        // being reported.
        if(files != null){
            for(String key:files.keySet()){
                File file = files.get(key);
                if(file != null && file.exists() && file.isFile()){
                    requestWrapper.param(key, file);
                }
            }
        }
        // Image parts get a null content type; other files are sent as application/octet-stream.
        requestWrapper.withProgressPostVideoPro(isImage?null:"application/octet-stream",progressListener);
    }

    public void uploadFile(File file, boolean isImage,int actionType, final UploadSuccessListener<FileInfo> uploadSuccessListener, final BizFailListener failListener, final ProgressFileRequestBody.UploadProgressListener progressListener) {
        uploadFile("",file,isImage,actionType,uploadSuccessListener,failListener,progressListener);
    }

    /**
     * Posts one file to chat/file/deal and reports a single FileInfo built directly from the data
     * object, unlike uploadFiles, which reads one array per key.
     */
    public void uploadFile(String stanzaId,File file, boolean isImage,int actionType, final UploadSuccessListener<FileInfo> uploadSuccessListener, final BizFailListener failListener, final ProgressFileRequestBody.UploadProgressListener progressListener) {
        JsonRestRequest.RequestWrapper requestWrapper ;
        if(TextUtils.isEmpty(stanzaId)){
            requestWrapper = ChatServerRequest.build();
        }else{
            requestWrapper = ChatServerRequest.buildWithCallTimeout();
        }
        requestWrapper.url("chat/file/deal")
                .contentType(JsonRestRequest.MULTIPART_FORMDATA)
                .param("token", UserService.getInstance().getCurrentUserToken())
                .param("file", file)
                .param("action_type", actionType)
                .success(response -> {
                    // The success path still checks the business code: only 0 counts as success,
                    // and any other code goes to failListener with the server's code and message.
                    if (response.code() == 0) {
                        try {
                            JSONObject data = response.getJSONObject("data");
                            FileInfo fileInfo = getFileInfo(data);
                            uploadSuccessListener.callback(fileInfo);

                        } catch (JSONException json) {
                            // A malformed data object is logged and then reported with the
                            // response's own code, which in this branch is 0.
                            Log.e(TAG, json.getMessage(), json);
                            failListener.callback(response.code(), response.message());
                        }
                    }else {
                        // If failListener throws while handling the server code, the exception is
                        // logged and failListener is called a second time with -1.
                        try {
                            failListener.callback(response.code(), response.message());
                        }catch (Exception e){
                            LogUtils.e( TAG ,"uploadFileFailed",e);
                            failListener.callback(-1, "未知错误" );
                        }
                    }
                })
                .fail(response -> {
                    LogUtils.e( TAG ,"uploadFileFailed");
                    failListener.callback(response.code(), response.message() );
                })
                .withProgressPostFilePro(isImage?null:"application/octet-stream",progressListener);
    }


    /**
     * Sends one file under a caller-chosen field name to chat/file/upload, the endpoint
     * uploadFiles uses, so the reply has the same keyed-array shape.
     */
    public void uploadFileWithProgress(String fieldName,File file, boolean isImage,Integer actionType, final UploadSuccessListener<FileInfo> uploadSuccessListener, final BizFailListener failListener, final ProgressFileRequestBody.UploadProgressListener progressListener) {
        ChatServerRequest.build()
                .url("chat/file/upload")
                .contentType(JsonRestRequest.MULTIPART_FORMDATA)
                .param("token", UserService.getInstance().getCurrentUserToken())
                .param("action_type", actionType+"")
                .param(fieldName, file)
                .success(response -> {
                    try {
                        JSONObject data = response.getJSONObject("data");
                        // Reports only the first match: element 0 of the first key the iterator
                        // yields whose value is an array, then it returns. Later keys are ignored,
                        // and if the listener is null the loop keeps going without calling
                        // anything.
                        for(Iterator<String> iterator=data.keys();iterator.hasNext();){
                            String key = iterator.next();
                            JSONArray fileArr = data.optJSONArray(key);
                            if(fileArr != null){
                                JSONObject fileObj = fileArr.optJSONObject(0);
                                FileInfo fileInfo = getFileInfo(fileObj);
                                if(uploadSuccessListener != null){
                                    uploadSuccessListener.callback(fileInfo);
                                    return;
                                }
                            }
                        }
                    } catch (JSONException e) {
                        if(failListener != null){
                            failListener.callback(-1,"解析返回值失败");
                        }
                    }
                })
                .fail(response -> {
                    failListener.callback(response.code(), response.message() );
                })
                .withProgressPostFilePro(isImage?null:"application/octet-stream",progressListener);
    }

    /**
     * Uses the same endpoint and reply handling as uploadFile but sends no action_type, and it
     * takes the ProgressRequestBody listener type with withProgressPostFile.
     */
    public void withProgressPostFile(File file, boolean isImage, final UploadSuccessListener<FileInfo> uploadSuccessListener, final BizFailListener failListener, final ProgressRequestBody.ProgressListener progressListener) {
        ChatServerRequest.build().url("chat/file/deal")
                .contentType(JsonRestRequest.MULTIPART_FORMDATA)
                .param("token", UserService.getInstance().getCurrentUserToken())
                .param("file", file)
                .success(response -> {
                    try {
                        if (response.code() == 0) {
                            JSONObject data = response.getJSONObject("data");
                            FileInfo fileInfo = getFileInfo(data);
                            uploadSuccessListener.callback(fileInfo);
                        } else {
                            failListener.callback(response.code(), response.message());
                        }
                    } catch (JSONException json) {
                        Log.e(TAG, json.getMessage(), json);
                        failListener.callback(response.code(), response.message());
                    }
        })
                .fail( response -> {
                    failListener.callback(response.code(), response.message() );})
                .withProgressPostFile(isImage?null:"application/octet-stream",progressListener);
    }

    /**
     * Maps one file object from the reply; missing fields fall back to "" for optString and 0 for
     * optInt and optLong. Only a type of exactly "image" yields an ImageFileInfo with thumbnail
     * and dimension fields. Any other type, including a missing one, yields a plain FileInfo.
     */
    private FileInfo getFileInfo(JSONObject fileObj) {
        FileInfo fileInfo ;
        String type = fileObj.optString("type");
        if("image".equals(type)){
            ImageFileInfo imageInfo = new ImageFileInfo();
            imageInfo.setType(type);
            imageInfo.setName(fileObj.optString("name"));
            imageInfo.setSubType(fileObj.optString("subType"));
            imageInfo.setSize(fileObj.optLong("size"));
            imageInfo.setThumbHeight(fileObj.optInt("thumbHeight"));
            imageInfo.setThumbWidth(fileObj.optInt("thumbWidth"));
            imageInfo.setHeight(fileObj.optInt("height"));
            imageInfo.setWidth(fileObj.optInt("width"));
            imageInfo.setThumbName(fileObj.optString("thumbName"));
            imageInfo.setThumbUrl(fileObj.optString("thumbUrl"));
            imageInfo.setThumbSrcUrl(fileObj.optString("thumbSrcUrl"));
            imageInfo.setUrl(fileObj.optString("url"));
            fileInfo = imageInfo;
        }else{
            fileInfo = new FileInfo();
            String name = fileObj.optString("name");
            // Only non-image names are URL-decoded; image names are stored as received.
            name = StringUtils.decodeURLToUTF8(name);
            fileInfo.setName(name);
            fileInfo.setType(type);
            fileInfo.setSubType(fileObj.optString("subType"));
            fileInfo.setUrl(fileObj.optString("url"));
            fileInfo.setSize(fileObj.optLong("size"));
        }
        return fileInfo;
    }


    /**
     * 压缩文件
     */
    public File compressFile(File originFile,Context context){
        String filePath = originFile.getAbsolutePath();
        File compressFile = null;
        int lastPathIndex = filePath.lastIndexOf(File.separator);
        // fileName keeps the leading separator, e.g. dir/IMG_1.JPG gives "/IMG_1.JPG". It is
        // lower-cased only for the extension checks.
        String fileName = filePath.substring(lastPathIndex);
        String lowerCaseFileName = fileName.toLowerCase();
        Bitmap.CompressFormat suffixName = Bitmap.CompressFormat.PNG;

        // GIFs are never compressed and return null. PNG is the default format, so any extension
        // other than jpg or jpeg, including no extension, is written as PNG.
        if(lowerCaseFileName.endsWith(".gif")){
            return null;
        }else if(lowerCaseFileName.endsWith(".png") || lowerCaseFileName.endsWith(".pneg")){
            suffixName = Bitmap.CompressFormat.PNG;
        }else if(lowerCaseFileName.endsWith(".jpg") || lowerCaseFileName.endsWith(".jpeg")){
            suffixName = Bitmap.CompressFormat.JPEG;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This pass decodes real pixels, subsampled by the factor computeSize derives from a
        // bounds-only read of the same file.
        options.inJustDecodeBounds = false;
        options.inSampleSize = computeSize(getBitmapOptions(originFile));
        Bitmap sourceBitmap = BitmapFactory.decodeFile(filePath, options);
        // An undecodable file returns null before any output file is created.
        if(sourceBitmap == null){
            return null;
        }
        //获取图片的旋转角度，有些系统把拍照的图片旋转了，有的没有旋转
        int degree = CommonUtils.getRotateDegree(filePath);
        Matrix m = new Matrix();
        // Rotating by the reported degree puts the orientation into the pixels themselves, so the
        // re-encoded copy keeps the orientation the original displayed with.
        m.postRotate(degree);
        Bitmap targetBitmap = Bitmap.createBitmap(sourceBitmap,0,0,sourceBitmap.getWidth(),sourceBitmap.getHeight(),m,false);
        File externalDirFile = context.getExternalCacheDir();
        // The output name is "compress" plus the file name without its leading separator, so
        // IMG_1.JPG becomes compressIMG_1.JPG in the external cache dir. The same source name
        // always maps to the same output, so an earlier copy is overwritten.
        compressFile = new File(externalDirFile+File.separator+"compress"+fileName.replaceFirst(File.separator,""));
        FileOutputStream fos = null;
        try {
            if(!compressFile.exists()){
                boolean result = compressFile.createNewFile();
                Log.e(TAG,"create compress file success?:"+result);
            }
            fos = new FileOutputStream(compressFile.getAbsolutePath());
            // Quality 80 matters for JPEG only; PNG is lossless and ignores it.
            targetBitmap.compress(suffixName, 80, fos);
            fos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }finally {
            if(fos != null){
                try {
                    fos.close();
                } catch (IOException e) {
                    Log.e(TAG,e.getMessage());
                }
            }
            // Both bitmaps are released in finally, so their pixel memory is freed on success and
            // on failure alike; the returned File is the only result.
            if(targetBitmap != null){
                targetBitmap.recycle();
            }
            if(sourceBitmap != null){
                sourceBitmap.recycle();
            }
        }
        return compressFile;
    }

    /**
     * 获取图片属性，不解码
     */
    private BitmapFactory.Options getBitmapOptions(File ff) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // 此处设置成true,先不解码,只获取图片的宽高
        options.inJustDecodeBounds = true;
        options.inSampleSize = 1;
        FileInputStream fs = null;
        try {
            // If the file cannot be opened, the exception is printed and the options come back
            // with outWidth and outHeight not positive, which computeSize turns into a sample size
            // of 1.
            fs = new FileInputStream(ff.getAbsoluteFile());
            BitmapFactory.decodeStream(fs, null, options);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (fs != null) {
                try {
                    fs.close();
                } catch (IOException e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        }

        return options;
    }

    /**
     * 计算bitmap 压缩比例
     */
    private int computeSize(BitmapFactory.Options options) {


        int srcWidth = options.outWidth;
        int srcHeight = options.outHeight;
        int inSampleSize = 1;
        if (srcWidth > 0 && srcHeight > 0) {
            // Odd dimensions are rounded up to even before the ratio is taken, e.g. 3001x2000 is
            // treated as 3002x2000.
            if (srcWidth % 2 == 1) {
                srcWidth = srcWidth + 1;
            }

            if (srcHeight % 2 == 1) {
                srcHeight = srcHeight + 1;
            }

            int longSide = Math.max(srcWidth, srcHeight);
            int shortSide = Math.min(srcWidth, srcHeight);

            // scale is the short side over the long side, so it lies in (0,1].
            float scale = ((float) shortSide / longSide);
            // Covers shapes from square up to just under 16:9. A long side under 1664 returns 1,
            // and 4000x3000 (scale 0.75) gets 2. 12000x9000 gets 12000/1280 = 9 after integer
            // division.
            if (scale <= 1 && scale > 0.5625) {
                if (longSide < 1664) {
                    return 1;
                } else if (longSide < 4990) {
                    inSampleSize = 2;
                } else if (longSide >= 4990 && longSide < 10240) {
                    inSampleSize = 4;
                } else {
                    inSampleSize = longSide / 1280 == 0 ? 1 : longSide / 1280;
                }
            } else if (scale <= 0.5625 && scale > 0.5) {
                inSampleSize = longSide / 1280 == 0 ? 1 : longSide / 1280;
            } else {
                // For long, narrow images, longSide/(1280/scale) equals shortSide/1280 rounded up.
                // For example, 3000x1000 gives ceil(1000/1280) = 1 and 6000x2600 gives
                // ceil(2600/1280) = 3.
                inSampleSize = (int) Math.ceil(longSide / (1280.0 / scale));
            }
        }
        return inSampleSize;
    }


    /**
     * Success callback shared by all upload methods; T is either a single FileInfo or, for
     * uploadFiles, a map from response key to FileInfo.
     */
    public interface UploadSuccessListener<T>{
        void callback(T fileInfo);
    }

}
