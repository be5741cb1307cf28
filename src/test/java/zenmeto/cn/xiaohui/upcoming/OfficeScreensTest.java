/*
 * Opens the work screens by route path or explicit intent against a ScreenServer rule that answers
 * chosen paths and records requests. Each test then taps through the screen by its visible text
 * and checks what the screen shows, starts or sends. A list a screen loads is stubbed before the
 * screen opens, because the screen asks for it while starting. Where a later reload must see
 * different data, the answer is replaced just before the action that triggers the reload. Idling
 * the main looper runs posted work, such as fragment transactions and dialogs, before the
 * assertions.
 */
package zenmeto.cn.xiaohui.upcoming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static zenmeto.cn.xiaohui.user.ScreenServer.awaitStarted;
import static zenmeto.cn.xiaohui.user.ScreenServer.open;
import static zenmeto.cn.xiaohui.user.ScreenServer.route;
import static zenmeto.cn.xiaohui.user.ScreenServer.tap;
import static zenmeto.cn.xiaohui.user.ScreenServer.awaitText;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.PopupWindow;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.activity.UserDefineMenuActivity;
import zenmeto.cn.xiaohui.embed.EmbedAppSettingActivity;
import zenmeto.cn.xiaohui.embed.EmbedmentInfo;
import zenmeto.cn.xiaohui.gongfu.activity.CompanyManagerJoinActivity;
import zenmeto.cn.xiaohui.im.chatlet.SimpleChatletViewBean;
import zenmeto.cn.xiaohui.main.LoginRule;
import zenmeto.cn.xiaohui.user.ScreenServer;
import zenmeto.com.xhbizlib.widget.SimpleUpdateDialog;

/**
 * The work screens (to-dos, patrol, joining a company, the chat's chatlet menu, an
 * embedded app's settings), opened as the app opens them, against the configured chat server.
 */
@RunWith(RobolectricTestRunner.class)
public class OfficeScreensTest {

    @Rule
    public final ScreenServer chat = new ScreenServer();

    @Test
    public void aToDoListedFromTheServerOpensForEditingWhenTapped() throws Exception {
        // Status 1 puts the to-do in the open list, which is visible as soon as the screen opens.
        chat.answer("/chat/business/user/backlog/list", "{\"code\":0,\"has_next\":false,\"data\":["
                + "{\"id\":\"u1\",\"type\":1,\"status\":1,\"current\":true,\"content\":\"给客户回电话\"}]}");
        // shows opens the route and waits until the given text appears.
        Activity todos = ScreenServer.shows("/im/upcoming", "给客户回电话");
        assertTrue("the row's forward action says so", awaitText(todos, "给客户回电话").contains("转发"));
        tap(todos, "给客户回电话");
        // The editor is read from the popup singleton's field. Tapping the row must have shown it
        // prefilled with that row's content.
        PopupWindow editor = UpcomingPops.getInstance().popupWindow;
        assertTrue(editor.isShowing());
        assertEquals("给客户回电话", ((EditText) editor.getContentView().findViewById(R.id.et_addUpcoming)).getText().toString());
    }

    @Test
    public void aDoneToDoShowsOnceItsSectionIsOpened() throws Exception {
        // Status 2 sends this to-do into the done section, which stays collapsed until its header
        // is tapped.
        chat.answer("/chat/business/user/backlog/list", "{\"code\":0,\"has_next\":false,\"data\":["
                + "{\"id\":\"u2\",\"type\":1,\"status\":2,\"current\":true,\"content\":\"订三楼会议室\"}]}");
        Activity todos = ScreenServer.shows("/im/upcoming", "已办事项列表");
        assertFalse(awaitText(todos, "已办事项列表").contains("订三楼会议室"));
        tap(todos, "已办事项列表");
        awaitText(todos, "订三楼会议室");
    }

