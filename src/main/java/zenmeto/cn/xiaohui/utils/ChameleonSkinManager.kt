/*
 * Resolves, caches and applies the current user's skin, meaning the loading images and toast
 * styling, keyed by chat server id and IM user. refreshChameleonSkinInfo fetches panel data with a
 * 2-second timeout and stores the raw JSON in a key-value store. handleSkinInfoTransform turns
 * that data into a SkinPojo, which goes into an in-memory map; on failure the stored JSON is
 * parsed back instead. The panelSkinPojo getter looks in memory first, then the stored JSON, then
 * the default skin. Each transform also starts Glide preloads, and the refresh-header GIF or
 * bitmap arrives later and is pushed into the app's refresh header.
 */
package zenmeto.cn.xiaohui.utils

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.lanvalor.xhcommonlib.utils.GsonUtil
import com.lanvalor.xhcommonlib.utils.startWithPoundSign
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.repository.ResourcePanelsRepository
import zenmeto.cn.xiaohui.system.KeyValueDao
import zenmeto.cn.xiaohui.system.XiaohuiApp
import zenmeto.cn.xiaohui.ui.XiaoHuiCommonRefreshHeader
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.user.skin.vm.SkinViewModel
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizResultListener
import zenmeto.com.pojo.PanelPojo
import zenmeto.com.pojo.SkinPojo

object ChameleonSkinManager {

    private const val TAG: String = "ChameleonSkinManager"

    /**
     * Fallback toast background colour, used both by the default skin and when a remote skin omits
     * skin_toast_background_color.
     */
    private const val COLOR_TRANSPARENT = "#cb444444"
    private const val COLOR_WHITE = "#ffffff"

    /**
     * Skin name that marks the fallback skin; isUseDefaultSkin compares against it.
     */
    private const val DEFAULT_SKIN = "DEFAULT_NATIVE"

    /**
     * Keyed by getSkinKey strings. The shown code only adds or replaces entries here;
     * clearSkinCache removes the stored JSON, not these entries.
     */
    private var skinCache: HashMap<String, SkinPojo> = HashMap()

    /**
     * True only after a successful remote refresh called with isFromLoading = true. A failed
     * refresh, any disk load through loadSkinFromFileCache, or resetSkinManager sets it back to
     * false.
     */
    private var isFromLoadingSuccess = false

    @SuppressLint("StaticFieldLeak")
    private var refreshHeaderFirstFrame : Bitmap? = null

    @SuppressLint("StaticFieldLeak")
    private var refreshHeaderGifDrawable : GifDrawable? = null

    /**
     * Tracks in-flight refresh requests; each subscriber removes its own entry when it finishes.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * Reads through the panelSkinPojo getter, so each call repeats the memory, disk and default
     * lookup. On a memory miss that lookup also rewrites the cache and resets
     * isFromLoadingSuccess.
     */
    fun isUseDefaultSkin(): Boolean {
        return panelSkinPojo.skinName == DEFAULT_SKIN
    }

    fun setRefreshHeaderGifDrawable(refreshHeaderGifDrawable: GifDrawable?) {
         this.refreshHeaderGifDrawable = refreshHeaderGifDrawable
    }

    fun getRefreshHeaderGifDrawable() = refreshHeaderGifDrawable

    fun getRefreshHeaderFirstFrame() = refreshHeaderFirstFrame

    fun setRefreshHeaderFirstFrame(bitmap: Bitmap?) {
        this.refreshHeaderFirstFrame = bitmap
    }

    fun isFromLoadingSuccess(): Boolean {
        return isFromLoadingSuccess
    }

    fun setFromLoadingSuccess(value: Boolean) {
         this.isFromLoadingSuccess = value
    }

    /**
     * Used both as the key-value store name and as the prefix of every skin key.
     */
    const val CHAMELEON_SKIN = "skin_chameleon"

