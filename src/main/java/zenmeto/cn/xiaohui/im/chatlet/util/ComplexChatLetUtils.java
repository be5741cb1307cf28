/*
 * Hosts a chatlet page in a WebView and bridges the page to native features. The constructor asks
 * AccessDescriptorService for the chatlet type; a punch-card chatlet gets a location client and a
 * GPS prompt. bindHost then wires the host's progress bar and WebView, registers the JS bridge
 * object and starts location. The page's calls come back through the presenter and listener, which
 * answer by evaluating JavaScript on the WebView. Call order is constructor, then bindHost, then
 * loadData, loading or loadError; before bindHost the WebView is null and these methods do
 * nothing.
 */
package zenmeto.cn.xiaohui.im.chatlet.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.blankj.utilcode.util.EncodeUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.GPSPermissionUtils;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import zenmeto.cn.xiaohui.BuildConfig;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.AbstractWebJsObjectPresenter;
import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.im.ComplexChatLetJsObject;
import zenmeto.cn.xiaohui.im.chatlet.IComplexChatLetHost;
import zenmeto.cn.xiaohui.im.chatlet.accessdescriptor.AccessDescriptorService;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.map.baidu.H5LocationClient;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.system.PermissionChecker;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.QrVideoPlayDialog;
import zenmeto.cn.xiaohui.utils.HandlerThreadUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.utils.WebViewUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class ComplexChatLetUtils {
	private static final String TAG = "ComplexChatLetUtils";
	private static final String CHAT_LET_TYPE_PUNCH_CARD = "PunchCardChatlet";
	private static final String CHAT_LET_TYPE_NOTICE = "NoticeChatlet";
	private BaseNeedLoginBizActivity topActivity;
	private String chatLetId;
	private ComplexChatLetJsObject jsObject;
	/**
	 * Set only for punch-card chatlets; it makes loadData clear cookies before loading a URL.
	 */
	private boolean isPunchCard;
	private boolean isNotice;
	/**
	 * Non-null only for punch-card chatlets, which is why both start and stop check it.
	 */
	private H5LocationClient mLocationClient;
	private ProgressBar progressBar;
	private WebView webView;
	private IComplexChatLetHost chatLetHost;
	
	

	public ComplexChatLetUtils(String chatLetId, BaseNeedLoginBizActivity topActivity) {
		super();
		this.chatLetId = chatLetId;
		this.topActivity = topActivity;
		initChatLet();
	}

	/**
	 * The order matters: chatLetHost and the progress bar must be set before bindWebView, because
	 * initWebView passes progressBar to WebViewUtil.init and hands chatLetHost to the bridge
	 * object. Returns this for chaining.
	 */
	public ComplexChatLetUtils bindHost(IComplexChatLetHost chatLetHost){
		this.chatLetHost = chatLetHost;
		bindProgressBar(chatLetHost.getProgressBar());
		bindWebView(chatLetHost.getWebView());
		return this;
	}
	private void bindWebView(WebView webView){
		this.webView = webView;
		initWebView(webView,topActivity, chatLetId);
		if (mLocationClient != null) {
			mLocationClient.startAssistantLocation(webView);
		}
	}
	private void bindProgressBar(ProgressBar progressBar){
		this.progressBar = progressBar;
	}

	private void initChatLet(){
		final String chatletType = AccessDescriptorService.getInstance().getChatletType(chatLetId);
		// Calling equals on the constant avoids an exception when the type is null; any other type
		// leaves both flags false.
		if(CHAT_LET_TYPE_PUNCH_CARD.equals(chatletType)){
			isPunchCard = true;
			mLocationClient = new H5LocationClient(XiaohuiApp.getApp());

			// If GPS is off, the user is sent to location settings, and the result comes back to
			// the activity under REQUEST_CODE_LOCATION_SETTINGS.
			if(!GPSPermissionUtils.isOPen(topActivity)){
				Intent locationIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				topActivity.displayToast("小慧不能确定你的位置，请在位置设置中打开GPS和无线网络");
				topActivity.startActivityForResult(locationIntent,PermissionChecker.REQUEST_CODE_LOCATION_SETTINGS);
			}
		}else if(CHAT_LET_TYPE_NOTICE.equals(chatletType)){
			isNotice = true;
		}


	}
	private void initWebView(WebView webView,Context context,String chatLetId){
        // This static switch turns on remote debugging for every WebView in the process, in debug
        // builds only.
        if (BuildConfig.DEBUG) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
		WebViewUtil.init(webView, progressBar, (view, url) -> LogUtils.i(TAG,"URL:"+url+" finished"));
		// The toolbar, title, close-button, colour, long-click and share callbacks are empty, so
		// page requests for them have no effect here.
		jsObject = new ComplexChatLetJsObject(chatLetId,chatLetHost,new AbstractWebJsObjectPresenter() {
			@Override
			public boolean isDestroyed() {
				return chatLetHost.isDestroy();
			}

			@Override
			public void showToolbarBack() {

			}

			@Override
			public void hideToolbarBack() {

			}

			@Override
			public void setTitleText(String title) {

			}

			@Override
			public void showCloseBtn() {

			}

			@Override
			public void hideCloseBtn() {

			}

			@Override
			public void reloadPrimaryColor(String color) {

			}

			@Override
			public void setTitleTextColor(int color) {

			}

			@Override
			public Activity getContext() {
				return topActivity;
			}
			@Override
			public void webViewGoBack() {
				if (isDestroyed()){
					return;
				}
				webView.goBack();
			}

			@Override
			public void openBrowser(String url) {
				openSystemBrowser(url);
			}

			@Override
			public void copy(String data) {

				// Blank data falls back to the current page URL, so the page can copy its own
				// address.
				data = StringUtils.isBlank(data)?webView.getUrl():data;
				CommonUtils.copy(topActivity,data);
				shortToast("复制成功");
			}

			@Override
			public void qrCode(String data) {
				data = StringUtils.isBlank(data)?webView.getUrl():data;

				QrVideoPlayDialog.newInstance(data).show(topActivity.getSupportFragmentManager(),"");
			}
			@Override
			public void evaluateJs(String javascript) {
				LogUtils.i(TAG,"ChatLet evaluateJs "+javascript);
				// Posting to the WebView keeps evaluateJavascript on the view's thread, whatever
				// thread the bridge call arrives on; the result callback is ignored.
				webView.post(() -> {
					webView.evaluateJavascript("javascript:"+javascript, s -> {
					});
				});
			}

			@Override
			public void showLongClickDialog(String title) {
			}

			@Override
			public void showShareView() {

			}

			@Override
			public void savePromotionQRCode(String base64Data) {
				// Decodes the base64 payload and saves it to the album as JPEG; a null file means
				// the save failed, which picks the failure toast.
				Bitmap bitmap = ImageUtils.bytes2Bitmap(EncodeUtils.base64Decode(base64Data));
				File uri = ImageUtils.save2Album(bitmap, Bitmap.CompressFormat.JPEG);

				if (uri != null) {
					ToastUtil.getInstance().showToast(R.drawable.icon_msg_success, getContext().getString(R.string.common_save_success));
				} else {
					ToastUtil.getInstance().showToast(R.drawable.icon_msg_failed, getContext().getString(R.string.common_save_failed));
				}
			}
		});

        jsObject.setContext(context);
        jsObject.setListener(new ComplexChatLetJsObject.JsCallListener() {
            @Override
            public void callBack(String jsMethodName, JSONObject jsonObject) {
				LogUtils.i(TAG,"ChatLet callback :"+jsMethodName+"\tdata:"+jsonObject);
				webView.post(() -> {
					// Builds a call like javascript:onPick({"a":1}) for method onPick and JSON
					// {"a":1}, passing the JSON as one object argument.
					webView.evaluateJavascript("javascript:"+jsMethodName+"("+jsonObject.toString()+")", s -> {
					});
				});
            }

            @Override
            public void shortVideoCallBack(String jsMethodName, String callbackId, Boolean isSuccess, int callbackStatus, JSONArray options) {
                LogUtils.i(TAG, "ChatLet shortVideoCallBack" + " :" + jsMethodName + "\t" + "callbackId:" + callbackId + "\t" + "isSuccess:"
								+ isSuccess + "\t" +"callbackStatus:" + callbackStatus + "\t" +"options:" + options );

				// For callbackId c1, true, status 0 and an empty array, the arguments become
				// 'c1',true,0,[] and only the id is quoted as a string.
				String callBackString="'"+callbackId+"',"+isSuccess+","+callbackStatus+","+options.toString();
				webView.post(() -> {
					webView.evaluateJavascript("javascript:"+jsMethodName+"("+callBackString+")", s -> {
					});
				});

            }
        });
		// The same bridge object is exposed under three global names, so page scripts using any of
		// them reach one instance.
		webView.addJavascriptInterface(jsObject, "$xiaohui");
		webView.addJavascriptInterface(jsObject, "$powerbabe");
		webView.addJavascriptInterface(jsObject, "powerbabe");
		// A fixed 100 percent text zoom keeps the page's font size independent of the system font
		// scale.
		webView.getSettings().setTextZoom(100);
	}
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are forwarded only once a WebView has been bound.
		if (webView != null) {
			WebViewUtil.onActivityResult(requestCode, resultCode, data);		
		}		
	}
	protected void openSystemBrowser(String url) {
		if(webView ==null){
			return;
		}
		Uri uri;
		// A blank URL falls back to the page's current URL; if that is empty too, nothing is
		// opened.
		if(StringUtils.isNotBlank(url)) {
			uri = Uri.parse(url);
		}else{
			String webUrl = webView.getUrl();
			if(TextUtils.isEmpty(webUrl)){
				return;
			}
			uri = Uri.parse(webUrl);
		}
		Intent intent = new Intent(Intent.ACTION_VIEW,uri);
		topActivity.startActivity(intent);
	}

	private void postMain(Runnable runnable) {
		HandlerThreadUtils.runOnUIThread(runnable);
	}

	/**
	 * Destroys the WebView that is passed in, not the bound field, and stops location updates if a
	 * client exists.
	 */
	public void clearWebView(Context context,WebView webView){

		WebViewUtil.destroyWithoutCookit(context,webView);
		if (mLocationClient!=null){
			mLocationClient.stopAssistantLocation();
		}

	}

	public void loadData(String html) {
		postMain(() -> {
			if (webView != null) {
				try {
					new URL(html);
					if (isPunchCard) {
						WebViewUtil.clearCookies(topActivity);
						webView.loadUrl(html);
						LogUtils.i(TAG, "ChatLetPopWindow-clearCache-LoadUrl: " + html);
					} else {
						webView.loadUrl(html);
						LogUtils.i(TAG, "ChatLetPopWindow-LoadUrl: " + html);
					}
				} catch (MalformedURLException e) {
					webView.loadDataWithBaseURL("about:blank", html, "text/html; charset=utf-8", "utf-8", null);
					LogUtils.e(TAG,"ChatLetPopWindow-LoadUrlError ",e);
				}

			}
		});
	}

	/**
	 * Unlike loadData this is not posted, so it must be called on the UI thread as WebView
	 * requires.
	 */
	public void loading() {
		if (webView == null){
			return;
		}
		webView.loadUrl("file:///android_asset/html/chatlet/html/loading.html");
		LogUtils.i(TAG, "ChatLetPopWindow-loading");
	}

	public void loadError() {
		// The file: URL parses as a URL, so loadData loads it with loadUrl, clearing cookies first
		// for punch-card chatlets.
		loadData("file:///android_asset/html/chatlet/html/error.html");
		LogUtils.i(TAG, "ChatLetPopWindow-loadError");
	}
}
