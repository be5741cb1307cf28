/*
 * Binds one attachment of a mail into a row: an icon chosen from the type string, the URL-decoded
 * file name, a formatted size and, when a download entity is present, its download state. The file
 * and dowl methods build a bottom-list popup and a confirm popup. Both end in
 * DownloadClickListener.onDownload, passing the server URL produced by MailApp.getServerUrl
 * together with the local path. fileData keeps the item from the latest bind.
 */
package zenmeto.cn.powerbabe.mail.ui.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.arialyy.aria.core.download.DownloadEntity;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.ConfirmPopupView;
import com.lxj.xpopup.interfaces.SimpleCallback;

import java.net.URLDecoder;
import java.text.DecimalFormat;

import me.jessyan.art.base.BaseHolder;
import me.jessyan.art.di.component.AppComponent;
import me.jessyan.art.http.imageloader.ImageLoader;
import me.jessyan.art.utils.ArtUtils;

import zenmeto.cn.powerbabe.mail.MailApp;
import zenmeto.cn.powerbabe.mail.R;
import zenmeto.cn.powerbabe.mail.model.entity.MailBox;
import zenmeto.cn.powerbabe.mail.utils.FileUtils;

public class MailFjHolder extends BaseHolder<MailBox.FileListBean> {
    private AppComponent mAppComponent;
    private ImageLoader   mImageLoader;
    private ImageView look_iv_img, look_tv_more;
    private TextView look_tv_filename, look_tv_filenamesize, look_tv_state;

    /**
     * Receives download or open requests from the popups. While null, choosing those actions does
     * nothing.
     */
    private DownloadClickListener mDownloadClickListener;

    /**
     * Overwritten on each setData, so it always refers to the item this row currently shows.
     */
    private MailBox.FileListBean fileData;

    public MailFjHolder(View itemView) {
        super(itemView);
        this.look_iv_img = itemView.findViewById(R.id.look_iv_img);
        this.look_tv_filename = itemView.findViewById(R.id.look_tv_filename);
        this.look_tv_filenamesize = itemView.findViewById(R.id.look_tv_filenamesize);
        this.look_tv_more = itemView.findViewById(R.id.look_tv_more);
        this.look_tv_state = itemView.findViewById(R.id.look_tv_state);
    }

    @Override
    public void setData(MailBox.FileListBean data, int position) {
        fileData = data;
        // Type matching is exact and case-sensitive, so "PNG" or "Jpg" falls through to the
        // generic icon, as does a null or empty type.
        if (TextUtils.isEmpty(data.type)) {
            look_iv_img.setImageDrawable(ArtUtils.getResources(itemView.getContext()).getDrawable(R.drawable.ic_other));
        } else if ("png".equals(data.type)) {
            look_iv_img.setImageDrawable(ArtUtils.getResources(itemView.getContext()).getDrawable(R.drawable.ic_jpg));
        } else if ("jpg".equals(data.type)) {
            look_iv_img.setImageDrawable(ArtUtils.getResources(itemView.getContext()).getDrawable(R.drawable.ic_jpg));
        } else if ("gif".equals(data.type)) {
            look_iv_img.setImageDrawable(ArtUtils.getResources(itemView.getContext()).getDrawable(R.drawable.ic_jpg));
        } else if ("jpeg".equals(data.type)) {
            look_iv_img.setImageDrawable(ArtUtils.getResources(itemView.getContext()).getDrawable(R.drawable.ic_jpg));
        } else if ("pdf".equals(data.type)) {
            look_iv_img.setImageDrawable(ArtUtils.getResources(itemView.getContext()).getDrawable(R.drawable.ic_pdf));
        } else if ("xls".equals(data.type)) {
            look_iv_img.setImageDrawable(ArtUtils.getResources(itemView.getContext()).getDrawable(R.drawable.ic_xls));
        } else if ("xlsx".equals(data.type)) {
            look_iv_img.setImageDrawable(ArtUtils.getResources(itemView.getContext()).getDrawable(R.drawable.ic_xls));
        } else if ("word".equals(data.type)) {
            look_iv_img.setImageDrawable(ArtUtils.getResources(itemView.getContext()).getDrawable(R.drawable.ic_word));
        } else if ("docx".equals(data.type)) {
            look_iv_img.setImageDrawable(ArtUtils.getResources(itemView.getContext()).getDrawable(R.drawable.ic_word));
        } else if ("doc".equals(data.type)) {
            look_iv_img.setImageDrawable(ArtUtils.getResources(itemView.getContext()).getDrawable(R.drawable.ic_word));
        } else {
            look_iv_img.setImageDrawable(ArtUtils.getResources(itemView.getContext()).getDrawable(R.drawable.ic_other));
        }

        try {
            // data.url is required here: a null url makes both this line and the fallback throw.
            // Otherwise the last path segment is decoded as UTF-8, and the raw segment is used if
            // decoding fails.
            look_tv_filename.setText(URLDecoder.decode(data.url.substring(data.url.lastIndexOf('/') + 1), "utf-8"));
        } catch (Exception e) {
            look_tv_filename.setText(data.url.substring(data.url.lastIndexOf('/') + 1));
        }
        // data.size is a byte count formatted by formetFileSize below.
        look_tv_filenamesize.setText(formetFileSize(data.size) + "");
        DownloadEntity downloadEntity = data.downloadEntity;
        if (downloadEntity != null) {
            look_tv_state.setVisibility(View.VISIBLE);
            // Maps the entity's state number to a status: 0 and 2 show failure, 1 complete, 3
            // waiting, and every other state shows the current percentage.
            switch (downloadEntity.getState()) {
                case 0:
                case 2:
                    look_tv_state.setText("下载失败！");
                    break;
                case 1:
                    look_tv_state.setText("下载完成！");
                    break;
                case 3:
                    look_tv_state.setText("等待中...");
                    break;
                default:
                    look_tv_state.setText("下载中：" + downloadEntity.getPercent() + "%");
            }
        } else {
            // Hiding the status also clears any text left over from the item a recycled row showed
            // before.
            look_tv_state.setVisibility(View.GONE);
        }

    }

