/*
 * A reply holding the whole notice body as one string.
 */
package zenmeto.cn.xiaohui.mvvm.bean.noticementcompany;

import zenmeto.com.xhbizlib.model.BasePojo;

/**
 * 企业公告：公告正文
 */
public class NoticeCompanyOutputBean extends BasePojo {
    public String response;//	公告内容
}
