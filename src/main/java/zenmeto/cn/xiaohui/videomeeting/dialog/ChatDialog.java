/*
 * Shows a chat web page in a meeting dialog fragment. initData gets the meeting operator,
 * configures the WebView, and loads a chat URL built from the meeting key and user name. A
 * soft-keyboard listener pads the root view so the page sits above the keyboard. onDestroyView
 * detaches and destroys the WebView and unregisters that listener.
 */
package zenmeto.cn.xiaohui.videomeeting.dialog;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.SizeUtils;

import zenmeto.cn.xiaohui.videomeeting.R;
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.IMeetingOperator;
import zenmeto.cn.xiaohui.videomeeting.common.MeetingContext;
import zenmeto.cn.xiaohui.videomeeting.presenter.members.ChatPresenter;
import zenmeto.cn.xiaohui.videomeeting.presenter.members.ChatProtocol;
import zenmeto.cn.xiaohui.videomeeting.repository.MeetingService;
import zenmeto.cn.xiaohui.videomeeting.utils.MeetingUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ChatDialog extends BaseMeetingDialog<ChatProtocol.Presenter> implements ChatProtocol.View {

    private WebView wvChat;
    private ViewGroup rootView;
    private static final String TAG = "ChatDialog";

    /**
     * Creates the dialog with empty arguments and marks it cancelable.
     */
    public static ChatDialog newInstance() {

        Bundle args = new Bundle();

        ChatDialog fragment = new ChatDialog();
        fragment.setCancelable(true);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected int setContentView() {
        // Layout resource inflated for this dialog.
        return R.layout.dialog_meeting_chat;
    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @NotNull
    @Override
    public ChatProtocol.Presenter initPresenter() {
        return new ChatPresenter(this);
    }

    /**
     * If no meeting operator is available, a toast is shown and the dialog dismissed, and the
     * method returns before any WebView setup or URL load.
     */
    @Override
    public void initData(@NotNull View view) {
        rootView = (ViewGroup) view;
        wvChat = rootView.findViewById(R.id.wvTempChat);
        View ivClose = rootView.findViewById(R.id.ivClose);
        // Enlarges the close button's touch area by 20dp.
        MeetingUtils.Companion.expandViewTouchDelegate(ivClose, SizeUtils.dp2px(20));
        ivClose.setOnClickListener(v -> this.dismiss());
        IMeetingOperator meetingOperator = MeetingService.Companion.getInstance().getMeetingOperationService();
        if (meetingOperator == null) {
            showToastMsg("尚未初始化，请稍后再试");
            dismiss();
            return;
        }
        initWebView();
        // The page loads only when a MeetingContext exists. Otherwise the WebView stays blank.
        if (MeetingContext.getInstanceOrNull() != null) {
            String url = MeetingContext.getInstanceOrNull().getChatH5Url(meetingOperator.getMeetingKey(), meetingOperator.getUserName());
            wvChat.loadUrl(url);
        }
        // Sets the bottom padding to the keyboard height, so a height of 0 when the keyboard hides
        // removes the padding again.
        KeyboardUtils.registerSoftInputChangedListener(getActivity().getWindow(), height -> {
            rootView.setPadding(0, 0, 0, height);
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView.removeView(wvChat);
        wvChat.destroy();
        KeyboardUtils.unregisterSoftInputChangedListener(getActivity().getWindow());
    }

    @Override
    public boolean isActivityAttachDialog() {
        // True only while an Activity is attached and not finishing.
        return getActivity() != null && !getActivity().isFinishing();
    }


    private void initWebView() {
        WebSettings seting = wvChat.getSettings();
        // 启用 JavaScript
        seting.setJavaScriptEnabled(true);
        // The condition is greater than LOLLIPOP, so mixed content is allowed only from API 22 up.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            seting.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // Pinch zoom stays available while the on-screen zoom buttons are hidden.
        seting.setSupportZoom(true);
        seting.setBuiltInZoomControls(true);
        seting.setDisplayZoomControls(false);
        // A wide viewport together with overview mode makes the page fit the screen width at
        // first.
        seting.setUseWideViewPort(true);
        seting.setJavaScriptCanOpenWindowsAutomatically(true);
        seting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        seting.setLoadWithOverviewMode(true);
        seting.setDomStorageEnabled(true);
        //不允许读取文件
        seting.setAllowFileAccess(false);

        seting.setPluginState(WebSettings.PluginState.ON);
        try {
            Bundle data = new Bundle();
            data.putBoolean("standardFullStrean", true);
            data.putBoolean("supportLiteWnd", false);
            data.putInt("DefaultVideoScreen", 1);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
        // Every navigation the page starts is loaded in this same WebView, and returning true
        // stops the system from handling the URL itself.
        wvChat.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return super.shouldInterceptRequest(view, url);
            }
        });

    }

}
