package zenmeto.com.xhdatabaselib.entity.im;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * A domain that the user signed in to, with the account used there; the sign-in screens
 * offer the latest ones first.
 */
@Entity
public class DomainHistoryInfo {
    @Id
    public Long id;
    public String domainName;
    public String phoneNum;
    public long updateTime;

    @Generated
    public DomainHistoryInfo(Long id, String domainName, String phoneNum, long updateTime) {
        this.id = id;
        this.domainName = domainName;
        this.phoneNum = phoneNum;
        this.updateTime = updateTime;
    }

    @Generated
    public DomainHistoryInfo() {
    }

    public DomainHistoryInfo(String domainName, String phoneNum, long updateTime) {
        this.domainName = domainName;
        this.phoneNum = phoneNum;
        this.updateTime = updateTime;
    }
}
