/*
 * Provides two helpers for the meeting screens. The first is a comparator that orders
 * LiveSwitcherInfo members by role, hand-raise state, audience flag and recency. The second
 * enlarges a view's touchable area through its parent's TouchDelegate. The comparator reads
 * hand-raise state from the shared HandupHolder instance at compare time, so the order depends on
 * that state when sorting runs.
 */
package zenmeto.cn.xiaohui.videomeeting.utils

import android.graphics.Rect
import android.view.TouchDelegate
import android.view.View

import java.util.Comparator

import zenmeto.cn.xiaohui.videomeeting.bean.LiveSwitcherInfo
import zenmeto.cn.xiaohui.videomeeting.common.HandupHolder

class MeetingUtils {
    companion object {
        fun getMemeberSortCompare(): Comparator<LiveSwitcherInfo> {
            return object : Comparator<LiveSwitcherInfo> {
                /**
                 * Rules are checked in order, and the first one that separates the pair decides:
                 * host first, then the local user, then members with a raised hand, then
                 * non-audience members, then newest updatedAt. Both arguments must be non-null.
                 */
                override fun compare(o1: LiveSwitcherInfo?, o2: LiveSwitcherInfo?): Int {
                    if (o1!!.host) {
                        return -1
                    } else if (o2!!.host) {
                        return 1
                    } else if (o1!!.myself) {
                        return -1
                    } else if (o2!!.myself) {
                        return 1
                    } else if (HandupHolder.instance.isHandingup(o1!!.userName)
                            && !HandupHolder.instance.isHandingup(o2!!.userName)) {
                        return -1
                    } else if (HandupHolder.instance.isHandingup(o2!!.userName)
                            && !HandupHolder.instance.isHandingup(o1!!.userName)) {
                        return 1
                    } else if (!o1!!.audience && o2!!.audience) {
                        return -1
                    } else if (!o2!!.audience && o1!!.audience) {
                        return 1
                    } else {
                        // Descending by updatedAt: with o1 at 5 and o2 at 3, 3.compareTo(5) is -1,
                        // so the member updated at 5 sorts first.
                        return o2!!.updatedAt.compareTo(o1!!.updatedAt)//小的在后面
                    }
                }
            }
        }

        fun expandViewTouchDelegate(view: View, addition: Int) {
            (view.parent as View).post(object : Runnable {
                // Posted to the parent so the hit rect is read after layout; getHitRect gives the
                // view's bounds in parent coordinates. With a 40x40 view at (10,10) and addition
                // 8, the rect becomes (2,2)-(58,58).
                override fun run() {
                    val bounds = Rect()
                    view.getHitRect(bounds)
                    bounds.top -= addition
                    bounds.bottom += addition
                    bounds.left -= addition
                    bounds.right += addition
                    val touchDelegate = TouchDelegate(bounds, view)
                    // A View holds one TouchDelegate, so a later call for another child of the
                    // same parent replaces this one.
                    if (View::class.java.isInstance(view.parent)) {
                        (view.parent as View).touchDelegate = touchDelegate
                    }
                }
            })
        }

    }
}
