/*
 * Builds signed JSON requests for the ad endpoints on behalf of the signed-in user, using a
 * Retrofit service created once at construction. Each public method does the same steps. It fills
 * a BaiduAdsBaseReq from the user's chatServerId and ADS_ID and reads the clock once. It then
 * hashes those values with APPKEY into an MD5 sign and posts timestamp, sign and the request under
 * data. For show and click events the caller's token is added too. checkIsShow signs with getSign,
 * while onAdsShow and onAdsClick sign with getSign1.
 */
package zenmeto.cn.xiaohui.repository.api

import com.lanvalor.xhcommonlib.utils.GsonUtil
import com.qihoo360.replugin.sdk.device.MD5Util
import io.reactivex.Observable
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import zenmeto.cn.xiaohui.bean.baiduads.BaiduAdsCheckInfo
import zenmeto.cn.xiaohui.bean.baiduads.req.BaiduAdsBaseReq
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.com.xhbizlib.model.BaseDataPojo
import zenmeto.com.xhbizlib.network.RetrofitServiceGenerator

class BaiduAdsDataSourceImpl {
    var instance : BaiduAdsDataSource
    init {
        instance = RetrofitServiceGenerator.createBaiduAdsApi(BaiduAdsDataSource::class.java)
    }

    /**
     * 判断是否显示广告
     */
    fun checkIsShow(): Observable<BaseDataPojo<BaiduAdsCheckInfo>>{
        // The user id is read from UserService on each call, so it reflects whoever is current
        // when the request is built.
        var userId = UserService.getInstance().currentUser.chatServerId.toString()
        val param = BaiduAdsBaseReq(
            originalId = userId,
            utilizationPositionId = ADS_ID)
        // Key order in this HashMap is not preserved, which does not affect the sign, because the
        // signature is built from explicit values rather than from the serialized map.
        var map: MutableMap<String, Any> = HashMap()
        val timestamp = System.currentTimeMillis().toString()
        map["timestamp"] = timestamp
        // The same timestamp string goes into both the body and the sign, so the clock is read
        // only once. The !! assertions rely on the request fields having just been given non-null
        // strings.
        map["sign"] =  getSign(param.originalId!!, param.utilizationPositionId!!, timestamp, APPKEY)
        map.put("data", param)
        // Gson turns the map into one JSON object whose data field holds the nested request, sent
        // with a UTF-8 JSON content type.
        val notesBody = GsonUtil.objToJsonStr(map)
                .toRequestBody("application/json;charset=UTF-8".toMediaTypeOrNull())
        return instance.checkIsShow(notesBody)
    }

    /**
     * 广告页面显示时调用此方法
     */
    fun onAdsShow(token: String):Observable<BaseDataPojo<String>>{
        var userId = UserService.getInstance().currentUser.chatServerId.toString()
        val param = BaiduAdsBaseReq(
                originalId = userId,
                utilizationPositionId = ADS_ID)
        var map: MutableMap<String, Any> = HashMap()
        val timestamp = System.currentTimeMillis().toString()
        map["token"] = token
        map["timestamp"] = timestamp
        // Show events pass the token to getSign1 as well as into the body, so both carry the same
        // token value received by this method.
        map["sign"] =  getSign1(param.originalId!!, token, param.utilizationPositionId!!, timestamp, APPKEY)
        map.put("data", param)
        val notesBody = GsonUtil.objToJsonStr(map)
                .toRequestBody("application/json;charset=UTF-8".toMediaTypeOrNull())
        return instance.onAdsShow(notesBody)
    }

    /**
     * 广告页面被点击时调用此方法
     */
    fun onAdsClick(token: String):Observable<BaseDataPojo<String>>{
        var userId = UserService.getInstance().currentUser.chatServerId.toString()
        val param = BaiduAdsBaseReq(
                originalId = userId,
                utilizationPositionId = ADS_ID)
        var map: MutableMap<String, Any> = HashMap()
        val timestamp = System.currentTimeMillis().toString()
        map["token"] = token
        map["timestamp"] = timestamp
        map["sign"] =  getSign1(param.originalId!!, token, param.utilizationPositionId!!, timestamp, APPKEY)
        map.put("data", param)
        val notesBody = GsonUtil.objToJsonStr(map)
                .toRequestBody("application/json;charset=UTF-8".toMediaTypeOrNull())
        return instance.onAdsClick(notesBody)
    }

    /**
     * Concatenates names and values without equals signs, in the order originalId, timestamp,
     * utilizationPositionId, then the app key, and returns the MD5 of that text. For example,
     * originalId 42 and timestamp 1000 give text starting originalId42&timestamp1000&.
     */
    fun getSign(originalId: String, utilizationPositionId: String, timestamp: String, appkey: String): String {
        val signStr = "originalId${originalId}&timestamp${timestamp}&utilizationPositionId${utilizationPositionId}&${appkey}"
        return MD5Util.getMD5code(signStr)
    }
    /**
     * Uses name=value pairs in the order originalId, utilizationPositionId, timestamp, token, then
     * the app key, so the same inputs hash differently from getSign.
     */
    fun getSign1(originalId: String, token: String, utilizationPositionId: String, timestamp: String, appkey: String): String {
        val signStr = "originalId=${originalId}&utilizationPositionId=${utilizationPositionId}&timestamp=${timestamp}&token=${token}&${appkey}"
        return MD5Util.getMD5code(signStr)
    }

    companion object{
        const val APPKEY = "YOUR_BAIDU_ADS_APPKEY"
        const val ADS_ID = "YOUR_BAIDU_ADS_ID"
    }
}
