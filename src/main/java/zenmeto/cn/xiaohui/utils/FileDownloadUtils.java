/*
 * Resolves remote image and media URLs, and inline base64 images, to local files. A persistent
 * URL-to-path map means a URL is fetched again only when its recorded file is gone. Each public
 * fetch first checks that map and answers at once on a hit. Otherwise it downloads through the
 * chat server file request or decodes the base64 data, records the new path and then calls the
 * path listener; failures go to the fail listener. One shared instance holds the map.
 */
package zenmeto.cn.xiaohui.utils;

import android.util.Base64;

import com.blankj.utilcode.util.Utils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;

import org.jetbrains.annotations.NotNull;

public class FileDownloadUtils {

    /**
     * Persistent map from URL to absolute local path; entries are overwritten by each new
     * download, and a path whose file was deleted counts as a miss.
     */
    private final KeyValueDao dao = KeyValueDao.getDao("url2FileMapping");

    /**
     * Lazily creates the shared instance, checking again inside the class lock so that concurrent
     * first calls build only one.
     */
    public static FileDownloadUtils getInstance(){
        if(instance==null){
            synchronized (FileDownloadUtils.class){
                if(instance==null){
                    instance = new FileDownloadUtils();
                }
            }
        }
        return instance;
    }

    private static FileDownloadUtils instance;

    public void getImageLocalPath(String url, FilePathListener filePathListener, BizFailListener failListener){
        // Downloads into the image folder through the shared helper below.
        getLocalPath(url,XiaohuiFolder.IMAGE,filePathListener,failListener);
    }


    private void getLocalPath(String url, XiaohuiFolder xiaohuiFolder, FilePathListener filePathListener, BizFailListener failListener){
        String filePath = dao.get(url);
        // A hit needs both a recorded path and that file still on disk; the listener then runs
        // synchronously on the caller's thread.
        if(StringUtils.isNotBlank(filePath)&&new File(filePath).exists()) {
            filePathListener.callback(filePath);
            return;
        }
        ChatServerRequest.fileReqBuild().url(url).to(xiaohuiFolder).successOnMainThread(false)
                .success(response -> {
                    File downloadedFile = response.getDownloadedFile();
                    final String fileAbsolutePath = downloadedFile.getAbsolutePath();
                    // The path is saved before the listener runs, so a call made from inside the
                    // listener already sees a hit.
                    dao.save(url,fileAbsolutePath);
                    filePathListener.callback(fileAbsolutePath);
        }).fail(response -> {
            // Failures pass on the response's code and message.
            failListener.callback(response.code(),response.message());
        }).successOnMainThread(true).failOnMainThread(true).download();
    }

    /**
     * 拉取多媒体文件
     */
    public void getMediaFileLocalPath(String url, FilePathListener filePathListener, BizFailListener failListener){
        String filePath = dao.get(url);
        if(StringUtils.isNotBlank(filePath)&&new File(filePath).exists()) {
            filePathListener.callback(filePath);
            return;
        }
        // Media files go to the FILES folder rather than the image folder; otherwise the flow
        // matches the image download.
        ChatServerRequest.fileReqBuild().url(url).to(XiaohuiFolder.FILES).success(response -> {
            File downloadedFile = response.getDownloadedFile();
            final String fileAbsolutePath = downloadedFile.getAbsolutePath();
            dao.save(url,fileAbsolutePath);
            filePathListener.callback(fileAbsolutePath);
        }).fail(response -> {
            failListener.callback(response.code(),response.message());
        }).successOnMainThread(true).failOnMainThread(true).download();
    }

    /**
     * 拉取图片文件
     */
    public void getImageFileLocalPath(String url, FilePathListener filePathListener, BizFailListener failListener){
        String filePath = dao.get(url);
        if(StringUtils.isNotBlank(filePath)&&new File(filePath).exists()) {
            filePathListener.callback(filePath);
            return;
        }
        ChatServerRequest.fileReqBuild().url(url).to(XiaohuiFolder.IMAGE).success(response -> {
            File downloadedFile = response.getDownloadedFile();
            final String fileAbsolutePath = downloadedFile.getAbsolutePath();
            dao.save(url,fileAbsolutePath);
            filePathListener.callback(fileAbsolutePath);
        }).fail(response -> {
            failListener.callback(response.code(),response.message());
        }).successOnMainThread(true).failOnMainThread(true).download();
    }


    /**
     * 拉取base64的图片
     */
    public void getBase64FileLocalPath(String url, FilePathListener filePathListener, BizFailListener failListener){
        String filePath = dao.get(url);
        if(StringUtils.isNotBlank(filePath)&&new File(filePath).exists()) {
            filePathListener.callback(filePath);
            return;
        }

        // Decoding and writing happen on the io scheduler, and the result is delivered on the main
        // thread.
        Observable.unsafeCreate((ObservableSource<String>) observer -> {
            try {
                // Expects a data URL shaped like "header,payload" and decodes the part after the
                // first comma; input with no comma throws an index error, which is caught below
                // and reported as a failure.
                byte[] decode = Base64.decode(url.split(",")[1], Base64.DEFAULT);
                File file = writeBytesToFile(decode);
                dao.save(url, file.getAbsolutePath());
                // Only onNext or onError is emitted, never onComplete, so the observer gets one
                // value or one error.
                observer.onNext(file.getAbsolutePath());
            } catch (IOException | RuntimeException e) {
                observer.onError(new Throwable(e.getMessage()));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(@NotNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NotNull String data) {
                        filePathListener.callback(data);
                    }

                    @Override
                    public void onError(@NotNull Throwable e) {
                        // Errors are reported with the throwable's hash code in place of a status
                        // code, along with its message.
                        failListener.callback(e.hashCode(),e.getLocalizedMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }


    /**
     * Writes the bytes to a new timestamped file through a 1024-byte buffer; the output stream is
     * closed even if writing fails, and the file is returned for the caller to record.
     */
    public  File writeBytesToFile( byte[] bs) throws IOException {
        File file = newFileName();
        OutputStream out = new FileOutputStream(file);
        try {
            InputStream is = new ByteArrayInputStream(bs);
            byte[] buff = new byte[1024];
            int len = 0;
            while((len = is.read(buff)) != -1){
                out.write(buff, 0, len);
            }
            is.close();
        } finally {
            out.close();
        }
        return file;
    }

    /**
     * Names files as <folder>_<millis>.png in the image folder under the app's external files
     * directory, creating the folder when needed; the .png suffix is fixed whatever the bytes
     * hold.
     */
    private File newFileName() {
        File filesDir = Utils.getApp().getExternalFilesDir(null);
        String toFolder = XiaohuiFolder.IMAGE.getName();
        File toDir = new File(filesDir, toFolder);
        if (!toDir.exists() || !toDir.isDirectory()) {
            toDir.mkdirs();
        }
        String extName = ".png";
        return new File(toDir, toFolder + "_" + System.currentTimeMillis() +  extName);
    }

    /**
     * Applies the same hit rule as the fetch methods, without downloading anything.
     */
    public boolean fileHasDownloaded(String url){
        String filePath = dao.get(url);
        return StringUtils.isNotBlank(filePath)&&new File(filePath).exists();
    }

    /**
     * Receives the absolute local path of the resolved file.
     */
    public interface FilePathListener{
        void callback(String filePath);
    }

}
