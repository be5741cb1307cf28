/*
 * Runs the screen where the current user edits their personal card and previews it in
 * vPersonalCard. initData sets up theming, the avatar option dialog and the collapsing toolbar,
 * then asks the presenter to load the card. Only when
 * onFetchPersonalCardDataFromNetworkOrIntentSucceed fills the fields does initViewListener wire
 * the toggles and text watchers, which write every edit into the presenter's
 * PersonalCardViewModel. A new avatar comes either from the presenter (random avatar) or from an
 * album pick that goes through CropActivity; both end in onSettingAvatarUrlSuccess, which stores
 * resetQrCodeIntent so the later submit result carries the same flag.
 */
package zenmeto.cn.xiaohui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.webkit.URLUtil
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.appbar.AppBarLayout
import com.gyf.immersionbar.ImmersionBar
import com.mikepenz.fastadapter.select.SelectExtension
import com.lanvalor.xhcommonlib.utils.CommonUtils
import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.widget.refreshlayout.util.DensityUtil
import kotlin.math.abs
import kotlinx.android.synthetic.main.activity_new_edit_personal_card.*
import zenmeto.cn.powerbabe.mail.model.entity.Mail
import zenmeto.cn.powerbabe.mail.ui.message.activity.MailSettingActivity
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.adapter.PersonalCardBgViewModel
import zenmeto.cn.xiaohui.cof.util.StatusBarUtil
import zenmeto.cn.xiaohui.cof.util.ToastUtil
import zenmeto.cn.xiaohui.dialog.UploadUserAvatarOptionDialog
import zenmeto.cn.xiaohui.dialog.UploadUserAvatarOptionDialogListener
import zenmeto.cn.xiaohui.home.UpdateUserAvatarEvent
import zenmeto.cn.xiaohui.im.accountassociation.IntegralToolRouteServiceImpl
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.presenter.EditPersonalCardPresenter
import zenmeto.cn.xiaohui.presenter.EditPersonalCardProtocol
import zenmeto.cn.xiaohui.presenter.PersonalCardViewModel
import zenmeto.cn.xiaohui.skin.SkinService
import zenmeto.cn.xiaohui.system.ChatServerService
import zenmeto.cn.xiaohui.user.CropActivity
import zenmeto.cn.xiaohui.user.EditUserNicknameActivity
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.GlideApp
import zenmeto.cn.xiaohui.utils.filter.UserNameInputFilter
import org.greenrobot.eventbus.EventBus

class EditPersonalCardActivity : BaseXiaoHuiMvpActivity<EditPersonalCardProtocol.Presenter>(), EditPersonalCardProtocol.View {

    /**
     * Request codes are matched in onActivityResult: CHOOSE_PICTURE returns the album pick and
     * AVATAR_DONE returns the cropped avatar. The code 701, used there as a literal, has no
     * constant here.
     */
    companion object {
        const val TAG: String = "EditPersonalCardAct"
        const val CHOOSE_PICTURE = 1
        const val EDIT_PERSONAL_CARD_REQUEST_CODE = 1000
        const val EDIT_PERSONAL_EMAIL_REQUEST_CODE = 1001
        const val EDIT_PERSONAL_CARD_KEY = "EDIT_PERSONAL_CARD_KEY"
        const val AVATAR_DONE = 2
        private const val EDIT_USER_EMAIL = "EDIT_USER_EMAIL"
        /**
         * Given in dp and converted to pixels on every offset change, so the fade distance stays
         * the same physical size on any screen density.
         */
        const val TOOLBAR_SCROLL_THRESHOLD = 85f

        @JvmStatic
        fun goActivityForResult(context: Activity, requestCode: Int, viewModel: PersonalCardViewModel?) {
            // The view model is optional. When it is null, no EDIT_PERSONAL_CARD_KEY extra is
            // added and the presenter gets a bare intent.
            val intent = Intent(context, EditPersonalCardActivity::class.java)
            viewModel?.also {
                intent.putExtra(EDIT_PERSONAL_CARD_KEY, it)
            }
            context.startActivityForResult(intent, requestCode)
        }
    }

