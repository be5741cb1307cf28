/*
 * Builds request parameter maps and JSON bodies, runs suspend requests as Flows tied to an
 * activity's lifecycle, and unwraps Retrofit call results. netMapOf and userMapOf start from
 * session values read from the user and chat-server services, then add the caller's pairs on top.
 * onFlow runs the request on the IO dispatcher, shows and hides loading around it, and sends the
 * value or the error to the callbacks. The Call extensions suspend until the response arrives,
 * then return the body or data or turn failures into exceptions.
 */
package com.lanvalor.xhbase.ext

import android.util.Log
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.lanvalor.xhbase.utils.LoadingUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import zenmeto.com.xhbizlib.model.BaseDataPojo
import retrofit2.Call
import ru.gildor.coroutines.retrofit.Result
import ru.gildor.coroutines.retrofit.awaitResult

//JSON字符串转换为请求体
fun String.toJsonRequestBody(): RequestBody = this.toRequestBody("application/json".toMediaType())

//通用请求的参数MAP
fun netMapOf(vararg pairs: Pair<String, Any?>): Map<String, String> {
    // Session keys go in first, so a caller pair with the same key, such as "token", replaces the
    // session value.
    val map = mutableMapOf(
        "token" to getUserService().getCurrentUserToken(),
        "chatserverId" to getChatServer().getCurrentChatServerId().toString(),
        "imUserName" to getUserService().getCurrentImUserName()
    )
    pairs.forEach {
        // Null values are skipped, so no "null" strings are sent; other values are stringified, so
        // 3 becomes "3".
        if (it.second != null) {
            map[it.first] = it.second.toString()
        }
    }
    // The token is filtered out of the log, but the other values, including user fields, are
    // logged.
    Log.i("HttpExt", "netMapOf: ${map.filterKeys { it != "token" }}")
    return map
}

//需要用到用户信息的参数MAP
fun userMapOf(vararg pairs: Pair<String, Any?>): Map<String, String> {
    // The user is read once, and its fields fill nickName, name and mobile.
    val user = getUserService().getCurrentUser()
    val map = mutableMapOf(
        "token" to getUserService().getCurrentUserToken(),
        "chatserverId" to getChatServer().getCurrentChatServerId().toString(),
        "imUserName" to getUserService().getCurrentImUserName(),
        "nickName" to user.trueName,
        "name" to user.xiaohuiHao,
        "mobile" to user.mobile
    )
    pairs.forEach {
        if (it.second != null) {
            map[it.first] = it.second.toString()
        }
    }
    Log.i("HttpExt", "userMapOf: ${map.filterKeys { it != "token" }}")
    return map
}

/**
 * 协程Flow流式请求
 * @param showLoading 是否显示Loading加载效果
 * @param request 请求动作
 * @param each 请求成功回调方法
 * @param completion 请求结束后的回调方法
 * @param function 请求捕获失败回调方法
 * @param start 开始的回调方法
 */
fun <T> FragmentActivity.onFlow(
    showLoading: Boolean = true,
    request: suspend () -> T,
    start: (suspend () -> Unit)? = null,
    each: (suspend (value: T) -> Unit)? = null,
    completion: (suspend () -> Unit)? = null,
    function: (suspend (th: Throwable) -> Unit)? = null,
) {
    // Only the flow builder, and so the request, runs on the IO dispatcher because of the flowOn
    // below it; the later operators run in the lifecycleScope context.
    flow {
        emit(request.invoke())
    }.flowOn(Dispatchers.IO)
        .onStart {
            // A non-null start returns Unit, so the elvis branch is skipped and loading is shown
            // only when start is null and showLoading is true.
            start?.invoke() ?: if (showLoading) LoadingUtils.show(this@onFlow, true)
        }.flowOn(Dispatchers.Main)
        .onEach {
            each?.invoke(it)
        }.onCompletion {
            // This runs after success, failure or cancellation, so loading is hidden in every
            // case, but only when completion is null.
            completion?.invoke() ?: if (showLoading) LoadingUtils.show(this@onFlow, false)
        }.catch {
            // Because catch comes last, it also catches exceptions thrown by start, each and
            // completion; with no function given, the error is only logged.
            Log.e("HttpExt", "onFlow: ", it)
            function?.invoke(it)
        }.launchIn(lifecycleScope)
}

/**
 * The same Flow request, with its success and error callbacks named as ChatFileStatusHelper
 * calls them.
 */
fun <T> FragmentActivity.onFlow(
    showLoading: Boolean = true,
    request: suspend () -> T,
    onSuccess: (suspend (value: T) -> Unit)? = null,
    onError: (suspend (th: Throwable) -> Unit)? = null,
) = onFlow(showLoading, request, each = onSuccess, function = onError)

/**
 * 返回完整获取的数据, 不做任何处理
 */
suspend fun <T : Any> Call<T>.getBaseDataOrThrow(): T {
    // Error responses, such as a non-2xx status, and transport failures are both rethrown, so only
    // a successful body is returned.
    return when (val result = this.awaitResult()) {
        is Result.Ok -> result.value
        is Result.Error -> throw result.exception
        is Result.Exception -> throw result.exception
    }
}

/**
 * 返回结果为BaseDataPojo<T>类型返回的数据获取后去掉不必要字段
 */
suspend fun <T : Any> Call<BaseDataPojo<T>>.getDataOrThrow(): T {
    return when (val result = this.awaitResult()) {
        is Result.Ok -> {
            result.value.run {
                Log.i("HttpExt", "getDataOrThrow: $this")
                // Codes 0 and 200 count as success, but null data still throws; any other code,
                // such as 500, throws a generic message and ignores the server's message.
                if (code == 0 || code == 200) data ?: throw Exception(
                    "服务器返回数据为空!"
                )
                else throw Exception("服务器异常，请稍后再试")
            }
        }
        is Result.Error -> {
            Log.i("HttpExt", "getDataOrThrow: ${result.response}")
            // Every HTTP error or exception becomes Exception404, and only a 404 status gets its
            // own message.
            if (result.response.code == 404) throw Exception404("服务端404异常~")
            else throw Exception404("服务器异常，请稍后再试")
        }
        is Result.Exception -> throw Exception404("服务器异常，请稍后再试")
    }
}

/**
 * 返回结果为BaseDataPojo<T>类型返回的数据获取后去掉不必要字段，并允许null
 */
suspend fun <T : Any> Call<BaseDataPojo<T>>.getDataNullOrThrow(): T? {
    return when (val result = this.awaitResult()) {
        is Result.Ok -> {
            result.value.run {
                Log.i("HttpExt", "getDataNullOrThrow: $this")
                // Here null data is returned, and a failing code throws with the server message,
                // or "" if it has none.
                if (code == 0 || code == 200) data else throw Exception(message ?: "")
            }
        }
        is Result.Error -> {
            Log.i("HttpExt", "getDataOrThrow: ${result.response}")
            // Only a 404 is wrapped; other HTTP errors and transport exceptions are rethrown
            // unchanged.
            if (result.response.code == 404) throw Exception404("服务端404异常~")
            else throw result.exception
        }
        is Result.Exception -> throw result.exception
    }
}
