/*
 * Builds a Matisse image picker and runs it as a suspend call instead of through an activity
 * result callback. matisseImage configures the SelectionCreator. forResultList picks a
 * FragmentManager, and startMatisseForResult adds a headless GhostFragment that launches
 * MatisseActivity and resumes the coroutine with the returned Intent, from which the picked paths
 * are read.
 */
package com.lanvalor.xhbase.ext

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import java.util.ArrayList

import kotlin.coroutines.resume
import kotlin.random.Random

import kotlinx.coroutines.suspendCancellableCoroutine

import zenmeto.cn.xiaohui.matisse.Matisse
import zenmeto.cn.xiaohui.matisse.MimeType
import zenmeto.cn.xiaohui.matisse.R
import zenmeto.cn.xiaohui.matisse.SelectionCreator
import zenmeto.cn.xiaohui.matisse.engine.impl.GlideEngine
import zenmeto.cn.xiaohui.matisse.internal.entity.CaptureStrategy
import zenmeto.cn.xiaohui.matisse.ui.MatisseActivity

/**
 * 多图选择
 */
fun Activity.matisseImage(maxSelectable:Int=1,showSelectText:Boolean=true): SelectionCreator {
   // Capture is enabled, and captured files are exposed under the authority packageName plus
   // ".fileprovider".
   return Matisse.from(this)
        .choose(MimeType.ofImage())
        .maxSelectable(maxSelectable)
        .showSingleMediaType(true)
       .theme(R.style.Matisse_Dracula)
        .capture(true)
        .showSelectText(showSelectText)
        .thumbnailScale(0.3f)
        .captureStrategy(CaptureStrategy(true, packageName + ".fileprovider"))
        .imageEngine(GlideEngine())
}

/**
 * Returns the first picked path, or null when nothing was picked or no host for the picker was
 * found.
 */
suspend fun SelectionCreator.forResultOne(): String? {
    val list = forResultList()
    return if (list.isNotEmpty()) {
        list[0]
    } else {
        null
    }
}

suspend fun SelectionCreator.forResultList(): List<String> {
    val pathList = ArrayList<String>()
    val activity = matisse.activity ?: return pathList
    // A fragment set on the selection takes priority, and its child FragmentManager hosts the
    // GhostFragment. Otherwise the FragmentActivity's manager is used, and any other Activity gets
    // an empty list.
    val intent: Intent? = if (matisse.fragment != null) {
        matisse.fragment?.let {
            it.childFragmentManager.startMatisseForResult(it.requireActivity())
        }
    } else if (activity is FragmentActivity) {
        activity.supportFragmentManager.startMatisseForResult(activity)
    } else {
        null
    }
    intent?.let {
        pathList.addAll(Matisse.obtainPathResult(it))
    }
    return pathList
}

/**
 * 通过GhostFragment启动MatisseActivity并挂起等待返回结果
 */
private suspend fun FragmentManager.startMatisseForResult(context: Context): Intent? {
    // nextInt excludes its upper bound, so the request code lies in 1..999.
    val requestCode = Random.nextInt(1, 1000)
    return suspendCancellableCoroutine { continuation ->
        val intent = Intent(context, MatisseActivity::class.java)
        val fragment = GhostFragment()
        // The callback removes the GhostFragment before resuming the continuation, so a finished
        // pick leaves no fragment attached.
        fragment.init(requestCode, intent, false) { result ->
            beginTransaction().remove(fragment).commitAllowingStateLoss()
            continuation.resume(result)
        }
        beginTransaction()
            .add(fragment, GhostFragment::class.java.simpleName)
            .commitAllowingStateLoss()
    }
}
