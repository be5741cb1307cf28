/*
 * Turns route strings into ARouter navigations, with a shared static debounce that blocks a repeat
 * of the same route within 500 ms. Both navigate overloads drop blank or debounced routes and send
 * the promotion route to the user service. They then hand off to buildRouter, which asks for
 * storage or location permission for certain routes before route builds a Postcard and navigation
 * launches it. The converters build webview routes that wrap an H5 link.
 */
package zenmeto.com.xhbizlib.route

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import android.widget.Toast

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavigationCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.lanvalor.xhcommonlib.BaseActivity
import com.lanvalor.xhcommonlib.route.UserRouteService

import kotlin.jvm.JvmStatic

import zenmeto.cn.xhpermission.base.OnRequestListener
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.utils.StringUtils
import zenmeto.com.xhbizlib.R

class RouteProxy {
	
	companion object {
		const val TAG = "RouteProxy"
		private const val MAX_TIME = 500
		private var lastTime:Long = 0
		private var lastRoute = ""

		/**
		 * lastTime and lastRoute change only on accepted calls, so taps on route A at 0, 300 and
		 * 600 ms give true, false, true, and the rejected 300 ms tap does not extend the window; a
		 * different route is accepted at once.
		 */
		private fun canClick(route: String): Boolean {
			val thisTime = System.currentTimeMillis()
			//如果在超时阈值时间内重复跳转同一路由，直接拦截，不作响应
			if (TextUtils.equals(route, lastRoute) && thisTime - lastTime < MAX_TIME) {
				return false
			}
			lastTime = thisTime
			lastRoute = route
			return true
		}

		@JvmStatic
		fun navigate(route:String) {
			// Blank routes return before canClick, so they never touch the debounce state.
			if (route.isBlank() || !canClick(route))
				return

			LogUtils.i(TAG, "start navigate to url:$route")

			try {
				if (checkPromote(route)) {
					return
				}
				// Routes with the custom scheme prefix are parsed as a Uri; anything else is
				// treated as a plain ARouter path.
				val uri = route.startsWith("xiaohui://schemas.zenmeto.cn")
				buildRouter(uri, route, false)
			} catch (exception: Exception) {
				LogUtils.v(TAG, "navigate to url: $route failure , exception: ${exception.localizedMessage}")
			}
		}

		@JvmStatic
		fun navigate(route:String, context: Context) {
			if (route.isBlank() || !canClick(route))
				return

			LogUtils.i(TAG, "start navigate to url:$route")

			try {
				if (checkPromote(route)) {
					return
				}
				val uri = route.startsWith("xiaohui://schemas.zenmeto.cn")
				// Passing true makes navigation attach a callback that shows a toast when no
				// destination is found.
				buildRouter(uri, route, true)
			} catch (exception: Exception) {
				ToastUtils.showLong("当前配置不符合规则,请联系后台管理员")
				LogUtils.v(TAG, "navigate to url: $route failure , exception: ${exception.localizedMessage}")
			}
		}

		private fun navigation(callback: Boolean, context: Context, route: String, postcard: Postcard) {
			if (callback) {
				postcard.navigation(context, object : NavigationCallback {
					override fun onLost(postcard: Postcard?) {
						LogUtils.v(TAG,"navigate to url: " + route + " onLost!")
						Log.e(TAG, "onLost: $route")
						Toast.makeText(context, "当前版本不支持该应用,请升级最新版本", Toast.LENGTH_LONG).show()
					}

					override fun onFound(postcard: Postcard?) {
						LogUtils.v(TAG,"navigate to url: " + route + " onFound!")
					}

					override fun onInterrupt(postcard: Postcard?) {
						LogUtils.v(TAG,"navigate to url: " + route + " onInterrupt!")
					}

					override fun onArrival(postcard: Postcard?) {
						LogUtils.v(TAG,"navigate to url: " + route + " onArrival!")
					}
				})
			} else {
				// Without a callback, ARouter navigates with no context and reports no outcome.
				postcard.navigation()
			}
		}

		private fun buildRouter(uri:Boolean, route: String, callback:Boolean) {
			// Permission prompts and navigation use the current top activity rather than a
			// caller-supplied context.
			val activity = ActivityUtils.getTopActivity()
			val spaceDomains = activity.resources.getStringArray(R.array.space_domain)
			var isSpace = false
			// A route counts as space content if it contains any entry of the space_domain string
			// array as a substring.
			for (domain in spaceDomains) {
				if (route.contains(domain)) {
					isSpace = true
					break
				}
			}
			if (isSpace) {
				// Only a BaseActivity asks for permission here, and navigation waits for the
				// listener's onRequest; any other activity navigates at once.
				if (activity is BaseActivity) {
					activity.requestStoragePermission(object : OnRequestListener {
						override fun onRequest() {
							route(activity, uri, route, callback)
						}
					})
				}else{
					route(activity, uri, route, callback)
				}

			}else if (route.contains("/me/attendance")) {
				if (activity is BaseActivity) {
					activity.requestLocationPermission(object : OnRequestListener {
						override fun onRequest() {
							route(activity, uri, route, callback)
						}
					})
				} else {
					route(activity, uri, route, callback)
				}
			} else {
				route(activity, uri, route, callback)
			}
		}

		internal fun route(context: Context, uri: Boolean, route:String, callback: Boolean) {
			val postcard = if (uri) {
				ARouter.getInstance().build(Uri.parse(route))
			} else {
				ARouter.getInstance().build(route)
			}
			navigation(callback, context, route, postcard)
		}

		@JvmStatic
		fun convertH5LinkToRoute(h5Url:String):String {
			// Both converters start from this webview route and append url=<h5Url> and then
			// need_token=true through appendUri; the param variant also appends param when it is
			// not empty.
			var route = "xiaohui://schemas.zenmeto.cn/h5/webview"
			route = StringUtils.appendUri(route, "url=$h5Url")
			route = StringUtils.appendUri(route, "need_token=true")
			return route
		}

		/**
		 * 携带前端参数
		 */
		@JvmStatic
		fun convertH5LinkToRouteAddParam(h5Url: String,param:String?):String {
			var route = "xiaohui://schemas.zenmeto.cn/h5/webview"
			route = StringUtils.appendUri(route, "url=$h5Url")
			route = StringUtils.appendUri(route, "need_token=true")
			if (!param.isNullOrEmpty()) {
				route = StringUtils.appendUri(route,param)
			}
			return route
		}

		fun checkPromote(route: String): Boolean {
			// Only an exact match on the promotion route is diverted. True is returned even if the
			// user service lookup yields nothing, so no further navigation happens.
			if ("xiaohui://schemas.zenmeto.cn/me/promotion" == route) {
				val userRouterService = ARouter.getInstance().build("/service/user").navigation() as? UserRouteService
				userRouterService?.gotoPromote()
				return true
			}
			return false
		}
	}


}
