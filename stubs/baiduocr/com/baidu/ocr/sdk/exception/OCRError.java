// Stand-in for Baidu's OCR SDK (com.baidu.ocr.sdk): see com.baidu.ocr.sdk.OCR.
package com.baidu.ocr.sdk.exception;

/** Why a call failed: its code and message. */
public class OCRError extends Exception {
    /** No access token could be had. */
    public static final int ACCESS_TOKEN_DATA_ERROR = 283501;
    /** The picture could not be read. */
    public static final int IMAGE_ERROR = 283502;

    private final int errorCode;

    public OCRError(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
