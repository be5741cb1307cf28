/*
 * Drives the wallet's screens under Robolectric against the local servers of the WalletServer
 * rule. Each test queues per-path answers, opens a screen by route, intent or activity builder,
 * and acts on its views. It then checks the requests the screen sent and what the screen shows or
 * starts. Answers given with chat.answer also serve the boss server, because the rule gives both
 * servers the same dispatcher and answer map. take drops other paths ahead of the one asked for,
 * so a test takes its requests in the order the screen sends them. NdbConfigHelper's pay mode and
 * real-name record outlive a test, so tests set or clear them before opening a screen.
 */
package zenmeto.cn.xiaohui.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static zenmeto.cn.xiaohui.wallet.WalletServer.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.lanvalor.xhbase.widget.TitleEditText;
import com.lanvalor.xhbase.widget.dialog.RemindDialog;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.security.KeyPairGenerator;
import java.time.Duration;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.FileUtil;
import zenmeto.cn.xiaohui.wallet.bean.NdbAuthInfoBean;
import zenmeto.cn.xiaohui.wallet.bean.NewNdbCashBean;
import zenmeto.cn.xiaohui.wallet.bean.NdbPayModeBean;
import zenmeto.cn.xiaohui.wallet.helper.NdbConfigHelper;
import zenmeto.cn.xiaohui.wallet.vm.ChangeRechargeViewModel;
import zenmeto.com.xhbizlib.model.PayPojo;

/**
 * The wallet's screens as the app opens them, against the chat server the app is configured with
 * (here a local server).
 */
@RunWith(RobolectricTestRunner.class)
public class WalletScreensTest {
    /**
     * Before each test, the rule sets the user token to token-1 and points the current chat server
     * and the boss host at local servers; after each test, it restores the boss hosts and clears
     * the token.
     */
    @Rule
    public final WalletServer chat = new WalletServer();

    @Test
    public void walletHomeShowsTheBalanceAndPendingOrders() throws Exception {
        // A new process: the pay mode (balance mode, not change mode) comes from the boss server.
        NdbConfigHelper.getInstance().setPayModeBean(null);
        // The path ends with the current chat server's id, so the answer is keyed to the exact URL
        // the app builds; clearing the pay mode just above makes the home fetch it again instead
        // of reusing one an earlier test left behind.
        String payMode = "/ndb/enterprise/setting/get/" + ChatServerService.getInstance().getCurrentChatServerId();
        // Given through the chat rule, but the answer map is shared with the boss server, which is
        // where this request actually goes (it is taken from boss below).
        chat.answer(payMode, "{\"code\":0,\"data\":{\"accountMode\":1,\"useIntegral\":0}}");
        // The balance 12345 is shown as 123.45 below, and the two order counts, 2 and 1, add up to
        // the 3 that the activity label must contain.
        chat.answer("/business/user/wallet/account/get",
                "{\"code\":0,\"data\":{\"balance_available\":12345,\"order_paying_num\":2,\"order_topuping_num\":1}}");

        // start navigates through ARouter and then builds the activity that the application
        // context was asked to start.
        Activity home = WalletServer.start("/me/wallet");

        // Waits up to 30 seconds, idling the main looper, for the pay-mode request on the boss
        // server; finding it proves the mode was fetched rather than read from the cleared
        // singleton.
        WalletServer.take(WalletServer.boss, payMode);
        // The account request carries exactly the token and no other query parameter.
        assertEquals("token=token-1", chat.take("/business/user/wallet/account/get").getRequestUrl().query());
        await(() -> text(home, R.id.tv_account_money).equals("123.45"));
        assertTrue(text(home, R.id.tv_activity), text(home, R.id.tv_activity).contains("3"));
    }

