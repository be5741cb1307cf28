/*
 * Shows the current template's store page in an embedded Flutter view inside the main activity,
 * using the same channel name and token message as NfjgActivity. The view, plugin registry and
 * deferred channel handler are set up in onCreateView. The first token is either the cached 3Tab
 * token, or one read after validateIn3TabUtilSucc calls back. Flutter can request "refreshToken"
 * or "openFile". The host activity forwards activity results through onPluginActivityResult and
 * key events through sendBack, and the registry is detached in onDestroyView.
 */
package zenmeto.cn.xiaohui.nfjg;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.gyf.immersionbar.ImmersionBar;

import io.flutter.app.FlutterPluginRegistry;
import io.flutter.facade.Flutter;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugins.GeneratedPluginRegistrant;
import io.flutter.view.FlutterNativeView;
import io.flutter.view.FlutterView;

import java.util.Map;

import zenmeto.cn.xiaohui.dev.shortvideo.util.StringUtils;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.AbstractMainActivityFragment;
import zenmeto.cn.xiaohui.user.Template;
import zenmeto.cn.xiaohui.user.TemplateService;
import zenmeto.cn.xiaohui.user.TemplateStore;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.JSONConstructor;

import org.json.JSONObject;

public class NfjgFragment extends AbstractMainActivityFragment {
  /**
   * Also used by NfjgActivity, so both hosts talk to the Flutter side under this same name.
   */
  public static final String CHANNEL = "zenmeto.cn.xiaohui.nfjg";

  private FlutterView flutterView;
  private FlutterPluginRegistry flutterPluginRegistry;
  private String TAG = "NfjgFragment";

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // getActivity is null when the fragment is not attached; then nothing is built and the current
    // flutterView field is returned, null if no view was created before.
    FragmentActivity activity = getActivity();
    if(activity != null){
      Template currentTemplate = TemplateService.getInstance().getCurrentTemplate();
      TemplateStore templateStore = currentTemplate.getTemplateStore();

      // The initial route is the store link of the template currently selected in TemplateService.
      flutterView  = Flutter.createView(activity, getLifecycle(), templateStore.getStoreLink());
      FlutterNativeView nativeView = flutterView.getFlutterNativeView();
      flutterPluginRegistry = new FlutterPluginRegistry(nativeView, activity);
      flutterPluginRegistry.attach(flutterView, activity);
      GeneratedPluginRegistrant.registerWith(flutterPluginRegistry);
      // The handler is installed once the view's queue runs, after the view has been returned.
      flutterView.post(this::initChannel);

      // A non-empty cached token is sent after 500 ms; otherwise the token is read again inside
      // the validation callback and sent with the same delay.
      String nfjgToken = TemplateService.getInstance().getNfjgTokenIn3Tab();
      if(StringUtils.isNotEmpty(nfjgToken)){
        flutterView.postDelayed(()-> sendToken(nfjgToken),500L);
      }else{
        TemplateService.getInstance().validateIn3TabUtilSucc(()->{
          String nfjgToken1 = TemplateService.getInstance().getNfjgTokenIn3Tab();
          flutterView.postDelayed(()-> sendToken(nfjgToken1),500L);
        });
      }
    }
    return flutterView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Releases the registry's binding to the view and activity when the view is torn down.
    flutterPluginRegistry.detach();
  }


  /**
   * The null check covers results that arrive before any view has been created.
   */
  public void onPluginActivityResult(int requestCode, int resultCode, Intent data) {
    if(flutterPluginRegistry != null){
      flutterPluginRegistry.onActivityResult(requestCode, resultCode, data);
    }
  }


  private MethodChannel channel;

  /**
   * Lazily created, so sendToken and initChannel share one channel bound to the current
   * flutterView.
   */
  public MethodChannel getChannel() {
    if (channel == null) {
      channel = new MethodChannel(flutterView, CHANNEL);
    }
    return channel;
  }

  /**
   * Same payload as NfjgActivity.sendToken: a JSON string with "nfjg-token" and "xiaohui-id", and
   * callbacks that only log.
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


  public void initChannel() {
    MethodChannel channel = getChannel();
    channel.setMethodCallHandler(new MethodChannel.MethodCallHandler() {
      @Override
      public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // Unlike NfjgActivity there is no "back" case here; back keys reach Flutter through
        // sendBack, and unknown method names get no reply.
        switch (call.method) {
          case "refreshToken":
            String nativeMsg = (String) call.arguments;
            LogUtils.v("flutter", "4.原生执行invokeNativeMethod：" + nativeMsg);
            // The reply is sent from the success callback only; this call passes no failure
            // listener, so there is no code -1 reply.
            TemplateService.getInstance().validateIn3TabUtilSucc(() -> {
                String nfjgToken = TemplateService.getInstance().getNfjgTokenIn3Tab();
                String imUser = UserService.getInstance().getCurrentUser().getImUser();
                JSONObject successResult = JSONConstructor.builder()
                    .put("code", 0)
                    .put("nfjg-token", nfjgToken)
                    .put("xiaohui-id", imUser)
                    .build();
                result.success(successResult.toString());
            });
            break;
          case "openFile":
            Object arguments = call.arguments;
            // A Map argument's "path" is passed as "filePath" to the preview route; any other
            // argument type is ignored without a reply.
            if (arguments != null && arguments instanceof Map) {
              Map<String, Object> m = (Map<String, Object>) arguments;
              String path = zenmeto.cn.xiaohui.utils.StringUtils.valueOf(m.get("path"));
              ARouter.getInstance().build("/nfjg/CommonFilePreviewActivity")
                  .withString("filePath", path)
                  .navigation();
            }
            break;
        }
      }
    });
  }

  @Override
  public void initImmersionBar() {
    // Gives the Flutter view a top margin below the status bar and colours both system bars from
    // the skin, with the navigation bar colour applied at 0.5 alpha.
    ImmersionBar.with(this)
        .titleBarMarginTop(flutterView)
        .navigationBarColor(SkinService.getSkinEntity().getBgColor(), 0.5f)
          .statusBarColor(SkinService.getSkinEntity().getTitleBarColor())
        .init();
  }

  /**
   * Passes the key event to the Flutter view if one exists; the caller chooses which keys to
   * forward.
   */
  public void sendBack(int keyCode,KeyEvent event) {
    if(flutterView != null) flutterView.onKeyDown(keyCode,event);
  }
}
