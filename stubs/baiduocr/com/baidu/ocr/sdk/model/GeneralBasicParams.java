// Stand-in for Baidu's OCR SDK (com.baidu.ocr.sdk): see com.baidu.ocr.sdk.OCR.
package com.baidu.ocr.sdk.model;

import java.io.File;

/** What a general recognition reads: the picture's file. */
public class GeneralBasicParams {
    private File imageFile;

    public void setImageFile(File imageFile) {
        this.imageFile = imageFile;
    }

    public File getImageFile() {
        return imageFile;
    }
}