    @Test
    public void changeModeAsksForTheRealNameThenSavesItOnTheBossServer() throws Exception {
        // Change mode with points, and no real-name record yet.
        NdbConfigHelper.getInstance().setPayModeBean(null);
        // Cleared so that the home finds no real-name record from an earlier test.
        NdbConfigHelper.getInstance().setAuthInfoBean(null);
        chat.answer("/ndb/enterprise/setting/get/" + ChatServerService.getInstance().getCurrentChatServerId(),
                "{\"code\":0,\"data\":{\"accountMode\":2,\"useIntegral\":1}}");
        // An answer with code 0 and no data stands for a missing real-name record, which is what
        // makes the home show the completion prompt.
        chat.answer("/ndb/user/get", "{\"code\":0}");
        // The money 66.5 is shown with two decimals as 66.50, and the points string 80 is shown
        // unchanged.
        chat.answer("/ndb/user/wallet/money", "{\"code\":0,\"result\":66.5}");
        chat.answer("/ndb/user/wallet/point", "{\"code\":0,\"result\":\"80\"}");
        FragmentActivity home = (FragmentActivity) WalletServer.start("/me/wallet");
        await(() -> text(home, R.id.tv_account_money).equals("66.50") && text(home, R.id.jf_tv).equals("80"));

        // The prompt to complete the real-name record opens the form.
        await(() -> home.getSupportFragmentManager().findFragmentByTag("NewNdbMainActivity") != null);
        // The prompt is a DialogFragment added under the tag NewNdbMainActivity; its confirm
        // button starts the form from the home activity, so next reads the home's shadow rather
        // than the application's.
        DialogFragment prompt = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("NewNdbMainActivity");
        prompt.requireDialog().findViewById(R.id.tvRemindConfirm).performClick();
        Activity form = WalletServer.next(shadowOf(home));
        // The save button is kept so its enabled state can be checked as the fields change.
        View save = form.findViewById(R.id.btnSave);
        ((TitleEditText) form.findViewById(R.id.teName)).setContent("张三");
        ((TitleEditText) form.findViewById(R.id.teIdCard)).setContent("11010119900101123X");
        ((TitleEditText) form.findViewById(R.id.teBlank)).setContent("6222000011112222");
        ((TitleEditText) form.findViewById(R.id.tePhone)).setContent("1380000000");
        // The phone here has ten digits; idling lets the form's input handling run before the
        // check, and save stays disabled until the eleven-digit number is entered next.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(false, save.isEnabled());
        ((TitleEditText) form.findViewById(R.id.tePhone)).setContent("13800000000");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // With an eleven-digit phone and the other three fields filled, save becomes enabled.
        assertEquals(true, save.isEnabled());
        // Replaces the earlier empty answer for this path, so the record read after saving has
        // status succeeded, which isAuthSucceed checks at the end.
        chat.answer("/ndb/user/get", "{\"code\":0,\"data\":{\"status\":\"succeeded\",\"userRealName\":\"张三\"}}");
        save.performClick();

        // The create call goes to the boss server with a JSON body holding the four fields under
        // these keys.
        JSONObject created = new JSONObject(WalletServer.take(WalletServer.boss, "/ndb/user/create").getBody().readUtf8());
        assertEquals("张三", created.getString("userRealName"));
        assertEquals("11010119900101123X", created.getString("certId"));
        assertEquals("6222000011112222", created.getString("cardId"));
        assertEquals("13800000000", created.getString("telNo"));
        // Saved: the record is read again from the server and the form closes.
        await(form::isFinishing);
        assertTrue(NdbConfigHelper.getInstance().isAuthSucceed());
    }

    @Test
    public void theLeaveQuestionIsNotShownBlankAfterARotation() throws Exception {
        // Cleared so the form opens without a record left by another test.
        NdbConfigHelper.getInstance().setAuthInfoBean(null);
        ActivityController<NdbEditAuthInfoActivity> form = Robolectric.buildActivity(NdbEditAuthInfoActivity.class).setup();
        // Pressing back on the form shows a RemindDialog before leaving.
        form.get().onBackPressed();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(form.get().getSupportFragmentManager().getFragments().stream().anyMatch(RemindDialog.class::isInstance));

        // The question's texts and answers can't be kept, and its caller went with the old screen.
        form.recreate();
        // recreate destroys and rebuilds the activity as a rotation does; idling lets the fragment
        // manager finish restoring before the check.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // After the rebuild, no RemindDialog is left among the fragments.
        assertFalse(form.get().getSupportFragmentManager().getFragments().stream().anyMatch(RemindDialog.class::isInstance));
    }

