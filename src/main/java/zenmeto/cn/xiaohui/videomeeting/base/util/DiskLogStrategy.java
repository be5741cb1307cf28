/*
 * Buffers log text in memory and hands it in batches to a Handler, whose WriteHandler subclass
 * appends each batch to a text file under a folder on that handler's Looper thread. log appends to
 * a shared StringBuffer. Once more than timeLen milliseconds have passed since the last hand-off,
 * it posts the whole buffer as one HANDLER_TYPE_SAVE_MESSAGE and empties it. For each write,
 * WriteHandler picks the highest-numbered part file for its fileName, or the next part once that
 * one reaches maxFileSize.
 */
package zenmeto.cn.xiaohui.videomeeting.base.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DiskLogStrategy {

    @NonNull
    private final Handler handler;

    /**
     * The only what value WriteHandler.handleMessage acts on; log sends every batch with it.
     */
    private static final int HANDLER_TYPE_SAVE_MESSAGE = 0;


    /**
     * Time of the last hand-off; starting at 0 means the first call to log posts at once.
     */
    private long lastCacheTimeStamp;
    /**
     * Minimum gap in milliseconds between hand-offs; text logged inside the gap waits in
     * messageCache until a later call passes it.
     */
    private int timeLen = 3000;
    private StringBuffer messageCache = new StringBuffer();

    public DiskLogStrategy(@NonNull Handler handler) {
        this.handler = checkNotNull(handler);
    }

    /**
     * Synchronized so the append, the hand-off and the reset of messageCache and
     * lastCacheTimeStamp happen as one step per caller.
     */
    public synchronized void log(int level, @Nullable String tag, @NonNull String message) {

        messageCache.append(message);
        long curTime = System.currentTimeMillis();
        // With timeLen 3000, a call 1000 ms after the last hand-off only appends, while a call
        // 3001 ms after it posts everything gathered since.
        if (curTime - lastCacheTimeStamp > timeLen) {
            String data = messageCache.toString();
            // The buffer is copied to a String before setLength(0) clears it, so the posted
            // message keeps its own text.
            handler.sendMessage(handler.obtainMessage(HANDLER_TYPE_SAVE_MESSAGE, data));
            messageCache.setLength(0);
            lastCacheTimeStamp = curTime;
        }
    }

    @NonNull
    static <T> T checkNotNull(@Nullable T obj) {
        if (obj == null) {
            throw new NullPointerException();
        }
        return obj;
    }

    static class WriteHandler extends Handler {

        @NonNull
        private final String folder;
        /**
         * Size in bytes at which getLogFile moves on to a new part file; compared with
         * File.length.
         */
        private final int maxFileSize;

        private String fileName;

        WriteHandler(@NonNull Looper looper, @NonNull String folder, int maxFileSize) {

            super(checkNotNull(looper));

            this.folder = checkNotNull(folder);
            this.maxFileSize = maxFileSize;
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.UK);
            // Base name fixed for the handler's lifetime: the creation day as yyyyMMdd, a dash and
            // the creation time in milliseconds, so each WriteHandler writes its own set of files.
            fileName = dateFormat.format(new Date()) + "-" + System.currentTimeMillis();
        }

        @Override
        public void handleMessage(@NonNull Message msg) {

            switch (msg.what) {

                case HANDLER_TYPE_SAVE_MESSAGE:

                    String content = (String) msg.obj;
                    FileWriter fileWriter = null;
                    // The file is chosen again for each message, so a part that has reached
                    // maxFileSize is left behind at the next write.
                    File logFile = getLogFile(folder, fileName);
                    try {
                        // true opens the file in append mode, so successive batches pile up in the
                        // chosen file.
                        fileWriter = new FileWriter(logFile, true);
                        writeLog(fileWriter, content);
                        fileWriter.flush();
                    } catch (IOException e) {
                        if (fileWriter != null){
                            try {
                                fileWriter.close();
                            } catch (IOException e1) {
                                /* fail silently */
                            }
                        }
                    } finally {
                        if (fileWriter != null) {
                            try {
                                fileWriter.close();
                            } catch (IOException e) {
                                /* fail silently */
                            }
                        }
                    }


                    break;
            }

        }

        /**
         * Appends the content to the writer. Closing the writer is left to the caller.
         *
         * @param fileWriter an instance of FileWriter already initialised to the correct file
         */
        private void writeLog(@NonNull FileWriter fileWriter, @NonNull String content) throws IOException {
            checkNotNull(fileWriter);
            checkNotNull(content);

            fileWriter.append(content);
        }

        /**
         * Creates the folder if needed, then scans fileName_0.txt, fileName_1.txt and so on for
         * the last existing part.
         */
        private File getLogFile(@NonNull String folderName, @NonNull String fileName) {

            checkNotNull(folderName);
            checkNotNull(fileName);

            File folder = new File(folderName);
            if (!folder.exists()) {
                //TODO: What if folder is not created, what happens then?
                folder.mkdirs();
            }

            int newFileCount = 0;
            File existingFile = null;
            File newFile = new File(folder, String.format("%s_%s.txt", fileName, newFileCount));
            // Trace with _0 and _1 present: the first pass sets existingFile and newFile to _0 and
            // the count to 1. The second pass moves newFile to _1. The third sets existingFile to
            // _1 and newFile to _2, and since _2 is missing the loop ends.
            while (newFile.exists()) {
                existingFile = newFile;
                newFile = new File(folder, String.format("%s_%s.txt", fileName, newFileCount));
                newFileCount++;
            }

            // With no existing part, newFile is _0. Otherwise the last part is reused until its
            // length reaches maxFileSize, and then newFile, the next unused index, starts a new
            // part.
            if (existingFile != null) {
                if (existingFile.length() >= maxFileSize) {
                    return newFile;
                }
                return existingFile;
            }

            return newFile;
        }

    }

}
