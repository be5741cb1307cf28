/*
 * Routes both child-click overloads, whether extra is a Bundle or Any, to
 * View.OnClickListener.onClick with only the clicked view. Type, position, item and extra are
 * dropped, and subclasses must supply onClick.
 */
package zenmeto.com

import android.os.Bundle
import android.view.View
import com.mikepenz.fastadapter.IItem

abstract class SimpleFastAdapterItemChildClickListener : FastAdapterItemChildClickListener, View.OnClickListener {
  override fun onItemChildClick(viewType: Int, position: Int, adapterItem: IItem<*, *>, triggerView: View, itemView: View, extra: Bundle?) {
    onClick(triggerView)
  }

  override fun onItemChildClick(viewType: Int, position: Int, adapterItem: IItem<*, *>, triggerView: View, itemView: View, extra: Any?) {
    onClick(triggerView)
  }
}
