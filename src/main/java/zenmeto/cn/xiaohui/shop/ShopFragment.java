/*
 * Hosts the shop tab as a WebView page. The page is the current template's store link plus query
 * parameters fetched from the server, and the WebView exposes a "powerbabe" JavaScript bridge for
 * going back, the title, back-button visibility and sharing to WeChat or mail. onCreateView
 * inflates once and runs initWebview, which configures the WebView and arms the timeout handler's
 * message 1; loadWebView, or setUserVisibleHint later, then builds the URL and loads it. The
 * WebViewClient and WebChromeClient update inherited shared state while pages load: first and
 * current URL, load flags, progress and the image/CSS count. They also keep pushing message 1
 * back, while checkBlankScreen and displayWebErrorInfo deal with stalled or failed loads. File
 * pickers requested by the page go out through openFileInput and are answered in onActivityResult.
 */
package zenmeto.cn.xiaohui.shop;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.GsonUtil;
import com.lanvalor.xhcommonlib.utils.Log;
import com.orhanobut.logger.Logger;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import zenmeto.cn.xhpermission.view.DialogAlertUtil;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.AbstractCommonWebActivity;
import zenmeto.cn.xiaohui.common.AutoRunPermissionUtil;
import zenmeto.cn.xiaohui.javascript.RefreshWebView;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.system.AbstractMainActivityFragment;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.user.ZenmeToCommonShareDialog;
import zenmeto.cn.xiaohui.user.TemplateService;
import zenmeto.cn.xiaohui.user.TemplateStore;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.CommonWebViewUtil;
import zenmeto.cn.xiaohui.utils.HandlerThreadUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.utils.ThreadPoolUtils;
import zenmeto.cn.xiaohui.utils.WebViewUtil;
import zenmeto.com.utils.XHMailBizUtils;

public class ShopFragment extends AbstractMainActivityFragment {

    private static final String TAG = "ShopFragment";
    // The first timeout check (initWebview) runs before the store link sets this: 0 showed the error at once.
    private int WEBVIEW_MAX_TIMEOUT = 15000;
    private WebView webView;
    private TextView toolbarTitle;
    private ProgressBar progressBar;
    private ZenmeToCommonShareDialog newShareDialog;

    /**
     * Set to true right after loadUrl is issued in loadWebView, not when the page finishes. While
     * it is false, setUserVisibleHint retries loadWebView each time the fragment becomes visible.
     */
    private boolean loadSuccess = false;
    /**
     * Returning false makes shouldOverrideUrlLoading handle every navigation itself. It is
     * protected, so a subclass can return true to let the WebView navigate on its own.
     */
    protected Boolean isExternalLink(){
        return false;
    }

    /**
     * With false, onProgressChanged shows the progress bar and updates it for every value below
     * 100.
     */
    public boolean isProgessBarHide(){
        return false;
    }


    public class ShopCommentJsobject{
        private final WebView mWebView;
        public ShopCommentJsobject(WebView loginWebView) {
            this.mWebView = loginWebView;
        }
        @Keep
        @JavascriptInterface
        public void webviewBack() {
            // Calls WebView.goBack directly rather than the fragment's goBack. So a page-initiated
            // back neither locks redirect counting nor cancels a pending message 2.
            HandlerThreadUtils.runOnUIThread(() -> {
                if (mWebView != null) {
                    mWebView.goBack();
                }
            });
        }

        @Keep
        @JavascriptInterface
        public void showback(boolean showback) {
            HandlerThreadUtils.runOnUIThread(() -> {
                if (showback){
                    backView.setVisibility(View.VISIBLE);
                }else{
                    // INVISIBLE rather than GONE keeps the button's space in the toolbar, so the
                    // title does not shift when the page toggles it.
                    backView.setVisibility(View.INVISIBLE);
                }
            });
        }

