/*
 * Runs a screen for editing the user's personal card. On start it themes the toolbar and buttons,
 * builds the avatar dialog and asks the presenter for card data. Editing listeners are wired only
 * after that data arrives, so the text watchers and toggles always write into the view model the
 * presenter already holds. Avatar changes go either through the album, then CropActivity, then
 * back into onSettingAvatarUrlSuccess, or through the presenter's random avatar. The shared
 * resetQrCodeIntent carries a "resetQrCode" flag into every later result this screen sets.
 */
package zenmeto.cn.xiaohui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.text.InputFilter
import android.view.View
import android.webkit.URLUtil
import android.widget.CheckedTextView
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.gyf.immersionbar.ImmersionBar
import com.lanvalor.xhcommonlib.utils.CommonUtils

import zenmeto.cn.powerbabe.mail.model.entity.Mail
import zenmeto.cn.xiaohui.R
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

/**
 * The presenter is created in initPresenter and drives fetching, email selection, random avatars
 * and submission; it reports back through the View callbacks below.
 */
class EditPersonalSimpleCardActivity : BaseXiaoHuiMvpActivity<EditPersonalCardProtocol.Presenter>(),EditPersonalCardProtocol.View {

    companion object {
        /**
         * Request codes for the album pick and the crop step; onActivityResult dispatches on them,
         * so they must stay distinct from each other, from 1001 and from the 701 nickname code.
         */
        const val AVATAR_DONE = 2
        const val CHOOSE_PICTURE = 1
        const val TAG = "EditPersonalCardAct"
        const val EDIT_PERSONAL_CARD_KEY = "EDIT_PERSONAL_CARD_KEY"
        /**
         * Request code whose result is expected to carry a Mail under the "email" extra.
         */
        const val EDIT_PERSONAL_EMAIL_REQUEST_CODE = 1001

        /**
         * Starts this screen for a result; when viewModel is null no EDIT_PERSONAL_CARD_KEY extra
         * is added and the intent is sent without card data.
         */
        @JvmStatic
        fun goActivityForResult(context: Activity, requestCode: Int, viewModel: PersonalCardViewModel?) {
            val intent = Intent(context, EditPersonalSimpleCardActivity::class.java)
            viewModel?.let {
                intent.putExtra(EDIT_PERSONAL_CARD_KEY, it)
            }
            context.startActivityForResult(intent, requestCode)
        }
    }

    /**
     * Passing this activity lets the presenter call the View callbacks such as
     * onFetchPersonalCardDataFromNetworkOrIntentSucceed.
     */
    override fun initPresenter(): EditPersonalCardProtocol.Presenter {
        return EditPersonalCardPresenter(this)
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_new_edit_personal_simple_card
    }

    /**
     * Order matters here: the avatar dialog is built before the fetch, because the avatar row
     * listener added later in initViewListener shows the dialog that is stored at this point.
     */
    override fun initData() {

        initToolbar()

        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }

