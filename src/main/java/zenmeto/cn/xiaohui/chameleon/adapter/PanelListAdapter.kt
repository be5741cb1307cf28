/*
 * Builds FastAdapter items from PanelPojo models through PanelListAdapterInterceptor, which
 * receives the optional child click listener. install wraps this adapter in a new
 * PanelListAdapterHelper at index 0 and returns it.
 */
package zenmeto.cn.xiaohui.chameleon.adapter

import android.annotation.SuppressLint

import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.adapters.ModelAdapter

import zenmeto.com.FastAdapterItemChildClickListener
import zenmeto.com.pojo.PanelPojo

@SuppressLint("DefaultLocale")
class PanelListAdapter (fastAdapterItemChildClickListener: FastAdapterItemChildClickListener? = null) : ModelAdapter<PanelPojo, IItem<*, *>>(PanelListAdapterInterceptor(fastAdapterItemChildClickListener)) {

    fun install():PanelListAdapterHelper{
        val fastAdapter = PanelListAdapterHelper()
        fastAdapter.addAdapter(0,this);
        return fastAdapter;
    }
}
