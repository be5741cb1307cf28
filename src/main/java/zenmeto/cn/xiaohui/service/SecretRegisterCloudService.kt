/*
 * Exposes host features to plugin modules by registering one invoker per type number with
 * HostModuleService: type 1 returns the current IM user, type 2 sends messages to users or groups,
 * type 3 returns the cloud module list and type 4 posts a local notification. The module list is
 * kept in cloudMoudles, rebuilt from each PanelPojo list posted on EventBus and read by the type 3
 * invoker. registerSecretCloud must run first, since it stores the Context that the notification
 * invoker uses and subscribes this object to events.
 */
package zenmeto.cn.xiaohui.service

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.util.Log
import androidx.annotation.Keep
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.im.AbstractIMMessage
import zenmeto.cn.xiaohui.im.CoupleMessageService
import zenmeto.cn.xiaohui.im.GroupMessageService
import zenmeto.cn.xiaohui.im.smack.AbstractIMMessageService
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.NotificationUtil
import zenmeto.cn.xiaohui.xhpluginlib.impl.HostModuleService
import zenmeto.cn.xiaohui.xhpluginlib.interfaces.ICallback
import zenmeto.cn.xiaohui.xhpluginlib.interfaces.IModuleInvoker
import zenmeto.com.pojo.PanelPojo
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONArray
import org.json.JSONObject

class SecretRegisterCloudService
{
	companion object {
		/**
		 * A single shared instance, so the static entry point and the event subscription act on
		 * the same cloudMoudles map.
		 */
		private val  secretRegisterCloudService = SecretRegisterCloudService()
		fun registerSecretCloud(context: Context){
			secretRegisterCloudService.registerSecretCloud(context)
		}

	}
	var context: Context? = null
	// Maps the pid, as a string, to a JSON string with icon, name and appId; it is empty until the
	// first module event arrives.
	var cloudMoudles:HashMap<String,String> = hashMapOf()

	// The invokers are registered before the EventBus subscription, so a type 3 call made before
	// any event sees an empty map.
	fun  registerSecretCloud(context: Context){
		this.context = context
		registModuleInvoker_type1()
		registModuleInvoker_type2()
		registModuleInvoker_type3()
		registModuleInvoker_type4()
		//事件注册
		EventBus.getDefault().register(this)
	}
fun  unregisterSecretCloud(){
	//事件反注册
	EventBus.getDefault().unregister(this)

	}


	/**
	 * 更新模块
	 */
	@Subscribe
	@Keep
	fun receiverCloudModuleApps(cloudMoudlesList:List<PanelPojo>){
		// The map is cleared first, so modules missing from the new list disappear; a pid repeated
		// across panels keeps the last entry parsed.
		this.cloudMoudles.clear()
		for (panelPojo in cloudMoudlesList){
			parsePanelPojo(panelPojo,this.cloudMoudles)
		}

	}

	// Walks the panel tree depth first; only leaves, meaning nodes with null children, become
	// entries, and a node with an empty children list adds nothing.
	fun parsePanelPojo(panelPojo: PanelPojo, items:HashMap<String,String>){
		if (panelPojo.children != null) {
			panelPojo.children?.let {
				for (childPojo in it) {
					parsePanelPojo(childPojo,items)
				}
			}
		} else {
			// A negative pid or a missing image skips the leaf. A null pid counts as 0 here, so it
			// passes, and the pid!! below then throws; the catch logs it and the leaf is skipped.
			if ((panelPojo.pid ?: 0) < 0 || panelPojo.image1 == null) {
				return
			}
			try {
				val appId:String = panelPojo.pid!!.toString()
				val item = JSONObject()

				item.put("icon", panelPojo.image1)
				item.put("name", panelPojo.title)
				item.put("appId", appId)


				items.put(appId,item.toString())
				Log.d("--->","parsePanelPojo="+item)
			} catch (e: Exception) {
				Log.e("--->",e.toString())
			}
		}
	}


	/**
	 * 取得IM用户
	 */
	fun registModuleInvoker_type1(){
		// The user name is built as imUser + "@" + chatServerId, and the result is delivered
		// through the callback, not the return value.
		HostModuleService.registModuleInvoker(1, 0, object :IModuleInvoker{
			override fun call(type: Int, subType: Int, data: Any?, extras: MutableMap<String, Any>?, callback: ICallback<Any>): Any? {
				val mapValue = HashMap<String, String>()
				mapValue["userName"] = UserService.getInstance().currentUser.imUser + "@" +UserService.getInstance().currentUser.chatServerId
				mapValue["nickName"] = UserService.getInstance().currentUser.trueName

				callback.onCall(0, "success", mapValue)
				return Unit
			}
		})

	}


