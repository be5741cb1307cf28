/*
 * Receives a deep-link intent and forwards its data URI to ARouter, passing the URI's type query
 * parameter as the string extra T. It finishes itself whatever the routing outcome. An
 * interception tagged with LoadingActivity's simple name opens LoadingActivity first; without a
 * URI it closes at once.
 */
package zenmeto.cn.xiaohui.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.launcher.ARouter;

import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.main.LoadingActivity;

public class SchemeFilterActivity extends Activity {
    private static final String TAG = "SchemeFilterActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Uri uri = getIntent().getData();
        LogUtils.i("RouteProxy","start navigate to uri:" + uri);
        // For example, a URI ending in ?type=chat gives T the value chat; a missing parameter
        // gives an empty string.
        String type = uri != null ? uri.getQueryParameter("type") : null;

        if (uri != null) {
            ARouter.getInstance()
                    .build(uri)
                    .withString("T", type == null ? "" : type)
                    .setUri(uri)
                    .navigation(SchemeFilterActivity.this, new NavCallback() {
                        @Override
                        public void onArrival(Postcard postcard) {
                            finish();
                        }

                        @Override
                        public void onInterrupt(Postcard postcard) {
                            super.onInterrupt(postcard);
                            // Only a String tag equal to LoadingActivity's simple name triggers
                            // the fallback launch; any other tag just finishes.
                            Object targetClassName = postcard.getTag();
                            if (targetClassName != null && targetClassName instanceof String && LoadingActivity.class.getSimpleName().equals(targetClassName)) {
                                startActivity(new Intent(SchemeFilterActivity.this, LoadingActivity.class));
                            }
                            finish();
                        }

                        @Override
                        public void onLost(Postcard postcard) {
                            super.onLost(postcard);
                            finish();
                        }

                    });
        } else finish();
    }
}
