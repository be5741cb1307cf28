/*
 * Persists formatted log lines to a log file in two stages. doAppend adds each line to an
 * in-memory buffer and at once to the buffer file on disk. flush moves the whole buffer into the
 * log file and then empties both. Before any append, the constructor first replays any buffer file
 * left by an earlier run. doAppend and flush synchronize on the appender, so the buffer and the
 * buffer file change together. writeFile does every file write and reports failure by its return
 * value instead of throwing.
 */
package zenmeto.cn.log.appender;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.log.formatter.Formatter;
import zenmeto.cn.log.interceptor.Interceptor;

/**
 * Writes entries to a log file. Entries gather in a buffer of the given size, which is also kept
 * in the buffer file so that they survive a crash: a buffer file left over from an earlier run is
 * moved into the log file when the appender is made. The buffer goes to the log file when it is
 * full, on flush and on release.
 */
public class FileAppender extends AbstractAppender {
    private final File logFile;
    private final File bufferFile;
    private final Formatter formatter;
    private final int bufferSize;
    /**
     * Holds the lines since the last successful flush; its text matches the buffer file as long as
     * every write succeeds.
     */
    private final StringBuilder buffer = new StringBuilder();

    private FileAppender(File logFile, File bufferFile, Formatter formatter, int bufferSize) {
        this.logFile = logFile;
        this.bufferFile = bufferFile;
        this.formatter = formatter;
        this.bufferSize = bufferSize;
        // Runs before any append, so leftover lines from an earlier run reach the log file ahead
        // of this run's lines.
        recoverBufferFile();
    }

    @Override
    protected synchronized void doAppend(int logLevel, String tag, String msg) {
        // Without a formatter, the line is the tag, a colon and the message, and a null msg
        // becomes the text null through concatenation.
        String line = (formatter != null ? formatter.format(logLevel, tag, msg) : tag + ": " + msg) + "\n";
        buffer.append(line);
        // Opens the buffer file once per entry, so that the line is on disk even if the process
        // dies before the next flush.
        writeFile(bufferFile, line.getBytes(StandardCharsets.UTF_8), true);
        // bufferSize counts characters, not bytes. With the default of 4096, the flush comes on
        // the first append that brings the buffer to 4096 characters or more, so one write to the
        // log file can exceed that size by up to one line.
        if (buffer.length() >= bufferSize) {
            flush();
        }
    }

    @Override
    public synchronized void flush() {
        // With nothing to move, this also avoids truncating the buffer file for no reason.
        if (buffer.length() == 0) {
            return;
        }
        // The buffer is cleared and the buffer file truncated only after the log file write
        // succeeds. On failure both keep their lines, and the next flush writes them again.
        if (writeFile(logFile, buffer.toString().getBytes(StandardCharsets.UTF_8), true)) {
            buffer.setLength(0);
            writeFile(bufferFile, new byte[0], false);
        }
    }

    @Override
    public void release() {
        // release only flushes, so the appender still works afterwards.
        flush();
    }

    private void recoverBufferFile() {
        // A missing path, a directory or an empty file leaves nothing to recover.
        if (!bufferFile.isFile() || bufferFile.length() == 0) {
            return;
        }
        // The array is sized from the file's length. The loop reads until the array is full or the
        // stream ends, since one read may return fewer bytes.
        byte[] data = new byte[(int) bufferFile.length()];
        try (FileInputStream in = new FileInputStream(bufferFile)) {
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
        } catch (IOException e) {
            android.util.Log.e("FileAppender", "read buffer file failed", e);
            return;
        }
        // The buffer file is emptied only once its bytes are in the log file, so a failed write
        // leaves them for the next start.
        if (writeFile(logFile, data, true)) {
            writeFile(bufferFile, new byte[0], false);
        }
    }

    private static boolean writeFile(File file, byte[] data, boolean append) {
        File parent = file.getParentFile();
        // The result of mkdirs is ignored; if the directory could not be made, the open below
        // fails with an IOException and the method returns false.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // With append true, data is added at the end. With false and an empty array, the file is
        // truncated to zero length, which is how the buffer file is emptied.
        try (OutputStream out = new FileOutputStream(file, append)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            android.util.Log.e("FileAppender", "write " + file + " failed", e);
            return false;
        }
    }

    public static class Builder {
        private String logFilePath;
        private String bufferFilePath;
        private int level = android.util.Log.VERBOSE;
        private final List<Interceptor> interceptors = new ArrayList<>();
        private Formatter formatter;
        private int bufferSize = 4096;

        public Builder(Context context) {
        }

        public Builder setLogFilePath(String logFilePath) {
            this.logFilePath = logFilePath;
            return this;
        }

        public Builder setBufferFilePath(String bufferFilePath) {
            this.bufferFilePath = bufferFilePath;
            return this;
        }

        public Builder setLevel(int level) {
            this.level = level;
            return this;
        }

        public Builder addInterceptor(Interceptor interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        public Builder setFormatter(Formatter formatter) {
            this.formatter = formatter;
            return this;
        }

        /** The log is written plain. */
        public Builder setCompress(boolean compress) {
            return this;
        }

        public Builder setBufferSize(int bufferSize) {
            this.bufferSize = bufferSize;
            return this;
        }

        /**
         * Both paths must be set before create, since new File throws a NullPointerException on a
         * null path. create also does file I/O, because the constructor recovers the old buffer
         * file.
         */
        public FileAppender create() {
            FileAppender appender = new FileAppender(new File(logFilePath), new File(bufferFilePath), formatter, bufferSize);
            appender.setLevel(level);
            appender.addInterceptors(interceptors);
            return appender;
        }
    }
}
