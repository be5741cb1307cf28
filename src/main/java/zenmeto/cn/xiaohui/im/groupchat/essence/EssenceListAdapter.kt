/*
 * Shows a list of AnswerItem entries in RecyclerView rows, each with avatar, name, time, id and
 * either a text body or an image thumbnail. The owner fills essenceListData through setAnswerList,
 * and onBindViewHolderSafe hands the entry at each position to the inner ViewHolder. Tapping a
 * thumbnail opens a full-size viewer through PictureConfig with the adapter's activity.
 * Long-pressing a row calls showMsgPop, whose quote, copy and delete choices go to
 * quoteEssenceCallBack, the clipboard and deleteEssenceCallBack; if the owner leaves a callback
 * null, that choice does nothing.
 */
package zenmeto.cn.xiaohui.im.groupchat.essence

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.cof.image.PictureConfig
import zenmeto.cn.xiaohui.model.AnswerItem
import zenmeto.cn.xiaohui.utils.GlideApp
import zenmeto.cn.xiaohui.widget.CircleBitmapTarget
import zenmeto.com.xhbizlib.ChatMsgLongClickPopUtil
import zenmeto.com.xhbizlib.widget.MsgPopExtraFunction
import zenmeto.com.xhbizlib.widget.OnMsgLongClickListener

