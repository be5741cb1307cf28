package com.lanvalor.xhbase.widget

import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.conflate
import reactivecircus.flowbinding.common.InitialValueFlow
import reactivecircus.flowbinding.common.asInitialValueFlow
import reactivecircus.flowbinding.common.checkMainThread
import reactivecircus.flowbinding.common.safeOffer

/**
 * Emits the current localPath on collection, then each selected value; conflate keeps only the
 * newest when collection lags.
 */
fun TitleImageView.selectedChange(): InitialValueFlow<String> {
    return callbackFlow<String> {
        // Collection must start on the main thread.
        checkMainThread()
        setSelectedListener {
            safeOffer(it)
        }
        awaitClose {

        }
    }
        .conflate()
        .asInitialValueFlow { localPath }
}
