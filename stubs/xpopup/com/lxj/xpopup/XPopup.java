// Stand-in for XPopup (com.lxj.xpopup), which no registry here serves: builds the popups that
// the code asks for (loading, confirm, lists, its own) with the options it sets.
package com.lxj.xpopup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.PopupInfo;
import com.lxj.xpopup.impl.ConfirmPopupView;
import com.lxj.xpopup.impl.ListPopupView;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.lxj.xpopup.interfaces.SimpleCallback;

public final class XPopup {
    private XPopup() {
    }

    public static class Builder {
        private final Context mContext;
        private final PopupInfo mInfo = new PopupInfo();

        public Builder(Context context) {
            mContext = context;
        }

        /** Whether a touch outside the popup closes it. */
        public Builder dismissOnTouchOutside(boolean dismiss) {
            mInfo.dismissOnTouchOutside = dismiss;
            return this;
        }

        /** Whether the screen behind the popup is dimmed. */
        public Builder hasShadowBg(boolean shadow) {
            mInfo.hasShadowBg = shadow;
            return this;
        }

        /** Shows the popup below this view. */
        public Builder atView(View view) {
            mInfo.atView = view;
            return this;
        }

        public Builder setPopupCallback(SimpleCallback callback) {
            mInfo.callback = callback;
            return this;
        }

        public LoadingPopupView asLoading(CharSequence title) {
            return with(new LoadingPopupView(mContext, title));
        }

        public ConfirmPopupView asConfirm(CharSequence title, CharSequence content, CharSequence cancelText,
                                          CharSequence confirmText, OnConfirmListener confirmListener) {
            return asConfirm(title, content, cancelText, confirmText, confirmListener, null, false);
        }

        public ConfirmPopupView asConfirm(CharSequence title, CharSequence content, CharSequence cancelText,
                                          CharSequence confirmText, OnConfirmListener confirmListener,
                                          OnCancelListener cancelListener, boolean hideCancel) {
            return with(new ConfirmPopupView(mContext, title, content, cancelText, confirmText,
                    confirmListener, cancelListener, hideCancel));
        }

        public ListPopupView asBottomList(CharSequence title, String[] items, OnSelectListener listener) {
            return with(new ListPopupView(mContext, Gravity.BOTTOM, title, items, null, listener));
        }

        public ListPopupView asCenterList(CharSequence title, String[] items, OnSelectListener listener) {
            return with(new ListPopupView(mContext, Gravity.CENTER, title, items, null, listener));
        }

        /**
         * Unless atView was set on this builder, the list shows centred on the screen, while
         * XPopup's attach list needs a view to attach to.
         */
        public ListPopupView asAttachList(String[] items, int[] icons, OnSelectListener listener) {
            return with(new ListPopupView(mContext, Gravity.CENTER, null, items, icons, listener));
        }

        public BasePopupView asCustom(BasePopupView popup) {
            return with(popup);
        }

        private <T extends BasePopupView> T with(T popup) {
            popup.popupInfo = mInfo;
            return popup;
        }
    }
}