        // The confirm button's background is tinted with the skin's title bar color only when it
        // is a GradientDrawable; any other drawable type is left as it is.
        findViewById<TextView>(R.id.tvConfirm).background.apply {
            if(this is GradientDrawable){
                this.setColor(CommonUtils.parseColor(SkinService.getSkinEntity().titleBarColor))
            }
        }
        initUploadAvatarDialog()
        setThemeToSomeButtons()
        // This is the last step; on success the presenter calls
        // onFetchPersonalCardDataFromNetworkOrIntentSucceed, which fills the fields and attaches
        // the listeners.
        presenter.fetchPersonalCardDataFromNetworkOrIntent(intent)

    }


    /**
     * Computed once on first access in initToolbar; indices 0, 1 and 2 are read as red, green and
     * blue, so the array needs at least three entries.
     */
    private val toolBarRgbColorArray: IntArray by lazy(ToolBarRgbColorArray)

    /**
     * ImmersionBar is told not to fit system windows, so the toolbar, status bar and coordinator
     * background all get the same color and the screen reads as one block.
     */
    private fun initToolbar() {
        ImmersionBar.with(this@EditPersonalSimpleCardActivity).fitsSystemWindows(false).init()
        val rgb = toolBarRgbColorArray
        val r= rgb[0]
        val g= rgb[1]
        val b= rgb[2]
        // Color.rgb builds an opaque color, for example (16, 197, 183) gives 0xFF10C5B7.
        val color = Color.rgb(r,g,b)
        findViewById<ConstraintLayout>(R.id.clToolbar).setBackgroundColor(color)
        setStatusBarColour(color)
        findViewById<CoordinatorLayout>(R.id.coordinatorLayout).setBackgroundColor(color)
    }



    /**
     * Gives the two "public info" toggles a skin-colored background when checked and a gray
     * rounded one when unchecked.
     */
    private fun setThemeToSomeButtons() {
        val nickNameCheckedDrawable = StateListDrawable()
        val compCheckedDrawable = StateListDrawable()
        val branchCheckedDrawable = StateListDrawable()
        val titleCheckedDrawable = StateListDrawable()
        val mobileCheckedDrawable = StateListDrawable()
        val emailCheckedDrawable = StateListDrawable()
        val addrCheckedDrawable = StateListDrawable()
        // A single GradientDrawable instance serves as the checked state in every state list, so
        // recoloring it with setColor recolors the checked look of all of them at once.
        val checkedStateDrawable = resources.getDrawable(
            R.drawable.bg_white_radius_dp4_border_10c5b7,
            null
        )  as GradientDrawable
        checkedStateDrawable.setColor(CommonUtils.parseColor(SkinService.getSkinEntity().titleBarColor))
        // The checked state is added first. StateListDrawable uses the first entry that matches,
        // and the second entry, -state_checked, matches only when the view is not checked.
        nickNameCheckedDrawable.addState(
            intArrayOf(android.R.attr.state_checked),checkedStateDrawable
        )
        nickNameCheckedDrawable.addState(
            intArrayOf(-android.R.attr.state_checked),resources.getDrawable(
                R.drawable.bg_f1f2f4_radius_4dp,
                null
            ) as GradientDrawable
        )
        compCheckedDrawable.addState(
            intArrayOf(android.R.attr.state_checked), checkedStateDrawable
        )
        compCheckedDrawable.addState(
            intArrayOf(-android.R.attr.state_checked), resources.getDrawable(
                R.drawable.bg_f1f2f4_radius_4dp,
                null
            )  as GradientDrawable
        )
        branchCheckedDrawable.addState(
            intArrayOf(android.R.attr.state_checked), checkedStateDrawable
        )
        branchCheckedDrawable.addState(
            intArrayOf(-android.R.attr.state_checked), resources.getDrawable(
                R.drawable.bg_f1f2f4_radius_4dp,
                null
            ) as GradientDrawable
        )
        titleCheckedDrawable.addState(
            intArrayOf(android.R.attr.state_checked), checkedStateDrawable
        )
        titleCheckedDrawable.addState(
            intArrayOf(-android.R.attr.state_checked), resources.getDrawable(
                R.drawable.bg_f1f2f4_radius_4dp,
                null
            ) as GradientDrawable
        )
        mobileCheckedDrawable.addState(
            intArrayOf(android.R.attr.state_checked), checkedStateDrawable
        )
        mobileCheckedDrawable.addState(
            intArrayOf(-android.R.attr.state_checked), resources.getDrawable(
                R.drawable.bg_f1f2f4_radius_4dp,
                null
            ) as GradientDrawable
        )

        emailCheckedDrawable.addState(
            intArrayOf(android.R.attr.state_checked), checkedStateDrawable
        )
        emailCheckedDrawable.addState(
            intArrayOf(-android.R.attr.state_checked), resources.getDrawable(
                R.drawable.bg_f1f2f4_radius_4dp,
                null
            ) as GradientDrawable
        )
        addrCheckedDrawable.addState(
            intArrayOf(android.R.attr.state_checked), checkedStateDrawable
        )
        addrCheckedDrawable.addState(
            intArrayOf(-android.R.attr.state_checked), resources.getDrawable(
                R.drawable.bg_f1f2f4_radius_4dp,
                null
            ) as GradientDrawable
        )

        // Only the nickname and email toggles receive these backgrounds.
        findViewById<CheckedTextView>(R.id.tvPublicInfoOptionNickName).background = nickNameCheckedDrawable
        findViewById<CheckedTextView>(R.id.tvPublicInfoOptionEmail).background = emailCheckedDrawable
    }

    /**
     * The status bar color is set only on API 23 (M) and above; on older devices it is left
     * unchanged.
     */
    private fun setStatusBarColour(color: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtil.setStatusBarColor(this@EditPersonalSimpleCardActivity, color)
        }
    }


    /**
     * Built in initData and shown from the avatar row listener; it stays null only if
     * initUploadAvatarDialog has not run.
     */
    private var uploadUserAvatarOptionDialog:UploadUserAvatarOptionDialog? = null
    private fun initUploadAvatarDialog() {
        // The album option starts the CHOOSE_PICTURE, then AVATAR_DONE, chain in onActivityResult;
        // the random option is handed entirely to the presenter.
        uploadUserAvatarOptionDialog = UploadUserAvatarOptionDialog.build(this@EditPersonalSimpleCardActivity,object :UploadUserAvatarOptionDialogListener{
            override fun onSelectAlbumClicked() {
                openAlbum()
            }

            override fun onSelectRandomAvatarClicked() {
                presenter.setRandomAvatar()
            }

        })

    }

    private fun openAlbum() {
        val intent = Intent(Intent.ACTION_PICK)
        intent.type = "image/*"
        startActivityForResult(intent, CHOOSE_PICTURE)
    }




    /**
     * Called by the presenter and also directly from the AVATAR_DONE branch, where the string
     * returned by CropActivity is used as the avatar URL.
     */
    override fun onSettingAvatarUrlSuccess(avatarUrl: String) {
        UserService.getInstance().run {
            // The URL is saved under the current user id, or under an empty id when there is none,
            // and an UpdateUserAvatarEvent tells other subscribers to refresh.
            saveAvatarUrl(currentUserId ?: "", avatarUrl)
            EventBus.getDefault().post(UpdateUserAvatarEvent())
            //更新UI界面
            val options = if (currentUser.isUserHeadShape) {
                // Both branches crop to a circle; only the placeholder and error image depend on
                // currentUser.isUserHeadShape.
                RequestOptions.bitmapTransform(CircleCrop())
                    .placeholder(R.drawable.default_avatar)
                    .error(R.drawable.default_avatar)
                    .placeholder(R.drawable.default_avatar)
            } else {
                RequestOptions.bitmapTransform(CircleCrop())
                    .placeholder(R.drawable.default_rounded_avator)
                    .error(R.drawable.default_rounded_avator)
                    .placeholder(R.drawable.default_rounded_avator)
            }

            GlideApp.with(this@EditPersonalSimpleCardActivity)
                .load(avatarUrl)
                .apply(options)
                .into(findViewById<ImageView>(R.id.ivUserAvatar))
            // The result is set right away, so the caller receives resetQrCode=true even if the
            // user leaves without submitting; the intent is kept for the later submit and nickname
            // results.
            resetQrCodeIntent = Intent().apply {
                putExtra("resetQrCode",true)
            }
            setResult(Activity.RESULT_OK,resetQrCodeIntent)
        }

    }

    /**
     * A failure is only logged: no toast is shown and the avatar view keeps its current image.
     */
    override fun onSettingAvatarFailure(errMsg: String) {
        LogUtils.v(TAG,"onSettingAvatarFailure, onError: $errMsg")
    }




    /**
     * Stays null until an avatar change succeeds; while it is null, a successful submit returns
     * RESULT_OK with no data.
     */
    private var resetQrCodeIntent :Intent? = null
    /**
     * Runs only from the fetch success callback, so after a failed fetch the confirm button,
     * toggles and text watchers are never attached.
     */
    private fun initViewListener() {
        // The view model is captured once here. If it is null, the toggles still flip on screen
        // and the watchers receive null.
        val personalViewModel = presenter.getPersonalCardViewModel()
        findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
            presenter.submitPersonalCard()
        }
        findViewById<CheckedTextView>(R.id.tvPublicInfoOptionNickName).setOnClickListener {
            // Each tap flips the checked state first, then pushes the new value into the view
            // model, so the screen and the model stay in step.
            findViewById<CheckedTextView>(R.id.tvPublicInfoOptionNickName).isChecked = !findViewById<CheckedTextView>(R.id.tvPublicInfoOptionNickName).isChecked
            personalViewModel?.apply {
                setPublicNickName(findViewById<CheckedTextView>(R.id.tvPublicInfoOptionNickName).isChecked)
            }
        }
        findViewById<CheckedTextView>(R.id.tvPublicInfoOptionEmail).setOnClickListener {
            findViewById<CheckedTextView>(R.id.tvPublicInfoOptionEmail).isChecked = !findViewById<CheckedTextView>(R.id.tvPublicInfoOptionEmail).isChecked
            personalViewModel?.apply {
                setPublicEmail(findViewById<CheckedTextView>(R.id.tvPublicInfoOptionEmail).isChecked)
            }
        }

        // The watchers are added after the fields were filled from the fetched data; setText fires
        // TextWatchers, so adding them earlier would feed that initial fill back into the view
        // model.
        findViewById<EditText>(R.id.etName).addTextChangedListener(object : NameTextWatcher(personalViewModel) {})

        findViewById<EditText>(R.id.etMobile).addTextChangedListener(object : MobileTextWatcher(personalViewModel) {})
        LogUtils.v(TAG,"mail api : ${ChatServerService.getInstance().currentChatServer.mailApi ?: ""}")
        // With an http or https mail API, the email is picked through tvSelectEmail and typing is
        // disabled; otherwise the picker is hidden and the field stays editable. A null mailApi
        // counts as not a URL.
        if(URLUtil.isNetworkUrl(ChatServerService.getInstance().currentChatServer.mailApi ?: "")){
            findViewById<TextView>(R.id.tvSelectEmail).visibility = View.VISIBLE
            findViewById<EditText>(R.id.etEmail).isEnabled = false
        }else{
            findViewById<TextView>(R.id.tvSelectEmail).visibility = View.GONE
            findViewById<EditText>(R.id.etEmail).isEnabled = true
        }
        findViewById<TextView>(R.id.tvSelectEmail).run {
            setTextColor(CommonUtils.parseColor(SkinService.getSkinEntity().titleBarColor))
        }
        findViewById<TextView>(R.id.tvSelectEmail).setOnClickListener(object : SelectEmailClickListener(this){})

        findViewById<EditText>(R.id.etRemark).addTextChangedListener(object : RemarkTextWatcher(personalViewModel) {})
        findViewById<TextView>(R.id.etNickName).setOnClickListener {
            EditUserNicknameActivity.goActivityForResult(this@EditPersonalSimpleCardActivity)
        }
        findViewById<ConstraintLayout>(R.id.clNickName).setOnClickListener {
            EditUserNicknameActivity.goActivityForResult(this@EditPersonalSimpleCardActivity)
        }
        findViewById<LinearLayout>(R.id.llAvatarItem).setOnClickListener {
            uploadUserAvatarOptionDialog?.show()
        }

        // Assigning filters replaces any filters set in the layout, so UserNameInputFilter is the
        // only filter on etName.
        val nameInputFilter = arrayOf<InputFilter>(UserNameInputFilter())
        findViewById<EditText>(R.id.etName).filters = nameInputFilter
    }

    /**
     * On success the integral tool request is fired, then the result carries the resetQrCode flag
     * only if an avatar change happened, and the screen closes.
     */
    override fun onSubmitMyPersonalCardSucceed() {
        IntegralToolRouteServiceImpl.newInstance().doRequest("P1500", "T1503")
        if(resetQrCodeIntent == null){
            setResult(Activity.RESULT_OK)
        }else{
            setResult(Activity.RESULT_OK,resetQrCodeIntent)
        }
        finish()
    }

    /**
     * The screen stays open so the user can retry the submit.
     */
    override fun onSubmitMyPersonalCardFailure(errMsg: String) {
        ToastUtil.getInstance().showToast("更新名片信息失败: $errMsg")
    }

    /**
     * The picked Uri, which may be null, is passed to CropActivity under "avatar_path"; the crop
     * result returns under AVATAR_DONE.
     */
    private fun handleImage(data: Intent)
    {
        val uri = data.data
        //使用activity裁剪
        val intent = Intent(mContext, CropActivity::class.java)
        intent.putExtra("avatar_path", uri)
        startActivityForResult(intent, AVATAR_DONE)
    }

    /**
     * Only RESULT_OK results are handled; a canceled pick, crop, nickname edit or email choice
     * changes nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // returned from EditUserNicknameActivity
                701 -> {
                    UserService.getInstance().run {
                        // The nickname text is read from the current user in UserService rather
                        // than from the returned intent, with "" when allNickNames is null.
                        val nicknameStr =  currentUser.allNickNames ?: ""
                        val nickname =  currentUser.nicknames
                        if (nickname.firstOrNull() != null) {
                        }
                        findViewById<TextView>(R.id.etNickName).text = nicknameStr
                        // This keeps any pending resetQrCode extra set after an avatar change, and
                        // a later submit sends it again.
                        setResult(Activity.RESULT_OK, resetQrCodeIntent)
                    }
                }
                // If data is null the pick is ignored and no crop starts.
                CHOOSE_PICTURE -> {
                    data?.apply { handleImage(this) }
                }
                // In this result "avatar_path" is read as a string; a null or empty value is
                // ignored and the avatar stays unchanged.
                AVATAR_DONE -> {
                    data?.run {
                        val avatarPath = data.getStringExtra("avatar_path")
                        if(!avatarPath.isNullOrEmpty()){
                            onSettingAvatarUrlSuccess(avatarPath)
                        }

                    }
                }
                EDIT_PERSONAL_EMAIL_REQUEST_CODE ->{
                    // If the extra is missing or is not a Mail, emailStr is null: the field is
                    // cleared and the presenter is given null.
                    val emailStr = data?.getSerializableExtra("email") as? Mail
                    findViewById<EditText>(R.id.etEmail).setText(emailStr?.run {  mailAccount })
                    presenter.setEmail(emailStr)
                }
                else -> {

                }
            }

        }
    }

    /**
     * Fills the form from the fetched card and then attaches the listeners; this is the only path
     * that calls initViewListener.
     */
    override fun onFetchPersonalCardDataFromNetworkOrIntentSucceed(data: PersonalCardViewModel) {
        // The model is stored first because initViewListener reads it back through
        // presenter.getPersonalCardViewModel().
        presenter.setPersonalCardViewModel(data)
        val options = RequestOptions.bitmapTransform(CircleCrop())
            .placeholder(R.drawable.default_rounded_avator)
            .error(R.drawable.default_rounded_avator)
            .placeholder(R.drawable.default_rounded_avator)
        GlideApp.with(this@EditPersonalSimpleCardActivity)
            .load(data.avatarUrl)
            .apply(options)
            .into(findViewById<ImageView>(R.id.ivUserAvatar))
        // Blank values leave the field as the layout defines it, so a card with only spaces in its
        // name shows an empty name field instead of the spaces.
        if(data.name.isNotBlank()){
            findViewById<EditText>(R.id.etName).setText(data.name)
        }
        if(data.mobile.isNotBlank()){
            findViewById<EditText>(R.id.etMobile).setText(data.mobile)
        }
        if(data.email.isNotBlank()){
            findViewById<EditText>(R.id.etEmail).setText(data.email)
        }
        if(data.introduction.isNotBlank()){
            findViewById<EditText>(R.id.etRemark).setText(data.introduction)
        }
        if(data.nickName.isNotBlank()){
            findViewById<TextView>(R.id.etNickName).text = data.allNickNames
        }
        findViewById<CheckedTextView>(R.id.tvPublicInfoOptionNickName).isChecked =  data.publicNickName
        findViewById<CheckedTextView>(R.id.tvPublicInfoOptionEmail).isChecked =  data.publicEmail
        // If this callback runs more than once, the click listeners are replaced, but the text
        // watchers are added again each time.
        initViewListener()

    }

    /**
     * On failure only a toast is shown; the fields stay empty and the confirm button has no click
     * listener.
     */
    override fun onFetchPersonalCardDataFromNetworkOrIntentFailed(errMsg: String) {
        ToastUtils.showLong(errMsg)
    }



}
