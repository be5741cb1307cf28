// Stand-in for Baidu's OCR SDK (com.baidu.ocr.sdk): see OCR.
package com.baidu.ocr.sdk;

import com.baidu.ocr.sdk.exception.OCRError;

public interface OnResultListener<T> {
    void onResult(T result);

    void onError(OCRError error);
}
