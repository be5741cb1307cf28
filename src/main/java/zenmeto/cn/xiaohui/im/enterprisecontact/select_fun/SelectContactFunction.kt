/*
 * Offers one-call entry points that each build a select action and hand it to
 * SelectContactFunctionExecutor. Group creation with a bundle uses the until-finish path, which
 * attaches the result fragment to the selection screen itself once navigation arrives. The other
 * three use execute, which attaches the fragment to the calling activity before the action
 * navigates.
 */
package zenmeto.cn.xiaohui.im.enterprisecontact.select_fun

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import zenmeto.cn.xiaohui.im.enterprisecontact.select_fun.action.CreateGroupAction
import zenmeto.cn.xiaohui.im.enterprisecontact.select_fun.action.CreateGroupSingleAction
import zenmeto.cn.xiaohui.im.enterprisecontact.select_fun.action.SelectContactAction

/**
 * Function Selector
 * FIXME 整理一波方法命名
 **/
open class SelectContactFunction {

        private val RQ_GETDELETEAFTERNUM = 1
        private val RQ_SELECT_GROUP_CHAT = 2
        /**
         * These operation codes are instance properties rather than companion members, so reading
         * them needs an instance of this class.
         */
        val OPERATION_SHARE_DESKTOP_LIVE = 1//分享桌面请求
        val OPERATION_SHARE_CLOUD_ACCOUNT = 2//分享云名片
        val OPERATION_FORWARD_MESSAGE = 3//分享文字或传来的对话实体信息包含文字,图片,名片
        val OPERATION_SHARE_FILE_FROM_OUTER = 4// 外部分享文件（包括图片）进入到app
        // 新建群action
        val OPERATION_CREATE_GROUP = 5
        val OPERATION_INVITE_MEMBER = 6
        val OPERATION_SHARE_VIDEOMEETING = 7//分享云会议
        private val  OPERATION_FORWARD_URLMESSAGE = 8//分享url消息

        private val OPERATION_FORWARD_BACKLOG = 9//转发待办
        // 选择一个普通用户，一个云账号并返回给调用者
        private val OPERATION_ONLY_RETURN_IM_USER_NAME = 11

        /**
        * 使用外部的回调可以处理选择之后的动作
         * 新建群使用[SelectContactFunctionExecutor.executeUntilSelectFinish]
        * */
        companion object {
                /**
                 * The bundle is set as extendBundle before navigation, so the action already
                 * carries it when it opens the selection screen.
                 */
                fun createGroup(activity: AppCompatActivity,bundle:Bundle){
                        val action = CreateGroupAction()
                        action.extendBundle = bundle
                        SelectContactFunctionExecutor.executeUntilSelectFinish(activity,action)
                }

                fun createSingleGroup(activity: AppCompatActivity){
                        val action = CreateGroupSingleAction()
                        SelectContactFunctionExecutor.execute(activity,action)
                }
                fun selectMultiContact(activity:AppCompatActivity){
                        val action = SelectContactAction()
                        SelectContactFunctionExecutor.execute(activity,action)
                }
                /**
                 * Passing false to SelectContactAction is the only difference from
                 * selectMultiContact, which uses the no-argument constructor.
                 */
                fun selectSingleContact(activity: AppCompatActivity){
                        val action = SelectContactAction(false)
                        SelectContactFunctionExecutor.execute(activity,action)
                }

        }
}
