/*
 * Standalone chameleon container that shows a ChameleonWithSpecificDataFragment built from a title
 * and a PanelPojo passed in the launching intent. goActivity packs both into extras. initFragment
 * reuses the fragment restored under TAG after recreation, or creates a new one from those extras,
 * then adds it to llContainer and shows it.
 */
package zenmeto.cn.xiaohui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.alibaba.android.arouter.facade.annotation.Route

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.fragment.ChameleonWithSpecificDataFragment
import zenmeto.com.pojo.PanelPojo

/**
 * 带有panelPojo数据的变色龙容器
 */
@Route(path = "/chameleon/layout_data")
class ChameleonWithDataStandAloneActivity : ChameleonStandAloneActivity() {

    private lateinit var chameleonFragment: ChameleonWithSpecificDataFragment

    companion object {

        const val KEY_SPECIFIC_TITLE = "KEY_SPECIFIC_TITLE"
        const val KEY_SPECIFIC_DATA = "KEY_SPECIFIC_DATA"

        const val TAG = "ChameleonWithDataStandAloneActivity"

        @JvmStatic
        fun goActivity(context: Context, title: String, data: PanelPojo) {
            val intent = Intent(context, ChameleonWithDataStandAloneActivity::class.java)
            intent.putExtra(KEY_SPECIFIC_TITLE, title)
            intent.putExtra(KEY_SPECIFIC_DATA, data)
            context.startActivity(intent)
        }
    }

    val title_2: String by lazy {
        // A missing title becomes an empty string.
        intent?.getStringExtra(KEY_SPECIFIC_TITLE) ?: ""
    }

    val data: PanelPojo by lazy {
        // A missing extra, or one that is not a PanelPojo, falls back to PanelPojo(""), so the
        // fragment is never built from null.
        intent?.getSerializableExtra(KEY_SPECIFIC_DATA) as? PanelPojo ?: PanelPojo("")
    }

    override fun initFragment(savedInstanceState: Bundle?) {
        var fragment: ChameleonWithSpecificDataFragment? = null
        if (savedInstanceState != null) {
            fragment =
                    supportFragmentManager.findFragmentByTag(TAG) as? ChameleonWithSpecificDataFragment
        }
        setType(intent.getStringExtra("type") ?: "")
        // title_2 and data are lazy and are read only on this path. A restored fragment therefore
        // keeps its own state and the extras are not read again.
        chameleonFragment = fragment ?: ChameleonWithSpecificDataFragment.newInstance(title_2, data)
        val ft = supportFragmentManager.beginTransaction()
        // A restored fragment is already added, so adding it again is skipped. show still runs in
        // both cases.
        if (!chameleonFragment.isAdded) {
            ft.add(R.id.llContainer, chameleonFragment, TAG)
        }
        ft.show(chameleonFragment)
        ft.commit()
    }


}
