/*
 * Shows image messages in a full-screen pager inside a centered dialog, zooming the pager in from
 * a tapped thumbnail and back out to it before dismissing. bindView reads the platform short
 * animation time, builds one ChatImageFragment per message, then starts the zoom-in. The click
 * listener installed during the zoom-in drives the zoom-out, which ends in hideChatImageContainer.
 * mCurrentAnimator is shared so a new animation can cancel one still running, and fragments
 * forward their message through doForwardMsg.
 */
package zenmeto.cn.xiaohui.im.groupseach

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.DialogInterface
import android.graphics.Point
import android.graphics.Rect
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager

import com.blankj.utilcode.util.ScreenUtils
import com.lanvalor.xhcommonlib.utils.doOnCancel
import com.lanvalor.xhcommonlib.utils.doOnEnd
import com.lanvalor.xhcommonlib.widget.BaseBottomDialog

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.ShareConversationListActivity
import zenmeto.cn.xiaohui.im.AbstractIMMessage
import zenmeto.cn.xiaohui.im.ChatImageFragment
import zenmeto.cn.xiaohui.im.IMChatDataDao
import zenmeto.cn.xiaohui.im.IMComplexChatletSticker
import zenmeto.cn.xiaohui.im.adapter.SearchImgAdapter
import zenmeto.cn.xiaohui.system.ViewPagerFixed
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory

/**
 * Full-screen preview of searched images, zooming in from and back out to the tapped thumbnail.
 */
