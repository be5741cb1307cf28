/*
 * Shows a personal business card as a ConstraintLayout that inflates item_personal_card into
 * itself and fills it from a PersonalCardViewModel. Each constructor inflates the layout, so
 * setViewModel can be called at any time afterwards. setViewModel writes the text fields, loads
 * the avatar and the background asynchronously through Glide, and then applies the per-field
 * public flags. The avatar's shape comes from the current user held by UserService, not from the
 * view model.
 */
package zenmeto.cn.xiaohui.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.common.Zoomer
import zenmeto.cn.xiaohui.presenter.PersonalCardViewModel
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.GlideApp

class PersonalCardItem : ConstraintLayout {
    /**
     * Read only when the mobile text is clicked, so it can be set before or after setViewModel;
     * while it is null, clicks do nothing.
     */
    var onMobileClickListener: OnClickListener? = null
    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }



    /**
     * Passing this as the root attaches the inflated children directly to this layout, which every
     * findViewById call below depends on.
     */
    private fun initView() {
        LayoutInflater.from(context)
                .inflate(R.layout.item_personal_card, this)
    }

    @SuppressLint("SetTextI18n")
    fun setViewModel(viewModel: PersonalCardViewModel) {
        findViewById<TextView>(R.id.tvName).text = viewModel.name
        // A blank position gives empty text; otherwise it is wrapped in parentheses, e.g.
        // "Manager" becomes "(Manager)".
        findViewById<TextView>(R.id.tvTitle).text = if (viewModel.position.isBlank()) "" else "(${viewModel.position})"
        findViewById<TextView>(R.id.tvMobile).text = "手机: ${viewModel.mobile}"
        findViewById<TextView>(R.id.tvMobile).setOnClickListener {
            onMobileClickListener?.onClick(it)
        }
        findViewById<TextView>(R.id.tvEmail).text = "邮箱: ${viewModel.email}"
        findViewById<TextView>(R.id.tvAddress).text = "地址: ${viewModel.location}"
        val currentUser = UserService.getInstance().currentUser
        // True selects a square avatar with default_avatar as the placeholder and error image;
        // false circle-crops the image and uses default_rounded_avator instead.
        val isSquare = currentUser.isUserHeadShape
        val requestOptions = if (isSquare) RequestOptions.placeholderOf(R.drawable.default_avatar)
                .error(R.drawable.default_avatar)
                .placeholder(R.drawable.default_avatar)
        else
            RequestOptions.bitmapTransform(CircleCrop())
                    .placeholder(R.drawable.default_rounded_avator)
                    .error(R.drawable.default_rounded_avator)
                    .placeholder(R.drawable.default_rounded_avator)


        GlideApp.with(this).load(viewModel.avatarUrl)
                .apply(requestOptions)
                .into(findViewById<ImageView>(R.id.ivAvatar))
        // useDefaultBackground takes precedence over backgroundUrl, and a blank URL also falls
        // back to the default background.
        if (viewModel.useDefaultBackground){
            setDefaultBg()
        }else{
            if (viewModel.backgroundUrl.isBlank()) {
                setDefaultBg()
            }else{
                // The load is asynchronous: on success the drawable becomes the info block's
                // background, and on failure the same default drawable as setDefaultBg is applied.
                Glide.with(this)
                        .load(viewModel.backgroundUrl).into(object : SimpleTarget<Drawable>() {

                            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                                findViewById<ConstraintLayout>(R.id.clPersonalInfoBlock).background = resource
                            }

                            override fun onLoadFailed(errorDrawable: Drawable?) {
                                super.onLoadFailed(errorDrawable)
                                findViewById<ConstraintLayout>(R.id.clPersonalInfoBlock).setBackgroundResource(R.drawable.bg_new_personal_card_default);
                            }
                        });
            }
        }


        // Visibility is applied after the texts are set, so a field that is not public keeps its
        // text but is hidden.
        setupPublicDataVisible(viewModel)
        val allNickNames = viewModel.nickName
        // A blank nickname shows a fixed not-set label rather than an empty field.
        findViewById<TextView>(R.id.tvNickNames).text = if (allNickNames.isBlank()) "未设置昵称" else "昵称: $allNickNames"
        findViewById<ImageView>(R.id.ivAvatar).setOnClickListener {
            // Zooming needs an Activity, so in any other context the avatar click does nothing.
            if (context is Activity) {
                Zoomer.zoomPhoto(context as Activity, it, viewModel.avatarUrl)
            }
        }
        handleCompanyNameAndDepartmentName(viewModel);
    }

    private fun setupPublicDataVisible(viewModel: PersonalCardViewModel) {
        // The title uses INVISIBLE so that it keeps its space in the layout; the other fields use
        // GONE and collapse.
        findViewById<TextView>(R.id.tvTitle).visibility = if (viewModel.publicPosition) View.VISIBLE else View.INVISIBLE
        findViewById<TextView>(R.id.tvNickNames).visibility = if (viewModel.publicNickName) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tvMobile).visibility = if (viewModel.publicMobile) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tvEmail).visibility = if (viewModel.publicEmail) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tvAddress).visibility = if (viewModel.publicLocation) View.VISIBLE else View.GONE
    }

    private fun setDefaultBg() {
        findViewById<ConstraintLayout>(R.id.clPersonalInfoBlock).setBackgroundResource(R.drawable.bg_new_personal_card_default);
    }

    @SuppressLint("SetTextI18n")
    fun setEmailAddress(emailAddress: String) {
        findViewById<TextView>(R.id.tvEmail).text = "邮箱: $emailAddress"
    }

    /**
     * The company/department line itself is never hidden; when neither part is public, its text is
     * just cleared.
     */
    private fun handleCompanyNameAndDepartmentName(viewModel: PersonalCardViewModel) {
        if (viewModel.publicCompany&&viewModel.publicBranch) {
            handleCompanyNameAndDepartmentNameBothVisible(viewModel);
        } else if (viewModel.publicCompany) {
            findViewById<TextView>(R.id.tvCompanyAndDepartment).text = viewModel.companyName;
        } else if (viewModel.publicBranch) {
            findViewById<TextView>(R.id.tvCompanyAndDepartment).text = viewModel.branches;
        } else {
            findViewById<TextView>(R.id.tvCompanyAndDepartment).text = "";
        }
    }

    /**
     * With both parts present, e.g. company "Acme" and branches "Sales", the text becomes
     * "Acme(Sales)". A blank company shows only the branches.
     */
    private fun handleCompanyNameAndDepartmentNameBothVisible(viewModel: PersonalCardViewModel) {
        var companyName: String = viewModel.companyName
        var departmentName: String = viewModel.branches;
        if (!companyName.isBlank()) {
            if (!departmentName.isBlank()) {
                companyName = "$companyName($departmentName)"
            }
            findViewById<TextView>(R.id.tvCompanyAndDepartment).text = companyName;
        } else {
            departmentName = if (!departmentName.isBlank()) departmentName else "";
            findViewById<TextView>(R.id.tvCompanyAndDepartment).text = departmentName;
        }
    }
}
