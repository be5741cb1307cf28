package zenmeto.com.xhdatabaselib.entity.im;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * The XMPP stream-management state kept per account (user and company), so that a
 * reconnect can resume the stream: its session id and the count of stanzas handled.
 */
@Entity
public class XmppAccountStream {
    @Id
    private Long id;
    private String userName;
    private String userAtDomain;
    private String companyId;
    private String smSessionId;
    private Long clientHandledStanzasCount;

    @Generated
    public XmppAccountStream(Long id, String userName, String userAtDomain, String companyId, String smSessionId, Long clientHandledStanzasCount) {
        this.id = id;
        this.userName = userName;
        this.userAtDomain = userAtDomain;
        this.companyId = companyId;
        this.smSessionId = smSessionId;
        this.clientHandledStanzasCount = clientHandledStanzasCount;
    }

    @Generated
    public XmppAccountStream() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserAtDomain() {
        return this.userAtDomain;
    }

    public void setUserAtDomain(String userAtDomain) {
        this.userAtDomain = userAtDomain;
    }

    public String getCompanyId() {
        return this.companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getSmSessionId() {
        return this.smSessionId;
    }

    public void setSmSessionId(String smSessionId) {
        this.smSessionId = smSessionId;
    }

    public Long getClientHandledStanzasCount() {
        return this.clientHandledStanzasCount;
    }

    public void setClientHandledStanzasCount(Long clientHandledStanzasCount) {
        this.clientHandledStanzasCount = clientHandledStanzasCount;
    }
}
