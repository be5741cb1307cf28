/*
 * Lays out a mail's subject, sender and body, with the body shown in a WebView. It then snapshots
 * the whole view into a bitmap, stores it in the device image gallery and hands its content Uri to
 * a CallBack. getBitmapUri captures at once when the page has finished loading; otherwise it parks
 * the callback, and onPageFinished or a progress of 100 later performs the same capture. Whichever
 * of those two runs first clears the parked callback, so it is answered once. Each capture
 * measures and lays out the view first, so the view need not be attached.
 */
package zenmeto.cn.powerbabe.mail.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.jessyan.art.utils.ArtUtils;

import zenmeto.cn.powerbabe.mail.R;
import zenmeto.cn.powerbabe.mail.model.entity.MailBox;

public class ShareView extends LinearLayout {

    private TextView mTvTitle;
    private TextView mTvSend;
    private WebView mWebView;
    private MailBox mail;
    private CallBack callBack;
    /**
     * Cleared only in onPageFinished; reaching progress 100 does not clear it.
     */
    private boolean loading = true;

    public ShareView(Context context, MailBox mail) {
        super(context);
        // Makes the WebView draw its whole document rather than only the visible area, so the
        // snapshot holds the full mail. It must be called before any WebView is created.
        WebView.enableSlowWholeDocumentDraw();
        this.mail = mail;
        inflate(context, R.layout.view_share, this);
        mTvTitle = findViewById(R.id.look_tv_title);
        mTvSend = findViewById(R.id.look_tv_user);
        mWebView = findViewById(R.id.look_wv_web);
        mTvTitle.setText(mail.subject);
        mTvSend.setText(mail.sendFrom);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (newProgress >= 100) {
                    if (callBack != null) {
                        // Unspecified specs let the height grow to the full content, while
                        // onMeasure replaces the width with the screen width.
                        ShareView.this.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                        ShareView.this.layout(0, 0, ShareView.this.getMeasuredWidth(), ShareView.this.getMeasuredHeight());
                        // RGB_565 stores two bytes per pixel and no alpha, so a 1080 by 5000
                        // snapshot takes about 10.8 MB.
                        Bitmap shareBitmap = Bitmap.createBitmap(ShareView.this.getMeasuredWidth(), ShareView.this.getMeasuredHeight(), Bitmap.Config.RGB_565);
                        Canvas canvas = new Canvas(shareBitmap);
                        ShareView.this.draw(canvas);
                        // insertImage returns null when saving fails, and the callback then gets a
                        // null Uri.
                        String path = MediaStore.Images.Media.insertImage(ShareView.this.getContext().getContentResolver(), shareBitmap, null, null);
                        Uri uri = path == null ? null : Uri.parse(path);
                        callBack.onUriReceive(uri);
                        ShareView.this.callBack = null;
                    }
                }
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loading = false;
                if (callBack != null) {
                    ShareView.this.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                    ShareView.this.layout(0, 0, ShareView.this.getMeasuredWidth(), ShareView.this.getMeasuredHeight());
                    Bitmap shareBitmap = Bitmap.createBitmap(ShareView.this.getMeasuredWidth(), ShareView.this.getMeasuredHeight(), Bitmap.Config.RGB_565);
                    Canvas canvas = new Canvas(shareBitmap);
                    ShareView.this.draw(canvas);
                    String path = MediaStore.Images.Media.insertImage(ShareView.this.getContext().getContentResolver(), shareBitmap, null, null);
                    Uri uri = path == null ? null : Uri.parse(path);
                    callBack.onUriReceive(uri);
                    ShareView.this.callBack = null;
                }
            }
        });
        // Prepended to HTML bodies only. On load, every img is stretched to full width with auto
        // height, and blockquotes lose their left and right margins.
        String header = "<header>" +
                "<script type='text/javascript'> " +
                "window.onload = function(){var $img = document.getElementsByTagName('img');" +
                "for(var p in  $img){" +
                "$img[p].style.width = '100%'; $img[p].style.height ='auto'}" +
                "}" +
                "</script>" +
                "<style type=\"text/css\">  " +
                "blockquote{   margin-left:0px;   margin-right:0px;}" +
                "</style>" +
                "</header>";
        boolean htmlType = false;
        // Matching uses exact lowercased substrings. "Hi<br/>there" counts as HTML through "<br",
        // but a body whose only tags look like "<div class='x'>" does not match and is shown as
        // plain text.
        if (mail.content.toLowerCase().contains("<html>") || mail.content.toLowerCase().contains("<div>") || mail.content.toLowerCase().contains("<xmp>") || mail.content.toLowerCase().contains("<a>") || mail.content.toLowerCase().contains("<br")) {
            htmlType = true;
        }
        mWebView.loadDataWithBaseURL(null, htmlType ? header + mail.content : mail.content, htmlType ? "text/html" : "text/plain", "utf-8", null);
    }


    public void getBitmapUri(CallBack callBack) {
        if (!loading) {
            if (callBack != null) {
                this.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                this.layout(0, 0, this.getMeasuredWidth(), this.getMeasuredHeight());
                Bitmap shareBitmap = Bitmap.createBitmap(this.getMeasuredWidth(), this.getMeasuredHeight(), Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(shareBitmap);
                this.draw(canvas);
                String path = MediaStore.Images.Media.insertImage(this.getContext().getContentResolver(), shareBitmap, null, null);
                Uri uri = path == null ? null : Uri.parse(path);
                callBack.onUriReceive(uri);
            }
        } else {
            // Only one callback is parked; a second call before loading ends replaces the first.
            this.callBack = callBack;
        }
    }

    public interface CallBack {
        void onUriReceive(Uri uri);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Forcing an exact screen width here is what gives the captures, which measure with an
        // unspecified width, a real width.
        super.onMeasure(MeasureSpec.makeMeasureSpec(ArtUtils.getScreenWidth(getContext()), MeasureSpec.EXACTLY), heightMeasureSpec);
    }
}
