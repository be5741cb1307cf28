/*
 * Binds a list of Mail entries into rows that show the account. Tapping a row opens
 * MailInfoActivity and passes that Mail as the "data" extra, so the detail screen gets the full
 * entry and not just its account text.
 */
package zenmeto.cn.powerbabe.mail.ui.adapter

import android.content.Intent
import android.view.View

import kotlinx.android.synthetic.main.item_mail_setting_account.view.*

import me.jessyan.art.base.BaseDefaultAdapter
import me.jessyan.art.base.BaseHolder
import me.jessyan.art.utils.ArtUtils

import zenmeto.cn.powerbabe.mail.R
import zenmeto.cn.powerbabe.mail.model.entity.Mail
import zenmeto.cn.powerbabe.mail.ui.activity.MailInfoActivity

class MailSettingAdapter(infoList: List<Mail>) : BaseDefaultAdapter<Mail>(infoList) {
    override fun getHolder(v: View, viewType: Int): BaseHolder<Mail> {
        return MailSettingHolder(v)
    }

    override fun getLayoutId(viewType: Int): Int {
        return R.layout.item_mail_setting_account
    }

    class MailSettingHolder(itemView: View) : BaseHolder<Mail>(itemView) {
        override fun setData(data: Mail, position: Int) {
            itemView.tvMail.text = "${data.mailAccount}"
            // The listener is set again on every bind, so a recycled row always opens the mail it
            // currently shows.
            itemView.tvMail.setOnClickListener {
                val intent = Intent(itemView.context, MailInfoActivity::class.java)
                // putExtra only takes this object if Mail is Serializable or Parcelable.
                intent.putExtra("data", data)
                ArtUtils.startActivity(intent)
            }
        }

        /**
         * Nothing is released because the holder keeps no resources beyond its views.
         */
        override fun onRelease() {
        }

    }
}
