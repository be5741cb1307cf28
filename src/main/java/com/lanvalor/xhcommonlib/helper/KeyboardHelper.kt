package com.lanvalor.xhcommonlib.helper

import android.annotation.SuppressLint
import android.inputmethodservice.Keyboard
import android.inputmethodservice.KeyboardView
import android.text.Editable
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import com.lanvalor.xhcommonlib.utils.toVisible
import com.lanvalor.xhcommonlib.utils.hideKeyboard
import com.lanvalor.xhcommonlib.utils.isVisibility

/**
 * Sends key presses from a KeyboardView into one EditText and keeps the system soft keyboard from
 * appearing for it.
 */
class KeyboardHelper {
    private var keyboardView:KeyboardView? = null
    private var editText:EditText?= null
    //key value
    var keyCallback : ((Int)->Unit)? = null
    //key value
    var allKeyCallback:((primaryCode: Int) -> Unit)? = null
        private set
    fun attachKeyboard(keyboardView:KeyboardView, kb: Keyboard){
        this.keyboardView = keyboardView
        this.keyboardView?.keyboard = kb
        this.keyboardView?.setOnKeyboardActionListener(actionListener)
        this.keyboardView?.isEnabled = true
        this.keyboardView?.isPreviewEnabled = false
    }

    @SuppressLint("ClickableViewAccessibility")
    fun attachEditTextView(editText: EditText){
        this.editText = editText
        //禁止弹出软键盘
        editText.setShowSoftInputOnFocus(false)
        //隐藏软键盘
        editText.hideKeyboard()

        editText.setOnTouchListener(object :View.OnTouchListener{
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                // Focus is read before the EditText handles this touch. Returning false lets the
                // EditText still place the cursor and take focus.
                if (editText.hasFocus() && editText.isVisibility) {
                    if (event.action == MotionEvent.ACTION_DOWN) {
                        keyboardView.toVisible
                    }
                }
                return false
            }
        })
    }

    var actionListener: KeyboardView.OnKeyboardActionListener = object : KeyboardView.OnKeyboardActionListener{
        /**
         * Called when the user presses a key. This is sent before the [.onKey] is called.
         * For keys that repeat, this is only called once.
         * @param primaryCode the unicode of the key being pressed. If the touch is not on a valid
         * key, the value will be zero.
         */
        override fun onPress(primaryCode: Int) {
        }

        /**
         * Called when the user releases a key. This is sent after the [.onKey] is called.
         * For keys that repeat, this is only called once.
         * @param primaryCode the code of the key that was released
         */
        override fun onRelease(primaryCode: Int) {
        }

        /**
         * Send a key press to the listener.
         * @param primaryCode this is the key that was pressed
         * @param keyCodes the codes for all the possible alternative keys
         * some key codes may be used to indicate an alternative.
         */
        override fun onKey(primaryCode: Int, keyCodes: IntArray?) {
            // invoke returns Unit, never null, so doCustomKeyboardKey runs only when
            // allKeyCallback is null. A set callback replaces all default editing.
            allKeyCallback?.invoke(primaryCode) ?: doCustomKeyboardKey(primaryCode)
        }

        /**
         * Sends a sequence of characters to the listener.
         * @param text the sequence of characters to be displayed.
         */
        override fun onText(text: CharSequence?) {
        }

        /**
         * Called when the user quickly moves the finger from right to left.
         */
        override fun swipeLeft() {
        }

        /**
         * Called when the user quickly moves the finger from left to right.
         */
        override fun swipeRight() {
        }

        /**
         * Called when the user quickly moves the finger from up to down.
         */
        override fun swipeDown() {
        }

        /**
         * Called when the user quickly moves the finger from down to up.
         */
        override fun swipeUp() {
        }
    }

    private fun doCustomKeyboardKey(primaryCode: Int) {
        val edittext = editText ?: return
        // If the first request fails, one more is tried. Editing goes ahead either way.
        val focused = edittext.requestFocus()
        if (!focused) {
            edittext.requestFocus()
        }

        val editable: Editable = edittext.getText()
        val start: Int = edittext.getSelectionStart()
        val end: Int = edittext.getSelectionEnd()
        when (primaryCode) {

            // This negative code is handled here, so it never reaches keyCallback.
            Keyboard.KEYCODE_DELETE ->  //自定义键盘回退键
                if (editable != null && editable.length > 0) {
                    // With the cursor at 0 nothing is deleted. For "ab|c" (start = end = 2) it
                    // removes "b". With a selection, the selection is removed.
                    if (start != end) {
                        editable.delete(start, end)
                    } else if (start > 0) {
                        editable.delete(start - 1, start)
                    }
                }
            else ->
                if (primaryCode > 0) {
                    // The code is inserted as its Unicode character at the selection start, so 49
                    // inserts "1". A selection is not replaced.
                    editable.insert(edittext.getSelectionStart(), primaryCode.toChar().toString())
                }else{
                    // Zero and negative custom codes go only to keyCallback and never edit the
                    // text.
                    keyCallback?.invoke(primaryCode)
                }
        }
    }
}
