/*
 * Observable source that queries the service for unhandled new-friend requests once per
 * subscription. It passes the same observer to both the success and the failure callbacks.
 */
package zenmeto.cn.xiaohui.presenter

import io.reactivex.ObservableSource
import io.reactivex.Observer
import zenmeto.cn.xiaohui.im.contacts.newfriend.NewFriendService

object NewFriendRequestSubscriber : ObservableSource<Boolean> {
    override fun subscribe(observer: Observer<in Boolean>) {
        NewFriendService.getInstance().getUnHandledNewFriends(NewFriendListCallback(observer),
                NewFriendListFailCallback(observer))
    }

}
