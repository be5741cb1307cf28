/*
 * Holds the values that describe one file: a base URL, id, name, size and type, plus a flag for
 * whether callbacks should run on the UI thread. The class has no setters, and instances come only
 * from Builder. The Builder constructor takes the five file values, setCallbackOnUiThread adds the
 * flag, and build copies everything into a new instance.
 */
package zenmeto.cn.xiaohui.im.file.across_file;

public class AcrossInputParameter {

    private String baseUrl;
    private long fileId;
    private String fileName;
    private long fileSize;
    private String fileType;
    private final boolean isCallbackOnUiThread;

    private AcrossInputParameter(Builder builder) {
        this.baseUrl = builder.baseUrl;
        this.fileId = builder.fileId;
        this.fileName = builder.fileName;
        this.fileSize = builder.fileSize;
        this.fileType = builder.fileType;
        this.isCallbackOnUiThread = builder.isCallbackOnUiThread;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public long getFileId() {
        return fileId;
    }

    public String getFileType() {
        return fileType;
    }

    public String getFileName() {
        return fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public boolean isCallbackOnUiThread() {
        return isCallbackOnUiThread;
    }


    public static class Builder {
        String baseUrl;
        long fileId;
        String fileName;
        long fileSize;
        String fileType;
        boolean isCallbackOnUiThread;

        /**
         * The arguments take fileType before fileName, which differs from the field order, so two
         * String arguments in the wrong order still compile.
         */
        public Builder(String baseUrl, long fileId, String fileType, String fileName, long fileSize) {
            this.baseUrl = baseUrl;
            this.fileId = fileId;
            this.fileType = fileType;
            this.fileName = fileName;
            this.fileSize = fileSize;
        }

        /**
         * If this is never called the flag stays false. It returns the builder so calls can be
         * chained.
         */
        public Builder setCallbackOnUiThread(boolean callbackOnUiThread) {
            isCallbackOnUiThread = callbackOnUiThread;
            return this;
        }

        public AcrossInputParameter build() {
            // Each build copies the builder's current values, so later changes to the builder do
            // not reach instances already built.
            return new AcrossInputParameter(this);
        }
    }

}
