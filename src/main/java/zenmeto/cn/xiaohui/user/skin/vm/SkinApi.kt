/*
 * Declares the skin endpoints as Retrofit GET calls. Each call carries the user token as a query
 * parameter and returns a BaseDataPojo-wrapped payload. There are three skin lists (personal,
 * company, market), setting a personal or company skin as in use, cancelling use, and installing a
 * market skin, which returns that SkinItem.
 */
package zenmeto.cn.xiaohui.user.skin.vm

import java.util.ArrayList
import zenmeto.cn.xiaohui.user.skin.bo.SkinItem
import zenmeto.com.xhbizlib.model.BaseDataPojo
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * cancelSkinUse hits the same path as setSkinUse. When its skinId is left null, Retrofit leaves
 * that query parameter out, so the request carries only the token.
 */
interface SkinApi {

    /**
     * 个人皮肤列表
     */
    @GET("skin/listSkin")
    fun getPersonalSkinList(@Query("token") token:String):Call<BaseDataPojo<ArrayList<SkinItem>>>

    /**
     * 公司皮肤列表
     */
    @GET("skin/listCompanySkin")
    fun getEnterpriseSkinList(@Query("token") token:String):Call<BaseDataPojo<ArrayList<SkinItem>>>

    /**
     * 装扮中心皮肤列表
     */
    @GET("skin/listZhySkin")
    fun getMarketSkinList(@Query("token") token:String):Call<BaseDataPojo<ArrayList<SkinItem>>>

    /**
     * 使用皮肤
     */
    @GET("skin/skinSet")
    fun setSkinUse(@Query("token") token:String,@Query("skinId")skinId:Int):Call<BaseDataPojo<String>>

    /**
     * 使用公司皮肤
     */
    @GET("style/styleSkinSet")
    fun setCompanySkinUse(@Query("token") token:String,@Query("skinId")skinId:Int):Call<BaseDataPojo<String>>



    /**
     * 取消使用皮肤
     */
    @GET("skin/skinSet")
    fun cancelSkinUse(@Query("token") token:String,@Query("skinId")skinId:Int?=null):Call<BaseDataPojo<String>>

    /**
     * 从装扮中心安装皮肤
     */
    @GET("skin/skinDownload")
    fun getMarketSkinToList(@Query("token") token:String,@Query("skinId")skinId:Int?=null):Call<BaseDataPojo<SkinItem>>

}
