/*
 * Holds one cloud account authorization record and turns it into short display strings for the UI.
 * appendPds joins the names in pds into a comma-separated list. appendAuthContentDes lists the
 * granted sections in a fixed order. The sections are the chat and smart-space flags, then a count
 * for each non-empty list inherited from CloudItemsInfo. It shows at most two sections and always
 * ends with the item total from appendAuthContentCount. Both description methods force-unwrap
 * grant_chat and grant_space, so those two must be non-null before either is called.
 */
package zenmeto.cn.xiaohui.cloudaccount.xzauth.bean

import com.lanvalor.xhcommonlib.utils.CommonUtils
import zenmeto.cn.xiaohui.bean.CloudItemsInfo
import zenmeto.com.xhbizlib.model.Login

/**
 * description ：云账户授权信息
 */
class PowerDeviceDetailPojo(
        var id: Int,//id
        var type: Int,//证书类型
        var subject: String? = null,//证书主题
        var expired: Long?,//过期时间
        var sub_type: Int,//远程运维的登录类型
        var remark: String?,
        var host: Boolean?,//是否为一键登录的后台主账户
        var host_nick_name: String?,//后台快速登录的云账户拥有者名称
        var login: Login?,
        var desktop_ids: String?,//云桌面id
        var desktop_group_ids: String?,//云桌面组id
        var thirdparty_ids: String?,//网站账号绑定的id
        var desktop_file_ids: String?,//云桌面文件id
        var desktop_play_ids: String?,//同屏桌面id
        var ssh_ids: String?,//ssh
        var vnc_ids: String?,//vnc
        var meeting_ids: String?,//视频设备

        var grant_chat: Boolean?,//授权聊天 // true：授权，false 不授权
        var grant_gift: Boolean?,//授权礼品
        var grant_space: Boolean?,               //授权智慧空间

        var pds: List<PdPojo>?,

        var users: List<LoginUserPojo>?,//授权用户列表
        var account: String?,//登陆用户名
        var password: String?,//登陆密码
        var tele_im_user_name: String?,
        var tele_token: String,//音视频通信token
        var login_count: String?,
        var login_link: String?, //登录地址
        var login_pc_ip: String?,//局域网的ip地址
        var allow_share: Boolean? = false,//是否允许分享
        var uuid: String
) : CloudItemsInfo() {
    /**
     * Replaces a null pds with an empty ArrayList, so the field is changed as a side effect and
     * the result is then an empty string. For names A and B the result is "A,B".
     */
    fun appendPds(): String {
        val sb = StringBuilder()
        if (null == this.pds) {
            this.pds = ArrayList()
        }
        this.pds!!.forEach {
            sb.append(it.name).append(",")
        }
        // Drops the trailing comma added after the last name; skipped when nothing was appended.
        if (sb.isNotEmpty()) {
            sb.deleteCharAt(sb.length - 1)
        }
        return sb.toString()
    }

    /**
     * Each non-empty section is appended with a trailing comma and bumps calCount. Once two
     * sections are in, the next non-empty section triggers an early return: the last comma is
     * removed, then "…" and the total are added. Example: chat true, space false, desktops 3, sshs
     * 1 gives "聊天,云桌面3个…（共5个）".
     */
    fun appendAuthContentDes(): String {
        val sb: StringBuilder = java.lang.StringBuilder()
        val totalCount: Int = appendAuthContentCount()
        // The total counts items, not sections: a flag counts once and a list counts its size. It
        // can therefore be larger than the number of labels shown.
        val totalCountDes: String = "（共$totalCount" + "个）"
        var calCount: Int = 0 //计数器
        // Throws NullPointerException if grant_chat is null; the same holds for grant_space below.
        if (grant_chat!!) {
            sb.append("聊天").append(",")
            calCount++
        }
        if (grant_space!!) {
            sb.append("智慧空间").append(",")
            calCount++
        }
        if (!CommonUtils.isListEmpty(desktops)) {
            // True only when two sections are already shown, so this section is hidden and the
            // string is finished here.
            if (dojudge(calCount)) {
                sb.deleteCharAt(sb.length - 1)
                sb.append("…").append(totalCountDes)
                return sb.toString()
            }
            sb.append("云桌面").append(desktops.size).append("个").append(",")
            calCount++
        }
        if (!CommonUtils.isListEmpty(desktop_groups)) {
            if (dojudge(calCount)) {
                sb.deleteCharAt(sb.length - 1)
                sb.append("…").append(totalCountDes)
                return sb.toString()
            }
            sb.append("云桌面组").append(desktop_groups.size).append("个").append(",")
            calCount++
        }
        if (!CommonUtils.isListEmpty(thirdparties)) {
            if (dojudge(calCount)) {
                sb.deleteCharAt(sb.length - 1)
                sb.append("…").append(totalCountDes)
                return sb.toString()
            }
            sb.append("网站账号").append(thirdparties.size).append("个").append(",")
            calCount++
        }
        if (!CommonUtils.isListEmpty(desktop_files)) {
            if (dojudge(calCount)) {
                sb.deleteCharAt(sb.length - 1)
                sb.append("…").append(totalCountDes)
                return sb.toString()
            }
            sb.append("云桌面文件").append(desktop_files.size).append("个").append(",")
            calCount++
        }
        if (!CommonUtils.isListEmpty(desktop_plays)) {
            if (dojudge(calCount)) {
                sb.deleteCharAt(sb.length - 1)
                sb.append("…").append(totalCountDes)
                return sb.toString()
            }
            sb.append("同屏桌面").append(desktop_plays.size).append("个").append(",")
            calCount++
        }
        if (!CommonUtils.isListEmpty(sshs)) {
            if (dojudge(calCount)) {
                sb.deleteCharAt(sb.length - 1)
                sb.append("…").append(totalCountDes)
                return sb.toString()
            }
            sb.append("SSH账号").append(sshs.size).append("个").append(",")
            calCount++
        }
        if (!CommonUtils.isListEmpty(vncs)) {
            if (dojudge(calCount)) {
                sb.deleteCharAt(sb.length - 1)
                sb.append("…").append(totalCountDes)
                return sb.toString()
            }
            sb.append("VNC账号").append(vncs.size).append("个").append(",")
            calCount++
        }

        if (!CommonUtils.isListEmpty(meetings)) {
            if (dojudge(calCount)) {
                sb.deleteCharAt(sb.length - 1)
                sb.append("…").append(totalCountDes)
                return sb.toString()
            }
            sb.append("视频会议").append(meetings.size).append("个").append(",")
            calCount++
        }
        // Reached only when no third non-empty section was found, so calCount is 0, 1 or 2. With
        // no sections sb is empty and the result is just "（共0个）".
        if (sb.isNotEmpty()) {
            sb.deleteCharAt(sb.length - 1)
        }
        // With exactly two sections, "…" is still added before the total. For example, chat and
        // space alone give "聊天,智慧空间…（共2个）".
        if (dojudge(calCount)) {
            sb.append("…")
        }
        sb.append(totalCountDes)
        return sb.toString()
    }

    /**
     * Returns true once two sections are counted, which is the display limit used by
     * appendAuthContentDes.
     */
    private fun dojudge(calCount: Int): Boolean {
        val isMoreThanParma: Boolean = calCount >= 2 //超出判断，显示2条
        return isMoreThanParma
    }


    /**
     * Sums the same flags and lists, in the same order as appendAuthContentDes. Each true flag
     * adds 1 and each non-empty list adds its size; grant_gift is not counted. Example: chat true
     * plus desktops of 3 gives 4.
     */
    fun appendAuthContentCount(): Int {

        val sb: StringBuilder = java.lang.StringBuilder()
        var calCount: Int = 0 //计数器
        if (grant_chat!!) {
            calCount++
        }
        if (grant_space!!) {
            calCount++
        }
        if (!CommonUtils.isListEmpty(desktops)) {
            calCount += desktops.size
        }
        if (!CommonUtils.isListEmpty(desktop_groups)) {
            calCount += desktop_groups.size

        }
        if (!CommonUtils.isListEmpty(thirdparties)) {
            calCount += thirdparties.size
        }
        if (!CommonUtils.isListEmpty(desktop_files)) {
            calCount += desktop_files.size
        }
        if (!CommonUtils.isListEmpty(desktop_plays)) {
            calCount += desktop_plays.size
        }
        if (!CommonUtils.isListEmpty(sshs)) {
            calCount += sshs.size
        }
        if (!CommonUtils.isListEmpty(vncs)) {
            calCount += vncs.size
        }

        if (!CommonUtils.isListEmpty(meetings)) {
            calCount += meetings.size
        }
        return calCount
    }
}
