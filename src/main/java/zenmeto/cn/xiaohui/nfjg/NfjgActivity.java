/*
 * Hosts a Flutter view whose initial route is the link of a home record passed in the launching
 * intent, and connects it to native code over one method channel. During creation it builds the
 * view, registers plugins on a registry bound to the view and this activity, defers installing the
 * channel handler to the view's queue, and delivers a token. The token comes from the cache when
 * present, or else after validating the home. Flutter can later call "refreshToken" for a fresh
 * token, "openFile" to open a preview screen, or "back" to close the activity. The plugin registry
 * also receives activity results and is detached in onDestroy.
 */
package zenmeto.cn.xiaohui.nfjg;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.lanvalor.xhcommonlib.utils.Log;

import io.flutter.app.FlutterPluginRegistry;
import io.flutter.facade.Flutter;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugins.GeneratedPluginRegistrant;
import io.flutter.view.FlutterNativeView;
import io.flutter.view.FlutterView;

import java.util.Map;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.user.TemplateHomeInfo;
import zenmeto.cn.xiaohui.user.TemplateService;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.JSONConstructor;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;

import org.json.JSONObject;

@Route(path = "/nfjg/NfjgActivity")
public class NfjgActivity extends BaseNeedLoginBizActivity {


  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main_nfjg);
    // Null when the intent carries no "native_info" extra; every later use of nativeInfo in
    // onCreate checks for that.
    nativeInfo = (TemplateHomeInfo) getIntent().getSerializableExtra("native_info");

    TemplateService templateService = TemplateService.getInstance();
    if (nativeInfo != null) {
      nfjgToken = templateService.getNfjgTokenInHome(nativeInfo.getId());
    }

    // Must run before flutterView is used on the next lines, because postRoute is what assigns
    // flutterView.
    postRoute();
    // Posting defers installing the handler until the view's queue runs, which is after onCreate
    // has returned.
    flutterView.post(this::initChannel);

    FlutterNativeView nativeView = flutterView.getFlutterNativeView();
    // The registry wraps the native view and this activity, and attach binds both so the generated
    // plugins registered next can reach them.
    flutterPluginRegistry = new FlutterPluginRegistry(nativeView, this);
    flutterPluginRegistry.attach(flutterView, this);
    GeneratedPluginRegistrant.registerWith(flutterPluginRegistry);

    // A cached token is sent 500 ms later. A blank one starts validateInHome, whose success
    // callback reads the token from the service again before sending it.
    if (StringUtils.isNotBlank(nfjgToken)) {
      flutterView.postDelayed(() -> sendToken(nfjgToken), 500L);
    } else {
      if (nativeInfo != null) {
        templateService.validateInHome(nativeInfo, () -> {
          long homeId = nativeInfo.getId();
          String nfjgToken = templateService.getNfjgTokenInHome(homeId);
          flutterView.postDelayed(() -> sendToken(nfjgToken), 500L);
        }, (code, msg) -> {
          Log.e(TAG, "code:" + code + " msg:" + msg);
          displayToast(getString(R.string.nfjg_token_get_failed));
        });
      } else {
        // Without a home record there is no id to look a token up by or validate with.
        displayToast(getString(R.string.nfjg_token_get_failed));
      }
    }
  }

  /**
   * Package-private; the refreshToken handler reads it again when Flutter asks for a new token.
   */
  TemplateHomeInfo nativeInfo;
  private String nfjgToken;

  private void postRoute() {
    // With no home record the view is created with a null route.
    flutterView = Flutter.createView(this, getLifecycle(), nativeInfo != null ? nativeInfo.getLink() : null);
    FrameLayout.LayoutParams mParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    addContentView(flutterView, mParams);
  }


  private MethodChannel channel;

  /**
   * Created lazily on first use, so sendToken and initChannel share one channel named by
   * NfjgFragment.CHANNEL, whichever of them runs first.
   */
  public MethodChannel getChannel() {
    if (channel == null) {
      channel = new MethodChannel(flutterView, NfjgFragment.CHANNEL);
    }
    return channel;
  }

  /**
   * Sends a JSON string such as {"nfjg-token":"t1","xiaohui-id":"u1"}; all three Result callbacks
   * only write a log line.
   */
  public void sendToken(String nfjgToken) {
    String imUser = UserService.getInstance().getCurrentUser().getImUser();
    MethodChannel channel = getChannel();
    channel.invokeMethod("sendToken", JSONConstructor.builder()
        .put("nfjg-token", nfjgToken).put("xiaohui-id", imUser)
        .build().toString(), new MethodChannel.Result() {
      @Override
      public void success(@Nullable Object result) {
        LogUtils.v("flutter", "1.原生调用invokeFlutterMethod-success:" + result);
      }

      @Override
      public void error(String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {
        LogUtils.v("flutter", "1.原生调用invokeFlutterMethod-error");
      }

      @Override
      public void notImplemented() {
        LogUtils.v("flutter", "1.原生调用invokeFlutterMethod-notImplemented");
      }
    });
    LogUtils.v("flutter", "1.原生调用invokeFlutterMethod");
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Lets plugins registered on the registry receive results of activities they started.
    flutterPluginRegistry.onActivityResult(requestCode, resultCode, data);
  }


  @Override
  protected void onDestroy() {
    super.onDestroy();
    flutterPluginRegistry.detach();
  }

  private FlutterView flutterView;
  private FlutterPluginRegistry flutterPluginRegistry;

  String TAG = "NfjgActivity";

  public void initChannel() {
    MethodChannel channel = getChannel();
    channel.setMethodCallHandler(new MethodChannel.MethodCallHandler() {
      @Override
      public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // Method names other than the three cases fall through without any reply on result.
        switch (call.method) {
          case "refreshToken":
            String nativeMsg = (String) call.arguments;
            LogUtils.v("flutter", "4.原生执行invokeNativeMethod：" + nativeMsg);
            // Both outcomes reply through result.success: code 0 with token and user id, or code
            // -1 alone, so the Flutter side tells them apart by "code".
            TemplateService.getInstance().validateInHome(nativeInfo, () -> {
              long homeId = nativeInfo.getId();
              String nfjgToken = TemplateService.getInstance().getNfjgTokenInHome(homeId);
              String imUser = UserService.getInstance().getCurrentUser().getImUser();
              JSONObject successResult = JSONConstructor.builder()
                  .put("code", 0)
                  .put("nfjg-token", nfjgToken)
                  .put("xiaohui-id", imUser)
                  .build();
              result.success(successResult.toString());
            }, new BizFailListener() {
              @Override
              public void callback(int errorCode, String msg) {
                Log.e(TAG, "code:" + errorCode + " msg:" + msg);
                JSONObject errorResult = JSONConstructor.builder()
                    .put("code", -1)
                    .build();
                result.success(errorResult.toString());
              }
            });
            break;
          case "openFile":
            Object arguments = call.arguments;
            // Acts only when the arguments are a Map; the "path" value is converted with
            // StringUtils.valueOf and passed as the "filePath" extra, and no reply is sent.
            if (arguments != null && arguments instanceof Map) {
              Map<String, Object> m = (Map<String, Object>) arguments;
              String path = StringUtils.valueOf(m.get("path"));
              ARouter.getInstance().build("/nfjg/CommonFilePreviewActivity")
                  .withString("filePath", path)
                  .navigation();
            }
            break;
          case "back":
            // Lets the Flutter page close this screen.
            finish();
            break;
        }
      }
    });
  }


}
