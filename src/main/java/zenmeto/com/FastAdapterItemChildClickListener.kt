package zenmeto.com

import android.os.Bundle
import android.view.View
import com.mikepenz.fastadapter.IItem

/**
 * A click on a view inside a FastAdapter item: the item's view type and position, the item, the
 * view clicked and the item's view, with extra data as a Bundle or as any object.
 */
interface FastAdapterItemChildClickListener {
    fun onItemChildClick(viewType: Int, position: Int, adapterItem: IItem<*, *>, triggerView: View, itemView: View, extra: Bundle?)

    fun onItemChildClick(viewType: Int, position: Int, adapterItem: IItem<*, *>, triggerView: View, itemView: View, extra: Any?)
}
