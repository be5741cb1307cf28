/*
 * Wraps SkinApi in suspend functions, one per endpoint. Each reads the current user's token from
 * UserService and passes the resulting Call to getDataOrThrow, whose result it returns directly.
 * Callers share one lazily created instance.
 */
package zenmeto.cn.xiaohui.user.skin.vm

import com.lanvalor.xhbase.ext.getDataOrThrow
import java.util.ArrayList
import kotlin.jvm.JvmStatic
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.user.skin.bo.SkinItem
import zenmeto.com.xhbizlib.network.RetrofitServiceGenerator

class SkinApiRepository {

    /**
     * The Retrofit service is created once per repository and reused for every request.
     */
    private val skinApi:SkinApi = RetrofitServiceGenerator.createChameleon(SkinApi::class.java)

    /**
     * The token is read on each call, so a change of current user applies to the next request.
     */
    suspend fun getEnterpriseSkinList():ArrayList<SkinItem>{
        return skinApi.getEnterpriseSkinList(UserService.getInstance().currentUserToken).getDataOrThrow()
    }

    suspend fun getMarketSkinList():ArrayList<SkinItem>{
        return skinApi.getMarketSkinList(UserService.getInstance().currentUserToken).getDataOrThrow()
    }

    suspend fun getPersonalSkinList():ArrayList<SkinItem>{
        return skinApi.getPersonalSkinList(UserService.getInstance().currentUserToken).getDataOrThrow()
    }


    suspend fun setEnterpriseSkinUse(skinId:Int):String{
        return skinApi.setCompanySkinUse(UserService.getInstance().currentUserToken,skinId).getDataOrThrow()
    }

    suspend fun setSkinUse(skinId:Int):String{
        return skinApi.setSkinUse(UserService.getInstance().currentUserToken,skinId).getDataOrThrow()
    }

    /**
     * No skinId is passed, so the request reaches the set endpoint with only the token.
     */
    suspend fun cancelSkinUse():String{
        return skinApi.cancelSkinUse(UserService.getInstance().currentUserToken).getDataOrThrow()
    }

    /**
     * Returns the SkinItem that installing the market skin yields.
     */
    suspend fun getSkinFromMarket(skinId: Int):SkinItem{
        return skinApi.getMarketSkinToList(UserService.getInstance().currentUserToken, skinId).getDataOrThrow()
    }

    companion object {
        /**
         * Synchronized lazy creation builds a single instance even when several threads reach it
         * first at once. JvmStatic lets Java code use it as a static getter.
         */
        @JvmStatic
        val instance:SkinApiRepository by lazy(LazyThreadSafetyMode.SYNCHRONIZED){
            SkinApiRepository()
        }
    }

}