    var panelSkinPojo: SkinPojo = initDefaultSkin()
        get() {
            val instance = UserService.getInstance()
            val currentUser = instance.currentUser
            // Only the IM user is checked here; unlike refreshChameleonSkinInfo, no token is
            // required.
            return if (currentUser != null && !currentUser.imUser.isNullOrEmpty()) {

                // 优先去内存级别的缓存
                if (skinCache.isNotEmpty()) {
                    val skinKey = getSkinKey(currentUser.chatServerId, currentUser.imUser)
                    val skinPojo = skinCache[skinKey]
                    if (skinPojo != null) {
                        LogUtils.v(TAG,"get skinCache from memory success:" + skinPojo)
                        skinPojo
                    }else {
                        // 读取本地磁盘缓存
                        val skinFromDisk = loadSkinFromFileCache()
                        if (skinFromDisk != null) {
                            LogUtils.v(TAG, "get skinCache from memory fail..try get it from disk cache:" + skinFromDisk)
                            skinFromDisk
                        }else {
                            val defaultSkin = initDefaultSkin()
                            LogUtils.v(TAG, "get skinCache from memory fail..try get it from disk cache:" + defaultSkin)
                            defaultSkin
                       }
                    }
                }
                // 读取本地磁盘缓存
                else {
                    val skinFromDisk = loadSkinFromFileCache()
                    if (skinFromDisk != null) {
                        LogUtils.v(TAG, "get skinCache from memory fail..try get it from disk cache:" + skinFromDisk)
                        skinFromDisk
                    } else {
                        val defaultSkin = initDefaultSkin()
                        LogUtils.v(TAG, "get skinCache from memory fail..try get it from disk cache:" + defaultSkin)
                        defaultSkin
                    }
                }

            } else {
                // With no user, a new default skin is built on each read and is not cached.
                LogUtils.v(TAG, "get user info error..cant get skinCache, just load default skin")
                initDefaultSkin()
            }
        }

    /**
     * Builds the same values as the null branch of handleSkinInfoTransform, but without clearing
     * the refresh-header fields or touching the cache.
     */
    private fun initDefaultSkin(): SkinPojo {
        LogUtils.v(TAG, "create default skin")
        return SkinPojo(DEFAULT_SKIN,"","","","", "", isSwitchLoadingGif = false, isRefreshLoadingUrl = false, isPageLoadingGif = false, isUpdateLoadingGif = false,toastTextSize = 14, toastTextColor = COLOR_WHITE, toastBackgroundColor = COLOR_TRANSPARENT, toastGravity = 0)
    }

    /**
     * Emits exactly one Boolean and then completes. With no valid user this happens synchronously;
     * otherwise it happens on the main thread once the request finishes. The Disposable returned
     * by the inner call is not linked to this emitter.
     */
    fun refreshChameleonSkinInfoRx(): Observable<Boolean> {
        return Observable.create {
            this.refreshChameleonSkinInfo(false, object : BizResultListener<Boolean> {
                override fun callback(obj: Boolean?) {
                    it.onNext(obj ?: false)
                    it.onComplete()
                }

            })
        }
    }

    fun refreshChameleonSkinInfo(): Disposable? {
        return refreshChameleonSkinInfo(false, null)
    }