class GroupSearchImgPreviewDialog(
        var position: Int,
        var imageList: List<AbstractIMMessage> = mutableListOf(),
        var imageView:ImageView
) : BaseBottomDialog(Gravity.CENTER, false, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT) {
    /**
     * Invoked with the dialog after dismiss in hideChatImageContainer, only when non-null.
     */
    private var dismissListener: DialogInterface.OnDismissListener? = null
    /**
     * Holds the running zoom set; both listeners reset it to null, so cancelAnimatorIfStart acts
     * only on a live animation.
     */
    private var mCurrentAnimator: Animator? = null

    /**
     * Used only by the zoom-out; the zoom-in uses a fixed 200 ms.
     */
    private var mShortAnimationDuration = 0

    private var mMaskLayer:View? = null

    /**
     * Built in imageList order, so a pager position indexes both this list and imageList.
     */
    private val chatImageFragments = ArrayList<ChatImageFragment>()

    override fun setContentView(): Int {
        return R.layout.dialog_group_search_img_preview
    }

    override fun bindView(rootView: View?) {
        mShortAnimationDuration = mRootView.resources.getInteger(android.R.integer.config_shortAnimTime)
        initImageSwipe(position, imageList)
        initFragmentAction(imageView)
    }

    private fun initImageSwipe(position:Int, imageList: List<AbstractIMMessage>) {
        // Drops listeners from any earlier call so each page change reaches showOriginImage once.
        mRootView.findViewById<ViewPagerFixed>(R.id.vpImgPreview).clearOnPageChangeListeners()

        chatImageFragments.clear()
        for (i in imageList.indices) {
            // A tap inside an image fragment is routed to the container's click, which runs the
            // zoom-out listener.
            val fragment = ChatImageFragment.newInstance(imageList[i], false, View.OnClickListener { mRootView.findViewById<ConstraintLayout>(R.id.clImgPreviewContainer).performClick() },
                    ChatImageFragment.ForwardListener { doForwardMsg(it) })
            chatImageFragments.add(fragment)
        }
        val pagerAdapter = SearchImgAdapter(childFragmentManager, chatImageFragments)
        mRootView.findViewById<ViewPagerFixed>(R.id.vpImgPreview).adapter = pagerAdapter
        val onPageChangeListener: ViewPager.OnPageChangeListener = object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // The position comes from the pager and matches the index in chatImageFragments.
                val fragment = chatImageFragments[position]
                fragment.showOriginImage()
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        }
        mRootView.findViewById<ViewPagerFixed>(R.id.vpImgPreview).addOnPageChangeListener(onPageChangeListener)
        mRootView.findViewById<ViewPagerFixed>(R.id.vpImgPreview).currentItem = position
        pagerAdapter.notifyDataSetChanged()
        // ViewPager raises no selection event for the page it starts on, so after layout the
        // listener is called by hand and the first image also loads its original.
        mRootView.findViewById<ViewPagerFixed>(R.id.vpImgPreview).post { onPageChangeListener.onPageSelected(mRootView.findViewById<ViewPagerFixed>(R.id.vpImgPreview).currentItem) }
    }

    private fun initFragmentAction(thumbView:View) {
        mRootView.findViewById<ViewPagerFixed>(R.id.vpImgPreview).visibility = View.VISIBLE
        mRootView.findViewById<ConstraintLayout>(R.id.clImgPreviewContainer).visibility = View.VISIBLE

        cancelAnimatorIfStart()
        val startBounds = Rect()
        val finalBounds = Rect()
        val globalOffset = Point()

        // Screen rectangle of the visible part of the thumbnail, the place the zoom starts from
        // and returns to.
        thumbView.getGlobalVisibleRect(startBounds)
        finalBounds[0, 0, ScreenUtils.getScreenWidth()] = ScreenUtils.getScreenHeight()

        // globalOffset is never filled, so both rectangles stay in screen coordinates.
        startBounds.offset(-globalOffset.x, -globalOffset.y)
        finalBounds.offset(-globalOffset.x, -globalOffset.y)

        val startScale: Float
        // Widens the start rectangle to the screen's aspect ratio so the scaled pager lines up
        // with the thumbnail. Example: screen 1080x1920 (0.5625) and thumbnail 200x200 (1.0) take
        // the else branch, giving startScale = 200/1080 ≈ 0.185, startHeight ≈ 355.6 and
        // deltaHeight ≈ 77.8, so top and bottom each move out by 77.
        if (finalBounds.width().toFloat() / finalBounds.height() >
                startBounds.width().toFloat() / startBounds.height()) {
            startScale = startBounds.height().toFloat() / finalBounds.height()
            val startWidth = startScale * finalBounds.width()
            val deltaWidth = (startWidth - startBounds.width()) / 2
            startBounds.left -= deltaWidth.toInt()
            startBounds.right += deltaWidth.toInt()
        } else {
            startScale = startBounds.width().toFloat() / finalBounds.width()
            val startHeight = startScale * finalBounds.height()
            val deltaHeight = (startHeight - startBounds.height()) / 2
            startBounds.top -= deltaHeight.toInt()
            startBounds.bottom += deltaHeight.toInt()
        }

        mRootView.findViewById<ViewPagerFixed>(R.id.vpImgPreview).visibility = View.VISIBLE

        // A top-left pivot lets X and Y place the pager's corner while it scales.
        mRootView.findViewById<ViewPagerFixed>(R.id.vpImgPreview).pivotX = 0f
        mRootView.findViewById<ViewPagerFixed>(R.id.vpImgPreview).pivotY = 0f

        val animatorSet = AnimatorSet()
        animatorSet
                .play(ObjectAnimator.ofFloat(mRootView.findViewById<ViewPagerFixed>(R.id.vpImgPreview), View.X,
                        startBounds.left.toFloat(), finalBounds.left.toFloat()))
                .with(ObjectAnimator.ofFloat(mRootView.findViewById<ViewPagerFixed>(R.id.vpImgPreview), View.Y,
                        startBounds.top.toFloat(), finalBounds.top.toFloat()))
                .with(ObjectAnimator.ofFloat(mRootView.findViewById<ViewPagerFixed>(R.id.vpImgPreview), View.SCALE_X, startScale, 1f))
                .with(ObjectAnimator.ofFloat(mRootView.findViewById<ViewPagerFixed>(R.id.vpImgPreview), View.SCALE_Y, startScale, 1f))
        animatorSet.duration = 200
        animatorSet.interpolator = DecelerateInterpolator()
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                mCurrentAnimator = null
            }

            override fun onAnimationCancel(animation: Animator) {
                mCurrentAnimator = null
            }
        })
        animatorSet.start()
        // Stored after start so a tap during the zoom-in cancels this set through
        // cancelAnimatorIfStart.
        mCurrentAnimator = animatorSet

        // Reverses the zoom-in using the startBounds and startScale captured in this closure.
        val onClickListener = View.OnClickListener {
            // Stops a zoom-in still running; its listener only clears mCurrentAnimator, so the
            // pager shrinks from wherever it stopped.
            cancelAnimatorIfStart()
            val set = AnimatorSet()
            val animator =ObjectAnimator.ofFloat(mRootView.findViewById<ViewPagerFixed>(R.id.vpImgPreview), View.X,
                    startBounds.left.toFloat())
            set.play(animator)
                    .with(ObjectAnimator.ofFloat(mRootView.findViewById<ViewPagerFixed>(R.id.vpImgPreview), View.Y,
                            startBounds.top.toFloat()))
                    .with(ObjectAnimator.ofFloat(mRootView.findViewById<ViewPagerFixed>(R.id.vpImgPreview), View.SCALE_X, startScale))
                    .with(ObjectAnimator.ofFloat(mRootView.findViewById<ViewPagerFixed>(R.id.vpImgPreview), View.SCALE_Y, startScale))
            set.duration = mShortAnimationDuration.toLong()
            set.interpolator = DecelerateInterpolator()
            set.doOnEnd {
                hideChatImageContainer(thumbView)
            }
            // A second tap during the zoom-out cancels this set, and this handler then dismisses
            // at once.
            set.doOnCancel {
                hideChatImageContainer(thumbView)
            }
            // Fades the thumbnail out as the pager shrinks onto it; hideChatImageContainer
            // restores it.
            animator.addUpdateListener {
                thumbView.alpha = (1 - it.animatedFraction)
            }
            set.start()
            mCurrentAnimator = set
        }
        mRootView.findViewById<ViewPagerFixed>(R.id.vpImgPreview).setOnClickListener(onClickListener)
        mRootView.findViewById<ConstraintLayout>(R.id.clImgPreviewContainer).setOnClickListener(onClickListener)
    }

    private fun hideChatImageContainer(thumbView:View) {
        // The thumbnail lives outside this dialog, so its alpha must be reset or it stays hidden.
        thumbView.alpha = 1f
        mRootView.findViewById<ViewPagerFixed>(R.id.vpImgPreview).visibility = View.GONE
        mRootView.findViewById<ConstraintLayout>(R.id.clImgPreviewContainer).visibility = View.GONE
        mCurrentAnimator = null
        dismiss()
        if (dismissListener != null) {
            dismissListener!!.onDismiss(dialog)
        }
    }

    private fun cancelAnimatorIfStart() {
        mCurrentAnimator?.cancel()
    }

    /**
     * Null messages are ignored. The message's stored chat history is loaded by historyId and sent
     * as a one-item list to the share screen.
     */
    private fun doForwardMsg(imMessage: AbstractIMMessage?) {
        if (imMessage == null) {
            return
        }
        val imChatDataDao = IMChatDataDao.getInstance()
        val historyId = imMessage.historyId
        val chatHistory = imChatDataDao.getById(historyId)
        // For sticker content, the history's localImagePath is set to the sticker's local file
        // before sharing.
        if (imMessage.content != null && imMessage.content is IMComplexChatletSticker) {
            val chatletSticker = imMessage.content as IMComplexChatletSticker?
            chatHistory!!.localImagePath = chatletSticker!!.localImageFile
        }
        val chatHistoryList: MutableList<ChatHistory> = ArrayList()
        chatHistoryList.add(chatHistory!!)
        ShareConversationListActivity.startFromChat(activity, chatHistoryList, 3)
    }
}
