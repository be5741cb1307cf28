/*
 * Binds CodeDigger entries into a RecyclerView. Position 0 always uses the "new content" layout,
 * which shows only the project name. Every other position uses the full layout, with developer,
 * git, time, iteration and a type-dependent icon. The owner replaces mDataList as a whole and must
 * then call notifyDataSetChanged. Binding skips rows whose Activity is finishing or destroyed.
 * Each row click, filtered through NoDoubleClickListener, hands the bean at the bound position to
 * the single registered ItemClickListener.
 */
package zenmeto.cn.xiaohui.cloudaccount.codedigger

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.lanvalor.xhcommonlib.NoDoubleClickListener
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.bean.codedigger.CodeDiggerBean
import zenmeto.cn.xiaohui.cof.util.DateUtils
import zenmeto.cn.xiaohui.skin.SkinService
import zenmeto.cn.xiaohui.utils.GlideApp

class CodeDiggerAdapter : RecyclerAdapterSafe<RecyclerView.ViewHolder>() {

    private  var itemClickListener: ItemClickListener?= null
    /**
     * View-type tags; the type comes only from position, never from the bean's contents.
     */
    private  val NEW_CONTENT = 1
    private  val CONTENT = 2

    /**
     * Item count follows this list's size, so swapping it without a notify call leaves the view
     * out of step.
     */
    var mDataList:List<CodeDiggerBean> = emptyList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == NEW_CONTENT) {
            CodeDiggerNewContentItemHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_codedigger_new_content, parent, false)
            )
        } else {
            CodeDiggerContentItemHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_codedigger, parent, false)
            )
        }

    }

    /**
     * For example, three beans yield types 1, 2, 2, so only the first row gets the short layout.
     */
    override fun getItemViewType(position: Int): Int {
        return  if (position == 0) {
            NEW_CONTENT
        } else {
            CONTENT
        }
    }

    override fun onBindViewHolderSafe(holder: RecyclerView.ViewHolder, position: Int) {
        holder.apply {
            val context = itemView.context
            // Glide refuses to start a load for a destroyed Activity, so binding stops here
            // instead of loading images.
            if (context is Activity) {
                if (context.isFinishing || context.isDestroyed) return
            }

            if (this is CodeDiggerNewContentItemHolder) {
                bindNewContentViewHolder(context, this, position)
            } else {
                // The cast holds because every nonzero position is typed CONTENT, which
                // onCreateViewHolder always builds as CodeDiggerContentItemHolder.
                bindContentViewHolder(context, this as CodeDiggerContentItemHolder, position)
            }
        }
    }

    private fun bindNewContentViewHolder(context: Context, holder: CodeDiggerNewContentItemHolder, position: Int) {
        mDataList[position].project.let { holder.tvName.text = it }
        holder.itemView.setOnClickListener(object : NoDoubleClickListener() {
            override fun noDoubleClick(view: View?) {
                // The bean is looked up when clicked, using the position captured at bind time;
                // with no listener set the click does nothing.
                mDataList[position].let { itemClickListener?.callBack(it) }
            }
        })
    }

    private fun bindContentViewHolder(context: Context, holder: CodeDiggerContentItemHolder, position: Int) {
        mDataList[position].project.let { holder.tvName.text = it }
        mDataList[position].developer.let { holder.tvAccount.text = it }
        mDataList[position].git.let { holder.tvType.text = it }
        // A null last_modified sets the text to null, clearing any time left from a recycled row.
        holder.tvTime.text = mDataList[position].last_modified?.let { DateUtils.getDateTime(it) }
        mDataList[position].iteration.let { holder.tvIteration.text = it }

        // The icon depends on the project type shown in tvType
        when (holder.tvType.text) {
            "研发内网", "开发上云" -> {
                // The skin's URL is tried first, and the bundled mipmap is used if that load
                // fails; both of the first two labels share this icon.
                GlideApp.with(context).load(SkinService.getSkinEntity().listCloudAccountTheme.function_codedigger_search)
                    .error(R.mipmap.icon_codedigger_research)
                    .into(holder.itemView.findViewById<ImageView>(R.id.ivCodeDigger))
            }
            "溢出项目" -> {
                // The third label gets its own skin icon, with a bundled overflow fallback.
                GlideApp.with(context).load(SkinService.getSkinEntity().listCloudAccountTheme.function_codedigger_overflow)
                    .error(R.mipmap.icon_codedigger_overflow)
                    .into(holder.itemView.findViewById<ImageView>(R.id.ivCodeDigger))
            }
            else -> commonBindData(context, holder, position)
        }
        // Covers the two matched-label branches; the else branch already set an identical listener
        // in commonBindData, so every row ends up with the same click behaviour.
        holder.itemView.setOnClickListener(object : NoDoubleClickListener() {
            override fun noDoubleClick(view: View?) {
                mDataList[position].let { itemClickListener?.callBack(it) }
            }
        })
    }

    /**
     * Fallback for any label not matched above: loads the skin's default icon, falling back to the
     * bundled drawable, and sets the row's click listener.
     */
    private fun commonBindData(context: Context, holder: RecyclerView.ViewHolder, position: Int) {
        GlideApp.with(context).load(SkinService.getSkinEntity().listCloudAccountTheme.list_codedigger_null)
            .error(R.drawable.icon_codedigger).into(holder.itemView.findViewById<ImageView>(R.id.ivCodeDigger))
        holder.itemView.setOnClickListener(object : NoDoubleClickListener() {
            override fun noDoubleClick(view: View?) {
                mDataList[position].let { itemClickListener?.callBack(it) }
            }
        })
    }

    /**
     * Passing null keeps rows clickable, but their clicks then do nothing.
     */
    fun setItemClickListener(itemClickListener: ItemClickListener?) {
        this.itemClickListener = itemClickListener
    }

    override fun getItemCount(): Int {
        return mDataList.size
    }

    /**
     * One callback per click, receiving the tapped entry's bean.
     */
    interface ItemClickListener {
        fun callBack(bean: CodeDiggerBean)
    }
}
