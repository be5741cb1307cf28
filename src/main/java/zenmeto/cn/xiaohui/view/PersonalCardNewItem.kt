/*
 * A card view that shows one person's profile from a PersonalCardViewModel: name, an avatar loaded
 * with Glide, job title, mobile, email, nickname and a company/department line, plus an optional
 * group grade badge. setViewModel is the main entry point. It sets visibility for the blacklist
 * and isYesPMPVersion cases, fills every field, and then hands off to setupPublicDataVisible and
 * handleCompanyNameAndDepartmentName. Those two apply the view model's public* flags unless
 * isDisplayAllMode is true, so that mode must be set before setViewModel is called.
 */
package zenmeto.cn.xiaohui.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.lanvalor.xhcommonlib.utils.CommonUtils
import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.utils.DensityUtils

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.common.Zoomer
import zenmeto.cn.xiaohui.im.groupchat.grade.GroupGradeManager
import zenmeto.cn.xiaohui.presenter.PersonalCardViewModel
import zenmeto.cn.xiaohui.skin.SkinService
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.GlideApp

class PersonalCardNewItem : ConstraintLayout {
    companion object {
        var DEFAULT_PADDING = DensityUtils.dp2px(3f)
    }

    //是否有皮肤背景
    var oldBgMode: Boolean = false

    //是否展示全部数据
    var isDisplayAllMode: Boolean = false

    /**
     * Called from the tvMobile click handler that setViewModel installs. The field is read at
     * click time, so it may be assigned before or after binding. When it is null, a tap does
     * nothing.
     */
    var onMobileClickListener: View.OnClickListener? = null

