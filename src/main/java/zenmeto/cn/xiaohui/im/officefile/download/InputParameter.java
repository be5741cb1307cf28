/*
 * Immutable holder of one download request, filled only through the nested Builder. The Builder
 * constructor takes the five strings, setCallbackOnUiThread optionally adds the thread flag, and
 * build copies every builder field into the final fields here, so changing a builder afterwards
 * does not reach an object already built.
 */
package zenmeto.cn.xiaohui.im.officefile.download;

/**
 * What an office agent download needs: the agent's address, the key and cipher it gave for the
 * file, the file's name and its original url. Built once through Builder.
 */
public class InputParameter {

    private final String baseUrl;
    private final String key;
    private final String cipher;
    private final String fileName;
    private final String officeUrl;
    /**
     * False unless setCallbackOnUiThread(true) was called before build, since the builder's
     * boolean field starts false.
     */
    private final boolean isCallbackOnUiThread;

    private InputParameter(Builder builder) {
        this.baseUrl = builder.baseUrl;
        this.key = builder.key;
        this.cipher = builder.cipher;
        this.fileName = builder.fileName;
        this.officeUrl = builder.officeUrl;
        this.isCallbackOnUiThread = builder.isCallbackOnUiThread;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getKey() {
        return key;
    }

    public String getCipher() {
        return cipher;
    }

    public String getFileName() {
        return fileName;
    }

    public String getOfficeUrl() {
        return officeUrl;
    }

    public boolean isCallbackOnUiThread() {
        return isCallbackOnUiThread;
    }

    public static class Builder {
        String baseUrl;
        String key;
        String cipher;
        String fileName;
        String officeUrl;
        boolean isCallbackOnUiThread;

        /**
         * No argument is checked, so a null or empty value reaches the matching getter unchanged.
         */
        public Builder(String baseUrl, String key, String cipher, String fileName, String officeUrl) {
            this.baseUrl = baseUrl;
            this.key = key;
            this.cipher = cipher;
            this.fileName = fileName;
            this.officeUrl = officeUrl;
        }

        /**
         * Returns the same builder so the call chains, as in new Builder(a, b, c, d,
         * e).setCallbackOnUiThread(true).build().
         */
        public Builder setCallbackOnUiThread(boolean callbackOnUiThread) {
            isCallbackOnUiThread = callbackOnUiThread;
            return this;
        }

        public InputParameter build() {
            return new InputParameter(this);
        }
    }
}