    @Test
    public void theAddTagDialogStillClosesOnOkAfterTheScreenIsRebuilt() throws Exception {
        ActivityController<UpcomingSettingActivity> settings = Robolectric.buildActivity(UpcomingSettingActivity.class,
                route("/upcoming/UpcomingSettingActivity")).setup();
        settings.get().findViewById(R.id.iv_add_tag).performClick();
        // The add-tag dialog is shown by a fragment transaction, so it must be committed before
        // the recreate for it to be saved and restored.
        shadowOf(Looper.getMainLooper()).idle();
        // As when the phone is turned: the screen and its open dialog are made anew.
        settings.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is looked up under the tag it was shown with. This returns the new instance
        // made by the rebuilt screen, not the one opened before the recreate.
        SimpleUpdateDialog dialog = (SimpleUpdateDialog) settings.get().getSupportFragmentManager().findFragmentByTag("");
        ((EditText) dialog.mRootView.findViewById(R.id.et_content)).setText("客户");
        dialog.mRootView.findViewById(R.id.tv_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // No longer being added means that pressing OK dismissed the restored dialog.
        assertFalse(dialog.isAdded());
    }

    @Test
    public void aTaskAddedFromTheTaskTabShowsOnReturn() throws Exception {
        Activity upcoming = open(route("/im/upcoming"));
        tap(upcoming, "任务");
        // The end-of-list text shows that the task tab has loaded its empty first page.
        awaitText(upcoming, "没有更多了");
        upcoming.findViewById(R.id.iv_upcoming_add).performClick();
        Intent add = shadowOf(upcoming).getNextStartedActivityForResult().intent;
        // The task list is stubbed only now, so the first load stays empty and only the reload
        // after returning finds the task.
        chat.answer("/chat/business/user/assignment/list", "{\"code\":0,\"has_next\":false,\"data\":["
                + "{\"id\":\"t9\",\"status\":1,\"current\":true,\"content\":\"准备季度报告\"}]}");
        // The task is written as a person writes it (the app answers a request repeated within a
        // second with the first one's answer).
        Thread.sleep(1500);
        // The started intent is returned as its own result data with RESULT_OK, which makes the
        // screen reload its tasks.
        shadowOf(upcoming).receiveResult(add, Activity.RESULT_OK, add);
        awaitText(upcoming, "准备季度报告");
    }

    @Test
    public void aTaskWithoutCarbonCopiesOpensItsDetail() throws Exception {
        // The task has an empty watcher list and two users, the first marked as assigner. The
        // detail screen is expected to list the second user.
        chat.answer("/chat/business/user/assignment/list", "{\"code\":0,\"has_next\":false,\"data\":["
                + "{\"id\":\"t7\",\"status\":1,\"current\":true,\"content\":\"整理合同\",\"watchers\":[],\"users\":["
                + "{\"im_user_name\":\"u1\",\"nickname\":\"王安\",\"assigner\":true},{\"im_user_name\":\"u2\",\"nickname\":\"李博\"}]}]}");
        Activity upcoming = open(route("/im/upcoming"));
        // The tab reads 任务(1) once the list has come.
        upcoming.findViewById(R.id.tv_tab_task).performClick();
        awaitText(upcoming, "整理合同");
        tap(upcoming, "整理合同");
        Activity detail = open(awaitStarted(upcoming));
        awaitText(detail, "李博");
    }

    @Test
    public void aPatrolUnderWayListsItsStartAndOffersToEndIt() throws Exception {
        // A patrol answered with status 0 and a start time is what the screen is expected to show
        // as under way, with the button that ends it.
        chat.answer("/business/patrol/today", "{\"code\":0,\"data\":[{\"id\":3,\"userId\":9,\"branchId\":1,"
                + "\"status\":0,\"endType\":0,\"duration\":0,\"startTime\":\"2026-12-15 09:00\"}]}");
        Activity patrol = ScreenServer.shows("/me/inspection", "结束巡检");
        awaitText(patrol, "2026-12-15 09:00");
        // The request must carry the session token the rule logs in with.
        assertTrue(chat.request("/business/patrol/today").contains("token=t1"));
    }

    @Test
    public void endingAPatrolNowSendsThePhonesPositionAsItsEnd() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.23);
        here.setLongitude(121.47);
        here.setTime(System.currentTimeMillis());
        // Position and time are set on a last-known GPS fix. The time is now so the fix reads as
        // current, and it is the only position the app can get here.
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        chat.answer("/business/patrol/today", "{\"code\":0,\"data\":[{\"id\":3,\"userId\":9,\"branchId\":1,"
                + "\"status\":0,\"endType\":0,\"duration\":0,\"startTime\":\"2026-12-15 09:00\"}]}");
        Activity patrol = ScreenServer.shows("/me/inspection", "结束巡检");
        // The answer changes to status 1 before ending. The reload after ending then shows the
        // start button that the test waits for.
        chat.answer("/business/patrol/today", "{\"code\":0,\"data\":[{\"id\":3,\"userId\":9,\"branchId\":1,"
                + "\"status\":1,\"endType\":0,\"duration\":0,\"startTime\":\"2026-12-15 09:00\"}]}");
        tap(patrol, "结束巡检");
        // The choice to end now sits in the latest dialog, so it is tapped by text inside that
        // dialog's window.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "立即结束");
        awaitText(patrol, "开始巡检");
        // The app sends the phone's position converted to WGS-84, some hundred metres off in Shanghai.
        Uri ended = Uri.parse(chat.request("/business/patrol/end").split(" ")[0]);
        // A tolerance of 0.01 degrees takes in the offset the comment above describes.
        assertEquals(121.47, Double.parseDouble(ended.getQueryParameter("endLongitude")), 0.01);
        assertEquals(31.23, Double.parseDouble(ended.getQueryParameter("endLatitude")), 0.01);
    }

    @Test
    public void joiningACompanyStartsFromTheCompanyScreen() throws Exception {
        Activity company = open(route("/me/joinEnterprise"));
        tap(company, "加入企业");
        assertEquals(CompanyManagerJoinActivity.class.getName(), awaitStarted(company).getComponent().getClassName());
    }

    @Test
    public void theChatletMenuSavesTheChosenChatlets() throws Exception {
        // An empty server list leaves the screen with only the chatlets passed in the intent.
        chat.answer("/chat/business/user/chatlet/list2", "{\"code\":0,\"data\":{\"chatlets\":[]}}");
        SimpleChatletViewBean vote = new SimpleChatletViewBean();
        vote.setId("c1");
        vote.setChatkitDisplayName("投票");
        SimpleChatletViewBean expense = new SimpleChatletViewBean();
        expense.setId("c2");
        expense.setChatkitDisplayName("报销");
        // Both chatlets are cached, but only the second starts out selected. Chat type 3 is
        // expected back as the field parameter.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserDefineMenuActivity.class)
                .putExtra(UserDefineMenuActivity.CHAT_TYPE_KEY, 3)
                .putExtra(UserDefineMenuActivity.CACHE_LIST_KEY, new ArrayList<>(Arrays.asList(vote, expense)))
                .putExtra(UserDefineMenuActivity.SELECT_LIST_KRY, new ArrayList<>(Arrays.asList(expense)));
        Activity menu = open(intent);
        tap(menu, "投票");
        tap(menu, "完成");
        String saved = URLDecoder.decode(chat.request("/chat/business/user/chatlet/save"), "UTF-8");
        // The saved order is expected to keep the chatlet already selected first (sort 1) and
        // append the newly tapped one (sort 2).
        assertTrue(saved, saved.contains("[{\"chatlet_id\":\"c2\",\"sort\":1},{\"chatlet_id\":\"c1\",\"sort\":2}]") && saved.contains("field=3"));
        LoginRule.await(menu::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(menu).getResultCode());
    }

    @Test
    public void anEmbeddedAppIsUnboundFromItsSettings() throws Exception {
        EmbedmentInfo app = new EmbedmentInfo();
        app.setId(5);
        app.setName("门禁");
        app.setOuterId("door-7");
        app.setImUserName("emb5");
        app.setType(1);
        Activity settings = open(new Intent(RuntimeEnvironment.getApplication(), EmbedAppSettingActivity.class).putExtra("embedAppInfo", app));
        // awaitText returns the screen's text once the outer id appears. The account label must
        // appear with it.
        String shown = awaitText(settings, "door-7");
        assertTrue(shown, shown.contains("门禁账号"));
        // Pending layout work is run so the unbind row accepts the click.
        shadowOf(Looper.getMainLooper()).idle();
        settings.findViewById(R.id.li_unbind_embed_desktop).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The unbind request is expected to carry the embedded app's id, 5.
        assertTrue(chat.request("/chat/business/user/embedment/unbind").contains("user_embedment_id=5"));
        LoginRule.await(settings::isFinishing);
        // The settings screen must finish with result code 116, the value this test expects
        // instead of RESULT_OK.
        assertEquals(116, shadowOf(settings).getResultCode());
    }
}
