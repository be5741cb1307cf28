/*
 * Adds two entries to the base extra-function popup after the base view is built: one opens the
 * add-mail screen and one opens mail settings. Each entry carries its own icon, text and click
 * action.
 */
package zenmeto.cn.powerbabe.mail.ui.view

import android.app.Activity

import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.widget.GenericViewHolder
import com.lanvalor.xhcommonlib.widget.popup.ExtraFunction
import com.lanvalor.xhcommonlib.widget.popup.ExtraFunctionPopupWindow

import me.jessyan.art.utils.ArtUtils

import zenmeto.cn.powerbabe.mail.R
import zenmeto.cn.powerbabe.mail.ui.activity.AddMailActivity
import zenmeto.cn.powerbabe.mail.ui.activity.MailSettingActivity

class MyMailExtraPopupWindow(activity: Activity) : ExtraFunctionPopupWindow(activity) {

    override fun initView(holder: GenericViewHolder?) {
        // The base setup must run first so the function list exists. The safe calls below add
        // nothing if that list is still null.
        super.initView(holder)
        mFunctionList?.add(
            ExtraFunction(
                R.drawable.icon_extra_pop_add, Cxt.getStr(R.string.mail_mail_extra_pop_add)
            ) { gotoAddMail() })
        mFunctionList?.add(
            ExtraFunction(
                R.drawable.icon_extra_pop_setting,
                Cxt.getStr(R.string.mail_mail_extra_pop_setting)
            ) { gotoMailSetting() })

    }


    /**
     * Starts the screen through ArtUtils without passing any extras.
     */
    private fun gotoAddMail() {
        ArtUtils.startActivity(AddMailActivity::class.java)
    }


    private fun gotoMailSetting() {
        ArtUtils.startActivity(MailSettingActivity::class.java)
    }


}
