/*
 * Handles plugin deep links before normal routing. A URI under the fixed plugin/do route carries a
 * URL-encoded JSON command in its android query parameter. That command becomes a RePlugin intent,
 * which then starts an activity, starts a service or stops a service. URIs outside that route, or
 * without the parameter, pass through by returning true. Once a command is present the route is
 * always consumed with false, and a parse or launch failure shows the plugin-not-found toast.
 */
package zenmeto.cn.xiaohui.route.pretreatment

import android.content.Context
import android.net.Uri

import com.alibaba.android.arouter.facade.Postcard
import com.blankj.utilcode.util.ToastUtils
import com.lanvalor.xhcommonlib.utils.Log
import com.qihoo360.replugin.RePlugin
import com.qihoo360.replugin.component.service.PluginServiceClient

import java.net.URLDecoder

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.system.XiaohuiApp

import org.json.JSONObject

/**
 * 拦截插件路由
 */
class PluginPretreatment : MyPretreatmentService {
    override fun onPretreatment(context: Context?, postcard: Postcard?): Boolean {
        val ctx = context ?: XiaohuiApp.getApp()
        val route = "xiaohui://schemas.zenmeto.cn/plugin/do"
        // A null postcard or uri becomes the text "null", which fails the prefix check and lets
        // the route continue.
        val routeUri = postcard?.uri.toString()
        if (!routeUri.startsWith(route))
            return true
        val uri = Uri.parse(routeUri)
        val pluginData = uri.getQueryParameter("android")
        if (pluginData.isNullOrEmpty()) {
            return true
        }
        try {
            // getQueryParameter has already decoded once, so this second pass turns a
            // twice-encoded JSON payload into plain text.
            val realData = URLDecoder.decode(pluginData, "UTF-8")
            Log.d("--->", "pluginData=$realData")
            val jObj = JSONObject(realData)

            // getString throws when a key is missing, which lands in the catch below; the empty
            // checks only stop keys that are present with an empty value.
            val call = jObj.getString("type")
            val packageName = jObj.getString("packageName")
            val className = jObj.getString("className")
            if (call.isNullOrEmpty()) {
                ToastUtils.showShort(R.string.plugin_not_found)
                return false
            }
            if (packageName.isNullOrEmpty()) {
                ToastUtils.showShort(R.string.plugin_not_found)
                return false
            }
            if (className.isNullOrEmpty()) {
                ToastUtils.showShort(R.string.plugin_not_found)
                return false
            }
            val iTemp = RePlugin.createIntent(packageName, className)
            val targetUri = jObj.optString("uri")
            if (targetUri.isNotEmpty()) {
                iTemp.data = Uri.parse(URLDecoder.decode(targetUri))
            }
            val action = jObj.optString("action")
            if (action.isNotEmpty()) {
                iTemp.action = action
            }
            val category = jObj.optString("category")
            if (category.isNotEmpty()) {
                iTemp.addCategory(category)
            }
            val extras = jObj.optJSONArray("extras")
            if (extras != null) {
                // Each element must be a JSON object, because a non-object throws and aborts the
                // whole launch. Values go in as String extras, and a missing value becomes an
                // empty string.
                for (i in 0 until extras.length()) {
                    val item= extras.getJSONObject(i)
                    if(item!=null){
                        val itemKey = item.optString("key")
                        if(itemKey!=null){
                            iTemp.putExtra(itemKey,item.optString("value"))
                        }
                    }
                }
            }
            // type must parse as an integer. For example, "1" starts the service, "abc" throws
            // into the catch, and "3" reaches the else toast.
            when (call.toInt()) {
                0 -> {
                    RePlugin.startActivity(
                        ctx,
                        iTemp
                    )
                }
                1 -> {
                    PluginServiceClient.startService(ctx, iTemp, false)
                }
                2 -> {
                    PluginServiceClient.stopService(
                        ctx,
                        iTemp
                    )
                }
                else -> {
                    ToastUtils.showShort(R.string.plugin_not_found)
                }
            }
            return false
        } catch (e: Exception) {
            ToastUtils.showShort(R.string.plugin_not_found)
            return false
        }
    }
}
