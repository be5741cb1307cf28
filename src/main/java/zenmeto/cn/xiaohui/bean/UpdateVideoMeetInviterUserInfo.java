/*
 * A server response that extends BaseResp with one extra field, uuid.
 */
package zenmeto.cn.xiaohui.bean;

import zenmeto.cn.xiaohui.xhnetlib.deprecated.entity.BaseResp;

public class UpdateVideoMeetInviterUserInfo extends BaseResp {

    public String uuid;
}
