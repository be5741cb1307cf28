/*
 * A RecyclerView adapter that shows each forward history record as a row with a count hint, the
 * recipient names, and either text or an image. onBindViewHolderSafe takes the record at the
 * position from a nullable list and passes it to ViewHolder.bindData, which fills the views. For
 * image records, bindData computes a display size, loads the picture through ImageService and
 * opens a preview when tapped. A null list yields zero items.
 */
package zenmeto.cn.xiaohui.im.multiforward.view

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ScreenUtils
import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.cof.image.PictureConfig
import zenmeto.cn.xiaohui.im.multiforward.bean.MultiMsgForwardHistory
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.system.ImageService

import org.json.JSONException

import javax.annotation.Nullable

/**
 * The list is nullable and reassignable. getItemCount treats null as empty, which keeps binding
 * from being asked for rows.
 */
class MultiMsgForwardAdapter(var historyList:ArrayList<MultiMsgForwardHistory>?) : RecyclerAdapterSafe<MultiMsgForwardAdapter.ViewHolder>(){
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_multi_forward_history,parent,false))
    }

    override fun onBindViewHolderSafe(holder: ViewHolder, position: Int) {
        super.onBindViewHolderSafe(holder, position)
        // With a null list, binding is skipped and the row keeps whatever it last showed.
        historyList?.run {
            val data=get(position)
            if (null!=data){
                holder.bindData(data)
            }
        }


    }

    override fun getItemCount(): Int {
        return historyList?.size?:0
    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        fun bindData(history: MultiMsgForwardHistory){
            itemView.findViewById<AppCompatTextView>(R.id.tvForwardCountHint).text= Cxt.getStr(R.string.multi_forward_selected_hint, history.getForwardCount().toString())
            itemView.findViewById<AppCompatTextView>(R.id.tvForwardNames).text=(history.forwardNamesStr.toString())
            itemView.findViewById<AppCompatTextView>(R.id.tvForwardContent).text=(history.forwardContent)
            // A non-empty url marks an image record, so the text is hidden and the image shown,
            // and the reverse otherwise. Both visibilities are set every time because holders are
            // recycled across records.
            if (!TextUtils.isEmpty(history.url)){
                itemView.findViewById<AppCompatTextView>(R.id.tvForwardContent).visibility=View.GONE
                itemView.findViewById<AppCompatImageView>(R.id.ivForwardContent).visibility=View.VISIBLE
                val fixedPicInfo= getImageFixSizeFile(history.picWidth,history.picHeight)
                ImageService.getInstance().showImage(itemView.context,itemView.findViewById<AppCompatImageView>(R.id.ivForwardContent),history.url,fixedPicInfo)

                itemView.findViewById<AppCompatImageView>(R.id.ivForwardContent).setOnClickListener {
                    // The preview gets a single-item list opened at index 0, with downloading
                    // enabled.
                    val imageUrls =  ArrayList<String>()
                    imageUrls.add(history.url)
                    val config = PictureConfig.Builder()
                            .setListData(imageUrls)
                            .setPosition(0)
                            .setDownloadPath("xiaohui")
                            .setIsShowNumber(true)
                            .needDownload(true)
                            .setPlaceHolder(R.drawable.shape_photo_holder_bg)
                            .build()
                    config.gotoActivity(itemView.context,config)
                }
            }else{
                itemView.findViewById<AppCompatTextView>(R.id.tvForwardContent).visibility=View.VISIBLE
                itemView.findViewById<AppCompatImageView>(R.id.ivForwardContent).visibility=View.GONE
            }
        }

        @Nullable
        private fun getImageFixSizeFile(picWidth: Int, picHeight: Int): ImageService.FixedWidthHeight? {
            try {

                // A zero dimension is treated as unknown and replaced by the screen's size. For
                // example, width 0 and height 300 on a 1080-pixel-wide screen give 1080x300 to
                // getFixedSize.
                var width=picWidth
                var height=picHeight
                if(width==0){
                    width= ScreenUtils.getScreenWidth()
                }

                if(height==0){
                    height= ScreenUtils.getScreenHeight()
                }

                val fixSize= ImageService.getInstance().getFixedSize(width, height)
                return fixSize
            } catch (e: JSONException) {
                e.printStackTrace()
                LogUtils.e("MultiMsgForwardAdapter","getImageFixSizeFile error:"+e.message)
            }

            return null
        }

    }
}
