/*
 * Copies a raw PCM file behind a 44-byte WAV header built from the fixed format constants,
 * streaming the audio through in 8 KB blocks. The header needs the audio length first, so the
 * input's size is read before any byte is copied. Failures are only logged, which can leave a
 * partial output file behind.
 */
package zenmeto.cn.xiaohui.utils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import zenmeto.cn.xiaohui.log.LogUtils;

/**
 * Wraps a recording's raw PCM (16 kHz, mono, 16-bit, as the speech recorder writes it) in a WAV
 * header, so that a voice message plays anywhere.
 */
public class PcmToWavUtil {

    private static final String TAG = "PcmToWavUtil";
    private static final int SAMPLE_RATE = 16000;
    private static final int CHANNELS = 1;
    private static final int BITS = 16;

    private static final PcmToWavUtil INSTANCE = new PcmToWavUtil();

    public static PcmToWavUtil getInstance() {
        return INSTANCE;
    }

    public void pcmToWav(String inFilename, String outFilename) {
        try (FileInputStream in = new FileInputStream(inFilename);
             OutputStream out = new FileOutputStream(outFilename)) {
            long audioLength = in.getChannel().size();
            out.write(header(audioLength));
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            LogUtils.e(TAG, "pcm to wav failed: " + e);
        }
    }

    private static byte[] header(long audioLength) {
        long byteRate = (long) SAMPLE_RATE * CHANNELS * BITS / 8;
        // The RIFF chunk size counts everything after its own 8 bytes: 36 header bytes plus the
        // data. For example, 32000 bytes of audio (one second at 16000 samples of 2 bytes) gives
        // 32036.
        long dataLength = audioLength + 36;
        byte[] h = new byte[44];
        put(h, 0, "RIFF");
        putInt(h, 4, dataLength);
        put(h, 8, "WAVE");
        put(h, 12, "fmt ");
        putInt(h, 16, 16);
        h[20] = 1; // PCM
        h[22] = (byte) CHANNELS;
        putInt(h, 24, SAMPLE_RATE);
        putInt(h, 28, byteRate);
        // Block align is the bytes per sample frame: 1 channel × 16 bits / 8 = 2.
        h[32] = (byte) (CHANNELS * BITS / 8);
        h[34] = (byte) BITS;
        put(h, 36, "data");
        putInt(h, 40, audioLength);
        return h;
    }

    private static void put(byte[] h, int at, String s) {
        for (int i = 0; i < 4; i++) {
            h[at + i] = (byte) s.charAt(i);
        }
    }

    private static void putInt(byte[] h, int at, long v) {
        for (int i = 0; i < 4; i++) {
            // Writes little-endian, low byte first, as WAV requires; only the low 32 bits of v are
            // kept.
            h[at + i] = (byte) ((v >> (8 * i)) & 0xff);
        }
    }
}