    public void setOnDownloadClickListener(DownloadClickListener listener) {
        mDownloadClickListener = listener;
    }

    /**
     * Titles a bottom list with the last path segment of str. The middle entry reads "open file"
     * when FileUtils.downloadFileExist reports the file present and "save file" otherwise.
     */
    private void file(MailBox.FileListBean data, String str) {
        String title = str.substring(str.lastIndexOf('/') + 1);
        XPopup.Builder builder = new XPopup.Builder(itemView.getContext());
        String[] strings = {"邮件发送", FileUtils.downloadFileExist(str) ? "打开文件" : "保存文件", "分享文件"};
        builder
                .asBottomList(title, strings,
                        (position, text) -> {
                            switch (position) {
                                case 0:

                                    break;
                                case 1:
                                    // Existence is checked again when the entry is chosen. If the
                                    // file exists, the listener is called at once; if not, the
                                    // request goes through the confirm dialog in dowl first.
                                    if (FileUtils.downloadFileExist(str)) {
                                        if (mDownloadClickListener != null) {
                                            mDownloadClickListener.onDownload(data, MailApp.getServerUrl(str), str);
                                        }
                                    } else {
                                        dowl(data, str);
                                    }
                                    break;
                            }
                        })
                .show();
    }

    private void dowl(MailBox.FileListBean data, String url) {
        XPopup.Builder builder = new XPopup.Builder(itemView.getContext());
        // Only the confirm action reaches the listener. The callback's onBackPressed returns true,
        // which keeps the back key from closing the dialog.
        ConfirmPopupView popupView = builder.setPopupCallback(new SimpleCallback() {
            @Override
            public void onCreated() {
            }

            @Override
            public void onShow() {
            }

            @Override
            public void onDismiss() {
            }

            @Override
            public boolean onBackPressed() {
                // 将返回键逻辑拦截。
                return true;
            }
        }).asConfirm("下载附件", "",
                "取消", "确定下载",
                () -> {
                    if (mDownloadClickListener != null) {
                        // serverFilePath is derived from the local path by MailApp.getServerUrl;
                        // the unchanged url is passed as clientFilePath.
                        mDownloadClickListener.onDownload(data, MailApp.getServerUrl(url), url);
                    }
                }, null, false);
        popupView.show();
    }

    /**
     * Thresholds are powers of 1024. For example, 3145728 bytes is at least 1048576 but below
     * 1073741824, so 3145728/1048576 = 3 gives "3.00MB".
     */
    public String formetFileSize(long fileS) {
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        if (fileS < 1024) {
            fileSizeString = df.format((double) fileS) + "B";
        } else if (fileS < 1048576) {
            fileSizeString = df.format((double) fileS / 1024) + "KB";
        } else if (fileS < 1073741824) {
            fileSizeString = df.format((double) fileS / 1048576) + "MB";
        } else {
            fileSizeString = df.format((double) fileS / 1073741824) + "GB";
        }
        return fileSizeString;
    }

    @Override
    protected void onRelease() {
        this.mAppComponent = null;
        this.mImageLoader = null;
    }

    /**
     * Both paths come from the same attachment url: one mapped to the server, one as given.
     */
    public interface DownloadClickListener {
        void onDownload(MailBox.FileListBean data, String serverFilePath, String clientFilePath);
    }


}
