/*
 * Serves a small PNG and then a GIF from a MockWebServer to a PhotoViewPro hosted in a Robolectric
 * Activity, and checks the view's child visibilities at each stage. The loading bar shows while
 * the first download runs. The still-image view then shows for the PNG and the GIF view for the
 * GIF, with the download listener given a path each time.
 */
package zenmeto.com.xhbizlib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static zenmeto.cn.xiaohui.xhnetlib.route.ChatServerRule.await;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;
import zenmeto.com.xhbizlib.R;

/**
 * The chat's image viewer: a picture from the network is downloaded with its progress shown, then
 * shown zoomable (the file handed to the listener), and a GIF is shown animated instead.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoViewProTest {

    /**
     * Encodes a blank 40 by 30 RGB image with ImageIO in the given format; only a valid file of
     * that format is needed, not its pixels.
     */
    private static Buffer image(String format) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), format, out);
        return new Buffer().write(out.toByteArray());
    }

    @Test
    public void aDownloadedPictureIsShownZoomableAndAGifAnimated() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            // MockWebServer answers requests in the order responses are queued, not by path, so
            // the first setImage gets the PNG and the second the GIF.
            server.enqueue(new MockResponse().setBody(image("png")));
            server.enqueue(new MockResponse().setBody(image("gif")));
            server.start();
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            PhotoViewPro viewer = new PhotoViewPro(activity);
            activity.setContentView(viewer);
            AtomicReference<String> downloaded = new AtomicReference<>();
            viewer.setDownloadListener(downloaded::set);

            viewer.setImage(server.url("/img/1.png").toString());
            assertEquals(View.VISIBLE, viewer.findViewById(R.id.pb_loading).getVisibility());

            assertNotNull(await(downloaded));
            assertTrue(new File(downloaded.get()).length() > 0);
            assertEquals(View.GONE, viewer.findViewById(R.id.pb_loading).getVisibility());
            assertEquals(View.VISIBLE, viewer.findViewById(R.id.sub_imageview).getVisibility());
            assertEquals(View.GONE, viewer.findViewById(R.id.gifImageView).getVisibility());

            // Cleared so the second check waits for the GIF's path instead of passing at once on
            // the PNG's.
            downloaded.set(null);
            viewer.setImage(server.url("/img/2.gif").toString());

            assertNotNull(await(downloaded));
            assertEquals(View.VISIBLE, viewer.findViewById(R.id.gifImageView).getVisibility());
            assertEquals(View.GONE, viewer.findViewById(R.id.sub_imageview).getVisibility());
        }
    }
}
