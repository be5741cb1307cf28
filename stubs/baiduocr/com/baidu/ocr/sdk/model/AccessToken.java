// Stand-in for Baidu's OCR SDK (com.baidu.ocr.sdk): see com.baidu.ocr.sdk.OCR.
package com.baidu.ocr.sdk.model;

/** The cloud's access token (never given here). */
public class AccessToken {
}
