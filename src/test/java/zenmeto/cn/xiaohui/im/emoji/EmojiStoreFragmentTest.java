/*
 * Drives the sticker shop tab end to end. A Dispatcher on the rule's server answers the packet
 * list, the packet detail and the sticker downloads, gives everything else a plain success, and
 * records each request. The test opens the packet manager, finds the EmojiStoreFragment among its
 * fragments, waits for the single row and taps its add action. It then waits until the row's info
 * reads added and the packet and both stickers are stored. Finally it checks the requests sent,
 * the stored rows, a downloaded file and the row's disabled "added" label.
 */
package zenmeto.cn.xiaohui.im.emoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zenmeto.cn.xiaohui.main.LoginRule.await;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.bean.emoji.EmojiPacketMangerTabOneInfo;
import zenmeto.cn.xiaohui.im.emoji.db.EmojiDbUtil;
import zenmeto.cn.xiaohui.system.ChatServerInfo;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.xhnetlib.route.ChatServerRule;
import zenmeto.com.xhdatabaselib.entity.emoji.EmojiEntity;

/**
 * Adding a sticker packet in the shop of the packet manager: the packet that the chat server lists
 * is added on the server, its stickers are downloaded and stored, and its row shows it added.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class, instrumentedPackages = "retrofit2", shadows = ShadowRetrofitPlatform.class)
public class EmojiStoreFragmentTest {

    @Rule
    public final ChatServerRule chat = new ChatServerRule("/chat");

    @Test
    public void aPacketAddedInTheShopIsDownloadedAndShownAdded() throws Exception {
        // A concurrent queue, because the dispatcher appends from the server's threads while the
        // test thread reads the queue.
        Queue<String> sent = new ConcurrentLinkedQueue<>();
        // Sticker URLs point back at this server, so the downloads are answered by the
        // dispatcher's /chat/stickers/ branch.
        String sticker = chat.server.url("/chat/stickers/").toString();
        chat.logInMe(null);
        // Answers are chosen by path instead of being queued in order, since the app decides the
        // order of the list, add, get and download requests.
        chat.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                // Each entry is the path, a space and the body, so a request with no body ends in
                // a trailing space, as the pkg/get assertion expects.
                sent.add(path + " " + request.getBody().readUtf8());
                if (path.startsWith("/chat/business/user/sticker/pkg/list")) {
                    return new MockResponse().setBody("{\"code\":0,\"data\":{\"list\":[{\"stickerPkgId\":5,"
                            + "\"stickerPkgName\":\"Cats\",\"userIsAdd\":false}]}}");
                }
                if (path.startsWith("/chat/business/user/sticker/pkg/get")) {
                    return new MockResponse().setBody("{\"code\":0,\"data\":{\"stickerPkgId\":5,\"stickerPkgName\":\"Cats\","
                            + "\"stickerList\":[{\"stickerId\":51,\"stickerName\":\"smile\",\"stickerUrl\":\"" + sticker + "51.gif\"},"
                            + "{\"stickerId\":52,\"stickerName\":\"wave\",\"stickerUrl\":\"" + sticker + "52.gif\"}]}}");
                }
                if (path.startsWith("/chat/stickers/")) {
                    // Any bytes serve as the image; only the saved file's existence is checked
                    // later.
                    return new MockResponse().setBody(new Buffer().writeUtf8("GIF89a " + path));
                }
                return new MockResponse().setBody("{\"code\":0,\"data\":{}}");
            }
        });
        // Set after logInMe and before the manager is built, so the screen's calls use the mock
        // server's /chat/ base.
        ChatServerInfo chatServer = new ChatServerInfo();
        chatServer.setChatServerApi(chat.server.url("/chat/").toString());
        ChatServerService.getInstance().setCurrentChatServerInfo(chatServer);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EmojiPacketMangerActivity.class).putExtra("page", 1);
        FragmentActivity manager = Robolectric.buildActivity(EmojiPacketMangerActivity.class, intent).setup().get();
        EmojiStoreFragment shop = null;
        // The shop is found by type among the manager's fragments; if none matches, shop stays
        // null and the next line fails.
        for (Fragment fragment : manager.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof EmojiStoreFragment) {
                shop = (EmojiStoreFragment) fragment;
            }
        }
        RecyclerView rows = shop.getView().findViewById(R.id.rv_upcoming);
        EmojiPacketMangerRecycleAdapter adapter = (EmojiPacketMangerRecycleAdapter) rows.getAdapter();
        // Waits until the single listed packet, Cats, is bound as one child row; its action should
        // then show the add label.
        await(() -> rows.getChildCount() == 1, 0);
        TextView action = rows.getChildAt(0).findViewById(R.id.tvEmojiPacketAction);
        assertEquals(manager.getString(R.string.emoji_packet_add), action.getText().toString());

        action.performClick();
        // The row's info object is read once, and its added flag is one of three wait conditions,
        // along with two stored stickers and a stored packet.
        EmojiPacketMangerTabOneInfo info = adapter.getInfoList().get(0);
        await(() -> info.isAdded() && EmojiDbUtil.getInstance().queryEmojiList(5).size() == 2
                && EmojiDbUtil.getInstance().queryEmojiPacket(5) != null, 0);
        // Runs posted main-thread work so the row reflects the added state before it is read
        // again.
        shadowOf(Looper.getMainLooper()).idle();
        // The add call sends token=t1&sticker_pkg_id=5 as its body, while the get call carries the
        // same pair in its query with an empty body.
        assertTrue(String.valueOf(sent), sent.contains("/chat/business/user/sticker/pkg/add token=t1&sticker_pkg_id=5"));
        assertTrue(String.valueOf(sent), sent.contains("/chat/business/user/sticker/pkg/get?token=t1&sticker_pkg_id=5 "));
        List<EmojiEntity> stored = EmojiDbUtil.getInstance().queryEmojiList(5);
        // Stored stickers keep the listed order: 51 "smile" at index 0 and 52 "wave" at index 1.
        assertEquals("smile", stored.get(0).getName());
        assertEquals(sticker + "52.gif", stored.get(1).getUrl());
        assertTrue(new File(stored.get(0).getLocalUrl()).isFile());
        assertEquals("Cats", EmojiDbUtil.getInstance().queryEmojiPacket(5).getName());
        // The action view is looked up again rather than reusing the earlier reference, since the
        // row may have been rebound after the add.
        TextView shown = rows.getChildAt(0).findViewById(R.id.tvEmojiPacketAction);
        assertEquals(manager.getString(R.string.emoji_added), shown.getText().toString());
        assertFalse(shown.isEnabled());
    }
}
