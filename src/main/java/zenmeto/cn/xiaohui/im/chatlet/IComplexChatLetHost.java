package zenmeto.cn.xiaohui.im.chatlet;

import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * What shows a complex chatlet (the pop-up window or the full-screen web page): its web view and
 * progress bar, showing it and its loading, the page it loads, the id of the message it sends
 * next, and closing it.
 */
public interface IComplexChatLetHost {
    String newMessageId();

    WebView getWebView();

    ProgressBar getProgressBar();

    void show();

    void showLoading();

    void cancel();

    void loadData(String content);

    void closePopupWindowIfOpen();

    boolean isDestroy();
}
