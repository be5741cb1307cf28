/*
 * Lets the user choose which nickname tag is shown for them in one group chat room, identified by
 * the room id passed in the intent. On creation the page asks the server for the candidate tags
 * through RxRetrofitEnhancer and fills the GroupNickNameView with them. If that request fails, it
 * shows a single entry built from the current user's true name instead. The finish button sends
 * the checked tag id back to the server and closes the page once the server accepts it. The title
 * bar's right button opens the nickname editor, whose result either replaces the shown list or
 * triggers a fresh load. nickNamePojoList is the state shared by the load, fallback and
 * editor-result paths.
 */
package zenmeto.cn.xiaohui.im.groupchat.discuss

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.TextUtils
import android.widget.TextView

import com.blankj.utilcode.util.ImageTextToast
import com.lanvalor.xhcommonlib.utils.CommonUtils
import com.lanvalor.xhcommonlib.utils.Cxt

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlin.jvm.JvmStatic

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.cof.util.ToastUtil
import zenmeto.cn.xiaohui.repository.api.GroupRickNameSourceImpl
import zenmeto.cn.xiaohui.skin.SkinService
import zenmeto.cn.xiaohui.system.BaseTitleActivity
import zenmeto.cn.xiaohui.user.EditUserNicknameActivity
import zenmeto.cn.xiaohui.user.User
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.widget.GroupNickNameView
import zenmeto.com.xhbizlib.model.BasePojo
import zenmeto.com.xhbizlib.model.GroupNickNamePojo
import zenmeto.com.xhbizlib.model.GroupNickNamePojoList
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer
import zenmeto.com.xhbizlib.network.RxSubscriber

/**
 * SelectUserGroupNicknameActivity 选择群昵称页面
 */
class SelectUserGroupNicknameActivity : BaseTitleActivity() {

    companion object {

        @JvmStatic
        fun toSelectUserGroupNicknameActivity(activity: Activity, imRoomId: Long) {
            // The extra key "imRoomId" must match the key read in initData, or the room id falls
            // back to 0.
            val i = Intent(activity, SelectUserGroupNicknameActivity::class.java).putExtra("imRoomId", imRoomId)
            activity.startActivity(i)
        }
    }

