/*
 * Holds the display data for one request detail, built by FriendRequestDetailPresenter with null
 * strings already replaced by empty ones.
 */
package zenmeto.cn.xiaohui.presenter

import zenmeto.cn.xiaohui.adapter.FriendRequestApplicantItemViewModel

class FriendRequestDetailViewModel(
    val inviterAvatar: String,
    val inviterName: String,
    val numberOfApplicant: Int,
    val applyReason : String,
    val applicants : List<FriendRequestApplicantItemViewModel>,
    val status: Int)
