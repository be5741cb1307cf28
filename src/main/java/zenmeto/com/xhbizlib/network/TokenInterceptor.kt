/*
 * Passes every request through unchanged and keeps a shared authToken plus two private helpers for
 * token handling. isTokenExpired parses a response body as JSON and treats a code of 401 or 500 as
 * an invalid token. getNewToken gathers the user token, IM user id and chat server details from
 * the user route service. It posts them as JSON to the remote control API's auth/token path and
 * stores the returned data string in authToken.
 */
package zenmeto.com.xhbizlib.network

import com.alibaba.android.arouter.launcher.ARouter
import com.lanvalor.xhcommonlib.route.UserRouteService
import kotlin.io.readText
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONObject

class TokenInterceptor : Interceptor {
    companion object {
        /**
         * Kept in the companion object so that every instance sees the same value; it stays null
         * until getNewToken stores one.
         */
        var authToken: String? = null
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        return chain.proceed(request)
    }

    private fun isTokenExpired(response: Response): Boolean {
        return if (response.body != null) {

            // Reading the body consumes it, so this response cannot be read again afterwards.
            val jsonObject = JSONObject(response.body!!.charStream().readText())
            val code = jsonObject.opt("code") as Int
            val tokenInvalideCodeArray = intArrayOf(401,500)
            tokenInvalideCodeArray.contains(code)

        } else
            false
    }

    private fun getNewToken() {
        var chatServerId: Long
        var chatServerHost: String
        var imUserId: String
        var userToken: String
        chatServerHost = (ARouter.getInstance().build("/service/user").navigation() as? UserRouteService)?.getChatServerApi() ?: ""
        if ((ARouter.getInstance().build("/service/user").navigation() as? UserRouteService) == null) {
            // Without a user service the chat server id falls back to 0, like the empty-string
            // defaults used for the other fields.
            chatServerId = 0
        } else {
            chatServerId = (ARouter.getInstance().build("/service/user").navigation() as? UserRouteService)!!.getChatServerId()
        }
        imUserId = (ARouter.getInstance().build("/service/user").navigation() as? UserRouteService)?.getImUserId() ?: ""
        userToken = (ARouter.getInstance().build("/service/user").navigation() as? UserRouteService)?.getCurrentUserToken() ?: ""

        val jsonObject = JSONObject()
        jsonObject.put("token",userToken)
        jsonObject.put("xiaohui",imUserId)
        jsonObject.put("chatserverId",chatServerId)
        jsonObject.put("chatserverUri",chatServerHost)

        val remoteControlApi =  (ARouter.getInstance().build("/service/user").navigation() as? UserRouteService)?.getRemoteControlApi()

        val okHttpClient = OkHttpClient()


        val request = Request.Builder()
            .url("$remoteControlApi/auth/token")
            .post(RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull()
                , jsonObject.toString()))
            .build()
        // execute() blocks the calling thread until the server replies.
        val response = okHttpClient.newCall(request).execute()

        if (response.body != null) {
            // the body can only be read once, so the parsed object is reused
            val jsonObject = JSONObject(response.body!!.string())
            val code = jsonObject.opt("code") as Int
            authToken = jsonObject.opt("data") as String
        }

    }
}
