/*
 * Base item that stores its model in pojo and then calls transform during construction, so
 * subclass overrides must not rely on their own field initializers there.
 */
package zenmeto.com.slot

import androidx.recyclerview.widget.RecyclerView
import com.mikepenz.fastadapter.items.ModelAbstractItem

abstract class MultiAdapterModelWrapper<Model,
        Item : ModelAbstractItem<Model, Item, VH>,
        VH : RecyclerView.ViewHolder>(pojo: Model) : ModelAbstractItem<Model, Item, VH>(pojo) {

    val pojo: Model

    abstract fun transform()

    init {
        this.pojo = pojo
        this.transform()
    }
}
