// Stand-in for Baidu mobile ads (com.baidu.mobads), which no registry here serves. An ad service
// is not rebuilt: the banner stays empty and, once shown, tells its listener that no ad came.
package com.baidu.mobads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdViewListener listener;

    public AdView(Context context, String adPlaceId) {
        super(context);
    }

    public void setListener(AdViewListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (listener != null) {
            listener.onAdFailed("no ad: ads are not served here");
        }
    }
}