    @Test
    public void oldRechargeAsksForTheChosenAmountsCode() throws Exception {
        chat.answer("/business/user/wallet/in/topup", "{\"code\":0,\"data\":\"\"}");
        WalletChargeActivity charge = Robolectric.buildActivity(WalletChargeActivity.class).setup().get();

        // Calls the screen's click handler directly with the 50 amount view, choosing that amount
        // before the charge button is pressed.
        charge.onClickedView(charge.findViewById(R.id.charge_amount_50));
        charge.findViewById(R.id.charge_btn).performClick();

        String topup = chat.take("/business/user/wallet/in/topup").getRequestUrl().query();
        // The 50 amount is sent as type=2, together with the user's token.
        assertTrue(topup, topup.contains("type=2") && topup.contains("token=token-1"));
        // A success answer finishes the recharge screen.
        await(charge::isFinishing);
    }

    @Test
    public void aRechargeInProgressTakesItsWeChatOrderNumber() throws Exception {
        chat.answer("/business/user/wallet/order/get", "{\"code\":0,\"data\":{\"order_id\":\"r-2\",\"type\":2,\"status\":2,"
                + "\"money\":5000,\"qrcode\":\"https://pay.example/r-2.png\"}}");
        // As a recharge's pay message opens it (an order in progress, without its code yet).
        PayPojo order = new PayPojo();
        // Only the order id is set, so the detail screen has to fetch the rest through order/get
        // with order_id=r-2.
        order.setOrderId("r-2");
        // A plain FragmentActivity serves as the launching screen; the detail is started from it,
        // so next reads its shadow.
        Activity chatScreen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WalletChargeDetailActivity.start(chatScreen, order, 50);
        Activity detail = WalletServer.next(shadowOf(chatScreen));
        assertTrue(chat.take("/business/user/wallet/order/get").getRequestUrl().query().contains("order_id=r-2"));
        // The id label shows r-2 once the detail screen has loaded.
        assertEquals("r-2", text(detail, R.id.payment_order_id_tv));

        detail.findViewById(R.id.upload_paycode_btn).performClick();
        // The upload button opens a plain Dialog rather than a fragment, so the latest dialog from
        // ShadowDialog is the entry form.
        android.app.Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.question_edittext)).setText(" 4200001234 ");
        // The entered code has spaces around it, and it is sent trimmed as
        // outer_order_id=4200001234.
        form.findViewById(R.id.filter_btn_ok).performClick();

        String sent = chat.take("/business/user/wallet/order/outer/submit").getRequestUrl().query();
        assertTrue(sent, sent.contains("order_id=r-2") && sent.contains("outer_order_id=4200001234") && sent.contains("token=token-1"));
        // Taken: the form closes, and the screen after it.
        await(() -> {
            // idleFor moves the looper clock forward 100 ms on each poll, so delayed main-thread
            // work such as closing the dialog and finishing the screen can run; idle alone would
            // not advance the clock.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return !form.isShowing() && detail.isFinishing();
        });
    }

    @Test
    public void scanToPayShowsThePayeeAndTheBalance() throws Exception {
        // The info answer gives the payee nickname shown in the header and an empty avatar.
        chat.answer("/business/user/wallet/qrcode/info", "{\"code\":0,\"data\":{\"nickname\":\"Bob\",\"avatar\":\"\"}}");
        chat.answer("/business/user/wallet/account/get", "{\"code\":0,\"data\":{\"balance_available\":2000}}");
        // As the wallet's scanner hands on a scanned payment code.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScanWxPayActivity.class)
                .putExtra("url", "ndb://qr-5").putExtra("PAY_TYPE", 1).putExtra("path", "");
        Activity pay = Robolectric.buildActivity(ScanWxPayActivity.class, intent).setup().get();

        String info = chat.take("/business/user/wallet/qrcode/info").getRequestUrl().query();
        assertTrue(info, info.contains("qrcode_token=qr-5") && info.contains("token=token-1"));
        // The header reads 付款到 followed by the nickname, and the balance 2000 is shown as 20.00.
        await(() -> text(pay, R.id.tv_payto_target).equals("付款到 Bob") && text(pay, R.id.balance_tv).equals("20.00"));

        // Paying 12 yuan (balance mode, a pay password set): the sheet shows the balance in yuan.
        NdbConfigHelper.getInstance().setPayModeBean(new NdbPayModeBean(1, 0, 0, 1, 1, 0, 0, 0, 0, null));
        // The flag is stored under the IM user followed by _PayPassword in the ndb_pay store.
        KeyValueDao.getDao("ndb_pay").save(UserService.getInstance().getCurrentUser().getImUser() + "_PayPassword", true);
        // Keys 1 and 2 type the amount 12, and Done opens the pay sheet as the activity's first
        // fragment.
        press(pay.findViewById(R.id.keyboard_view), '1', '2', Keyboard.KEYCODE_DONE);
        android.app.Dialog sheet = ((DialogFragment) ((FragmentActivity) pay).getSupportFragmentManager().getFragments().get(0)).requireDialog();
        assertEquals("余额：20.00元", ((TextView) sheet.findViewById(R.id.tvBalance)).getText().toString());
        // The sheet shows the same 20.00 balance in two different wordings, one per label.
        assertEquals("可用余额 20.00 元", ((TextView) sheet.findViewById(R.id.payWayMoney)).getText().toString());
    }

    @Test
    public void aScanPayPressedOfflineCanBePaidOnceOnline() throws Exception {
        // Only the balance is answered; qrcode/info gets the rule's plain success answer.
        chat.answer("/business/user/wallet/account/get", "{\"code\":0,\"data\":{\"balance_available\":2000}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScanWxPayActivity.class)
                .putExtra("url", "ndb://qr-5").putExtra("PAY_TYPE", 1).putExtra("path", "");
        FragmentActivity pay = Robolectric.buildActivity(ScanWxPayActivity.class, intent).setup().get();
        // Waiting for the balance makes sure the screen has loaded before the network is switched
        // off.
        await(() -> text(pay, R.id.balance_tv).equals("20.00"));
        NdbConfigHelper.getInstance().setPayModeBean(new NdbPayModeBean(1, 0, 0, 1, 1, 0, 0, 0, 0, null));
        KeyValueDao.getDao("ndb_pay").save(UserService.getInstance().getCurrentUser().getImUser() + "_PayPassword", true);
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored later.
        NetworkInfo online = network.getActiveNetworkInfo();

        // With no active network info the device reads as offline, and Done with 12 adds no
        // fragment.
        shadowOf(network).setActiveNetworkInfo(null);
        press(pay.findViewById(R.id.keyboard_view), '1', '2', Keyboard.KEYCODE_DONE);
        assertTrue(pay.getSupportFragmentManager().getFragments().isEmpty());
        // Back online, the same Done opens the pay sheet.
        shadowOf(network).setActiveNetworkInfo(online);
        // A lone Done is enough, because the 12 typed while offline is still in the field.
        press(pay.findViewById(R.id.keyboard_view), Keyboard.KEYCODE_DONE);
        assertTrue(pay.getSupportFragmentManager().getFragments().get(0) instanceof NdbPayDialog);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void paymentCodeIsFetchedForTheUser() throws Exception {
        // The answer's data, code-9, is the value drawn as the QR code.
        chat.answer("/business/user/wallet/qrcode/get", "{\"code\":0,\"data\":\"code-9\"}");
        UserService.getInstance().getCurrentUserDao().save(UserService.USER_NICKNAME_KEY, "Alice");
        // The user's avatar as the login keeps it (the downloaded picture): the code's middle logo.
        java.io.File avatar = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar.png");
        // A 16 by 16 PNG is written into the cache, and its path is saved under the avatar key.
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(avatar)) {
            android.graphics.Bitmap.createBitmap(16, 16, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        UserService.getInstance().getCurrentUserDao().save(UserService.USER_AVATAR_KEY, avatar.getPath());

        Activity code = Robolectric.buildActivity(PaymentCodeActivity.class).setup().get();

        assertEquals("token=token-1", chat.take("/business/user/wallet/qrcode/get").getRequestUrl().query());
        // The code's answer is drawn as the user's QR code with the avatar in its middle, under the user's name.
        await(() -> text(code, R.id.tv_payment_code_nickname).equals("Alice")
                && ((ImageView) code.findViewById(R.id.iv_payment_code)).getDrawable() != null);

        // 保存 saves the picture of the code with the name under it, as shown; its toast (which the
        // app's start, AppInitializer, sets up) says when.
        zenmeto.cn.xiaohui.cof.util.ToastUtil.getInstance().init(RuntimeEnvironment.getApplication());
        code.findViewById(R.id.qrcode_save).performClick();
        await(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        // createImageFile with an empty name is used only to find the directory where saves go;
        // the first file there whose name starts with qrcode_ is read.
        java.io.File[] saved = FileUtil.createImageFile(code, "").getParentFile().listFiles((dir, name) -> name.startsWith("qrcode_"));
        byte[] bytes = java.nio.file.Files.readAllBytes(saved[0].toPath());
        android.graphics.Bitmap picture = android.graphics.BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        View qr = code.findViewById(R.id.iv_payment_code);
        // The saved picture is taller than the code view because the name is drawn under the code.
        assertTrue(picture.getHeight() + " px high", picture.getHeight() > qr.getHeight());
        int[] qrAt = new int[2], shownAt = new int[2];
        // The difference between the code view's position and the image layout's position gives
        // where the code sits inside the saved picture, and the check reads 2 px inside that
        // corner.
        qr.getLocationInWindow(qrAt);
        code.findViewById(R.id.rl_image_layout).getLocationInWindow(shownAt);
        // The code's top left corner is its dark finder square, on the white around it.
        assertTrue(android.graphics.Color.red(picture.getPixel(qrAt[0] - shownAt[0] + 2, qrAt[1] - shownAt[1] + 2)) < 100);
        assertTrue(android.graphics.Color.red(picture.getPixel(1, 1)) > 200);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aUserWithoutAnAvatarStillGetsThePaymentCode() throws Exception {
        chat.answer("/business/user/wallet/qrcode/get", "{\"code\":0,\"data\":\"code-9\"}");
        // An empty avatar path is saved, and the screen still has to draw the code.
        UserService.getInstance().getCurrentUserDao().save(UserService.USER_AVATAR_KEY, "");

        Activity code = Robolectric.buildActivity(PaymentCodeActivity.class).setup().get();

        // The request is taken only to wait until the screen has asked for the code.
        chat.take("/business/user/wallet/qrcode/get");
        await(() -> ((ImageView) code.findViewById(R.id.iv_payment_code)).getDrawable() != null);
    }

    @Test
    public void alipayRechargeNeedsTheAlipayApp() {
        // The payment app's stand-in: no Alipay on this phone, so nothing is ordered.
        new ChangeRechargeViewModel().changeRecharge(2, "10");

        // The toast asks the user to install the Alipay app, and the chat server receives no
        // request at all.
        assertEquals("请先安装支付宝App!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, chat.server.getRequestCount());
    }

    @Test
    public void aCompanyRedPacketIsOpenedFromTheWelfareList() throws Exception {
        // The welfare sum 12345 is expected back unchanged from the adapter, and the orders list
        // holds one group with one entry, id 7.
        chat.answer("/business/user/wallet/welfare/sum", "{\"code\":0,\"data\":12345}");
        chat.answer("/business/user/wallet/welfare/orders", "{\"code\":0,\"data\":{\"sum\":500,\"group\":[{\"time\":\"2026-12\","
                + "\"list\":[{\"id\":7,\"name\":\"年终福利\",\"money\":500,\"status\":1}]}]}}");
        chat.answer("/business/user/wallet/welfare/get", "{\"code\":0,\"data\":{\"id\":7,\"name\":\"年终福利\",\"money\":500,\"status\":2}}");
        // As the welfare message in a chat opens it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompanyWelfareAcvitiy.class);
        // The adapter and redBagDialog fields are read directly from the activity, so they must
        // stay visible to this package.
        CompanyWelfareAcvitiy welfare = Robolectric.buildActivity(CompanyWelfareAcvitiy.class, intent).setup().get();

        assertEquals("token=token-1", chat.take("/business/user/wallet/welfare/sum").getRequestUrl().query());
        String page = chat.take("/business/user/wallet/welfare/orders").getRequestUrl().query();
        // The first page request asks for page 1 with 10 entries per page.
        assertTrue(page, page.contains("page_num=1") && page.contains("page_size=10"));
        await(() -> welfare.adapter.getAccountDetailInfo() == 12345 && welfare.adapter.getItemCount() > 1);
        // Opens the red packet dialog for id 7 directly instead of tapping a list row; its OK
        // button sends the welfare/get request.
        welfare.redBagDialog.show(7);
        ShadowDialog.getLatestDialog().findViewById(R.id.filter_btn_ok).performClick();

        String open = chat.take("/business/user/wallet/welfare/get").getRequestUrl().query();
        assertTrue(open, open.contains("id=7") && open.contains("token=token-1"));
        // Polls in 100 ms clock steps until the detail screen is started after the answer.
        await(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(welfare).peekNextStartedActivity() != null;
        });
        Intent detail = shadowOf(welfare).getNextStartedActivity();
        assertEquals(WelfareDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The opened packet's id is passed on as a long extra named order_id.
        assertEquals(7L, detail.getLongExtra("order_id", 0));
    }

    @Test
    public void withdrawalOfTheWholeBalanceIsCashedOutOnTheBossServer() throws Exception {
        // The pay mode and real-name record as the wallet home loaded them (change mode).
        NdbConfigHelper.getInstance().setPayModeBean(new NdbPayModeBean(2, 1, 0, 1, 1, 0, 0, 0, 0, null));
        // A real-name record with status succeeded, so the withdrawal goes ahead without the
        // completion prompt.
        NdbConfigHelper.getInstance().setAuthInfoBean(new NdbAuthInfoBean("6222000011112222", "", "", 0, 1, "", 1, "",
                "m-1", "", "", "", "s-1", "succeeded", "", "", "", ""));
        KeyValueDao.getDao("ndb_pay").save(UserService.getInstance().getCurrentUser().getImUser() + "_PayPassword", true);
        // A fresh 1024-bit RSA pair is made, and only its public half is served as PEM at
        // getpasswordkey; Base64.DEFAULT breaks the key into lines that end in a newline, so the
        // closing marker starts on its own line.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        chat.answer("/business/user/getpasswordkey", new JSONObject().put("code", 0).put("key", "-----BEGIN PUBLIC KEY-----\n"
                + Base64.encodeToString(generator.generateKeyPair().getPublic().getEncoded(), Base64.DEFAULT) + "-----END PUBLIC KEY-----\n").toString());
        // The cashout answer's orderId c-1 is the id the order detail shows later.
        chat.answer("/ndb/user/wallet/cashout", "{\"code\":0,\"result\":{\"orderId\":\"c-1\"}}");
        NewNdbCashBean cash = new NewNdbCashBean();
        // The total and the cash-out amount are both 88.00, so the whole balance is withdrawn.
        cash.setTotalMoney("88.00");
        cash.setCashOutMoney("88.00");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewNdbTiXianActivity.class)
                .putExtra(NewNdbCashBean.NEWNDBCASHBEAN_KEY, cash);
        NewNdbTiXianActivity withdraw = Robolectric.buildActivity(NewNdbTiXianActivity.class, intent).setup().get();
        assertEquals("88.00", text(withdraw, R.id.tixian_balance));

        ((RadioButton) withdraw.findViewById(R.id.checkbox_yhk)).setChecked(true);
        // With the checkbox_yhk radio checked, allClick is called directly before Done opens the
        // pay sheet.
        withdraw.allClick();
        press(withdraw.findViewById(R.id.keyboard_view), Keyboard.KEYCODE_DONE);
        NdbPayDialog sheet = (NdbPayDialog) withdraw.getSupportFragmentManager().getFragments().get(0);
        // One pay way is ticked (money), and the pay-way list stays folded under the PIN pane.
        assertFalse(((RadioButton) sheet.requireDialog().findViewById(R.id.payWayZhRb)).isChecked() || sheet.requireDialog().findViewById(R.id.pay_way_ll).isShown());
        // The PIN pane's children are EditTexts; filling each one with 1 completes the PIN, and
        // the cashout request follows without any further tap.
        ViewGroup pin = sheet.requireDialog().findViewById(R.id.pinView);
        for (int i = 0; i < pin.getChildCount(); i++) {
            ((EditText) pin.getChildAt(i)).setText("1");
        }

        String cashout = WalletServer.take(WalletServer.boss, "/ndb/user/wallet/cashout").getBody().readUtf8();
        // The amount 88.00 is sent as "88.0", along with the token and checkType "1".
        assertTrue(cashout, cashout.contains("\"money\":\"88.0\"") && cashout.contains("token-1") && cashout.contains("\"checkType\":\"1\""));
        // The detail is started from the application context, so it is read from the application's
        // shadow.
        WalletServer.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChangeOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(withdraw.isFinishing());
        // The withdrawal's detail has no 赞品 order row (only a goods purchase shows one).
        chat.answer("/ndb/user/order/id", "{\"code\":0,\"data\":{\"orderId\":\"c-1\",\"orderStatus\":3,\"orderType\":101,\"money\":\"88.00\"}}");
        // Built from the started intent, so the detail screen receives the extras the withdrawal
        // passed it.
        Activity order = Robolectric.buildActivity(ChangeOrderDetailActivity.class, detail).setup().get();
        // The id field shows c-1 once the order answer has been applied.
        await(() -> ((TitleEditText) order.findViewById(R.id.teId)).getContent().equals("c-1"));
        assertFalse(order.findViewById(R.id.teZanpin).isShown());
    }

    @Test
    public void rechargeIsOrderedOnTheBossServerAndPaidInAlipay() throws Exception {
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        // Installing a package under this name is what lets the app find the payment app it checks
        // for.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(alipay);
        chat.answer("/ndb/user/wallet/recharge",
                "{\"code\":0,\"data\":{\"orderId\":\"r-1\",\"status\":\"1\",\"description\":\"\",\"expend\":{\"pay_info\":\"pi-7\"}}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangeRechargeActivity.class).putExtra("money", "5.00");
        Activity recharge = Robolectric.buildActivity(ChangeRechargeActivity.class, intent).setup().get();

        // Typing 1 and 0 and then idling lets the amount field update before Done is pressed.
        press(recharge.findViewById(R.id.keyboard), '1', '0');
        shadowOf(android.os.Looper.getMainLooper()).idle();
        press(recharge.findViewById(R.id.keyboard), Keyboard.KEYCODE_DONE);

        JSONObject order = new JSONObject(WalletServer.take(WalletServer.boss, "/ndb/user/wallet/recharge").getBody().readUtf8());
        // The order carries dealMethod 2 and the money exactly as typed, 10, with no decimals
        // added.
        assertEquals(2, order.getInt("dealMethod"));
        assertEquals("10", order.getString("money"));
        WalletServer.await(() -> shadowOf(recharge).peekNextStartedActivity() != null);
        // The pay_info value pi-7 from the answer's expend object becomes the qrcode parameter of
        // the started URI.
        assertEquals("alipays://platformapi/startapp?saId=10000007&qrcode=pi-7",
                shadowOf(recharge).getNextStartedActivity().getData().toString());
    }

    @Test
    public void anAmountPastedAfterTheRechargeAmountsPointIsRefused() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangeRechargeActivity.class).putExtra("money", "5.00");
        Activity recharge = Robolectric.buildActivity(ChangeRechargeActivity.class, intent).setup().get();
        // The keyboard has already typed 10.5, so the amount already has a point.
        press(recharge.findViewById(R.id.keyboard), '1', '0', '.', '5');
        EditText amount = recharge.findViewById(R.id.etCharge);
        ((ClipboardManager) recharge.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText(null, "1.5"));
        // Putting the cursor at the end makes the paste append 1.5; the result, 10.51.5, would
        // have two points, so it is refused and the text stays 10.5.
        amount.setSelection(amount.length());
        amount.onTextContextMenuItem(android.R.id.paste);
        assertEquals("10.5", amount.getText().toString());
    }

    /** Presses the money keyboard's keys, as the user does. */
    private static void press(View keyboard, int... keys) throws Exception {
        // getOnKeyboardActionListener is not public on KeyboardView, so it is reached by
        // reflection; the listener is fetched again for every key.
        Method listener = KeyboardView.class.getDeclaredMethod("getOnKeyboardActionListener");
        listener.setAccessible(true);
        for (int key : keys) {
            ((KeyboardView.OnKeyboardActionListener) listener.invoke(keyboard)).onKey(key, null);
        }
        // One idle after all the keys runs the main-thread work the keys posted, before the caller
        // checks anything.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Reads a label's text, and fails with a ClassCastException if the view is not a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

}
