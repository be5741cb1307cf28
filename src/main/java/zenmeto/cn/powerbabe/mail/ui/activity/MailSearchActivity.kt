/*
 * Hosts a `MailListSearchFragment` for the `mailId` extra and feeds it the query typed into the
 * search box. Each text change is written to the in-memory cache under "search" and posted as a
 * `MailSearchAction` on the event bus. The cached query is reset to "" when the screen opens and
 * when it is left with back. No presenter is created, so `handleMessage` and `showMessage` have
 * nothing to do.
 */
package zenmeto.cn.powerbabe.mail.ui.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout

import com.blankj.utilcode.util.CacheMemoryUtils

import me.jessyan.art.integration.EventBusManager
import me.jessyan.art.mvp.Message

import zenmeto.cn.powerbabe.mail.R
import zenmeto.cn.powerbabe.mail.base.BaseMyActivity
import zenmeto.cn.powerbabe.mail.base.MailSearchAction
import zenmeto.cn.powerbabe.mail.presenter.MailPresenter
import zenmeto.cn.powerbabe.mail.ui.fragment.MailListSearchFragment

class MailSearchActivity : BaseMyActivity<MailPresenter>() {

    override fun obtainPresenter(): MailPresenter? = null

    override fun initView(savedInstanceState: Bundle?): Int = R.layout.activity_mail_search

    override fun initData(savedInstanceState: Bundle?) {
        // Clears any old query before the fragment is created, so the list starts unfiltered.
        CacheMemoryUtils.getInstance().put("search", "")
        findViewById<View>(R.id.toolbar_settingimg).visibility = View.GONE
        // On recreation the fragment manager restores the existing fragment, and adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.flContainer, MailListSearchFragment.newInstance(intent.getStringExtra("mailId"), "")).commit()
        }
        findViewById<EditText>(R.id.maillist_et_search).addTextChangedListener(object : TextWatcher {
            // Also fires when the box is cleared; a null `Editable` becomes "". The cache is
            // written before the post, so a subscriber that reads the cache sees the new text.
            override fun afterTextChanged(s: Editable?) {
                CacheMemoryUtils.getInstance().put("search", s?.toString() ?: "")
                EventBusManager.getInstance().post(MailSearchAction(s?.toString() ?: ""))
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        // Goes through `onBackPressed` so the cache reset below also runs for the toolbar back
        // button.
        findViewById<RelativeLayout>(R.id.toolbar_back).setOnClickListener {
            onBackPressed()
        }
    }

    override fun showMessage(message: String) {
    }

    override fun handleMessage(message: Message) {
    }

    override fun onBackPressed() {
        // Resets the shared query so later readers of the "search" key do not get this screen's
        // text.
        CacheMemoryUtils.getInstance().put("search", "")
        super.onBackPressed()
    }
}
