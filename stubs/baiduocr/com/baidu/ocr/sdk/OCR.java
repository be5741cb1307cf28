// Stand-in for Baidu's OCR SDK (com.baidu.ocr.sdk), an outside cloud service that no registry here
// serves and that is not rebuilt: the access token, which the maker's licence gives, is refused,
// and a recognition reads the picture and finds no text in it.
package com.baidu.ocr.sdk;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.GeneralBasicParams;
import com.baidu.ocr.sdk.model.GeneralResult;

public class OCR {
    private static OCR instance;

    private OCR() {
    }

    public static synchronized OCR getInstance(Context context) {
        if (instance == null) {
            instance = new OCR();
        }
        return instance;
    }

    /** Asks the cloud for a token with the licence in the app's assets: there is no cloud, and none is given. */
    public void initAccessToken(OnResultListener<AccessToken> listener, Context context) {
        listener.onError(new OCRError(OCRError.ACCESS_TOKEN_DATA_ERROR, "no OCR licence and no OCR cloud here"));
    }

    /** Recognises the text of the params' picture: none is found in a picture; a file that is no picture is an error. */
    public void recognizeGeneralBasic(GeneralBasicParams params, OnResultListener<GeneralResult> listener) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(params.getImageFile() == null ? null : params.getImageFile().getPath(), bounds);
        if (bounds.outWidth <= 0) {
            listener.onError(new OCRError(OCRError.IMAGE_ERROR, "not a picture: " + params.getImageFile()));
        } else {
            listener.onResult(new GeneralResult());
        }
    }
}