	/**
	 * 发送云模组消息
	 */
	fun registModuleInvoker_type2(){
		// Registered with subType -1, and the branch is picked inside by subType: 0 one user, 10
		// one group, 1 a list of users, 11 a list of groups.
		HostModuleService.registModuleInvoker(2,-1, object :IModuleInvoker{
			override fun call(type: Int, subType: Int, data: Any?, extras: MutableMap<String, Any>?, callback: ICallback<Any>): Any? {
				when(subType){
					0 ->{
						val userName:JSONObject? = data as? JSONObject
						val content:String  = extras!!.get("raw") as? String? ?: ""
						var userNameStr: String? = userName?.getString("userName") ?: ""
						// Everything after "@" is replaced by a fixed chat domain: "alice@host"
						// becomes "alice@" plus the domain. A name with no "@" gives index 0, so
						// only the domain remains.
						userNameStr = userNameStr?.substring(0, userNameStr.indexOf("@") + 1) + "chat.example"
						val coupleMessageService = CoupleMessageService(userNameStr)
						return  coupleMessageService.sendPwdCloudMsg(content,-1, object :AbstractIMMessageService.MessageResultListener {
							override fun callback(resId: Int, imMessage: AbstractIMMessage?) {
								callback.onCall(0, "success", null)
							}
						}
						)
					}
					10 ->{
						val groupObject:JSONObject? = data as? JSONObject
						val content:String  = extras!!.get("raw") as? String? ?: ""
						var groupId:String? = groupObject?.getString("groupId") ?:""
						val subjectId:String? = groupObject?.getString("subjectId") ?:""
						val groupName:String? = groupObject?.getString("groupName") ?:""

						// The same rewrite as for users, with the conference domain; subjectId
						// must parse as a Long here.
						groupId = groupId?.substring(0, groupId.indexOf("@") + 1) + "conference.chat.example"
						val groupMessageService =  GroupMessageService(groupId, subjectId?.toLong()!!, groupName)

						return  groupMessageService.sendPwdCloudMsg(content,-1, object : AbstractIMMessageService.MessageResultListener{
							override fun callback(resId: Int, imMessage: AbstractIMMessage?) {
								callback.onCall(0, "success", null)
							}
						})
					}

					//单人群发
					1 ->{
						val userNameArray:JSONArray? =data as? JSONArray
						val content:String  = extras!!.get("raw") as? String? ?: ""

						val userNameSize: Int = userNameArray?.length() ?: 0
						for (index in 0 until userNameSize) {
							val userObject:JSONObject? =  userNameArray?.getJSONObject(index)
							var receiver: String? = userObject?.getString("userName") ?: ""
							receiver = receiver?.substring(0, receiver.indexOf("@") + 1) + "chat.example"
							val coupleMessageService = CoupleMessageService(receiver)
							// Each send has an empty listener, so individual results are not
							// reported.
							coupleMessageService.sendPwdCloudMsg(content,-1, object :AbstractIMMessageService.MessageResultListener {
								override fun callback(resId: Int, imMessage: AbstractIMMessage?) {
								}
							}
							)
						}
						// Success is reported once, after the loop has started every send,
						// whatever the sends return; an empty or missing array still reports
						// success.
						callback.onCall(0, "success", null)
					}
					//多人群发
					11 ->{
						val mutiGrouObjecAarray:JSONArray? = data as? JSONArray
						val content:String  = extras!!.get("raw") as? String? ?: ""

						val mutiGrouObjecSize: Int = mutiGrouObjecAarray?.length() ?: 0
						for (index in 0 until mutiGrouObjecSize) {
							val userObject:JSONObject? = mutiGrouObjecAarray?.getJSONObject(index)
							var groupId: String? = userObject?.optString("groupId")?:""
							val subjectId: String? = userObject?.optString("subjectId")?:""
							val groupName:String?=userObject?.optString("groupName")?:""
							groupId = groupId?.substring(0, groupId.indexOf("@") + 1) + "conference.chat.example"
							// subjectId must be a numeric string; optString gives "" for a missing
							// key, which toLongOrNull rejects, so that entry is skipped.
							val groupMessageService =  GroupMessageService(groupId, subjectId?.toLongOrNull() ?: continue, groupName)
							groupMessageService.sendPwdCloudMsg(content,-1, object : AbstractIMMessageService.MessageResultListener{
								override fun callback(resId: Int, imMessage: AbstractIMMessage?) {
								}
							})

						}
						callback.onCall(0, "success", null)
					}
				}
			// Branches 0 and 10 return the send result; the list branches and any unmatched
			// subType return Unit.
			return Unit
			}
		})
	}

	/**
	 * 取得云模组信息
	 */
	fun registModuleInvoker_type3(){
			HostModuleService.registModuleInvoker(3,-1,object :IModuleInvoker{
				override fun call(type: Int, subType: Int, data: Any?, extras: MutableMap<String, Any>?, callback: ICallback<Any>?): Unit? {
					// The callback receives the cloudMoudles field itself as filled by the latest
					// event; a null callback makes the call return null.
					return  callback?.onCall(0, "", cloudMoudles)

				}
			})

	}

	/**
	 * 发送本地通知
	 */
	fun registModuleInvoker_type4(){
		HostModuleService.registModuleInvoker(4,-1, object :IModuleInvoker{

			override fun call(type: Int, subType: Int, data: Any?, extras: MutableMap<String, Any>?, callback: ICallback<Any>?): Unit? {
				// A missing or non-Int id falls back to 0, and missing flags fall back to false,
				// so the !! calls below do not fail on absent extras.
				val notifyId: Int? =  extras?.get("id") as? Int ?: 0
				val title: String? = extras?.get("title") as? String
				val content: String? = extras?.get("content") as? String
				val pendingIntent: PendingIntent? =  extras?.get("pendingIntent") as? PendingIntent
				val autoCancel: Boolean? = extras?.get("autoCancel") as? Boolean ?: false
				val ongoing: Boolean? = extras?.get("ongoing") as? Boolean ?: false
				val notification: Notification = NotificationUtil.createNotification(context,  pendingIntent, title, content, R.mipmap.ic_launcher, autoCancel!!, ongoing!!)
				// If registerSecretCloud was never called, context is null, no notification is
				// posted, and the callback still runs.
				val notificationManager = context?.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
				notificationManager?.notify(notifyId!!, notification)
				return  callback?.onCall(0, "", null)
			}
		})
	}

}
