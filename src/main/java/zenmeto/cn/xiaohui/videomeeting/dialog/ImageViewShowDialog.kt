/*
 * Shows one image, given by URL, in a full-screen zoomable PhotoView that closes on a tap.
 * newInstance stores the URL in the arguments under "key"; initData reads it back, sets the tap
 * listeners and loads the image with Glide. The window is made transparent and sized to the screen
 * in onActivityCreated. It is then sized again to MATCH_PARENT in onStart, which runs later and so
 * sets the final size.
 */
package zenmeto.cn.xiaohui.videomeeting.dialog

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import com.bumptech.glide.Glide

import zenmeto.cn.xiaohui.videomeeting.R
import zenmeto.cn.xiaohui.videomeeting.base.util.EnvironmentUtils
import zenmeto.cn.xiaohui.videomeeting.presenter.sharematerial.QrCodeSharePresenter
import zenmeto.cn.xiaohui.videomeeting.presenter.sharematerial.QrCodeShareProtocol

import uk.co.senab.photoview.PhotoView
import uk.co.senab.photoview.PhotoViewAttacher

class ImageViewShowDialog : BaseMeetingDialog<QrCodeShareProtocol.Presenter>(), QrCodeShareProtocol.View {
    var imgUrl: String? = null

    companion object {
        @JvmStatic
        fun newInstance(imgUrl: String): ImageViewShowDialog {
            val args = Bundle()
            args.putString("key",imgUrl)
            val dialog = ImageViewShowDialog()
            dialog.arguments= args
            return dialog
        }
    }

    override fun initPresenter(): QrCodeShareProtocol .Presenter {
        return QrCodeSharePresenter(this)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A fully transparent background leaves only the image visible over the screen behind it.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(0x00000000));
        dialog?.window?.setLayout(EnvironmentUtils.getWidth(context), EnvironmentUtils.getHeight(context));


    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.MeetingDialog);
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflating with a null root ignores the layout root's own layout params, so the dialog's
        // size comes from the window calls instead.
        val view: View = inflater.inflate(setContentView(), null)
        // Makes the root view take clicks, so the tap-to-dismiss listener set in initData fires
        // for taps outside the photo.
        view.isClickable = true
        return view
    }

    override fun initData(view: View) {
        imgUrl = arguments?.getString("key")
        val ivImage = view.findViewById<PhotoView>(R.id.ivImage)

        view.setOnClickListener {
            dismiss()
        }
        ivImage.setOnPhotoTapListener(object : PhotoViewAttacher.OnPhotoTapListener{
            override fun onPhotoTap(view: View, x: Float, y: Float) {
                dismiss()
            }

            // A tap outside the photo dismisses the dialog too.
            fun onOutsidePhotoTap() {
                dismiss()
            }

        })
        // Glide is tied to ivImage, so the load follows the lifecycle of that view.
        Glide.with(ivImage).load(imgUrl).into(ivImage)



    }
    override fun setContentView(): Int {
        return R.layout.activty_image_preview
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
    }

}
