package zenmeto.cn.powerbabe.mail.presenter;

import java.util.List;

import zenmeto.cn.powerbabe.mail.model.entity.MailBox;

/**
 * A view that shows a page of mails from MailPresenter.getMailByConfId; data is null when the
 * request failed.
 */
public interface IMailList {
    void setData(boolean isRefresh, List<MailBox> data);
}
