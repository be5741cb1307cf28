package com.lanvalor.xhbase.ext

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment

/**
 * A fragment without a view that starts an activity for its result as soon as it is attached and
 * hands the result intent to its callback (null when none came back, or, with onlyResultOk, when
 * the result was not RESULT_OK).
 */
class GhostFragment : Fragment() {
    private var requestCode = 0
    private var intent: Intent? = null
    private var onlyResultOk = false
    private var callback: ((Intent?) -> Unit)? = null

    fun init(requestCode: Int, intent: Intent, onlyResultOk: Boolean, callback: (Intent?) -> Unit) {
        this.requestCode = requestCode
        this.intent = intent
        this.onlyResultOk = onlyResultOk
        this.callback = callback
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        intent?.let { startActivityForResult(it, requestCode) }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == this.requestCode) {
            callback?.invoke(if (onlyResultOk && resultCode != Activity.RESULT_OK) null else data)
            callback = null
        }
    }

    override fun onDetach() {
        super.onDetach()
        intent = null
        callback = null
    }
}
