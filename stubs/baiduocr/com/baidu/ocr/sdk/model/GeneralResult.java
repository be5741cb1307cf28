// Stand-in for Baidu's OCR SDK (com.baidu.ocr.sdk): see com.baidu.ocr.sdk.OCR.
package com.baidu.ocr.sdk.model;

import java.util.ArrayList;
import java.util.List;

/** The recognised text, a line each. */
public class GeneralResult {
    private final List<WordSimple> wordList = new ArrayList<>();

    public List<WordSimple> getWordList() {
        return wordList;
    }
}