    /**
     * Every constructor calls initView, so the child views exist before any findViewById in this
     * class runs.
     */
    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        initView()
    }

    private fun initView() {
        // Inflating with this view as the root attaches the layout's children directly, and every
        // later findViewById lookup depends on that.
        LayoutInflater.from(context).inflate(R.layout.item_personal_card_new, this)
    }

    fun setOldBg() {
        this.oldBgMode = true
        val skinEntity = SkinService.getSkinEntity()
        CommonUtils.parseColor(skinEntity.titleBarColor)
    }

    @SuppressLint("SetTextI18n")
    fun setUpGroupGrade(gradeName: String, gradeIcon: String, grade: Int) {
        //主要是为了显示mask
        findViewById<View>(R.id.groupMask).visibility = View.VISIBLE
        // The icon loads asynchronously. GroupGradeManager then resizes the icon and the text
        // according to the numeric grade.
        GlideApp.with(this).load(gradeIcon).into(findViewById<AppCompatImageView>(R.id.ivGrade))
        findViewById<AppCompatTextView>(R.id.tvGrade).text = gradeName
        GroupGradeManager.getInstance().resetIconAndTextSize(findViewById<AppCompatImageView>(R.id.ivGrade), findViewById<AppCompatTextView>(R.id.tvGrade), grade)
    }

    @SuppressLint("SetTextI18n")
    fun setViewModel(viewModel: PersonalCardViewModel, isInBlackList: Boolean = false) {
        findViewById<AppCompatTextView>(R.id.tvName).text = viewModel.name
        val currentUser = UserService.getInstance().currentUser
        val isSquare = currentUser.isUserHeadShape
        // When isUserHeadShape is true the avatar stays square with default_avatar as placeholder
        // and error image. Otherwise it is circle-cropped with the rounded default.
        val requestOptions = if (isSquare) {
            RequestOptions.placeholderOf(R.drawable.default_avatar).error(R.drawable.default_avatar)
                .placeholder(R.drawable.default_avatar)
        } else {
            RequestOptions
                .bitmapTransform(CircleCrop())
                .placeholder(R.drawable.default_rounded_avator)
                .error(R.drawable.default_rounded_avator)
                .placeholder(R.drawable.default_rounded_avator)
        }
        GlideApp.with(this).load(viewModel.avatarUrl).apply(requestOptions).into(findViewById<ImageView>(R.id.ivAvatar))
        // This branch returns before any contact text is written or any public* flag is consulted.
        // The contact fields use INVISIBLE, so they keep their space, and the avatar loses its
        // zoom click.
        if (isInBlackList) { //在黑名单中隐藏的比较彻底
            this.findViewById<AppCompatTextView>(R.id.tvNickNames).visibility = View.INVISIBLE
            this.findViewById<ImageView>(R.id.ivMail).visibility = View.INVISIBLE
            this.findViewById<TextView>(R.id.tvEmail).visibility = View.INVISIBLE
            this.findViewById<ImageView>(R.id.ivMobile).visibility = View.INVISIBLE
            this.findViewById<TextView>(R.id.tvMobile).visibility = View.INVISIBLE
            this.findViewById<ImageView>(R.id.ivAvatar).setOnClickListener(null)
            // When isYesPMPVersion() is true, the title and company line are collapsed with GONE.
            // Otherwise they are only made INVISIBLE.
            if(UserService.getInstance().isYesPMPVersion()){
                findViewById<TextView>(R.id.tvTitle).visibility =View.GONE
                findViewById<TextView>(R.id.tvCompanyAndDepartment).visibility =View.GONE
            }else{
                findViewById<TextView>(R.id.tvTitle).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.tvCompanyAndDepartment).visibility = View.INVISIBLE
            }
            return
        }
        // Visibility is restored explicitly because the same view may earlier have been bound with
        // isInBlackList set to true.
        if(UserService.getInstance().isYesPMPVersion()){
            findViewById<TextView>(R.id.tvTitle).visibility =View.GONE
            findViewById<TextView>(R.id.tvCompanyAndDepartment).visibility =View.GONE
        }else{
            findViewById<TextView>(R.id.tvTitle).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvCompanyAndDepartment).visibility = View.VISIBLE
        }
        findViewById<AppCompatTextView>(R.id.tvNickNames).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.ivMail).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvEmail).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.ivMobile).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvMobile).visibility = View.VISIBLE

        // officialPosition is preferred, and position is used only when officialPosition is null
        // or empty.
        if (!TextUtils.isEmpty(viewModel.officialPosition)) {
            this.updateJobPosition(viewModel.officialPosition)
        } else {
            this.updateJobPosition(viewModel.position)
        }
        findViewById<ImageView>(R.id.ivMobile).setImageResource(R.drawable.icon_personal_card_mobile)
        findViewById<ImageView>(R.id.ivMobile).setPadding(0, 0, 0, 0)
        // An empty mobile shows "无" and also hides tvMobileLine.
        findViewById<TextView>(R.id.tvMobile).text = if (TextUtils.isEmpty(viewModel.mobile)) "无" else viewModel.mobile
        findViewById<View>(R.id.tvMobileLine).visibility = if (TextUtils.isEmpty(viewModel.mobile)) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.tvMobile).setOnClickListener {
            onMobileClickListener?.onClick(it)
        }
        this.setEmail(viewModel.email)
        val nickName = viewModel.nickName
        this.updateNickName(nickName)
        // Zooming works only when the context is an Activity. For any other context the click is
        // ignored.
        findViewById<ImageView>(R.id.ivAvatar).setOnClickListener { v ->
            (context as? Activity)?.let {
                Zoomer.zoomPhoto(it, v, viewModel.avatarUrl)
            }
        }
        // These two steps run last so they can overwrite what was filled above, for example by
        // replacing mobile or email text with "无" or hiding the title.
        this.setupPublicDataVisible(viewModel)
        this.handleCompanyNameAndDepartmentName(viewModel)
    }

    private fun setEmail(email: String) {
        if (TextUtils.isEmpty(email)) {
            // An empty email falls back to the no_caosong string resource instead of "无".
            findViewById<TextView>(R.id.tvEmail).text = Cxt.get().getString(R.string.no_caosong)
            return
        }
        findViewById<TextView>(R.id.tvEmail).text = email
    }

    fun updateJobPosition(position: String) {
        // A blank position clears the title. Otherwise the position is wrapped in parentheses, so
        // "Engineer" becomes "(Engineer)".
        findViewById<TextView>(R.id.tvTitle).text = if (position.isBlank()) "" else "($position)"
    }

    fun updateNickName(nickName: String) {
        // A blank nickname shows the placeholder text "未设置昵称".
        findViewById<AppCompatTextView>(R.id.tvNickNames).text = if (nickName.isBlank()) "未设置昵称" else "$nickName"
    }


    private fun setupPublicDataVisible(viewModel: PersonalCardViewModel) {
        // Display-all mode forces the fields visible and keeps the text setViewModel just wrote.
        // The title is left alone under isYesPMPVersion so it stays GONE.
        if (this.isDisplayAllMode) {
            if(!(UserService.getInstance().isYesPMPVersion())){
                findViewById<TextView>(R.id.tvTitle).visibility = View.VISIBLE
            }
            findViewById<AppCompatTextView>(R.id.tvNickNames).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvMobile).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvEmail).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivMail).visibility = View.VISIBLE
            return
        }
        // The title is made INVISIBLE rather than GONE, but a private nickname is removed with
        // GONE.
        if(!(UserService.getInstance().isYesPMPVersion())){
            findViewById<TextView>(R.id.tvTitle).visibility =
                if (viewModel.publicPosition) View.VISIBLE else View.INVISIBLE
        }
        findViewById<AppCompatTextView>(R.id.tvNickNames).visibility =
            if (viewModel.publicNickName) View.VISIBLE else View.GONE
        // A private mobile or email stays visible but its text is replaced with "无", which
        // overrides the real value set earlier.
        if (!viewModel.publicMobile) {
            findViewById<TextView>(R.id.tvMobile).text = "无"
        }
        if (!viewModel.publicEmail) {
            findViewById<TextView>(R.id.tvEmail).text = "无"
        }
    }


    @SuppressLint("SetTextI18n")
    fun setEmailAddress(emailAddress: String) {
        findViewById<TextView>(R.id.tvEmail).text = "邮箱: $emailAddress"
    }

    private fun handleCompanyNameAndDepartmentName(viewModel: PersonalCardViewModel) {
        if (this.isDisplayAllMode) {
            this.handleCompanyNameAndDepartmentNameBothVisible(viewModel)
            return
        }
        // Both fields public produces the joined line, one public field shows that raw value
        // alone, and neither produces an empty line.
        if (viewModel.publicCompany && viewModel.publicBranch) {
            this.handleCompanyNameAndDepartmentNameBothVisible(viewModel)
        } else if (viewModel.publicCompany) {
            findViewById<TextView>(R.id.tvCompanyAndDepartment).text = viewModel.companyName
        } else if (viewModel.publicBranch) {
            findViewById<TextView>(R.id.tvCompanyAndDepartment).text = viewModel.branches
        } else {
            findViewById<TextView>(R.id.tvCompanyAndDepartment).text = ""
        }
    }

    /**
     * Non-blank parts are joined with " / " and no leading separator. For example, company "A", a
     * blank department and jobNum "007" give "A / 007". jobNum is checked with isNotEmpty, so a
     * whitespace-only jobNum is still appended.
     */
    private fun handleCompanyNameAndDepartmentNameBothVisible(viewModel: PersonalCardViewModel) {
        val companyName = viewModel.companyName
        val departmentName = viewModel.branches
        val jobNum = viewModel.jobNum
        viewModel.officialPosition
        val stringBuilder = StringBuilder()
        if (!companyName.isBlank()) {
            stringBuilder.append(companyName)
        }
        if (!departmentName.isBlank()) {
            if (stringBuilder.isNotEmpty()) {
                stringBuilder.append(" / ")
            }
            stringBuilder.append(departmentName)
        }
        if (jobNum.isNotEmpty()) {
            if (stringBuilder.isNotEmpty()) {
                stringBuilder.append(" / ")
            }
            stringBuilder.append(jobNum)
        }
        findViewById<TextView>(R.id.tvCompanyAndDepartment).text = stringBuilder.toString()
    }

}
