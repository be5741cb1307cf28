/*
 * Drives the wallet's bill screens and both feedback forms against a local chat server, through
 * the rule's answer and take calls. The tests cover: listing a month's bills and paging past the
 * first page; opening a bill's detail; reporting a pay problem with a picked screenshot; keeping
 * the form's bill across a rotation; sending a recharge problem exactly once; and refusing
 * screenshot consent. Activities opened by route come from WalletServer.start and next.
 * Asynchronous results are awaited with await, and row scrolls a RecyclerView until a position is
 * bound.
 */
package zenmeto.cn.xiaohui.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zenmeto.cn.xiaohui.wallet.WalletServer.await;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.lanvalor.xhcommonlib.widget.RefreshLoadMoreView;
import com.lzy.imagepicker.bean.ImageItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.RecordedRequest;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.wallet.helper.NdbConfigHelper;

/**
 * The wallet's bills and their pay-problem feedback, on the screens the app opens, against the
 * chat server the app is configured with (here a local server).
 */
@RunWith(RobolectricTestRunner.class)
public class WalletOrdersAndFeedbackTest {
    @Rule
    public final WalletServer chat = new WalletServer();

    @Test
    public void theMonthsBillsAreListedAndOneOpensItsDetail() throws Exception {
        // Clearing the cached pay mode makes the wallet read it again from the enterprise setting
        // answered below.
        NdbConfigHelper.getInstance().setPayModeBean(null);
        // The setting's path ends with the current chat server's id.
        chat.answer("/ndb/enterprise/setting/get/" + ChatServerService.getInstance().getCurrentChatServerId(),
                "{\"code\":0,\"data\":{\"accountMode\":1,\"useIntegral\":0}}");
        chat.answer("/business/user/wallet/account/get", "{\"code\":0,\"data\":{\"balance_available\":12345}}");
        // A first page of more bills than the screen holds.
        StringBuilder firstPage = new StringBuilder("{\"order_id\":\"o-7\",\"money\":500,\"title\":\"午餐\",\"type\":1,\"status\":3}");
        for (int i = 8; i < 20; i++) {
            firstPage.append(",{\"order_id\":\"o-").append(i).append("\",\"money\":500,\"title\":\"晚餐\",\"type\":1,\"status\":3}");
        }
        chat.answer("/business/user/wallet/orders", "{\"code\":0,\"data\":{\"time\":\"2026-12\",\"expense\":500,\"group\":[{\"time\":\"12-01\","
                + "\"list\":[" + firstPage + "]}]}}");
        chat.answer("/business/user/wallet/order/get",
                "{\"code\":0,\"data\":{\"order_id\":\"o-7\",\"money\":500,\"title\":\"午餐\",\"type\":1,\"status\":3,\"method\":2}}");
        Activity home = WalletServer.start("/me/wallet");

        // The bills button of the wallet's title bar (balance mode: the pay order list), set up once the pay mode is known.
        await(() -> home.findViewById(R.id.ivSubAction2).hasOnClickListeners());
        home.findViewById(R.id.ivSubAction2).performClick();
        PayOrderIndexActivity bills = (PayOrderIndexActivity) WalletServer.next(shadowOf(home));

        // The first list request asks for page 1 and carries the user's token.
        String page = chat.take("/business/user/wallet/orders").getRequestUrl().query();
        assertTrue(page, page.contains("page_num=1") && page.contains("token=token-1"));
        RecyclerView list = ((RefreshLoadMoreView) bills.findViewById(R.id.refreshMoreView)).getLoadMoreRecyclerView();
        await(() -> bills.getAdapter().getList().size() > 1);
        // Scrolled to the end, the list asks for the next page; it brings none, and the first page's bills stay.
        chat.answer("/business/user/wallet/orders", "{\"code\":0,\"data\":{\"time\":\"2026-12\",\"group\":[]}}");
        // A scroll far past the end reaches the last row, which triggers loading the next page.
        list.scrollBy(0, 100_000);
        assertTrue(chat.take("/business/user/wallet/orders").getRequestUrl().query().contains("page_num=2"));
        await(() -> !bills.getAdapter().isLoading());
        // There are 14 entries: one entry ahead of the 13 bills, which puts o-7 at row 1.
        assertEquals(14, bills.getAdapter().getList().size());
        RecyclerView.ViewHolder bill = row(list, 1);
        assertEquals("午餐", ((TextView) bill.itemView.findViewById(R.id.tv_name)).getText().toString());
        bill.itemView.performClick();

        Activity detail = WalletServer.next(shadowOf(bills));
        assertTrue(chat.take("/business/user/wallet/order/get").getRequestUrl().query().contains("order_id=o-7"));
        // The detail screen fetches the bill by its id and fills its views once that answer
        // arrives.
        await(() -> text(detail, R.id.payment_order_id_tv).equals("o-7"));
        assertEquals("午餐", text(detail, R.id.payment_target_name));
        // Money 500 is shown as -5.00: the amount divided by 100, with two decimals and a minus
        // sign.
        assertEquals("-5.00", text(detail, R.id.tv_pay_info_msg));
    }

    @Test
    public void aPayProblemIsReportedFromTheBillWithItsScreenshot() throws Exception {
        chat.answer("/business/user/wallet/order/get",
                "{\"code\":0,\"data\":{\"order_id\":\"o-7\",\"money\":500,\"title\":\"午餐\",\"type\":1,\"status\":3}}");
        chat.answer("/business/user/wallet/feedback/add", "{\"code\":0,\"id\":\"fb-3\",\"status\":1}");
        // The form's screenshot grid draws with Fresco, which the app's start (AppInitializer) sets up.
        Fresco.initialize(RuntimeEnvironment.getApplication());
        // As a pay message in a chat opens its bill.
        PayOrderDetailActivity detail = Robolectric.buildActivity(PayOrderDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PayOrderDetailActivity.class)
                        .putExtra("order_id", "o-7").putExtra("type", "1")).setup().get();
        await(() -> text(detail, R.id.payment_order_id_tv).equals("o-7"));

