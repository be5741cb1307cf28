package zenmeto.cn.xiaohui.main;

import static java.nio.charset.StandardCharsets.UTF_8;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/**
 * The README's start command (build/start.sh runs it): the app under Robolectric as Android starts
 * it, the Application named in the manifest, its content providers and then its launcher activity,
 * with no test config of its own. It taps the texts given in -Dstart.taps ("|" between them), in order, then writes the
 * screen it reaches (activity and visible texts) to target/start/screen.txt and a picture of it to
 * target/start/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        File out = new File(System.getProperty("start.out", "target/start"));
        AppScreen app = AppScreen.launch();
        String taps = System.getProperty("start.taps", "");
        for (String text : taps.split("\\|")) {
            if (!text.isEmpty()) {
                app.tap(text);
            }
        }
        out.mkdirs();
        Files.write(new File(out, "screen.txt").toPath(), app.text().getBytes(UTF_8));
        app.png(new File(out, "screen.png"));
    }
}
