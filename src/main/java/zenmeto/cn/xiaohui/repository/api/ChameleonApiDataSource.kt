/*
 * The paths have no leading "/", so Retrofit resolves them below the path of its base URL. The
 * three "style" calls differ only in the optional more or extra parameter.
 */
package zenmeto.cn.xiaohui.repository.api

import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query
import zenmeto.com.pojo.CurrentStylePidsPojo
import zenmeto.com.pojo.PanelPojo
import zenmeto.com.xhbizlib.model.BaseDataPojo

/**
 * The Chameleon API: the panels of a page type ("style"), their extras and the current style ids.
 */
interface ChameleonApiDataSource {
    /**
     * Here the more parameter is left out of the URL entirely.
     */
    @GET("style")
    fun loadPanelList(@Query("type") type: String, @Query("token") token: String): Observable<BaseDataPojo<PanelPojo>>

    /**
     * Retrofit writes the Boolean as "true" or "false".
     */
    @GET("style")
    fun loadPanelList(@Query("type") type: String, @Query("token") token: String,
                      @Query("more") more: Boolean): Observable<BaseDataPojo<PanelPojo>>

    @GET("style")
    fun loadPanelExtra(@Query("type") type: String, @Query("token") token: String,
                       @Query("extra") extra: String): Observable<BaseDataPojo<PanelPojo>>

    /**
     * The current style ids take only the token.
     */
    @GET("style/current")
    fun loadCurrentStyleIds(@Query("token") token: String): Observable<BaseDataPojo<CurrentStylePidsPojo>>
}