    private var imRoomId: Long = 0L
    /**
     * Assigned either by a successful load in getNickName or by the fallback in initUserName.
     */
    private lateinit var nickNamePojoList: GroupNickNamePojoList
    private val groupRickNameSource = GroupRickNameSourceImpl()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(initContentView(getString(R.string.group_rick_name_select_title), R.layout.activity_select_group_rick_name))
        setViewTopRoundWhite()
        // initData runs before initEvent, so the load request and the right-button text are set up
        // before the finish button is wired.
        initData()
        initEvent()
    }

    private fun initData() {
        // A missing extra gives 0, and the load request is still sent with that room id.
        imRoomId = intent.getLongExtra("imRoomId", 0L)

        getNickName(imRoomId)
        setRightTxt(Cxt.getStr(R.string.user_nickname_update_title))
    }


    fun initEvent() {

        initSkinDrawable()

        findViewById<TextView>(R.id.tvFinish).setOnClickListener {
            // A check id of -1 means no tag is selected. Any other value is passed to setNickName
            // as the tag id.
            if (findViewById<GroupNickNameView>(R.id.groupRickNameView).getCheckId() != -1) {
                setNickName(imRoomId, findViewById<GroupNickNameView>(R.id.groupRickNameView).getCheckId().toLong())
            } else {
                ToastUtil.getInstance().showToast("请选择昵称")
            }
        }
    }

    private fun initSkinDrawable() {
        // mutate() gives this drawable its own state, so recoloring it leaves other users of the
        // same resource unchanged.
        val drawable = resources.getDrawable(R.drawable.bg_4178ff_radius_4dp).mutate() as GradientDrawable
        val skinEntity = SkinService.getSkinEntity()
        drawable.setColor(CommonUtils.parseColor(skinEntity.getTitleBarColor()))
        findViewById<TextView>(R.id.tvFinish).setBackground(drawable)
    }


    /**
     * 获取群聊昵称
     */
    fun getNickName(imRoomId: Long) {
        val userToken = UserService.getInstance().currentUserToken
        // With no token, no request is made, so the list view is never filled.
        if (TextUtils.isEmpty(userToken)) {
            return
        }
        // Reads only from the network, writes no cache and suppresses the library's error toast,
        // because a failure is handled by the fallback list.
        val build = RxRetrofitEnhancer
                .Builder.newBuilder(this)
                .onlyReadNetwork()
                .dontWriteCache()
                .errorToastShown(false)
                .build()
        val ob = build.load(groupRickNameSource.getNickName(userToken, imRoomId))
        // Emissions are delivered on the main thread, so onNext and initUserName can touch views
        // directly.
        ob.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).onTerminateDetach()
                .doOnError { _ ->
                    initUserName()
                }.subscribe(object : RxSubscriber<GroupNickNamePojoList>() {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        // The subscription is tracked in the activity's compositeDisposable only
                        // when that container exists.
                        if (compositeDisposable != null) {
                            compositeDisposable!!.add(d)
                        }
                    }

                    override fun onNext(result: GroupNickNamePojoList) {
                        nickNamePojoList = result
                        findViewById<GroupNickNameView>(R.id.groupRickNameView).setData(nickNamePojoList.data)
                    }

                    override fun onError(code: Int, msg: String) {
                        initUserName()
                    }
                })
    }

    /**
     * 设置用户名称
     */
    private fun initUserName() {
        val userService = UserService.getInstance()
        val groupNickNamePojo = GroupNickNamePojo()
        groupNickNamePojo.current = true
        // The fallback entry uses tag id 0 and is marked current, so it is the only and
        // preselected choice.
        groupNickNamePojo.tagId = 0
        val current_User: User = userService.currentUser
        groupNickNamePojo.tagName = current_User.trueName
        nickNamePojoList = GroupNickNamePojoList()
        // The safe call adds the entry only when the new list's data is non-null; otherwise the
        // view receives null.
        nickNamePojoList.data?.add(groupNickNamePojo)
        findViewById<GroupNickNameView>(R.id.groupRickNameView).setData(nickNamePojoList.data)
    }

    /**
     * 设置群聊昵称
     */
    fun setNickName(imRoomId: Long, tagId: Long) {
        val userToken = UserService.getInstance().currentUserToken
        val build = RxRetrofitEnhancer
                .Builder.newBuilder(this)
                .onlyReadNetwork()
                .dontWriteCache()
                .errorToastShown(true)
                .build()
        val ob = build.load(groupRickNameSource.setNickName(userToken, imRoomId, tagId))
        ob.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).onTerminateDetach()
                .subscribe(object : RxSubscriber<BasePojo>() {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        if (compositeDisposable != null) {
                            compositeDisposable!!.add(d)
                        }
                    }

                    override fun onNext(result: BasePojo) {
                        ImageTextToast.showSuccess(this@SelectUserGroupNicknameActivity, Cxt.getStr(R.string.group_rick_name_select_set_success))
                        // Closes the page only after the server accepts the chosen tag.
                        finish()
                    }

                    override fun onError(code: Int, msg: String) {
                        ToastUtil.getInstance().showToast(msg)
                    }
                })
    }

    override fun rightClickListener() {
        // The editor is opened for a result, which onActivityResult handles under request code
        // 701.
        EditUserNicknameActivity.goActivityForResult(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                701 -> {
                    data?.apply {
                        getParcelableArrayListExtra<GroupNickNamePojo>("NICK_NAME_LIST").apply {
                            // If the editor returns no list or an empty one, the list is reloaded
                            // from the server. Otherwise the returned list replaces the current
                            // data and the view is refreshed.
                            if (this.isNullOrEmpty()) {
                                getNickName(imRoomId)
                            } else {
                                nickNamePojoList.data = this
                                findViewById<GroupNickNameView>(R.id.groupRickNameView).setData(nickNamePojoList.data)
                            }
                        }
                    }
                }
            }
        }
    }
}