        detail.findViewById(R.id.charge_question).performClick();
        // The feedback form is a dialog fragment added later, so its appearance is awaited before
        // the lookup.
        await(() -> detail.getSupportFragmentManager().getFragments().stream().anyMatch(NdbFeedBackAddDialog.class::isInstance));
        DialogFragment form = (DialogFragment) detail.getSupportFragmentManager().getFragments().stream()
                .filter(NdbFeedBackAddDialog.class::isInstance).findFirst().get();
        RecyclerView shots = form.requireDialog().findViewById(R.id.recyclerView);
        // Tapping the grid's first cell starts the picker for a result.
        row(shots, 0).itemView.performClick();
        // The picker hands back one screenshot.
        File shot = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.png");
        // The file's bytes do not matter; only its name is checked in the upload.
        Files.write(shot.toPath(), new byte[]{1, 2, 3});
        ImageItem picked = new ImageItem();
        picked.path = shot.getPath();
        ArrayList<ImageItem> pickedItems = new ArrayList<>();
        pickedItems.add(picked);
        Intent picker = shadowOf(detail).getNextStartedActivityForResult().intent;
        // The picker's result is faked with request code 1004 and the picked items under
        // "extra_result_items".
        shadowOf(detail).receiveResult(picker, 1004, new Intent().putExtra("extra_result_items", pickedItems));
        ((TextView) form.requireDialog().findViewById(R.id.etDescriptionInput)).setText("没有到账");
        form.requireDialog().findViewById(R.id.tvCommit).performClick();

        RecordedRequest sent = chat.take("/business/user/wallet/feedback/add");
        String body = sent.getBody().readUtf8();
        // The body is multipart: the bill id, the description and the screenshot part named
        // shot.png must all be in it.
        assertTrue(body, body.contains("o-7") && body.contains("没有到账") && body.contains("filename=\"shot.png\""));
        // Taken: the form closes (it stays open when the server refuses).
        await(() -> !form.isAdded());
    }

    @Test
    public void thePayProblemFormComesBackWithItsBillAfterARotation() throws Exception {
        chat.answer("/business/user/wallet/order/get",
                "{\"code\":0,\"data\":{\"order_id\":\"o-7\",\"money\":500,\"title\":\"午餐\",\"type\":1,\"status\":3}}");
        Fresco.initialize(RuntimeEnvironment.getApplication());
        ActivityController<PayOrderDetailActivity> detail = Robolectric.buildActivity(PayOrderDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PayOrderDetailActivity.class)
                        .putExtra("order_id", "o-7").putExtra("type", "1")).setup();
        await(() -> text(detail.get(), R.id.payment_order_id_tv).equals("o-7"));
        detail.get().findViewById(R.id.charge_question).performClick();
        // Idling adds the form before the activity is recreated.
        shadowOf(Looper.getMainLooper()).idle();

        // recreate destroys the activity and builds a new one, as on a rotation. The fragment
        // manager restores the form into the new activity.
        detail.recreate();

        DialogFragment form = (DialogFragment) detail.get().getSupportFragmentManager().getFragments().stream()
                .filter(NdbFeedBackAddDialog.class::isInstance).findFirst().get();
        // After the restore, the form's order field still holds the bill's id.
        assertEquals("o-7", ((TextView) form.requireDialog().findViewById(R.id.etOrderInput)).getText().toString());
    }

    @Test
    public void aRechargeProblemIsSentOnce() throws Exception {
        chat.answer("/business/user/wallet/feedback/charge/add", "{\"code\":0,\"id\":\"fb-4\",\"status\":1,\"description\":\"已提交\"}");
        Activity form = WalletServer.start("/me/wallet/feedback");
        ((TextView) form.findViewById(R.id.etOrderInput)).setText("4200001234");
        ((TextView) form.findViewById(R.id.etAmountInput)).setText("50");
        form.findViewById(R.id.tvCommit).performClick();

        // Submitting opens the result screen, which the server's status reply fills.
        Activity result = WalletServer.next(shadowOf(form));
        String body = chat.take("/business/user/wallet/feedback/charge/add").getBody().readUtf8();
        assertTrue(body, body.contains("4200001234") && body.contains("5000"));
        await(() -> text(result, R.id.tvHandleStatus).equals("处理中"));
        // The result screen sends it once.
        for (RecordedRequest later; (later = chat.server.takeRequest(2, TimeUnit.SECONDS)) != null; ) {
            assertFalse(later.getPath(), later.getPath().contains("feedback/charge/add"));
        }
    }

    @Test
    public void aRefusedScreenshotConsentOpensNoPicker() throws Exception {
        Activity form = WalletServer.start("/me/wallet/feedback");
        // The screenshot button asks for consent first, with a dialog tagged "ConfirmDialog".
        form.findViewById(R.id.ivOCR).performClick();
        FragmentManager fragments = ((FragmentActivity) form).getSupportFragmentManager();
        await(() -> fragments.findFragmentByTag("ConfirmDialog") != null);
        ((DialogFragment) fragments.findFragmentByTag("ConfirmDialog")).requireView().findViewById(R.id.tvDialogNegative).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Refusing consent starts no activity, so no picker opens.
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    /** The list's row at the position, scrolled to and laid out. */
    private static RecyclerView.ViewHolder row(RecyclerView list, int position) throws InterruptedException {
        await(() -> {
            list.scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position);
    }

    /**
     * Reads the TextView with this id as a String.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
