package com.lanvalor.xhcommonlib.recordhandle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static zenmeto.cn.xiaohui.xhnetlib.route.ChatServerRule.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import zenmeto.cn.xiaohui.utils.CommonWebViewUtil;

/**
 * A screen recording on a Xiaomi phone as the web view's recording hand-off fixes it up: the new
 * recording is renamed with a trailing "_" and the media library told to rescan the folder; one
 * already fixed up is left alone.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenRecordingTest {

    @Test
    public void aNewXiaomiRecordingIsRenamedAndRescanned() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowBuild.setBrand("Xiaomi");
        File folder = new File(Environment.getExternalStorageDirectory(), "DCIM/ScreenRecorder");
        assertTrue(folder.mkdirs());
        assertTrue(new File(folder, "meeting.mp4").createNewFile());
        assertTrue(new File(folder, "earlier_.mp4").createNewFile());
        AtomicReference<Boolean> done = new AtomicReference<>();

        CommonWebViewUtil.handleRecordVideo(app).subscribe(done::set);

        assertTrue(await(done));
        assertTrue(new File(folder, "meeting_.mp4").exists());
        assertTrue(new File(folder, "earlier_.mp4").exists());
        assertEquals(2, folder.list().length);
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, broadcasts.get(broadcasts.size() - 1).getAction());
        assertEquals(folder.getAbsolutePath(), broadcasts.get(broadcasts.size() - 1).getData().getPath());
    }
}
