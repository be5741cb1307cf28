/*
 * Turns the new-friend service's list callback into observer signals. It emits true when there are
 * unhandled requests and false when the list is empty, then completes.
 */
package zenmeto.cn.xiaohui.presenter

import io.reactivex.Observer
import zenmeto.cn.xiaohui.im.contacts.newfriend.NewFriend
import zenmeto.cn.xiaohui.im.contacts.newfriend.NewFriendService

class NewFriendListCallback(private val observer: Observer<in Boolean>) : NewFriendService.NewFriendListListener {
    override fun callback(list: MutableList<NewFriend>?) {
        // The list must be non-null. A null list throws here, before anything is emitted or
        // completed.
        if (list!!.size == 0) {
            observer.onNext(false)
        } else {
            observer.onNext(true)
        }
        observer.onComplete()
    }

}
