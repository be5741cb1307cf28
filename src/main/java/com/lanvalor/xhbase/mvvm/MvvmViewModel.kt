package com.lanvalor.xhbase.mvvm

import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The view model of the MVVM screens: a request's result goes to its LiveData, its failure message
 * to errorData, and, when asked, loadingData is true while it runs.
 */
open class MvvmViewModel : ViewModel(), LifecycleObserver {
    val errorData = MutableLiveData<String>()
    val loadingData = MutableLiveData<Boolean>()

    /**
     * Runs the request off the main thread and posts its result to the LiveData.
     */
    fun <T> toFlow(liveData: MutableLiveData<T>, showLoading: Boolean = true, request: suspend () -> T): Job =
        viewModelScope.launch {
            if (showLoading) loadingData.value = true
            try {
                liveData.value = withContext(Dispatchers.IO) { request() }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                errorData.value = e.message ?: e.toString()
            } finally {
                if (showLoading) loadingData.value = false
            }
        }
}
