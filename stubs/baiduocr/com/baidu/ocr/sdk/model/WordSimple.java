// Stand-in for Baidu's OCR SDK (com.baidu.ocr.sdk): see com.baidu.ocr.sdk.OCR.
package com.baidu.ocr.sdk.model;

/** One recognised line. */
public class WordSimple {
    private String words;

    public String getWords() {
        return words;
    }
}