class EssenceListAdapter(val activity: FragmentActivity?, val isEnableCheck: Boolean = false) :
    RecyclerAdapterSafe<EssenceListAdapter.ViewHolder>(){
    /**
     * Replaced with a new instance on every long press, so it only holds the most recently shown
     * popup.
     */
    private var chatMsgLongClickPopUtil: ChatMsgLongClickPopUtil? = null
    /**
     * Read by position in onBindViewHolderSafe and getItemCount, so its size sets the row count.
     */
    var essenceListData = arrayListOf<AnswerItem>()

    override fun onBindViewHolderSafe(holder: ViewHolder, position: Int) {
        val essence = essenceListData[position]
        holder.bindData(essence)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_essence, parent,false)
        return ViewHolder(itemView)
    }

    override fun getItemCount() = essenceListData.size

    /**
     * Changes the same list instance in place; a null or empty argument clears it, giving a row
     * count of 0.
     */
    fun setAnswerList(list: List<AnswerItem>?) {
        if(list.isNullOrEmpty()){
            essenceListData.clear()
        }else{
            essenceListData.clear()
            essenceListData.addAll(list)
        }
    }

    /**
     * Declared inner so rows can reach the adapter's activity for the viewer and its showMsgPop
     * for long presses.
     */
    inner class ViewHolder(itemView: View) :RecyclerView.ViewHolder(itemView){
        fun bindData(essenceData:AnswerItem){
            itemView.findViewById<TextView>(R.id.tvName).text=essenceData.name
            itemView.findViewById<TextView>(R.id.tvTime).text=essenceData.answerTime
            itemView.findViewById<TextView>(R.id.tvId).text=String.format(itemView.context.getString(R.string.idtitle),essenceData.increId)
            // Glide shows default_avatar while loading and when headUrl is null, and
            // default_normal_avator if the load fails; the bitmap is cropped to a circle before
            // CircleBitmapTarget gets it.
            GlideApp.with(itemView.context).asBitmap().load(essenceData.headUrl).error(R.drawable.default_normal_avator).placeholder(R.drawable.default_avatar).fallback(R.drawable.default_avatar).circleCrop().into(CircleBitmapTarget(itemView.findViewById<ImageView>(R.id.ivAvatar)))
            // isText is checked first, so an item flagged as both text and image is shown as text.
            if(essenceData.isText){
                itemView.findViewById<ImageView>(R.id.ivContent).visibility=View.GONE
                itemView.findViewById<TextView>(R.id.tvContent).visibility=View.VISIBLE
                itemView.findViewById<TextView>(R.id.tvContent).text=essenceData.answerContent
            }else if(essenceData.isImage){
                itemView.findViewById<ImageView>(R.id.ivContent).visibility=View.VISIBLE
                itemView.findViewById<TextView>(R.id.tvContent).visibility=View.GONE
                // The hidden text view holds the full image URL, so choosing Copy on an image row
                // puts that URL on the clipboard.
                itemView.findViewById<TextView>(R.id.tvContent).text=essenceData.imgUrl
                Glide.with(itemView.findViewById<ImageView>(R.id.ivContent))
                    .load(essenceData.thumbImgUrl)
                    .error(R.drawable.icon_img_lost)
                    .into(itemView.findViewById<ImageView>(R.id.ivContent))
                itemView.findViewById<ImageView>(R.id.ivContent).setOnClickListener(object :View.OnClickListener{
                    override fun onClick(v: View?) {
                        // The row shows thumbImgUrl, but the viewer gets a one-item list with the
                        // full imgUrl and opens it at position 0.
                        val pictureList = arrayListOf<String>()
                        pictureList.add(essenceData.imgUrl)
                        val config = PictureConfig.Builder()
                            .setListData(pictureList)
                            .setPosition(0)
                            .setDownloadPath("xiaohui")
                            .setIsShowNumber(true)
                            .needDownload(true)
                            .setPlaceHolder(R.drawable.shape_photo_holder_bg)
                            .build()
                        config.gotoActivity(activity,config) //启动大图

                    }
                })
            }
            itemView.setOnLongClickListener(object :View.OnLongClickListener{
                override fun onLongClick(view: View): Boolean {
                    // tvContent is passed so that Copy reads whatever text was last bound to it:
                    // the message text for text rows, the image URL for image rows.
                    showMsgPop(view,itemView.findViewById<TextView>(R.id.tvContent),essenceData)
                    return false
                }
            })
        }
    }

    /**
     * Both are set by the owner and called with the long-pressed row's item.
     */
    var deleteEssenceCallBack:((AnswerItem)->Unit)?=null
    var quoteEssenceCallBack:((AnswerItem)->Unit)?=null

    /**
     * Quote and Copy are always offered, and Delete only when isShowDelete is true, so an item
     * with isShowDelete false gets a two-entry popup.
     */
    internal fun showMsgPop(view: View, textView: TextView, essenceData: AnswerItem) {
        chatMsgLongClickPopUtil = ChatMsgLongClickPopUtil(activity)
        val functions = ArrayList<MsgPopExtraFunction>()
        functions.add(MsgPopExtraFunction.FUNCTION_QUOTE) //引用
        functions.add(MsgPopExtraFunction.FUNCTION_COPY) //复制
        if(essenceData.isShowDelete) {
            functions.add(MsgPopExtraFunction.FUNCTION_DELETE) //删除
        }

        chatMsgLongClickPopUtil?.preInitFunction(functions)

        chatMsgLongClickPopUtil?.mItemClickListener = (object : OnMsgLongClickListener {
            override fun onItemClick(functionMsgPop: MsgPopExtraFunction) {
                when (functionMsgPop) {
                    MsgPopExtraFunction.FUNCTION_COPY -> tryCopy(textView)
                    MsgPopExtraFunction.FUNCTION_QUOTE -> quoteMessage(essenceData)
                    MsgPopExtraFunction.FUNCTION_DELETE -> deleteEssenceCallBack?.invoke(essenceData)
                    else -> {}
                }
            }
        })

        chatMsgLongClickPopUtil?.showCenter(view)
    }

    private fun tryCopy(view: TextView) {
        // If activity is null, the cast here fails before anything is copied.
        val clipboardManager: ClipboardManager = activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Copies the text view's current text under the label "chat".
        val clipData = ClipData.newPlainText("chat", view.text)
        clipboardManager.setPrimaryClip(clipData)
    }

    private fun quoteMessage(essenceItem: AnswerItem) {
        quoteEssenceCallBack?.invoke(essenceItem)
    }
}
