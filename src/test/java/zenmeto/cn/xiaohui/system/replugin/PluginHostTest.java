package zenmeto.cn.xiaohui.system.replugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

import zenmeto.cn.xiaohui.common.SchemeFilterActivity;
import zenmeto.cn.xiaohui.main.AppScreen;
import zenmeto.cn.xiaohui.main.LoginRule;
import zenmeto.cn.xiaohui.main.MainActivity;

/**
 * The plug-in host: the main screen asks the portal which plug-ins have a new version; a link that
 * starts a plug-in's activity then asks first whether to download the new one, and a plug-in that
 * is neither offered nor installed is reported as not yet released.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginHostTest {
    private static final String OFFERED = "com.example.notes";

    @Rule
    public final LoginRule login = new LoginRule();

    private static Intent link(String packageName) throws Exception {
        String plugin = new JSONObject().put("type", "0").put("packageName", packageName).put("className", packageName + ".Main").toString();
        return new Intent(Intent.ACTION_VIEW, Uri.parse("xiaohui://schemas.zenmeto.cn/plugin/do?android=" + URLEncoder.encode(URLEncoder.encode(plugin, "UTF-8"), "UTF-8")))
                .setClass(RuntimeEnvironment.getApplication(), SchemeFilterActivity.class);
    }

    /** The shown dialog with the given title, if any. */
    private static AlertDialog titled(String title) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && title.equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()))) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    @Test
    public void offeredUpgradeIsAskedForAndAnUnknownPluginIsNotReleased() throws Exception {
        login.answer("/hottub/android/plugin/get", form -> "{\"code\":0,\"requestId\":\"" + form.get("requestId") + "\",\"upgradePlugins\":[{\"packageName\":\""
                + OFFERED + "\",\"versionName\":\"2.0\",\"versionCode\":2,\"url\":\"" + login.server.url("/notes.apk") + "\",\"extras\":{\"downloadConfirm\":true,\"title\":\"笔记\"}}]}");
        login.logIn();
        // The main screen checks for upgrades when it shows the tabs that it kept from the server: on a
        // start after the first.
        login.answer("/chameleon/style", "{\"code\":0,\"data\":{\"children\":[{\"title\":\"首页\",\"type\":\"ORIGINAL_HOME_TAB\"},"
                + "{\"title\":\"云块\",\"type\":\"ORIGINAL_CLOUD_TAB\"}]}}");
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        LoginRule.awaitMain(first.get(), () -> first.get().getSupportFragmentManager().findFragmentByTag("ORIGINAL_HOME_TAB") != null);
        first.pause().stop().destroy();
        Robolectric.buildActivity(MainActivity.class).setup();
        LoginRule.await(() -> PluginUpgradeManager.getInstance().hasUpgradeInfo(OFFERED) != null);
        assertTrue(login.requested.toString(), PluginUpgradeManager.getInstance().hasUpgradeInfo(OFFERED) != null);

        AppScreen.launch(link(OFFERED)).waitUntil(() -> titled("笔记") != null);
        assertNotNull(ShadowToast.getTextOfLatestToast(), titled("笔记"));
        assertTrue(shadowOf(titled("笔记")).getMessage().toString().contains("2.0"));

        String notReleased = "此功能尚未发布，敬请期待...";
        AppScreen.launch(link("com.example.absent")).waitUntil(() -> notReleased.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(notReleased, ShadowToast.getTextOfLatestToast());
    }
}
