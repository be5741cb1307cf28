/*
 * Gives subclasses a CompositeDisposable that is created fresh on each attach and disposed on
 * detach, so subscriptions added to it end with the attachment.
 */
package com.lanvalor.xhcommonlib

import android.content.Context
import androidx.fragment.app.Fragment
import io.reactivex.disposables.CompositeDisposable

open class BaseFragment : Fragment() {
    protected var compositeDisposable: CompositeDisposable ?= null
    override fun onAttach(context: Context) {
        super.onAttach(context)
        compositeDisposable = CompositeDisposable()
    }

    override fun onDetach() {
        super.onDetach()
        compositeDisposable?.dispose()
    }
}
