/*
 * Starts coroutines on a chosen dispatcher: generic scopes, lifecycle owners and view models each
 * get IO and Main variants, plus two app-wide scopes for work tied to no screen. Every helper
 * returns its Job for cancelling or joining.
 */
package com.lanvalor.xhbase.ext

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * The block runs on the IO pool and is cancelled along with the receiver scope.
 */
fun CoroutineScope.launchIO(block: suspend () -> Unit): Job =
    this.launch(Dispatchers.IO) {
        block()
    }

fun CoroutineScope.launchUI(block: suspend () -> Unit): Job =
    this.launch(Dispatchers.Main) {
        block()
    }

/**
 * With no dispatcher given, this uses the lifecycle scope's main default and is cancelled once the
 * owner is destroyed.
 */
fun LifecycleOwner.launch(block: suspend () -> Unit): Job = lifecycleScope.launch {
    block()
}

fun LifecycleOwner.launchUI(block: suspend () -> Unit): Job = lifecycleScope.launch(Dispatchers.Main) {
    block()
}

fun LifecycleOwner.launchIO(block: suspend () -> Unit): Job = lifecycleScope.launch(Dispatchers.IO) {
    block()
}

/**
 * These jobs are cancelled when the view model is cleared.
 */
fun ViewModel.launch(block: suspend () -> Unit): Job = viewModelScope.launch {
    block()
}

fun ViewModel.launchUI(block: suspend () -> Unit): Job = viewModelScope.launch(Dispatchers.Main) {
    block()
}

fun ViewModel.launchIO(block: suspend () -> Unit): Job = viewModelScope.launch(Dispatchers.IO) {
    block()
}

/**
 * Scopes for work that belongs to no screen: one failing job does not cancel the others.
 */
val scopeIO: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

val scopeMain: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
