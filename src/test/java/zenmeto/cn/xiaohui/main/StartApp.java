package zenmeto.cn.xiaohui.main;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.hardware.Camera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.Function;

import org.json.JSONObject;

import zenmeto.cn.xiaohui.cloudaccount.desktop.GetXiaohuiListService;
import zenmeto.cn.xiaohui.cof.constants.HttpConstants;
import zenmeto.cn.xiaohui.im.announcement.NoticeService;
import zenmeto.cn.xiaohui.im.audio.AudioRecorder;
import zenmeto.cn.xiaohui.im.censor.api.BaiduService;
import zenmeto.cn.xiaohui.im.emoji.ShadowRetrofitPlatform;
import zenmeto.cn.xiaohui.im.yespmpnotice.constant.YesPMPUrlConstant;
import zenmeto.cn.xiaohui.janus.sdk.signal.websocket.WebSocketManager;
import zenmeto.cn.xiaohui.mvvm.viewmodel.AgreeViewModel;
import zenmeto.cn.xiaohui.mvvm.viewmodel.DataAnalystViewModel;
import zenmeto.cn.xiaohui.mvvm.viewmodel.DevicesViewModel;
import zenmeto.cn.xiaohui.mvvm.viewmodel.PrivacyViewModel;
import zenmeto.cn.xiaohui.mvvm.viewmodel.SmartCloudBossViewModel;
import zenmeto.cn.xiaohui.mvvm.viewmodel.SmsSettingsViewModel;
import zenmeto.cn.xiaohui.mvvm.viewmodel.UserNoticeViewModel;
import zenmeto.cn.xiaohui.route.UserRouteServiceImpl;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.SmartCloudBossRouteService;
import zenmeto.cn.xiaohui.user.OneSpaceService;
import zenmeto.cn.xiaohui.videomeeting.ShadowGeolocationPermissions;
import zenmeto.cn.xiaohui.videomeeting.ShadowWebRtcEngine;
import zenmeto.cn.xiaohui.xhnetlib.BuildConfig;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.FileRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.HotTubRestRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.PdChatRestRequest;
import zenmeto.com.xhbizlib.network.RetrofitServiceGenerator;

/**
 * The README's start command (build/start.sh runs it): the app under Robolectric as Android starts
 * it, the Application named in the manifest, its content providers and then its launcher activity,
 * with the shadows that the tests give the host where Robolectric lacks a device's part. The
 * portal and every host that the app fixes point at the servers' stand-ins at -Dstart.server
 * (build/server.sh). It runs the steps given in -Dstart.steps (one a line, see {@link AppScreen#step}),
 * then writes the screen it reaches (activity and visible texts) to screen.txt and a picture of it
 * to screen.png in -Dstart.out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp", instrumentedPackages = {"retrofit2", "org.webrtc"}, shadows = {ShadowRetrofitPlatform.class, ShadowGeolocationPermissions.class,
        ShadowWebRtcEngine.Library.class, ShadowWebRtcEngine.Factory.class, ShadowWebRtcEngine.Connection.class,
        ShadowHostedServices.Context.class, ShadowHostedServices.Self.class, ShadowFrescoNativeCode.Switch.class, ShadowFrescoNativeCode.Memory.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        File out = new File(System.getProperty("start.out", "target/start"));
        pointAt(System.getProperty("start.server", "http://127.0.0.1:8780/"));
        // The phone's free memory, which the app checks its servers' answers against.
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 512L * 1024 * 1024;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // The phone's front and back cameras, which the calls and meetings take their video from.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        ShadowCamera.addCameraInfo(1, new Camera.CameraInfo());
        // Its microphone, which hears the host's silence, its samples coming as fast as a real
        // one's (the voice input's 8000 a second), not all at once.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean isBlocking) {
                try {
                    Thread.sleep(size * 1000L / AudioRecorder.RECORD_SAMPLE_RATE);
                } catch (InterruptedException e) {
                    return 0;
                }
                Arrays.fill(data, offset, offset + size, (short) 0);
                return size;
            }
        });
        // Its media player, which takes each sound it is given (the host decodes none: each
        // plays for a second), as the voice messages play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // And its free storage (a gigabyte), which a download checks before it writes.
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 18, 1 << 18);
        AppScreen app = AppScreen.launch();
        app.grantPermissions();
        for (String step : System.getProperty("start.steps", "").split("\n")) {
            if (!step.isEmpty()) {
                app.step(step, out);
            }
        }
        out.mkdirs();
        Files.write(new File(out, "screen.txt").toPath(), app.text().getBytes(UTF_8));
        app.png(new File(out, "screen.png"));
    }

    /**
     * Points the portal and each host that the app fixes at the stand-ins: the portal at the given
     * address, each other host at the origin that the portal lists for it at "stand-in/hosts" (or,
     * for one that no stand-in answers, a path of the portal's), with a trailing slash. The
     * portal's answers name the enterprises' own hosts.
     */
    static void pointAt(String server) throws Exception {
        JSONObject hosts = new JSONObject(new String(new URL(server + "stand-in/hosts").openStream().readAllBytes(), UTF_8));
        Function<String, String> at = name -> hosts.optString(name, server + name + "/");
        HotTubRestRequest.host = server;
        BuildConfig.FACE_SCAN = at.apply("face");
        ChatServerRequest.BOSS_HOST = at.apply("boss");
        SmartCloudBossViewModel.BOSS_HOST = at.apply("boss");
        SmartCloudBossViewModel.CLOUD_HOST = at.apply("cloud");
        UserNoticeViewModel.SERVICE_HOST_DEBUG = at.apply("cloud") + "wisdom/api/console/";
        SmartCloudBossRouteService.ROUTE_HOST = at.apply("route-service");
        ChatServerService.SERVICE_MAIN_HOST = at.apply("service-main");
        RetrofitServiceGenerator.WISDOM_API = at.apply("wisdom");
        RetrofitServiceGenerator.BOSS_API = at.apply("wisdomboss");
        RetrofitServiceGenerator.DATA_ES_API = at.apply("data-es");
        UserRouteServiceImpl.DOMAIN_URL = at.apply("wisdom");
        UserRouteServiceImpl.HOT_NEWS_API = at.apply("hotnews");
        UserRouteServiceImpl.BAIDU_ADS_API = at.apply("ads");
        UserRouteServiceImpl.REMOTE_CONTROL_API = at.apply("instruct");
        GetXiaohuiListService.INSTRUCT_API = at.apply("instruct");
        DevicesViewModel.HOST_ADDRESS = at.apply("app-api");
        AgreeViewModel.HOST_ADDRESS = at.apply("app-api");
        PrivacyViewModel.HOST_ADDRESS = at.apply("help");
        SmsSettingsViewModel.HOST_ADDRESS = at.apply("appcc");
        FileRequest.DOMAIN = at.apply("appcc");
        JsonRestRequest.DOMAIN = at.apply("app");
        DataAnalystViewModel.HOST = at.apply("analytics");
        PdChatRestRequest.PDCHAT_HOST = at.apply("pdchat");
        OneSpaceService.SPACE_HOST = at.apply("onespace");
        NoticeService.NOTICE_HOST = at.apply("teamwork");
        YesPMPUrlConstant.YESPMP_MESSAGE_HOST_RC = at.apply("yespmp");
        BaiduService.host = at.apply("censor");
        WebSocketManager.SIGNAL_HOST = at.apply("signal").replaceFirst("^http", "ws");
        // The notice board's base and its pictures' (the app makes them of a fixed address).
        HttpConstants.BASE_URL = at.apply("enterprisecircle");
        HttpConstants.BASE_URL_IMAGE = server;
    }
}
