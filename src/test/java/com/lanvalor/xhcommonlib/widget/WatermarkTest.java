/*
 * Checks the watermark overlay end to end under Robolectric. A page that already has one child
 * gets the overlay added as its second child. The overlay's background drawable is drawn onto a
 * real bitmap canvas, and the shadow canvas's text history shows the label repeated across it. The
 * hide and resume calls then switch the overlay's visibility. show hands nothing back that the
 * test uses, so the overlay is found again through the page by its layout id.
 */
package com.lanvalor.xhcommonlib.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.lanvalor.xhcommonlib.R;

/**
 * The watermark a sensitive file preview lays over its page (as OfficeFileActivity does): the
 * user's name drawn over the whole page, hidden and shown again with the page.
 */
@RunWith(RobolectricTestRunner.class)
public class WatermarkTest {

    @Test
    public void theNameCoversThePageAndIsHiddenAndShownWithIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout page = new FrameLayout(activity);
        // A placeholder child comes first, so the index check below shows the overlay is appended
        // after existing content rather than placed at index 0.
        page.addView(new View(activity));
        activity.setContentView(page);

        // Color.parseColor with eight hex digits reads the first pair as alpha, so the mark is
        // drawn partly transparent.
        Watermark.getInstance().show(activity, page, "李雷 8001", Color.parseColor("#33333333"), -40, 18);

        View overlay = page.findViewById(R.id.layout_water_mark);
        assertEquals(page.getChildAt(1), overlay);
        Drawable mark = overlay.getBackground();
        // A drawable draws into its bounds, which are empty until set; 720 by 1280 gives the
        // tiling a phone-sized area to repeat over.
        mark.setBounds(0, 0, 720, 1280);
        Canvas canvas = new Canvas(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888));
        mark.draw(canvas);
        int drawn = shadowOf(canvas).getTextHistoryCount();
        // More than ten recorded text draws means the label is tiled over the area rather than
        // drawn once; the count is given as the failure message.
        assertTrue(String.valueOf(drawn), drawn > 10);
        // The last recorded draw holds the exact text, so nothing is added to it or cut from it.
        assertEquals("李雷 8001", shadowOf(canvas).getDrawnTextEvent(drawn - 1).text);

        // Hiding and resuming act on the page passed in and reach the same overlay view found
        // above.
        Watermark.getInstance().hideWaterMark(page);
        assertEquals(View.GONE, overlay.getVisibility());
        Watermark.getInstance().resumeWaterMark(page);
        assertEquals(View.VISIBLE, overlay.getVisibility());
    }
}
