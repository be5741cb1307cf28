/*
 * Opens a web page for the space screen and supplies the values the base web activity uses for
 * sharing. onCreate turns the "url" extra into a new address, carrying the original address and
 * the current user token as a callback, registers JsObject and loads that address. When a page
 * finishes, the page's getShareInfo script is run and its JSON result fills the share fields, then
 * the thumbnail is downloaded to a local path. The share getters therefore return null until that
 * callback and the download have finished. The scan menu item asks the page for scan info and
 * opens ScanActivity with the returned file id.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.webkit.JavascriptInterface;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.tencent.smtt.sdk.ValueCallback;

import java.net.URI;
import java.net.URISyntaxException;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.scan.ScanActivity;
import zenmeto.cn.xiaohui.user.OneSpaceService;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/cloudaccount/ZenmeToWebActivity")
public class OldZenmeToWebActivity extends AbstractCommonWebActivity {
    /**
     * The raw "url" extra; url is the rewritten address that is actually loaded.
     */
    private  String paramUrl;
    private  String url;
    private String title;
    private String description;
    private String thumbUrl;
    private String shareOutterUrl;
    private String shareInnerUrl;
    private String localFilePath;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the extra is missing or blank, or cannot be parsed, url is never assigned and
        // loadUrl receives null.
        paramUrl = getIntent().getStringExtra("url");
        if(StringUtils.isNotBlank(paramUrl)) {
            handleZenmeToSpaceUrl(paramUrl);
        }
        this.titleTxt.setText(R.string.zenmeto_space);

        // Registered before loadUrl so the interface is present for the first page load.
        webView.addJavascriptInterface(new JsObject(),"$xiaohui");
        webView.loadUrl(url);
    }
    @Override
    protected void pageFinishChildHandle() {
        // Posted through the view's queue so the script runs after the current page-finished
        // handling returns.
        webView.post(()->
                webView.evaluateJavascript(getJsShareInfoMethodStr(),new ValueCallback<String>(){
                    @Override
                    public void onReceiveValue(String jsonData) {
                        LogUtils.v("mike", "zenmeto  web onReceiveValue: "+jsonData);
                        getJsonInfo(jsonData);
                    }
                })
        );
    }

    @NonNull
    private String getJsShareInfoMethodStr() {
        return "javascript:window.xiaohui.getShareInfo();";
    }

    /**
     * Package-visible and final, so the base activity's share getters always read the fields set
     * here.
     */
    final void getJsonInfo(String jsonData) {
        try {
            // The callback delivers the text "null" when the script returns nothing, so both that
            // and blank input leave the previous share values untouched.
            if (StringUtils.isBlank(jsonData) || "null".equals(jsonData)) {
                return;
            }
            // A string returned from the script arrives JSON-quoted, e.g. "{\"title\":\"T\"}" with
            // outer quotes. Removing every backslash and the first quote leaves {"title":"T"}" for
            // the parser.
            String substring = jsonData.replaceAll("\\\\", "").replaceFirst("\"", "");
            LogUtils.v("mike substring", substring);
            JSONObject jsonObject = new JSONObject(substring);
            //获取值
            title = jsonObject.optString("title");
            description = jsonObject.optString("description");
            thumbUrl = jsonObject.optString("thumbUrl");
            // The JSON key is "shareOuterUrl"; optString yields "" for any missing key rather than
            // null.
            shareOutterUrl = jsonObject.optString("shareOuterUrl");
            shareInnerUrl = jsonObject.optString("shareInnerUrl");

            //将分享图片缓存到本地

            downloadImg();

        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.v("mike", "onReceiveValue: " + e);
        }
    }

    private void downloadImg() {
        // Asynchronous: localFilePath is set only when onComplete fires. On failure it keeps its
        // earlier value, null if no download has succeeded.
        OneSpaceService.getInstance().downloadImg(thumbUrl, new OneSpaceService.ImageDownLoadListener() {
            @Override
            public void onComplete(String path) {
                LogUtils.v("mike", "download: suc" + path);
                localFilePath = path;
            }

            @Override
            public void onFail(String error) {
                LogUtils.v("mike", "download: fail" + error);
            }
        });
    }


    private void handleZenmeToSpaceUrl(String paramUrl) {
        try {
            URI paramUri = new URI(paramUrl);
            //往路径中拼参数
            url = StringUtils.getSandAppendUri(paramUri.getScheme(),
                    paramUri.getAuthority(),
                    getString(R.string.shareSpaceUrlPath),
                    new StringBuilder().append("callback=")
                            .append(paramUrl)
                            .append(getString(R.string.contain_tokenurl_str, UserService.getInstance().getCurrentUserToken())).toString(),
                    paramUri.getFragment());
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only scanplay is handled here; every other item goes to the base class.
        switch (item.getItemId()) {
            case R.id.scanplay: {
                toScanLoginYiYunSpace();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    private void toScanLoginYiYunSpace() {
        // Unlike the share lookup, this is not posted, since it already runs from a menu callback.
        webView.evaluateJavascript("javascript:window.xiaohui.getScanInfo();",new ValueCallback<String>(){
            @Override
            public void onReceiveValue(String jsonData) {
                getFileIdOpenScan(jsonData);
            }
        });
    }

    private void getFileIdOpenScan(String jsonData) {
        if (StringUtils.isBlank(jsonData) || "null".equals(jsonData)) {
            return;
        }
        LogUtils.v("mike", "onReceiveValue: scaneinfo");
        try {
            // Same unquoting as getJsonInfo; chatServerApi is read only for logging.
            String substring = jsonData.replaceAll("\\\\", "").replaceFirst("\"", "");
            LogUtils.v("mike substring", substring);
            JSONObject jsonObject = new JSONObject(substring);
            //获取值
            String fileId = jsonObject.optString("fileId");
            String chatServerApi = jsonObject.optString("chatServerApi");
            LogUtils.v("mike", "onReceiveValue: fileId " + fileId + "chatserverId " + chatServerApi);

            //跳转到扫一扫 登陆移云空间界面
            checkMeetingAndVideoCallCameraStatusBridge(()->{
                Intent intent = new Intent(this, ScanActivity.class);
                intent.putExtra("fileid", fileId);
                intent.putExtra("type", "old_space");
                startActivity(intent);
            });



        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.v("mike", "onReceiveValue: fileId " + e);
        }
    }

    @Override
    protected String getChildShareImageUrl() {
        return thumbUrl;
    }

    @Override
    protected String getChildShareUrl(boolean forward) {
        // forward chooses the inner share address; otherwise the outer one is returned.
        if(forward) {
            return shareInnerUrl;
        }
        return shareOutterUrl;
    }

    @Override
    protected String getChildShareDesc() {
        // Blank or null descriptions become "" so the share text is never null.
        if(StringUtils.isNotBlank(description)) {
            return description;
        }
        return  "";
    }

    @Override
    protected String getChildShareTitle() {
        return title;
    }

    @Override
    protected String getChildShareImgLocalPath() {
        return localFilePath;
    }

    public class JsObject {
        @JavascriptInterface
        @Keep
        public void download(String videoDownloadUrl, String filePath) {
            LogUtils.v("mike", "videoDownloadUrl: " + videoDownloadUrl);
            if (StringUtils.isBlank(videoDownloadUrl)) {
                return;
            }
            Uri uri = Uri.parse(videoDownloadUrl);
            String scheme = uri.getScheme();
            if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            startActivity(intent);

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public int getLayout() {
        // Layout inflated by the base web activity; it must contain the webView and titleTxt it
        // uses.
        return R.layout.activity_common_system_web;
    }

}
