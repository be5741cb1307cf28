package zenmeto.cn.xiaohui.activity

import android.os.Bundle

import com.alibaba.android.arouter.facade.annotation.Route

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.fragment.ChameleonFragment
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity

/**
 * A server-configured (chameleon) panel page on its own screen: the page type comes with the
 * intent's "type" extra; subclasses put another chameleon fragment in the container.
 */
@Route(path = "/chameleon/layout")
open class ChameleonStandAloneActivity : BaseNeedLoginBizActivity() {
    companion object {
        const val TAG_FRAGMENT = "ChameleonStandAloneActivity"
    }

    private var panelType: String = ""

    fun setType(type: String) {
        panelType = type
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chameleon_stand_alone)
        initFragment(savedInstanceState)
    }

    protected open fun initFragment(savedInstanceState: Bundle?) {
        // A fragment restored under the tag is shown again instead of adding a second one.
        val restored = savedInstanceState?.let { supportFragmentManager.findFragmentByTag(TAG_FRAGMENT) }
        setType(intent.getStringExtra("type") ?: "")
        val fragment = restored ?: ChameleonFragment.newInstance(panelType, true)
        val ft = supportFragmentManager.beginTransaction()
        if (!fragment.isAdded) {
            ft.add(R.id.llContainer, fragment, TAG_FRAGMENT)
        }
        ft.show(fragment)
        ft.commit()
    }
}