    /**
     * Precondition: a current user with a non-empty token and IM user. Otherwise the callback gets
     * false at once and the method returns null without starting a request.
     */
    fun refreshChameleonSkinInfo(isFromLoading: Boolean = false ,callBack: BizResultListener<Boolean>?): Disposable? {
        val instance = UserService.getInstance()
        val currentUser = instance.currentUser
        if (currentUser != null && !currentUser.token.isNullOrEmpty()) {
            if (currentUser.imUser.isNullOrEmpty()) {
                LogUtils.v(TAG,"user account info is null..load skin from remote error")
                callBack?.callback(false)
                return null
            }

            val chatServerId = instance.currentUser.chatServerId
            val imUser = instance.currentUser.imUser
            val skinKey = getSkinKey(chatServerId,imUser)
            ToastUtils.isRefresh = true

            // When the control flag is on, the stored JSON for this key is removed first. A failed
            // fetch then finds nothing and falls back to the default skin.
            if (SkinViewModel.getSkinControlFlag()) {
                // 清除本地皮肤缓存
                clearSkinCache()
            }

            // Declared before assignment so both subscriber lambdas can remove it from
            // compositeDisposable. Because the work is subscribed on the io scheduler, the lambdas
            // run after the assignment.
            var disposable: Disposable? = null
            disposable = ResourcePanelsRepository.get(XiaohuiApp.getApp() as Context)
                    .loadSkinInfo()
                    .timeout(2, TimeUnit.SECONDS)
                    .map {

                        LogUtils.v(TAG, "load base skin success(skinKey:$skinKey):$it")
                        // Runs on the io thread before the transform. This stored JSON is what the
                        // error path and loadSkinFromFileCache parse back later.
                        KeyValueDao.getDao(CHAMELEON_SKIN)?.save(skinKey, GsonUtil.objToJsonStr(it))
                        return@map it
                    }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        disposable?.let { d -> compositeDisposable.delete(d) }
                        // The transform runs on the main thread; it also starts the Glide preloads
                        // and may update the refresh header.
                        val skinPojo = handleSkinInfoTransform(it)
                        skinCache[skinKey] = skinPojo
                        setFromLoadingSuccess(isFromLoading)
                        LogUtils.v(TAG,"load base skin success and transform :---$isFromLoading--$skinKey \n --- pojo:${skinPojo}")
                        callBack?.callback(true)
                    }) {
                        // Error path, which includes a timeout after 2 seconds. It restores the
                        // last stored skin for this key, and a missing entry or unparsable JSON
                        // leaves panelPojo null, which selects the default skin.
                        disposable?.let { d -> compositeDisposable.delete(d) }
                        val dao = KeyValueDao.getDao(CHAMELEON_SKIN)
                        val jsonStr = dao?.get(skinKey)
                        var panelPojo: PanelPojo? = null
                        try {
                            val gsonUtil = GsonUtil.gsonToBean(jsonStr, PanelPojo::class.java)
                            panelPojo = gsonUtil
                        } catch (e: Exception) {
                            // GSON 转化失败
                            LogUtils.v(TAG,"load skin from remote error:${e.message}")
                        } finally {
                            // The transform sits in finally so the memory cache is filled even
                            // when parsing throws.
                            val skinPojo = handleSkinInfoTransform(panelPojo)
                            skinCache[skinKey] = skinPojo
                            LogUtils.v(TAG,"load skin from remote error cause net error or something:$it -- \n load from cache:${skinPojo}")
                        }
                        setFromLoadingSuccess(false)
                        // The callback gets false even when a cached skin was restored.
                        callBack?.callback(false)
                    }
            // Added only if not already disposed; each subscriber deletes its own entry when it
            // finishes.
            if (!disposable.isDisposed) compositeDisposable.add(disposable)
            return disposable
        } else {
            LogUtils.v(TAG,"user account info is null..load skin from remote error")
            callBack?.callback(false)
            return null
        }
    }

    /**
     * Assumes a current user exists; the getter checks for one before calling. Every call resets
     * isFromLoadingSuccess and re-runs the transform, including its preloads.
     */
    private fun loadSkinFromFileCache(): SkinPojo? {
            val instance = UserService.getInstance()
            val chatServerId = instance.currentUser.chatServerId
            val imUser = instance.currentUser.imUser
            val skinKey = getSkinKey(chatServerId, imUser)
            val dao = KeyValueDao.getDao(CHAMELEON_SKIN)
            val jsonStr = dao?.get(skinKey)
            var panelPojo: PanelPojo? = null
            setFromLoadingSuccess(false)
            try {
                val gsonUtil = GsonUtil.gsonToBean(jsonStr, PanelPojo::class.java)
                panelPojo = gsonUtil
            } catch (e: Exception) {
                // GSON 转化失败
                LogUtils.v(TAG,"load skin from cache error:${e.message}")
            } finally {
                val skinPojo = handleSkinInfoTransform(panelPojo)
                skinCache[skinKey] = skinPojo
                LogUtils.v(TAG,"load disk skin cache:${skinPojo}")
            }
            return skinCache[skinKey]
    }

    /**
     * A null input gives the default skin and clears both refresh-header fields. Otherwise each
     * property falls back to an empty string or a default colour. The result is also assigned to
     * panelSkinPojo.
     */
    private fun handleSkinInfoTransform(responsePojo: PanelPojo?): SkinPojo {
        val skinPojo: SkinPojo
        if (responsePojo == null) {
            // 如果获取皮肤数据失败, 就使用默认皮肤
            skinPojo = SkinPojo(
                skinName = DEFAULT_SKIN,
                baseThemeColor = "",
                isSwitchLoadingGif = false,
                isPageLoadingGif = false,
                isRefreshLoadingUrl = false,
                isUpdateLoadingGif = false,
                switchLoadingUrl = "",
                refreshLoadingUrl = "",
                pageLoadingUrl = "",
                updateLoadingUrl = "",
                toastTextSize = 14,
                toastTextColor = COLOR_WHITE,
                toastBackgroundColor = COLOR_TRANSPARENT,
                toastGravity = 0
            )
            setRefreshHeaderGifDrawable(null)
            setRefreshHeaderFirstFrame(null)
        } else {
            val properties = responsePojo.properties
            // The skin name comes from the "text1" property; a missing property gives an empty
            // name, which isUseDefaultSkin treats as non-default.
            val skinName = properties?.get("text1") ?: ""
            val skinBaseColor = properties?.get("skin_base_color")?.startWithPoundSign() ?: ""
            val switchLoadingUrl = properties?.get("skin_switch_account_url") ?: ""
            val updateLoadingUrl = properties?.get("skin_check_update_url") ?: ""
            val pageLoadingUrl = properties?.get("skin_page_load_url") ?: ""
            val refreshLoadingUrl = properties?.get("skin_page_refresh_url") ?: ""

            // A missing size gives 0, not the default skin's 14. Text that is not an integer also
            // gives 0.
            val toastTextSize = properties?.get("skin_toast_title_size")?.toIntOrNull() ?: 0
            val toastTextColor = properties?.get("skin_toast_title_color")?.startWithPoundSign() ?: COLOR_WHITE
            val toastBackgroundColor = properties?.get("skin_toast_background_color")?.startWithPoundSign() ?: COLOR_TRANSPARENT
            // A missing or non-integer alignment gives 0, the same gravity the default skin uses.
            val toastAlignment = properties?.get("skin_toast_title_align_type")?.toIntOrNull() ?: 0
            // The check is case-sensitive: "a/b.gif" counts as a GIF, while "a/b.GIF", "a/b.png"
            // or an empty URL do not.
            val isSwitchLoadingUrlGif = switchLoadingUrl.isNotEmpty() && switchLoadingUrl.endsWith(".gif")
            val isUpdateLoadingUrlGif = updateLoadingUrl.isNotEmpty() && updateLoadingUrl.endsWith(".gif")
            val isPageLoadingUrlGif = pageLoadingUrl.isNotEmpty() && pageLoadingUrl.endsWith(".gif")
            val isRefreshLoadingUrlGif = refreshLoadingUrl.isNotEmpty() && refreshLoadingUrl.endsWith(".gif")
            skinPojo = SkinPojo(
                skinName = skinName,
                baseThemeColor = skinBaseColor,
                isSwitchLoadingGif = isSwitchLoadingUrlGif,
                isPageLoadingGif = isPageLoadingUrlGif,
                isUpdateLoadingGif = isUpdateLoadingUrlGif,
                isRefreshLoadingUrl = isRefreshLoadingUrlGif,
                switchLoadingUrl = switchLoadingUrl,
                refreshLoadingUrl = refreshLoadingUrl,
                pageLoadingUrl = pageLoadingUrl,
                updateLoadingUrl = updateLoadingUrl,
                toastTextSize = toastTextSize,
                toastTextColor = toastTextColor,
                toastBackgroundColor = toastBackgroundColor,
                toastGravity = toastAlignment
            )
            preloadGifLoading(skinPojo)
        }
        panelSkinPojo = skinPojo
        return skinPojo
    }



    /**
     * The first three requests only warm Glide's caches, as GIF or bitmap depending on each flag.
     * The fourth loads into a target and stores the result for the refresh header.
     */
    private fun preloadGifLoading(skinPojo: SkinPojo) {
        // ALL keeps both the source and the decoded resource on disk, so later loads of the same
        // URL can skip the network.
        val requestOptions = RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL)
                .skipMemoryCache(false)
        GlideApp.with(XiaohuiApp.getApp() as Context).let { request ->
            if (skinPojo.isSwitchLoadingGif) {
                request
                        .asGif()
            } else {
                request
                        .asBitmap()
            }.apply(requestOptions).load(skinPojo.switchLoadingUrl)
        }.preload()

        GlideApp.with(XiaohuiApp.getApp() as Context).let { request ->
            if (skinPojo.isPageLoadingGif) {
                request
                        .asGif()
            } else {
                request
                        .asBitmap()
            }.apply(requestOptions)
                    .load(skinPojo.pageLoadingUrl)
        }.preload()

        GlideApp.with(XiaohuiApp.getApp() as Context).let { request ->
            if (skinPojo.isUpdateLoadingGif) {
                request
                        .asGif()
            } else {
                request
                        .asBitmap()
            }.apply(requestOptions)
                    .load(skinPojo.updateLoadingUrl)
        }.preload()

        GlideApp.with(XiaohuiApp.getApp() as Context).let { request ->
            if (skinPojo.isRefreshLoadingUrl) {
                request
                        .asGif()
                        .apply(requestOptions)
                        .load(skinPojo.refreshLoadingUrl)
                        .into(object : SimpleTarget<GifDrawable>() {
                            override fun onLoadCleared(placeholder: Drawable?) {
                            }

                            override fun onResourceReady(resource: GifDrawable, transition: Transition<in GifDrawable>?) {
                                setRefreshHeaderGifDrawable(resource)
                                // -1 is Glide's loop-forever count, so the header animation
                                // repeats.
                                getRefreshHeaderGifDrawable()?.setLoopCount(-1)
                                setRefreshHeaderFirstFrame(resource.firstFrame)
                                initChameleonRefreshHeader()
                            }

                        }
                        )
            } else {
                // Cleared before the bitmap load, so initChameleonRefreshHeader at the end of this
                // load finds no GIF and changes nothing; only the first frame is updated.
                setRefreshHeaderGifDrawable(null)
                request
                        .asBitmap()
                        .apply(requestOptions)
                        .load(skinPojo.refreshLoadingUrl)
                        .into(object : SimpleTarget<Bitmap>() {
                            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                setRefreshHeaderFirstFrame(resource)
                                initChameleonRefreshHeader()
                            }
                        })
            }
        }
    }

    /**
     * Acts only when a GIF drawable is stored and the app's refresh header is a
     * XiaoHuiCommonRefreshHeader; for bitmap-only skins it does nothing.
     */
    fun initChameleonRefreshHeader() {
        getRefreshHeaderGifDrawable()?.let { gifDrawable ->
            val refreshHeader = XiaohuiApp.getApp().refreshHeader
            if (refreshHeader is XiaoHuiCommonRefreshHeader) {
                refreshHeader.setRefreshDrawable(gifDrawable)
            }
        }
    }

    /**
     * Example: chatServerId 12 and userId "abc" give "skin_chameleon_12-abc".
     */
    private fun getSkinKey(chatServerId: Long, userId: String) = "${CHAMELEON_SKIN}_$chatServerId-$userId"


    /**
     * Resets only the loading flag; the memory map and the stored JSON are left as they are.
     */
    fun resetSkinManager() {
        setFromLoadingSuccess(false)
    }

    /**
     * Removes only the stored JSON for the current key, so a memory entry for that key is still
     * returned by the getter. Assumes a current user exists, which refreshChameleonSkinInfo has
     * already checked.
     */
    private fun clearSkinCache() {
        val instance = UserService.getInstance()
        val chatServerId = instance.currentUser.chatServerId
        val imUser = instance.currentUser.imUser
        val skinKey = getSkinKey(chatServerId,imUser)
        val dao = KeyValueDao.getDao(CHAMELEON_SKIN)
        dao?.remove(skinKey)
    }
}
