package zenmeto.com.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import androidx.annotation.LayoutRes

/**
 * A list adapter over data whose rows all inflate one layout; convert fills a row for its item.
 */
abstract class SimpleBaseAdapter<T>(
    protected val context: Context,
    protected val data: MutableList<T>,
    @LayoutRes private val layoutRes: Int
) : BaseAdapter() {

    abstract fun convert(convertView: View, item: T, position: Int): View

    override fun getCount() = data.size

    override fun getItem(position: Int): T = data[position]

    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View =
        convert(convertView ?: LayoutInflater.from(context).inflate(layoutRes, parent, false), data[position], position)
}
