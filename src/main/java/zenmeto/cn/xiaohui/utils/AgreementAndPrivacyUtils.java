/*
 * Marks matches of a pattern in text that a SpannableStringBuilder already holds, adding colour
 * and, for the two link-text constants, a tap target. The two click-capable methods choose the
 * span by comparing the pattern string itself with USER_LINK_TEXT and PRIVACY_LINK_TEXT. Each
 * match gets a fresh ClickableSpan whose tap goes through startWebActivity to open
 * CommonWebPageActivity on the matching URL. Match offsets come from content but are applied to
 * the builder, so callers must pass a builder that holds the same text as content.
 */
package zenmeto.cn.xiaohui.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.Cxt;
import com.lanvalor.xhcommonlib.utils.TopActivityUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.CommonWebPageActivity;
import zenmeto.cn.xiaohui.system.XiaohuiApp;

public class AgreementAndPrivacyUtils {
    public static final String USER_LINK_TEXT = "《用户协议》";
    public static final String PRIVACY_LINK_TEXT = "《隐私声明》";
    public static final String USER_LINK = "https://agreements.example/h5/agreement/userAgreement.html";
    public static final String PRIVACY_LINK = "https://agreements.example/h5/agreement/privacyPolicy.html";

    public static void setClickSpan(CharSequence content, String compilePattern, SpannableStringBuilder spannableStringBuilder) {
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(compilePattern) || spannableStringBuilder == null) {
            return;
        }
        // The pattern is compiled as a regular expression; the bracket characters in the two link
        // texts are not metacharacters, so those constants match literally.
        Pattern pattern = Pattern.compile(compilePattern);
        Matcher matcher = pattern.matcher(content);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            ClickableSpan clickableSpan = null;
            // Only a pattern exactly equal to one of the two link-text constants yields a span;
            // any other pattern still finds matches but leaves the builder unchanged.
            switch (compilePattern) {
                case USER_LINK_TEXT:
                    // A new span is created for each match because setting the same span object
                    // again would move it to the new range instead of adding a second one.
                    clickableSpan = getUserClickableSpan();
                    break;
                case PRIVACY_LINK_TEXT:
                    clickableSpan = getPrivacyClickableSpan();
                    break;
            }
            if (clickableSpan != null) {
                spannableStringBuilder.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Applied over the same range as the click span with SPAN_EXCLUSIVE_EXCLUSIVE, so
                // text inserted later at either edge is not marked.
                spannableStringBuilder.setSpan(new ForegroundColorSpan(CommonUtils.parseColor("#4178ff")), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    public static void setForegroundAndClickSpan(CharSequence content, String compilePattern, SpannableStringBuilder spannableStringBuilder, String foreGroundStr) {
        // Same flow as setClickSpan, but the colour comes from foreGroundStr; an empty colour
        // string makes the call do nothing.
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(compilePattern) || spannableStringBuilder == null || TextUtils.isEmpty(foreGroundStr)) {
            return;
        }
        Pattern pattern = Pattern.compile(compilePattern);
        Matcher matcher = pattern.matcher(content);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            ClickableSpan clickableSpan = null;
            switch (compilePattern) {
                case USER_LINK_TEXT:
                    clickableSpan = getUserClickableSpan();
                    break;
                case PRIVACY_LINK_TEXT:
                    clickableSpan = getPrivacyClickableSpan();
                    break;
            }
            if (clickableSpan != null) {
                spannableStringBuilder.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.setSpan(new ForegroundColorSpan(CommonUtils.parseColor(foreGroundStr)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }


    /**
     * Colours every match of compilePattern with no click behaviour and no check on the pattern,
     * so regex metacharacters in literal text must be escaped by the caller.
     */
    public static void setForegroundSpan(CharSequence content, String compilePattern, SpannableStringBuilder spannableStringBuilder, String foreGroundStr) {
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(compilePattern) || spannableStringBuilder == null || TextUtils.isEmpty(foreGroundStr)) {
            return;
        }
        Pattern pattern = Pattern.compile(compilePattern);
        Matcher matcher = pattern.matcher(content);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            spannableStringBuilder.setSpan(new ForegroundColorSpan(CommonUtils.parseColor(foreGroundStr)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * updateDrawState is overridden without calling the super version, so the link is drawn in
     * colorPrimary and without the default underline.
     */
    private static ClickableSpan getUserClickableSpan() {
        return new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startWebActivity(USER_LINK);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Cxt.getColor(R.color.colorPrimary));
            }
        };
    }

    /**
     * Mirrors getUserClickableSpan but opens PRIVACY_LINK.
     */
    private static ClickableSpan getPrivacyClickableSpan() {
        return new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startWebActivity(PRIVACY_LINK);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Cxt.getColor(R.color.colorPrimary));
            }
        };
    }

    /**
     * Prefers the top activity as the launch context, so the page opens in that activity's task;
     * both branches pass the same extras, url and disableMore set to true.
     */
    private static void startWebActivity(String url) {
        Activity activity = TopActivityUtils.getTopActivity();
        if (activity != null) {
            Intent intent = new Intent(activity, CommonWebPageActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("disableMore", true);
            activity.startActivity(intent);
        } else {
            // Starting an activity from the application context has no calling task, so
            // FLAG_ACTIVITY_NEW_TASK is required here.
            Intent intent = new Intent(XiaohuiApp.getApp(), CommonWebPageActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("url", url);
            intent.putExtra("disableMore", true);
            XiaohuiApp.getApp().startActivity(intent);
        }
    }

}
