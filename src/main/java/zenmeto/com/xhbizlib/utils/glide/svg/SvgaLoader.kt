/*
 * Checks whether a URL names a vector animation by its ending and, for loading, downloads and
 * parses it with SVGAParser, then plays it in the given SVGAImageView once parsing completes.
 */
package zenmeto.com.xhbizlib.utils.glide.svg

import android.content.Context
import com.opensource.svgaplayer.SVGADynamicEntity
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import java.net.MalformedURLException
import java.net.URL

class SvgaLoader {

    companion object{
        @JvmStatic
        fun isSvga(url:String):Boolean{
            // Only the final characters are compared, case-sensitively, so "x.svg" gives true and
            // "x.SVG" gives false.
            return url.endsWith("svg")
        }

        @JvmStatic
        @Throws(MalformedURLException::class)
        public fun load(context: Context, imageView: SVGAImageView, loops: Int, url:String) {
            // The view settings are applied before decoding starts, so they are already in place
            // when onComplete starts playback; clearsAfterStop set to false keeps the last drawn
            // frame after the animation stops.
            imageView.loops = loops
            imageView.clearsAfterStop = false
            val parser = SVGAParser(context)
            //解析完成之后，通过回传 SVGAVideoEntity 传递数据
            parser.decodeFromURL(URL(url), object : SVGAParser.ParseCompletion {
                override fun onError() {

                }
                override fun onComplete(videoItem: SVGAVideoEntity) {
                    //向动画控制器设置待播放的 viewitem 数据 { videoItem } 回调
                    imageView.setVideoItem(videoItem, SVGADynamicEntity())
                    //开启播放
                    imageView.startAnimation()
                }
            })

        }
    }
}