        @Keep
        @JavascriptInterface
        public void setTitle(final String title) {
            HandlerThreadUtils.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    toolbarTitle.setText(title);
                }
            });
        }

        /**
         *通用分享
         * @param title 分享标题
         * @param desc 分享描述
         * @param imgURL 分享图标
         * @param webpageUrl
         */
        @Keep
        @JavascriptInterface
        public void share(final String title, final String desc, final String imgURL, final String webpageUrl) {
            HandlerThreadUtils.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    // Older four-argument share path: it opens the bottom popup from
                    // showShareWindow, which offers only WeChat chat and Moments.
                    showShareWindow(title,desc,imgURL,webpageUrl);
                }
            });
        }

        @Override
        public boolean equals(@Nullable Object obj) {
            // Only delegates to Object.equals, so two bridge objects are equal only when they are
            // the same instance.
            return super.equals(obj);
        }

        /**
         *通用分享
         * @param shareData json形式的分享数据， 参考 {@link ZenmeToCommonShareDialog.ShareDataBean}
         */
        @Keep
        @JavascriptInterface
        public void share(final String shareData) {
            HandlerThreadUtils.runOnUIThread(() -> {
                // The page passes JSON in the shape of ShareDataBean. When GsonUtil returns null,
                // nothing is shown.
                ZenmeToCommonShareDialog.ShareDataBean dataBean = GsonUtil.gsonToBean(shareData, ZenmeToCommonShareDialog.ShareDataBean.class);
                if(dataBean != null){
                    if (dataBean.orders != null) {
                        // Arrays.asList is fixed-size, so the orders are copied into an ArrayList
                        // before 7 is appended. 7 is the mail option that case 7 below handles.
                        // The append only happens when the page supplied an orders array.
                        List<Integer> tempOrders = new ArrayList<>(Arrays.asList(dataBean.orders));
                        tempOrders.add(Integer.valueOf(7));
                        dataBean.orders = tempOrders.toArray(new Integer[]{});
                    }
                    try {
                        // The dialog is stored on the fragment so that the item click listener
                        // built here can dismiss it after handling the tap.
                        getShopFragment().newShareDialog = new ZenmeToCommonShareDialog.Builder()
                                .addShareType(dataBean)
                                .setShareNoticeBoardType(5)
                                .setItemClickListener(shareType -> {
                                    switch (shareType) {
                                        case 7:
                                            // Float.toString followed by BigDecimal keeps the
                                            // short decimal form instead of the float's binary
                                            // expansion. Dividing by 1 at scale 2 with HALF_UP
                                            // then fixes two decimals: a price of 12.345f gives
                                            // "12.345" and then "12.35", while 9.5f gives "9.50".
                                            BigDecimal bigDecimal = new BigDecimal(Float.toString(dataBean.price));
                                            String priceDouble2String = bigDecimal.divide(new BigDecimal(Integer.toString(1)), 2, BigDecimal.ROUND_HALF_UP).toString();
                                            // The mail body is HTML with <br/> between the product
                                            // name, the price and the product link.
                                            String mailContent = "商品名称：" + dataBean.title + "<br/>"
                                                    + "价格：" + priceDouble2String + "<br/>"
                                                    + dataBean.url;
                                            // Relies on a current chat server and a current user
                                            // being present; a null from either getter throws
                                            // here, inside the click listener.
                                            XHMailBizUtils.shareEmail(getShopFragment().getContext(), ChatServerService.getInstance().getCurrentChatServer().getChatServerId(), UserService.getInstance().getCurrentUser().getImUser(), mailContent);
                                            break;
                                        case 2:
                                            //分享微信好友
                                            if (AbstractCommonWebActivity.isWeChatIsAvailable(getShopFragment().getContext())) {
                                                // shareWeixin downloads the thumbnail with a
                                                // blocking stream read, so it runs on the global
                                                // worker thread. Scene 0 is a WeChat chat.
                                                HandlerThreadUtils.runOnGlobalWorkThread(() -> getShopFragment().shareWeixin(0, dataBean.title, dataBean.desc, dataBean.imgUrl, dataBean.url));
                                            } else {
                                                getShopFragment().displayToast(getShopFragment().getString(R.string.wechat_notinstall));
                                            }
                                            break;
                                        case 3:
                                            //分享微信朋友圈
                                            if (AbstractCommonWebActivity.isWeChatIsAvailable(getShopFragment().getContext())) {
                                                // Scene 1 sends to WeChat Moments (timeline).
                                                HandlerThreadUtils.runOnGlobalWorkThread(() -> getShopFragment().shareWeixin(1, dataBean.title, dataBean.desc, dataBean.imgUrl, dataBean.url));
                                            } else {
                                                getShopFragment().displayToast(getShopFragment().getString(R.string.wechat_notinstall));
                                            }
                                            break;
                                    }
                                    // Runs for every share type, including types not matched
                                    // above. The AllowingStateLoss variant avoids an exception
                                    // when the host has already saved its state.
                                    getShopFragment().newShareDialog.dismissAllowingStateLoss();
                                })
                                .build();
                        getShopFragment().newShareDialog.show(getShopFragment().getParentFragmentManager(),"");
                    } catch (Exception e) {
                        // Any exception while building or showing the dialog is shown to the user
                        // as a toast of its message.
                        getShopFragment().displayToast(e.getMessage());
                    }
                }
            });
        }

        private ShopFragment getShopFragment() {
            return ShopFragment.this;
        }
    }



    /**
     * Menu ids start at Menu.FIRST and are consecutive; onOptionsItemSelected matches on exactly
     * these three values.
     */
    private static final int MENU_SHOPPING_ID = Menu.FIRST;
    private static final int MENU_ORDER_ID = Menu.FIRST+1 ;
    private static final int MENU_SEARCH_ID = Menu.FIRST+2;


    private View backView;

    private View fragmentView;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view and WebView are reused when the fragment's view is recreated.
        // onDestroyView sets webView to null, so after a real view destruction this check fails
        // and everything is inflated again.
        if (fragmentView != null && webView != null) {
            return fragmentView;
        }
        fragmentView = inflater.inflate(R.layout.fragment_shop, container, false);
        // The WebView and progress bar ids come from the zenmeto.cn.xiaohui.rc R class, not from
        // this module's R.
        webView = fragmentView.findViewById(zenmeto.cn.xiaohui.rc.R.id.webview);
        backView = fragmentView.findViewById(R.id.back_btn);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        toolbarTitle = fragmentView.findViewById(R.id.title);
        TemplateService templateService = TemplateService.getInstance();
        // Assumes getCurrentTemplate() is non-null; only the store inside it may be null.
        TemplateStore templateStore = templateService.getCurrentTemplate().getTemplateStore();



        FragmentActivity activity = getActivity();
        LogUtils.v(TAG,"onActivityCreated:"+activity);
        // The toolbar becomes the action bar, and the options menu is enabled, only when the host
        // is an AppCompatActivity.
        if (activity instanceof AppCompatActivity) {
            ((AppCompatActivity) activity).setSupportActionBar((Toolbar) fragmentView.findViewById(me.jessyan.art.R.id.toolbar));
            setHasOptionsMenu(true);
        }
        // initWebview must run before loadWebView. It sets the clients, settings and bridge that
        // the page load depends on, and it arms the first timeout with the default 15000 ms.
        initWebview();

        // Without a store, nothing is loaded and the default title is not set either.
        // setUserVisibleHint retries only when a store later exists.
        if(templateStore!=null){
            if(TextUtils.isEmpty(templateStore.getTitle())){
                toolbarTitle.setText(R.string.title_name_shop);
            }else{
                toolbarTitle.setText(templateStore.getTitle());
            }
            loadWebView(templateService, templateStore);
        }
        reloadPrimaryColor(fragmentView);
        return fragmentView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtils.i(TAG,"onHiddenChanged:"+hidden);
        // Only a page that has already loaded successfully is refreshed on becoming visible again.
        // A failed page keeps its error view until the user taps refresh.
        if(webLoadSuccessful && !hidden){
            if (webView == null || !NetworkUtils.isConnected()) {
                return;
            }
            // 清除上次的页面缓存, 重新进入时请求最新的数据
            CommonWebViewUtil.clearCache(webView);
            reloadFirstPageUrl(webView);
        }
    }

    private void loadWebView(TemplateService templateService, TemplateStore templateStore) {
        // The success callback receives a JSON object. Every key except "code" and "message"
        // becomes a "key=value" string using optString. For example,
        // {"code":0,"token":"a","uid":5} gives ["token=a", "uid=5"], in the order the object's key
        // iterator returns them.
        templateService.getLinkParam(response -> {
            Iterator<String> it = response.keys();
            List<String> queryParam = new LinkedList<>();
            while(it.hasNext()){
                String key = it.next();
                if("code".equals(key) || "message".equals(key)){
                    continue;
                }
                String value = response.optString(key);
                queryParam.add(key + "=" + value);
            }
            try {
                String query = StringUtils.append("&", queryParam.toArray(new String[]{}));
                String url = StringUtils.appendUri(templateStore.getStoreLink(), query);

                // addJavascriptInterface takes effect on the next page load, so both registrations
                // here must come before the loadUrl call below.
                webView.addJavascriptInterface(new RefreshWebView(webView, url, null),"refreshWebView");
                // Records the URL that reloadFirstPageUrl uses later in onHiddenChanged and in the
                // error view's refresh button.
                setFirstPageUrl(url, null);
                LogUtils.d(TAG, "WebView:paramUrl=" + url + " paramHeaderHs=" + null);

                // The "overtime" URL parameter is in seconds. overtime=20 gives 20000 ms. A result
                // of zero or less falls back to 15000, and that includes an int product that wraps
                // negative for very large values.
                WEBVIEW_MAX_TIMEOUT = StringUtils.getUrlIntParam(url, "overtime") * 1000;
                if (WEBVIEW_MAX_TIMEOUT <= 0) {
                    WEBVIEW_MAX_TIMEOUT = 15000;
                }

                webView.loadUrl(url);
                // loadSuccess stays false when the URL cannot be built or the parameter request
                // fails, so the next visible hint tries the whole request again.
                loadSuccess = true;
            } catch (URISyntaxException e) {
                Log.e(TAG, e.getMessage(), e);
                displayToast(getString(R.string.shop_invalid_url));
            }

        }, (code, msg) -> {
            // On failure the error is only logged; no error view or toast is shown from this path.
            Log.e(TAG, "code:"+code+" msg:"+msg);
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Calling setUserVisibleHint(true) here triggers loadWebView when the first load has not
        // happened yet and the WebView already exists.
        setUserVisibleHint(true);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        LogUtils.i(TAG,"menu select : " + item.getItemId());
        // Returns true for every item, including ids not handled here, so the selection is always
        // consumed.
        switch (item.getItemId()){
            case MENU_SHOPPING_ID:
                ARouter.getInstance().build("/shop/PurchaseActivity").navigation();
                break;
            case MENU_ORDER_ID:
                // Both page actions call functions on the page's powerdude object; the returned
                // value is only logged.
                webView.evaluateJavascript("javascript:powerdude.orderList()", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        Logger.i("return : " + value);
                    }
                });
                break;
            case MENU_SEARCH_ID:
                webView.evaluateJavascript("javascript:powerdude.search()", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        Logger.i("return : " + value);
                    }
                });
                break;
        }

        return true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Assumes empty_menu's first item has a submenu; getSubMenu() would otherwise return null
        // and the add calls would fail.
        inflater.inflate(R.menu.empty_menu, menu);
        MenuItem item = menu.getItem(0);
        SubMenu subMenu = item.getSubMenu();
        subMenu.add(0,MENU_SHOPPING_ID,1,getString(R.string.shop_menu_shop)).setIcon(R.drawable.orderlist);

        subMenu.add(0,MENU_ORDER_ID,2,getString(R.string.shop_menu_order)).setIcon(R.drawable.shoplist);
        subMenu.add(0,MENU_SEARCH_ID,3,getString(R.string.shop_menu_search)).setIcon(R.drawable.search);
    }


    @Deprecated
    private void showShareWindow(final String title, final String description, final String imageUrl,final String webpageUrl) {
        // Focusable plus outside-touchable lets a tap outside the popup dismiss it; taps on the
        // li_null area dismiss it as well.
        PopupWindow popupWindow = new PopupWindow();
        View view = LayoutInflater.from(getContext()).inflate(R.layout.wiget_shareoutapp_pop, null, false);
        popupWindow.setContentView(view);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.AnimBottom);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);

        View li_null = view.findViewById(R.id.li_null);
        li_null.setOnClickListener(v -> {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        });

        View tv_invitationCardWx = view.findViewById(R.id.tv_wx);
        // Same popup instance as popupWindow, referenced from the two share listeners below.
        PopupWindow window = popupWindow;
        tv_invitationCardWx.setOnClickListener(v -> {
            // Each button checks that WeChat is installed, shares on a worker thread because of
            // the thumbnail download, and then closes the popup.
            if(AbstractCommonWebActivity.isWeChatIsAvailable(getContext())){
                HandlerThreadUtils.runOnGlobalWorkThread(()->ShopFragment.this.shareWeixin(0, title, description, imageUrl,webpageUrl));
            }else{
                displayToast(getString(R.string.wechat_notinstall));
            }


            if (window.isShowing()) {
                window.dismiss();
            }
        });
        View tv_invitationCard = view.findViewById(R.id.tv_friendzone);
        tv_invitationCard.setOnClickListener(v -> {
            if(AbstractCommonWebActivity.isWeChatIsAvailable(getContext())){
                HandlerThreadUtils.runOnGlobalWorkThread(()->ShopFragment.this.shareWeixin(1, title, description, imageUrl,webpageUrl));
            }else{
                displayToast(getString(R.string.wechat_notinstall));
            }
            if (window.isShowing()) {
                window.dismiss();
            }
        });

        // Shown anchored to the bottom of the fragment's root view, full width and wrap-content
        // height.
        popupWindow.showAtLocation(fragmentView, Gravity.BOTTOM, 0, 0);

    }

    /**
     * Builds a WeChat web-page message and sends it. type 0 goes to a chat session and any other
     * value goes to the timeline. It must run off the main thread because the thumbnail URL is
     * read synchronously. It returns early once the fragment is detached and has no context.
     */
    private void shareWeixin(int type, String title, String description, String imageURL,String webpageUrl) {
        if(getContext() == null){
            return;
        }
        // A new IWXAPI is created and registered on every share with the same app id string.
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(getContext(), "YOUR_WECHAT_APP_ID");
        iwxapi.registerApp("YOUR_WECHAT_APP_ID");
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = webpageUrl;
        WXMediaMessage wxMediaMessage = new WXMediaMessage(webpageObject);
        wxMediaMessage.title = title;
        wxMediaMessage.description = description;
        Bitmap bitmap = null;
        try {
            if(!StringUtils.isBlank(imageURL)){
                // try-with-resources closes the stream even when decoding fails. An IOException
                // only prints its stack trace and leaves bitmap null.
                try (InputStream in = new URL(imageURL).openStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        // The bundled placeholder image is used when the URL is blank, the download fails, or
        // decodeStream returns null for undecodable data.
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.share_wechat_null);
        }
        // The thumbnail is forced to 120x120 with filtering, whatever the source aspect ratio.
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 120, 120, true);
        // createScaledBitmap may return the source itself when no scaling is needed
        if (thumb != bitmap) {
            bitmap.recycle();
        }
        wxMediaMessage.setThumbImage(thumb);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the transaction id of this request.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = wxMediaMessage;
        req.scene = type == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        LogUtils.v("share_debug", "shareToOtherApp: ok" + title + ":" + description + ":" +  webpageUrl);
        iwxapi.sendReq(req);

    }


    /**
     * Configures the WebView once per inflated view. JavaScript and DOM storage are on for the
     * bridges and page scripts. LOAD_NO_CACHE makes every load go to the network, and file access
     * is off. The method also registers the "powerbabe" bridge, arms or shows the error state
     * depending on connectivity, registers the connectivity receiver and clears cookies.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebview() {

        webView = (WebView) fragmentView.findViewById(zenmeto.cn.xiaohui.rc.R.id.webview);
        // The timeout handler is bound to the activity and this WebView. The what codes 1 and 2 it
        // receives are posted from the clients, from goBack and from checkBlankScreen.
        timeoutHandler = new WebTimeoutHandler(getActivity(), webView);
        progressBar = (ProgressBar) fragmentView.findViewById(zenmeto.cn.xiaohui.rc.R.id.progressBar);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);// 打开js
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setGeolocationEnabled(true);// 启用地理定位
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
        ShopCommentJsobject loginToCloudJsobject = new ShopCommentJsobject(webView);
        webView.addJavascriptInterface(loginToCloudJsobject, "powerbabe");

        // When offline, the error view is shown immediately and no timeout is armed.
        if (!NetworkUtils.isConnected()) {
            if(getActivity() != null) {
                ToastUtils.showShort(R.string.network_disconnect);
            }
            displayWebErrorInfo();
        } else {
            // 检测webview超时
            timeoutHandler.removeMessages(1);
            timeoutHandler.sendEmptyMessageDelayed(1, WEBVIEW_MAX_TIMEOUT);
        }

        netWorkStateReceiver = new NetWorkStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
        // The receiver is only registered on a live activity. onDestroyView tolerates an
        // unregistered receiver by catching IllegalArgumentException.
        if(getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
            getActivity().registerReceiver(netWorkStateReceiver, filter);
        }

        // The bar starts at 10 so it is visible before the first onProgressChanged call arrives.
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(10);
        clearCookies();
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {

            // 页面加载成功不清除缓存
            if (!webLoadSuccessful) {
                CommonWebViewUtil.clearCache(webView);
            }

            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();

            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }

        if(netWorkStateReceiver != null) {
            try {
                // Assumes the fragment is still attached to its activity when the view is
                // destroyed.
                getActivity().unregisterReceiver(netWorkStateReceiver);
            } catch (IllegalArgumentException ignored) {
            }
            netWorkStateReceiver = null;
        }
        super.onDestroyView();
    }

    /**
     * At most one pending file request at a time. The First callback serves the legacy
     * openFileChooser overloads and the Second serves onShowFileChooser.
     */
    private ValueCallback<Uri> mFileUploadCallbackFirst;
    private ValueCallback<Uri[]> mFileUploadCallbackSecond;

    @SuppressLint("NewApi")
    protected void openFileInput(final ValueCallback<Uri> fileUploadCallbackFirst,
                                 final ValueCallback<Uri[]> fileUploadCallbackSecond, boolean allowMultiple, String[] acceptType) {
        if (mFileUploadCallbackFirst != null) {
            mFileUploadCallbackFirst.onReceiveValue(null);
        }
        mFileUploadCallbackFirst = fileUploadCallbackFirst;

        if (mFileUploadCallbackSecond != null) {
            mFileUploadCallbackSecond.onReceiveValue(null);
        }
        mFileUploadCallbackSecond = fileUploadCallbackSecond;

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        if (allowMultiple) {
            // EXTRA_ALLOW_MULTIPLE exists from API 18; below that, the picker returns a single
            // file.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            }
        }

        LogUtils.v("file_debug", "accept type: " + ((acceptType == null || acceptType.length == 0) ? "null" : acceptType[0]));
        if (acceptType != null && acceptType.length > 0 && StringUtils.isNotBlank(acceptType[0])) {
            intent.setType(acceptType[0]);
        } else {
            intent.setType("image/*");
        }
        startActivityForResult(Intent.createChooser(intent, WebViewUtil.getFileUploadPromptLabel()), 292);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // -1 is Activity.RESULT_OK. requestCode is not checked, so any result delivered to this
        // fragment completes the pending callback. On success with a null intent, neither callback
        // is invoked.
        if (resultCode == -1) {
            if (intent != null) {
                if (mFileUploadCallbackFirst != null) {
                    mFileUploadCallbackFirst.onReceiveValue(intent.getData());
                    mFileUploadCallbackFirst = null;
                } else if (mFileUploadCallbackSecond != null) {
                    Uri[] dataUris = null;
                    try {
                        // A single data URI takes priority. Multi-selection arrives as ClipData
                        // with one URI per item. Any exception while reading leaves dataUris null,
                        // and that null is delivered.
                        if (intent.getDataString() != null) {
                            dataUris = new Uri[]{Uri.parse(intent.getDataString())};
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && intent.getClipData() != null) {
                            int numSelectedFiles = intent.getClipData().getItemCount();
                            dataUris = new Uri[numSelectedFiles];
                            for (int i = 0; i < numSelectedFiles; i++) {
                                dataUris[i] = intent.getClipData().getItemAt(i).getUri();
                            }
                        }
                    } catch (Exception ignored) {
                    }
                    mFileUploadCallbackSecond.onReceiveValue(dataUris);
                    mFileUploadCallbackSecond = null;
                }
            }
        } else {
            // Cancel or failure answers the pending callback with null so that the page's file
            // input can be used again.
            if (mFileUploadCallbackFirst != null) {
                mFileUploadCallbackFirst.onReceiveValue(null);
                mFileUploadCallbackFirst = null;
            } else if (mFileUploadCallbackSecond != null) {
                mFileUploadCallbackSecond.onReceiveValue(null);
                mFileUploadCallbackSecond = null;
            }
        }
    }

    /**
     * Tracks page loads in the inherited state fields and keeps the timeout re-armed. It also
     * decides which URLs stay inside the WebView and which go to other apps.
     */
    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            LogUtils.i(TAG, "onPageStarted:" + url);

            // -1 disables image/CSS counting in shouldInterceptRequest. For about:blank it stays
            // -1, and no URL, flag or timer is touched.
            jpgAndCssCount = -1; // 不进行图片和css加载检测
            if (!"about:blank".equals(url)) {
                // firstPageUrl is only set by the first non-blank page that starts, unless
                // something else has already set it.
                if(firstPageUrl == null) {
                    firstPageUrl = url;
                }
                curPageUrl = url;
                jpgAndCssCount = 0;

                webLoadSuccessful = false;
                isPageLoadFinished = false;

                timeoutHandler.removeMessages(1);
                timeoutHandler.sendEmptyMessageDelayed(1, WEBVIEW_MAX_TIMEOUT);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (!"about:blank".equals(url)) {
                // A finish URL different from the start URL counts as a redirect. Until the first
                // user back press sets the lock, each such redirect increments
                // firstPageDirectUrlCount, which canGoBack treats as the history index of the real
                // home page. Two redirects after the store link give a count of 2.
                if(curPageUrl != null && !curPageUrl.equals(url)) {
                    webLoadSuccessful = false;
                    curPageUrl = url;
                    if(!lockFirstPageDirectUrlCount) {
                        firstPageDirectUrlCount++;
                        LogUtils.i(TAG, "home page direct to :" + url + "  firstPageDirectUrlCount=" + firstPageDirectUrlCount);
                    }
                }
                // Reached for every non-blank finish; onProgressChanged also calls
                // onWebLoadedSuccess at 100%.
                onWebLoadedSuccess(view);
            }
            LogUtils.i(TAG, "onPageFinished:" + url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.i(TAG, "shouldOverrideUrlLoading:" + url);
            // Schemes other than http and https are handed to the system with ACTION_VIEW. http(s)
            // URLs are loaded here with the headers from AppUtils.getShopWebviewReferer(). Any
            // exception, for example no app for a scheme, still returns true, so that navigation
            // is dropped.
            if(!isExternalLink()) {
                try {
                    if (!url.startsWith("http://") && !url.startsWith("https://")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                    view.loadUrl(url, AppUtils.getShopWebviewReferer());
                    return true;
                } catch (Exception e) {
                    return true;
                }
            } else {
                return false;
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // cancel() aborts the load for any certificate error; the error is only logged.
            handler.cancel();
            LogUtils.e(TAG, "onReceivedSslError:" + error.getUrl() + " ErrorCode:" + error.getPrimaryError());
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            // From Android M onward, the request-based overload below handles errors, and calling
            // its super can route back into this method. The version check keeps errors from being
            // logged twice.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return;
            }
            LogUtils.e(TAG, "onReceivedError:" + errorCode + " description:" + description + " failingUrl:" + failingUrl);
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            LogUtils.e(TAG, "onReceivedError6.0+:" + error.getErrorCode() + " description:" + error.getDescription()  + " url:" + request.getUrl() + " isMainFrame=" + request.isForMainFrame());
            request.isForMainFrame();
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            LogUtils.e(TAG, "onReceivedHttpError:" + request.getUrl() + " " + errorResponse.getReasonPhrase());
        }


        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            LogUtils.i(TAG, "shouldInterceptRequest:url=" + url);
            // super returns null, so the WebView still loads every resource itself; this override
            // only observes requests.
            WebResourceResponse response = super.shouldInterceptRequest(view, url);
            // Counts image and CSS requests only while counting is enabled, which is from
            // onPageStarted or progress of 10 or less.
            if(jpgAndCssCount > -1 && CommonWebViewUtil.isImageOrCssFile(url)) {
                jpgAndCssCount++;
            }

            // Until the page finishes, each request pushes message 1 back by the full timeout, so
            // the timeout fires only after that long with no requests or progress. After
            // finishing, a pending message 2 is moved to 2000 ms from now, but only if one is
            // pending.
            if(!isPageLoadFinished){
                timeoutHandler.removeMessages(1);
                timeoutHandler.sendEmptyMessageDelayed(1, WEBVIEW_MAX_TIMEOUT);
            } else {
                if(timeoutHandler.hasMessages(2)) {
                    timeoutHandler.removeMessages(2);
                    timeoutHandler.sendEmptyMessageDelayed(2, 2000);
                }
            }
            return response;
        }
    };

    public void clearCookies() {
        // Uses the WebView's context, so it must run while webView is non-null.
        WebViewUtil.clearCookies(webView.getContext());
    }

    private WebChromeClient webChromeClient = new WebChromeClient() {

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
            LogUtils.d(TAG, "onShowCustomView is call.");
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            LogUtils.d(TAG, "onHideCustomView is call.");
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            openFileChooser(uploadMsg, null);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            String[] acceptTypes = new String[]{acceptType};
            openFileInput(uploadMsg, null, false, acceptTypes);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                boolean allowMultiple = fileChooserParams.getMode() == FileChooserParams.MODE_OPEN_MULTIPLE;
                // Returning true means this code now owns filePathCallback; onActivityResult or
                // the next openFileInput call answers it.
                openFileInput(null, filePathCallback, allowMultiple, fileChooserParams.getAcceptTypes());
                return true;
            } else {
                return false;
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // The native dialog is shown and the result is confirmed at once, so page script
            // continues without waiting for the user to tap the button.
            DialogAlertUtil.alert(view.getContext(), R.string.app_tip, message,
                    R.string.alert_btn_yes, null);
            result.confirm();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return false;//返回false，由WebView默认处理confirm对话框
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            LogUtils.i(TAG, "onConsoleMessage: " + consoleMessage.message() + " messageLevel:" + consoleMessage.messageLevel());
            String errMessage = consoleMessage.message();
            if (errMessage != null && errMessage.contains(getResources().getString(R.string.network_error))) {
            }
            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The last progress value is kept for displayWebErrorInfo, which treats exactly 80 as
            // the WebView crash case on Huawei devices.
            currentProgress = newProgress;
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
                onWebLoadedSuccess(view);
            } else {
                if (!isProgessBarHide()) {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
                // Progress of 10 or less is treated as the start of a new load. The image/CSS
                // count and finished flag are reset, and any pending message 2 is dropped.
                if (newProgress <= 10) {
                    jpgAndCssCount = 0;
                    isPageLoadFinished = false;
                    timeoutHandler.removeMessages(2);
                }

                if(!isPageLoadFinished) {
                    timeoutHandler.removeMessages(1);
                    timeoutHandler.sendEmptyMessageDelayed(1, WEBVIEW_MAX_TIMEOUT);
                }
            }
            LogUtils.i(TAG, "onProgressChanged: " + newProgress);
        }
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before onCreateView, webView is null, so the load is skipped here and onCreateView
        // performs it instead. Afterwards this retries only while loadSuccess is false and a store
        // exists.
        if (isVisibleToUser && !loadSuccess && webView != null) {
            TemplateService templateService = TemplateService.getInstance();
            TemplateStore templateStore = templateService.getCurrentTemplate().getTemplateStore();
            if (templateStore != null) {
                loadWebView(templateService, templateStore);
            }
        }
    }
    
    /**
     * Blocks going back past the home page that sits after the initial redirects. For history
     * [store link, home, list] with firstPageDirectUrlCount 1, item 1 is home. On "home" or
     * "home?x=1" this returns false; on "list" it returns webView.canGoBack(). The check is
     * skipped when history is shorter than count+1 entries.
     */
    public boolean canGoBack() {
    	String url = webView.getUrl();
    	LogUtils.d(TAG, "current page url=" + url);

        WebBackForwardList historyList = webView.copyBackForwardList();
        if(url != null && historyList != null) {
        	int count = historyList.getSize();
        	for(int i = 0; i < count; i++) {
                WebHistoryItem item = historyList.getItemAtIndex(i);
                LogUtils.d(TAG, "page[" + i + "].url=" + item.getUrl());
        	}
            LogUtils.d(TAG, "currentIndex=" + historyList.getCurrentIndex());

        	if(count >= (firstPageDirectUrlCount+1)) {// 不允许直接后退到firstPageDirectUrlCount页面
            	WebHistoryItem item = historyList.getItemAtIndex(firstPageDirectUrlCount);
            	// This local shadows the inherited firstPageUrl field; it holds the URL at history
            	// index firstPageDirectUrlCount.
            	String firstPageUrl = null;
            	if(item != null) {
            		firstPageUrl = item.getUrl();
            	}
            	if(url.equals(firstPageUrl)) {// 禁止后退
            		return false;
            	}
            	if(url.startsWith(firstPageUrl + "?") || url.startsWith(firstPageUrl + "&")) {// 禁止后退
            		return false;
            	}
        	}
        	return webView.canGoBack();
        } else {
        	return webView.canGoBack();
        }
    }
    
    /**
     * The first back press locks firstPageDirectUrlCount, so pages finished later are no longer
     * counted as home-page redirects. It also drops a pending message 2. Callers are expected to
     * check canGoBack first.
     */
    public void goBack() {
    	if(!lockFirstPageDirectUrlCount) {
    		lockFirstPageDirectUrlCount = true;
    	}
    	timeoutHandler.removeMessages(2);
    	webView.goBack();
    }

    /**
     * Builds a javascript: URL that calls back() on the page's powerdude object when present, and
     * otherwise calls webviewBack on this fragment's "powerbabe" bridge.
     */
    private String getJsBackMethodStr() {
        StringBuilder jsBackSb = new StringBuilder();
        jsBackSb.append("javascript:");
        jsBackSb.append("if (window.powerdude != null || window.powerdude != undefined) { ")
                .append(" window.powerdude.back();}")
                .append(" else")
                .append(" { window.powerbabe.webviewBack()}"
                );
        return jsBackSb.toString();
    }

    private boolean isStableVersion() {
        return UserService.getInstance().getCurrentUser().isSalableVersionEnable();
    }


    @Override
    public void displayWebErrorInfo() {
        super.displayWebErrorInfo();

        LinearLayout errorInfo = fragmentView.findViewById(R.id.errorInfo);
        if (errorInfo.getVisibility() == View.VISIBLE) {
            return;
        }
        errorInfo.setVisibility(View.VISIBLE);
        TextView refreshBtn = errorInfo.findViewById(R.id.refreshBtn);
        TextView errorTip = errorInfo.findViewById(R.id.errorTip);
        TextView errorTip2 = errorInfo.findViewById(R.id.errorTip2);


        boolean webCrash = false; // webview 数据奔溃
        // Progress stuck at exactly 80 on a Huawei device is treated as a WebView crash. The
        // button then restarts the whole app instead of reloading.
        if(currentProgress == 80 && AutoRunPermissionUtil.isHuawei()) {
            refreshBtn.setText(R.string.web_restart_button);
            errorTip.setText(R.string.web_restart_info);
            errorTip2.setText(R.string.web_restart_info2);
            webCrash = true;
        } else {
            refreshBtn.setText(R.string.web_refresh_button);
            errorTip.setText(R.string.web_disopen);
            errorTip2.setText(R.string.web_retry_refresh);
        }

        // A final copy is needed for use inside the lambda.
        boolean finalWebCrash = webCrash;
        refreshBtn.setOnClickListener(v->{
            if(finalWebCrash) {
                AppUtils.restartApp();
                return;
            }
            if (!NetworkUtils.isConnected()) {
                ToastUtils.showShort(R.string.network_disconnect);
            } else {
                // Resets all load-tracking state before retrying, so the retry is measured from
                // zero like a fresh load.
                jpgAndCssCount = -1;
                currentProgress = 0;
                checkScreenCount = 0;
                webLoadSuccessful = false;
                webLoadError = false;
                isPageLoadFinished = false;
                progressBar.setProgress(10);
                webView.setVisibility(View.VISIBLE);
                errorInfo.setVisibility(View.GONE);

                // 清除上次的页面缓存, 重新加载时请求最新的数据
                CommonWebViewUtil.clearCache(webView);

                // Prefers the recorded first page, so a refresh lands on home rather than on a
                // failed subpage.
                if(firstPageUrl != null) {
                    reloadFirstPageUrl(webView);
                } else {
                    webView.reload();
                }

                // Message 1 is posted without removing earlier ones; later progress and request
                // callbacks replace it anyway.
                timeoutHandler.sendEmptyMessageDelayed(1, WEBVIEW_MAX_TIMEOUT);
            }
        });
        webView.stopLoading();
        webView.setVisibility(View.GONE);
    }

    @Override
    public void checkBlankScreen() {
        super.checkBlankScreen();
        ThreadPoolUtils.executeOnCalculation(()-> {
            boolean isBlankScreen = CommonUtils.isBlankScreen(webView);
            LogUtils.d(TAG, "web is blank page:" + isBlankScreen);
            checkScreenCount++;
            if (isBlankScreen) {
                if(checkScreenCount < 7){
                    timeoutHandler.removeMessages(2);
                    timeoutHandler.sendEmptyMessageDelayed(2, 2000);
                } else {
                    checkScreenCount = 0;
                    timeoutHandler.sendEmptyMessage(1);
                }
            } else {
                checkScreenCount = 0;
            }
        });
    }
}
