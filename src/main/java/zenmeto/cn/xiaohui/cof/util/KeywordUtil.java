/*
 * Builds highlighted, clickable rich text for message views. matchHighlightAndHtml turns www
 * addresses in plain text into underlined web-view links, gives the text before each to a caller's
 * click span and colours keyword matches. The first setContentLink parses message content as HTML
 * and rebuilds its spans so links open the web view and the rest opens the message's notice
 * detail. The second re-parses a TextView's text for colouring only. Keywords pass through
 * escapeExprSpecialWord so they are matched literally.
 */
package zenmeto.cn.xiaohui.cof.util;

import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.launcher.ARouter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import zenmeto.cn.xiaohui.cof.ben.MainMessageBean;

import org.jetbrains.annotations.NotNull;

public class KeywordUtil {
  static final String REGEX_URL_NEW = "(http(s)?://)?www.[\\w-]([\\w-./?%&=]*)?";
  /**
   *  关键字 高亮替换
   */
  public static SpannableString matchHighlightAndHtml(int color,String text, String keyword,ClickableSpan commonClickSpan) {
    SpannableString contentSS;
    contentSS = new SpannableString(text);
    String s = escapeExprSpecialWord(keyword);
    String key = escapeExprSpecialWord(text);
    // Both sides are escaped the same way, so the literal keyword is checked; an empty keyword
    // returns the text with no spans.
    if (key.contains(s)&&!TextUtils.isEmpty(s)) {
      try {
        Pattern p = Pattern.compile(REGEX_URL_NEW);
        Matcher m = p.matcher(contentSS);
        int commonIndex = 0;
        while (m.find()) {
          int start = m.start();
          int end = m.end();
          // Tapped links open the /h5/webview route with the matched text as url.
          CustomClickUrlSpan myURLSpan = new CustomClickUrlSpan(m.group(), (view, url) -> ARouter.getInstance().build("/h5/webview").withString("url",url).navigation());
          // This span covers the text from the end of the previous link to the start of this one,
          // forwarding clicks and drawing to the caller's span; text after the last link gets
          // none.
          contentSS.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
              commonClickSpan.onClick(widget);
            }

            @Override
            public void updateDrawState(@NotNull TextPaint ds) {
              commonClickSpan.updateDrawState(ds);
            }
          },commonIndex,start,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
          contentSS.setSpan(myURLSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
          contentSS.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
          commonIndex = end;
        }
        // Keyword colouring runs after the links, so a match inside a link keeps both; an
        // exception returns the spans set so far.
        Pattern newP = Pattern.compile(s);
        Matcher newM = newP.matcher(contentSS);
        while (newM.find()) {
          int start = newM.start();
          int end = newM.end();
          contentSS.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
      } catch (Exception e) {
      }
    }
    return contentSS;
  }

  public static void setContentLink(TextView tvContent, MainMessageBean content, String keyword,int color) {
    // Spaces outside tags become &nbsp; so runs of spaces survive HTML parsing, while spaces
    // inside a tag such as <a href=x> are kept; newlines become <br/>.
    String newContent = content.getContent().replace("\n", "<br/>").replaceAll(" (?![^<>]*>)", "&nbsp;");
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      tvContent.setText(Html.fromHtml(newContent,Html.FROM_HTML_MODE_LEGACY));
    } else {
      tvContent.setText(Html.fromHtml(newContent));
    }
    CharSequence text = tvContent.getText();

    if (text instanceof Spannable) {
      int end = text.length();
      Spannable sp = (Spannable) tvContent.getText();
      URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
      SpannableStringBuilder style = new SpannableStringBuilder(text);
      // Formatting spans copied from the parsed HTML are dropped; only the URL spans read from sp
      // are rebuilt below.
      style.clearSpans();// should clear old spans
      int commonIndex = 0;
      // commonIndex walks the gaps between links in the order getSpans returns them; each gap
      // opens the notice detail with infoType 3 and this message's id, without underline.
      for (URLSpan url : urls) {
        int start = sp.getSpanStart(url);
        int finalEnd = sp.getSpanEnd(url);
        CustomClickUrlSpan myURLSpan = new CustomClickUrlSpan(url.getURL(), (view, url1) -> ARouter.getInstance().build("/h5/webview").withString("url",url1).navigation());
        style.setSpan(myURLSpan, start, finalEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        final ClickableSpan clickableSpan = new ClickableSpan() {
          @Override
          public void onClick(@NonNull View widget) {
            ARouter.getInstance().build("/noticeboard/NoticeDetailActivity")
                .withInt("infoType", 3)
                .withString("commentId", content.getId())
                .navigation();
          }

          @Override
          public void updateDrawState(@NotNull TextPaint ds) {
            ds.setUnderlineText(false);
          }
        };
        style.setSpan(clickableSpan, commonIndex, start,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        commonIndex = finalEnd;
      }
      // The trailing span runs to the end of the text. With no characters left, no span is
      // added.
      if (commonIndex<style.length()){
        final ClickableSpan clickableSpan = new ClickableSpan() {
          @Override
          public void onClick(@NonNull View widget) {
            ARouter.getInstance().build("/noticeboard/NoticeDetailActivity")
                .withInt("infoType", 3)
                .withString("commentId", content.getId())
                .navigation();
          }

          @Override
          public void updateDrawState(@NotNull TextPaint ds) {
            ds.setUnderlineText(false);
          }
        };
        style.setSpan(clickableSpan, commonIndex,style.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
      // set new Spans
      if (!TextUtils.isEmpty(keyword)) {
        Pattern newP = Pattern.compile(escapeExprSpecialWord(keyword));
        // Matching runs on sp, which holds the same characters as style, so match offsets apply to
        // style directly.
        Matcher newM = newP.matcher(sp);
        while (newM.find()) {
          int start = newM.start();
          end = newM.end();
          style.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
      }

      tvContent.setText(style);
    }
  }
  public static void setContentLink(TextView tvContent, String keyword,int color) {
    // Unlike the other overload, every space becomes &nbsp; and only the plain characters are
    // re-parsed, so existing spans are lost.
    String newContent = tvContent.getText().toString().replace("\n", "<br/>").replace(" ", "&nbsp;");
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      tvContent.setText(Html.fromHtml(newContent,Html.FROM_HTML_MODE_LEGACY));
    } else {
      tvContent.setText(Html.fromHtml(newContent));
    }
    CharSequence text = tvContent.getText();
    SpannableStringBuilder style = new SpannableStringBuilder(text);
    // set new Spans
    if (!TextUtils.isEmpty(keyword)) {
      Pattern newP = Pattern.compile(escapeExprSpecialWord(keyword));
      Matcher newM = newP.matcher(text);
      while (newM.find()) {
        int start = newM.start();
        int end = newM.end();
        style.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
    }
    tvContent.setText(style);
  }

  /**
   * 转义正则特殊字符
   */
  private static String escapeExprSpecialWord(String keyword) {
    if(!TextUtils.isEmpty(keyword)){
      // Backslash is escaped first so backslashes added for later characters are not escaped
      // again; "a.b(c)" becomes "a\.b\(c\)".
      String[] fbsArr = { "\\", "$", "(", ")", "*", "+", ".", "[", "]", "?", "^", "{", "}", "|" };
      for (String key : fbsArr) {
        if (keyword.contains(key)) {
          keyword = keyword.replace(key, "\\" + key);
        }
      }
    }
    return keyword;
  }
}
