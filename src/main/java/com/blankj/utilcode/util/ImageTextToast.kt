/*
 * Builds and shows a custom toast view made of a text label with an optional icon above it. The
 * class inflates the toast layout into itself, and its two properties push text and icon into the
 * `tvToast` label. Every companion `show` variant calls the five-argument `show`. That method sets
 * gravity on the shared `ToastUtils` default maker, builds the view, sizes the icon, applies round
 * or square styling and hands the view to that maker. Because the gravity is written to the shared
 * maker, it stays in effect for later toasts from that maker.
 */
package com.blankj.utilcode.util

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.lanvalor.xhcommonlib.R
import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.utils.DensityUtils

class ImageTextToast : ConstraintLayout {
    var topResDrawable: Drawable? = null
    set(value) {
        field = value
        findViewById<TextView>(R.id.tvToast)?.setCompoundDrawables(null,value,null,null)
    }
    
    var toastText: String = ""
    set(value){
        field = value
        findViewById<TextView>(R.id.tvToast)?.text = value
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context,attrs, -1)

    constructor(context: Context, attrs: AttributeSet?, defaultResId: Int) : super(context, attrs, defaultResId)
    
    /**
     * Runs after the super constructor on every constructor path. Inflating with this view as the
     * root adds the layout as a child, so the property setters can find `tvToast` afterwards.
     */
    init{
        LayoutInflater.from(context).inflate(R.layout.toast_center_text,this)
    }
    
    companion object{
        ///默认屏幕中心 提示文本
        @JvmStatic
        fun show(context: Context, text: String?){
            show(context,text,null,false)
        }
        
        ///成功提示
        @JvmStatic
        fun showSuccess(context: Context, text: String?){
            show(context,text,Cxt.getRes().getDrawable(R.drawable.icon_toast_success),false)
        }
        
        ///失败提示
        @JvmStatic
        fun showFail(context: Context, text: String?){
            show(context,text,Cxt.getRes().getDrawable(R.drawable.icon_toast_fail),false)
        }

        @JvmStatic
        ///圆角样式提示
        fun showRoundToast(context: Context?, text: String?){
            show(context,text,null,true)
        }
        
        @JvmStatic
        ///屏幕中心 圆角样式提示
        fun showCenterRoundToast(context: Context?, text: String?){
            show(context,text,null,true)
        }

        ///屏幕中心 圆角样式提示
        @JvmStatic
        fun showCenterRoundCustomToast(context: Context?, text: String?,drawable: Drawable?){
            show(context,text,drawable,true)
        }

        ///屏幕底部浮动 圆角样式提示
        @JvmStatic
        fun showBottomRoundToast(context: Context?, text: String?){
            // Passing false for `isCenterToast` makes `show` reset the maker's gravity instead of
            // centering.
            show(context,text,null,true,false)
        }
        
        ///开放所有
        @JvmStatic
        fun show(context: Context?, text: String?,drawable1: Drawable?,isRoundToast: Boolean = false,isCenterToast: Boolean  = true){
            // A null context, or text that is null or empty, returns silently and shows nothing.
            if(context== null || text.isNullOrEmpty()){
                return
            }

            // Centered toasts set center gravity; otherwise the maker's default gravity is restored.
            if(isCenterToast){
                ToastUtils.getDefaultMaker().setGravity(Gravity.CENTER,0,0)
            }else{
                ToastUtils.getDefaultMaker().setGravity(-1,-1,-1)
            }
            val imageText = ImageTextToast(context)
            imageText.toastText = text

            if(drawable1 != null){
                // The icon becomes a square 32 dp on each side; for example, at density 2.0 its
                // bounds are 0,0 to 64,64 pixels.
                drawable1.setBounds(0,0,SizeUtils.dp2px(32f),SizeUtils.dp2px(32f))
                imageText.topResDrawable = drawable1
            }

            if(isRoundToast) {
                // The round style pads 36 dp horizontally and 12 dp vertically; the other style
                // pads 13 dp on all sides.
                imageText.findViewById<ConstraintLayout>(R.id.clToastContainer)?.setBackgroundResource(R.drawable.bg_rectangle_round_80000000)
                imageText.findViewById<ConstraintLayout>(R.id.clToastContainer)?.setPadding(DensityUtils.dp2px(36f),DensityUtils.dp2px(12f),DensityUtils.dp2px(36f),DensityUtils.dp2px(12f))
            }else{
                imageText.findViewById<ConstraintLayout>(R.id.clToastContainer)?.setBackgroundResource(R.drawable.bg_rectangle_round_10_80000000)
                imageText.findViewById<ConstraintLayout>(R.id.clToastContainer)?.setPadding(DensityUtils.dp2px(13f),DensityUtils.dp2px(13f),DensityUtils.dp2px(13f),DensityUtils.dp2px(13f))
            }

            
            // Shows with whatever gravity was written to this same maker earlier in this call.
            ToastUtils.getDefaultMaker().show(imageText)
            
        }
    }
}
