/*
 * A clickable text span that, on tap, sends its link either to a meeting check or to a
 * caller-supplied listener.
 */
package zenmeto.cn.xiaohui.cof.util;

import android.text.style.ClickableSpan;
import android.view.View;

import zenmeto.cn.xiaohui.im.processor.UrlClickProcessorFactory;
import zenmeto.cn.xiaohui.system.ChatServerService;

public class CustomClickUrlSpan extends ClickableSpan {

  private OnLinkClickListener mListener;

  private String url;

  public CustomClickUrlSpan(String url, OnLinkClickListener listener) {
    this.url = url;
    this.mListener = listener;
  }

  @Override
  public void onClick(View widget) {
    String newUrl = url;
    if (url.startsWith("www")) {
      newUrl = "http://" + newUrl;
    }
    String meetingApi = ChatServerService.getInstance().getCurrentChatServer().getMeetingApi();
    // The meeting test uses the unprefixed url against the current chat server's meeting API; a
    // null listener is checked only on the non-meeting path.
    if (UrlClickProcessorFactory.isMeetingUrl(url, meetingApi)) {
      CheckGotoMeetingDetail.checkGo(mListener,widget,newUrl);
    }else{
      if (mListener != null) {
        mListener.onLinkClick(widget, newUrl);
      }
    }
  }


  public interface OnLinkClickListener {
    void onLinkClick(View view, String url);
  }
}
