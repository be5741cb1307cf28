// Stand-in for Android-PickerView (com.bigkoo.pickerview): the picker went away.
package com.bigkoo.pickerview.listener;

public interface OnDismissListener {
    void onDismiss(Object o);
}