    /**
     * Parsed once, on first use. The skin's title bar colour is split into red, green and blue so
     * setToolbarAlpha can rebuild it with any alpha; the colour's own alpha is dropped. A skin
     * change while the screen is open is not picked up.
     */
    private val toolBarRgbColorArray by lazy {
        val color = CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor())
        intArrayOf(Color.red(color), Color.green(color), Color.blue(color))
    }

    //上传图片option的dialog
    private var uploadUserAvatarOptionDialog: UploadUserAvatarOptionDialog? = null

    override fun initPresenter(): EditPersonalCardProtocol.Presenter {
        return EditPersonalCardPresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_new_edit_personal_card
    }

    /**
     * Order matters here. The views are themed and the dialog is built before the fetch, and field
     * listeners are attached only later from the fetch success callback, so filling fields from
     * the loaded data does not echo back into the view model.
     */
    override fun initData() {
        initToolbar()
        ivBack.setOnClickListener {
            this@EditPersonalCardActivity.finish()
        }
        // mutate() gives this button its own drawable state, so tinting it with the skin colour
        // does not recolour other views that use the same background resource. If there is no
        // background, `it` is null, the type check fails and nothing happens.
        tvConfirm.background?.mutate().let {
            if (it is GradientDrawable) {
                val skinEntity = SkinService.getSkinEntity();
                it.setColor(CommonUtils.parseColor(skinEntity.getTitleBarColor()))
            }
        }
        initUploadAvatarDialog()
        setThemeToSomeButtons()
        // The result arrives through onFetchPersonalCardDataFromNetworkOrIntentSucceed or
        // ...Failed. On failure no field listeners are ever attached.
        presenter.fetchPersonalCardDataFromNetworkOrIntent(intent)
        //当前聊天服务器为 2 时姓名不可编辑
        if (ChatServerService.getInstance().currentChatServerId.toInt() == 2) {
            etName.isEnabled = false
            etName.setTextColor(Cxt.getColor(R.color.color_999999))
        }
        //职位不可编辑
        etTitle.isEnabled = false
    }


    private var selectionExtension: SelectExtension<PersonalCardBgViewModel>? = null

    /**
     * Lets content draw behind the status bar, then fades the toolbar, status bar and coordinator
     * background in as the app bar collapses.
     */
    private fun initToolbar() {
        ImmersionBar.with(this)
                .fitsSystemWindows(false)
                .init()

        appBarLayout?.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            val threshold = DensityUtil.dp2px(TOOLBAR_SCROLL_THRESHOLD)
            // verticalOffset is zero or negative while collapsing, hence abs. Below the threshold
            // alpha rises linearly to at most 70% opacity. For a threshold of 170 px, an offset of
            // -85 gives 85 * 0.7 / 170 * 255 = 89.25, which becomes 89. Just under the threshold
            // alpha nears 178, and at or past it alpha jumps straight to 255.
            val alpha = if (abs(verticalOffset) < threshold) {
                (abs(verticalOffset) * 0.7f / threshold * 255).toInt()
            } else {
                255
            }

            LogUtils.v(TAG, "[toolbar color] 1. recycler view onScroll , threshold: $threshold , verticalOffset: $verticalOffset , alpha: $alpha")
            setToolbarAlpha(alpha)
        })
    }

    /**
     * Applies one ARGB colour to three surfaces so they fade together. The RGB parts always come
     * from the skin title bar colour and only the alpha changes.
     */
    private fun setToolbarAlpha(alpha: Int) {
        val r = toolBarRgbColorArray[0]
        val g = toolBarRgbColorArray[1]
        val b = toolBarRgbColorArray[2]
        val toolbarColor = Color.argb(alpha, r, g, b)
        clToolbar.setBackgroundColor(toolbarColor)
        setStatusBarColour(toolbarColor)
        coordinatorLayout.setBackgroundColor(toolbarColor)
    }

    /**
     * Builds a checked/unchecked background for each "public info" toggle. Checked uses the skin
     * colour and unchecked uses the grey resource. Each selector needs its own StateListDrawable,
     * because one drawable instance cannot serve as the background of several views.
     */
    private fun setThemeToSomeButtons() {
        val nickNameSelector = StateListDrawable()
        val companySelector = StateListDrawable()
        val branchSelector = StateListDrawable()
        val titleSelector = StateListDrawable()
        val mobileSelector = StateListDrawable()
        val emailSelector = StateListDrawable()
        val addressSelector = StateListDrawable()
        // The state of this checked-state drawable is shared by every selector below, so its
        // colour applies to all of them.
        val onDrawable = resources.getDrawable(R.drawable.bg_white_radius_dp4_border_10c5b7, null).mutate() as GradientDrawable
        val skinEntity = SkinService.getSkinEntity();
        onDrawable.setColor(CommonUtils.parseColor(skinEntity.getTitleBarColor()))
        // A StateListDrawable uses the first entry whose state set matches, so the checked entry
        // is added before the not-checked one (the negative attribute).
        nickNameSelector.addState(intArrayOf(android.R.attr.state_checked), onDrawable.constantState!!.newDrawable())
        nickNameSelector.addState(intArrayOf(-android.R.attr.state_checked), resources.getDrawable(R.drawable.bg_f1f2f4_radius_4dp, null) as GradientDrawable)
        companySelector.addState(intArrayOf(android.R.attr.state_checked), onDrawable.constantState!!.newDrawable())
        companySelector.addState(intArrayOf(-android.R.attr.state_checked), resources.getDrawable(R.drawable.bg_f1f2f4_radius_4dp, null) as GradientDrawable)
        branchSelector.addState(intArrayOf(android.R.attr.state_checked), onDrawable.constantState!!.newDrawable())
        branchSelector.addState(intArrayOf(-android.R.attr.state_checked), resources.getDrawable(R.drawable.bg_f1f2f4_radius_4dp, null) as GradientDrawable)
        titleSelector.addState(intArrayOf(android.R.attr.state_checked), onDrawable.constantState!!.newDrawable())
        titleSelector.addState(intArrayOf(-android.R.attr.state_checked), resources.getDrawable(R.drawable.bg_f1f2f4_radius_4dp, null) as GradientDrawable)
        mobileSelector.addState(intArrayOf(android.R.attr.state_checked), onDrawable.constantState!!.newDrawable())
        mobileSelector.addState(intArrayOf(-android.R.attr.state_checked), resources.getDrawable(R.drawable.bg_f1f2f4_radius_4dp, null) as GradientDrawable)
        emailSelector.addState(intArrayOf(android.R.attr.state_checked), onDrawable.constantState!!.newDrawable())
        emailSelector.addState(intArrayOf(-android.R.attr.state_checked), resources.getDrawable(R.drawable.bg_f1f2f4_radius_4dp, null) as GradientDrawable)
        addressSelector.addState(intArrayOf(android.R.attr.state_checked), onDrawable.constantState!!.newDrawable())
        addressSelector.addState(intArrayOf(-android.R.attr.state_checked), resources.getDrawable(R.drawable.bg_f1f2f4_radius_4dp, null) as GradientDrawable)
        // These assignments replace whatever backgrounds the layout gave the toggles. From here on
        // the look follows each view's isChecked.
        tvPublicInfoOptionNickName.background = nickNameSelector
        tvPublicInfoOptionCompany.background = companySelector
        tvPublicInfoOptionBranch.background = branchSelector
        tvPublicInfoOptionTitle.background = titleSelector
        tvPublicInfoOptionEmail.background = emailSelector
        tvPublicInfoOptionAddress.background = addressSelector
    }

    /**
     * The status bar is only recoloured on API 23 and above. On older versions only the toolbar
     * and coordinator background fade.
     */
    private fun setStatusBarColour(toolbarColor: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtil.setStatusBarColor(this, toolbarColor)
        }
    }

    /**
     * Built once and reused. llAvatarItem only shows it, and the two choices lead either to the
     * album/crop flow or to presenter.setRandomAvatar.
     */
    private fun initUploadAvatarDialog() {
        uploadUserAvatarOptionDialog = UploadUserAvatarOptionDialog.build(this, object : UploadUserAvatarOptionDialogListener {
            override fun onSelectAlbumClicked() {
                openAlbum()
            }

            override fun onSelectRandomAvatarClicked() {
                presenter.setRandomAvatar()
            }
        })
    }

    /**
     * The picked image comes back under CHOOSE_PICTURE and is passed to handleImage for cropping.
     */
    private fun openAlbum() {
        val intent = Intent("android.intent.action.PICK")
        intent.type = "image/*"
        startActivityForResult(intent, CHOOSE_PICTURE)
    }


    /**
     * Reached from the presenter and from the AVATAR_DONE result. It persists the URL, posts
     * UpdateUserAvatarEvent so other screens reload the avatar, shows the new image and sets an
     * activity result asking the caller to reset its QR code.
     */
    override fun onSettingAvatarUrlSuccess(avatarUrl: String) {
        // When there is no current user id, the URL is saved under an empty id.
        UserService.getInstance().also { userService ->
            userService.saveAvatarUrl(userService.currentUserId ?: "", avatarUrl)
        }.also {
            EventBus.getDefault().post(UpdateUserAvatarEvent())
        }
        val currentUser = UserService.getInstance().currentUser
        // isUserHeadShape only chooses the placeholder/error image. The next branches differ in
        // nothing else.
        val isSquare = currentUser.isUserHeadShape

        val requestOptions: RequestOptions
        // Both branches use CircleCrop, so the loaded image is round either way. The repeated
        // placeholder call sets the same drawable again.
        if (isSquare) {
            requestOptions = RequestOptions.bitmapTransform(CircleCrop())
                    .placeholder(R.drawable.default_avatar)
                    .error(R.drawable.default_avatar)
                    .placeholder(R.drawable.default_avatar)
        } else {
            requestOptions = RequestOptions.bitmapTransform(CircleCrop())
                    .placeholder(R.drawable.default_rounded_avator)
                    .error(R.drawable.default_rounded_avator)
                    .placeholder(R.drawable.default_rounded_avator)

        }

        GlideApp.with(this).load(avatarUrl).apply(requestOptions).into(ivUserAvatar)

        // Kept in a field so a later successful submit returns the same resetQrCode flag instead
        // of a bare RESULT_OK.
        resetQrCodeIntent = Intent().also {
            it.putExtra("resetQrCode", true)
        }
        // The result is set right away, so the caller sees resetQrCode even if the user leaves
        // without submitting.
        setResult(Activity.RESULT_OK, resetQrCodeIntent)
    }

    /**
     * Only logged. The user gets no message and the old avatar stays on screen.
     */
    override fun onSettingAvatarFailure(errMsg: String) {
        LogUtils.v(TAG, "onSettingAvatarFailure, onError: $errMsg")
    }

    /**
     * Called only after the card data has been loaded into the presenter and the fields. Every
     * listener here pushes user edits into the view model that submitPersonalCard later sends.
     */
    private fun initViewListener() {
        // Captured once. If the presenter's view model is later replaced, these listeners keep
        // writing into this instance.
        val viewModel = presenter.getPersonalCardViewModel()
        tvConfirm.setOnClickListener {
            presenter.submitPersonalCard()
        }
        // Each toggle flips its own checked state and copies the new value into the matching
        // public* flag. The view model always mirrors what the user sees.
        tvPublicInfoOptionCompany.setOnClickListener {
            tvPublicInfoOptionCompany.isChecked = !tvPublicInfoOptionCompany.isChecked
            viewModel.setPublicCompany(tvPublicInfoOptionCompany.isChecked)
        }
        tvPublicInfoOptionTitle.setOnClickListener {
            tvPublicInfoOptionTitle.isChecked = !tvPublicInfoOptionTitle.isChecked
            viewModel.setPublicPosition(tvPublicInfoOptionTitle.isChecked)
        }
        tvPublicInfoOptionNickName.setOnClickListener {
            tvPublicInfoOptionNickName.isChecked = !tvPublicInfoOptionNickName.isChecked
            viewModel.setPublicNickName(tvPublicInfoOptionNickName.isChecked)
        }
        tvPublicInfoOptionEmail.setOnClickListener {
            tvPublicInfoOptionEmail.isChecked = !tvPublicInfoOptionEmail.isChecked
            viewModel.setPublicEmail(tvPublicInfoOptionEmail.isChecked)
        }
        tvPublicInfoOptionAddress.setOnClickListener {
            tvPublicInfoOptionAddress.isChecked = !tvPublicInfoOptionAddress.isChecked
            viewModel.setPublicLocation(tvPublicInfoOptionAddress.isChecked)
        }
        tvPublicInfoOptionBranch.setOnClickListener {
            tvPublicInfoOptionBranch.isChecked = !tvPublicInfoOptionBranch.isChecked
            viewModel.setPublicBranch(tvPublicInfoOptionBranch.isChecked)
        }

        // Watchers act in afterTextChanged. They fire on user typing and on any later setText
        // call, such as the email picked in onActivityResult.
        etName.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                viewModel.setName(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        etCompanyName.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                viewModel.setCompanyName(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        // Besides updating the view model, this and the email watcher refresh the matching line of
        // the vPersonalCard preview. The other fields do not update the preview.
        etTitle.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                viewModel.setPosition(s.toString())
                vPersonalCard.updateJobPosition(viewModel.position)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        etMobile.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                viewModel.setMobile(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        LogUtils.v(TAG, "mail api : ${ChatServerService.getInstance().currentChatServer.mailApi ?: ""}")
        // A mail API given as an http(s) URL means the email must be picked from an account in
        // MailSettingActivity, so typing is disabled. A missing or non-URL value is treated as "",
        // which leaves the field free to type in and hides the picker.
        if (URLUtil.isNetworkUrl(ChatServerService.getInstance().currentChatServer.mailApi ?: "")) {
            tvSelectEmail.visibility = View.VISIBLE
            etEmail.isEnabled = false
        } else {
            tvSelectEmail.visibility = View.GONE
            etEmail.isEnabled = true
        }
        val skinEntity = SkinService.getSkinEntity()
        tvSelectEmail.setTextColor(CommonUtils.parseColor(skinEntity.getTitleBarColor()))
        //选择邮箱账号，结果在 onActivityResult 中处理
        tvSelectEmail.setOnClickListener {
            // The chosen Mail comes back under EDIT_PERSONAL_EMAIL_REQUEST_CODE.
            val intent = Intent(this, MailSettingActivity::class.java)
            startActivityForResult(intent, EDIT_PERSONAL_EMAIL_REQUEST_CODE)
        }
        // The SuppressLint annotation covers the preview text update below.
        etEmail.addTextChangedListener(object : TextWatcher {
            @SuppressLint("SetTextI18n")
            override fun afterTextChanged(s: Editable?) {
                viewModel.setEmail(s.toString())
                vPersonalCard.setEmailAddress(viewModel.email)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        etAddress.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                viewModel.setLocation(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        etRemark.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                viewModel.setIntroduction(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        // The nickname is not typed here. Both the field and its row open
        // EditUserNicknameActivity, and the change is read back from UserService in the 701 branch
        // of onActivityResult.
        etNickName.setOnClickListener {
            EditUserNicknameActivity.goActivityForResult(this)
        }
        clNickName.setOnClickListener {
            EditUserNicknameActivity.goActivityForResult(this)
        }
        //个人信息选择头像
        llAvatarItem.setOnClickListener {
            uploadUserAvatarOptionDialog?.show()
        }
        //过滤数据
        val filters = arrayOf<InputFilter>(UserNameInputFilter(), InputFilter.LengthFilter(10))
        // setFilters replaces any filters set in the layout. The limit is 10 characters on top of
        // UserNameInputFilter. It is installed after the loaded name was set, so it applies to
        // later edits.
        etName.setFilters(filters)
    }

    /**
     * Reports to IntegralToolRouteServiceImpl with fixed codes, then returns to the caller and
     * closes.
     */
    override fun onSubmitMyPersonalCardSucceed() {
        IntegralToolRouteServiceImpl.newInstance().doRequest("P1500", "T1503")
        // Null means the avatar was not changed during this visit, so plain RESULT_OK is enough.
        if (null == resetQrCodeIntent) {
            setResult(RESULT_OK)
        } else {
            setResult(RESULT_OK, resetQrCodeIntent)
        }
        finish()
    }

    /**
     * The screen stays open with all edits kept, so the user can retry.
     */
    override fun onSubmitMyPersonalCardFailure(errMsg: String) {
        ToastUtil.getInstance().showToast("更新名片信息失败: $errMsg")
    }

    /**
     * Set only by onSettingAvatarUrlSuccess and read by onSubmitMyPersonalCardSucceed.
     */
    private var resetQrCodeIntent: Intent? = null
    /**
     * 处理从图库选择的图片
     */
    private fun handleImage(data: Intent) {
        // The picked image's URI goes to CropActivity under "avatar_path". The cropped result
        // comes back under AVATAR_DONE as a string under the same key.
        val uri = data.data
        val intent = Intent(mContext, CropActivity::class.java)
        intent.putExtra("avatar_path", uri)
        startActivityForResult(intent, AVATAR_DONE)
    }

    /**
     * Cancelled or failed results are ignored for every request code. Request codes not listed
     * fall through silently.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                AVATAR_DONE -> {
                    // An empty or missing path is dropped, so the avatar stays as it was.
                    val result = data?.getStringExtra("avatar_path")
                    if (!result.isNullOrEmpty()) {
                        onSettingAvatarUrlSuccess(result)
                    }
                }
                CHOOSE_PICTURE -> if (data != null) {
                    handleImage(data)
                }
                EDIT_PERSONAL_EMAIL_REQUEST_CODE -> {
                    // A missing or non-Mail extra leaves email null. The field is then cleared and
                    // null is passed to the presenter. Setting the text also fires the email
                    // watcher, which updates the view model and the preview.
                    val email = data?.getSerializableExtra("email") as? Mail
                    etEmail.setText(email?.mailAccount)
                    presenter.setEmail(email)
                }
                // The nicknames are re-read from UserService rather than from the result intent.
                // The field shows all nicknames and the preview shows only the first one, or "" if
                // there are none.
                701 -> {
                    val nickName = UserService.getInstance().currentUser.allNickNames ?: ""
                    val nickNames = UserService.getInstance().currentUser.getNicknames()
                    val nickName2 = nickNames.getOrNull(0) ?: ""
                    vPersonalCard.updateNickName(nickName2)
                    etNickName.setText(nickName)
                    // This replaces any earlier result data, so a resetQrCode extra set by an
                    // avatar change is dropped until a successful submit sets it again.
                    setResult(RESULT_OK)
                }
            }
        }
    }

    /**
     * Gives the loaded view model to the presenter first, so initViewListener, called at the end,
     * gets this same instance.
     */
    override fun onFetchPersonalCardDataFromNetworkOrIntentSucceed(data: PersonalCardViewModel) {
        presenter.setPersonalCardViewModel(data)
        vPersonalCard.isDisplayAllMode = true
        vPersonalCard.setViewModel(data)
        // The loaded avatar always uses the rounded placeholder, whatever the user's head-shape
        // setting.
        val requestOptions = RequestOptions.bitmapTransform(CircleCrop())
                .placeholder(R.drawable.default_rounded_avator)
                .error(R.drawable.default_rounded_avator)
                .placeholder(R.drawable.default_rounded_avator)
        GlideApp.with(this)
                .load(data.avatarUrl)
                .apply(requestOptions)
                .into(ivUserAvatar)
        // Only non-blank values are written, so a blank value leaves the field as the layout had
        // it.
        if (data.name.isNotBlank()) {
            etName.setText(data.name)
        }
        if (data.companyName.isNotBlank()) {
            etCompanyName.setText(data.companyName)
        }
        if (data.position.isNotBlank()) {
            etTitle.setText(data.position)
        }
        if (data.mobile.isNotBlank()) {
            etMobile.setText(data.mobile)
        }
        // Because this path only runs for a non-blank email, the empty branch of checkUserEmail is
        // never reached from here.
        if (data.email.isNotBlank()) {
            checkUserEmail(data.email)
        }
        if (data.location.isNotBlank()) {
            etAddress.setText(data.location)
        }
        if (data.introduction.isNotBlank()) {
            etRemark.setText(data.introduction)
        }
        // The check is on nickName, but the field shows allNickNames.
        if (data.nickName.isNotBlank()) {
            etNickName.setText(data.allNickNames)
        }
        if (data.branches.isNotBlank()) {
            etBranch.setText(data.branches)
        }
        // Setting isChecked does not call the click listeners, and those are not attached yet in
        // any case. Loading the flags therefore does not write them back.
        tvPublicInfoOptionCompany.isChecked = data.publicCompany
        tvPublicInfoOptionTitle.isChecked = data.publicPosition
        tvPublicInfoOptionNickName.isChecked = data.publicNickName
        tvPublicInfoOptionEmail.isChecked = data.publicEmail
        tvPublicInfoOptionAddress.isChecked = data.publicLocation
        tvPublicInfoOptionBranch.isChecked = data.publicBranch
        // Must stay last, so the setText calls above do not fire the text watchers.
        initViewListener()
    }

    /**
     * Only a toast is shown. The fields stay unfilled and no listeners are attached, so confirm
     * does nothing.
     */
    override fun onFetchPersonalCardDataFromNetworkOrIntentFailed(errMsg: String) {
        ToastUtils.showLong(errMsg)
    }

    // 判断邮箱是否存在
    private fun checkUserEmail(email: String?) {
        // Null or empty shows the no_caosong string resource in the field. Otherwise the address
        // itself is shown.
        if (TextUtils.isEmpty(email)) {
            etEmail.setText(getString(R.string.no_caosong))
            return
        }
        etEmail.setText(email)
    }
}
