package zenmeto.cn.xiaohui.cloudaccount;

import android.app.Activity;

/**
 * What the web page's JS objects ask of the screen that hosts the web view.
 */
public interface IWebJsObjectPresenter {

    boolean isDestroyed();

    void showToolbarBack();

    void hideToolbarBack();

    void setTitleText(String title);

    void showCloseBtn();

    void hideCloseBtn();

    void reloadPrimaryColor(String color);

    void setTitleTextColor(int color);

    Activity getContext();

    void webViewGoBack();

    void openBrowser(String url);

    void copy(String data);

    void qrCode(String data);

    void evaluateJs(String javascript);

    void showLongClickDialog(String imgUrl);

    void showShareView();

    void savePromotionQRCode(String data);

    void shortToast(String msg);

    void shortToast(int msg);
}
