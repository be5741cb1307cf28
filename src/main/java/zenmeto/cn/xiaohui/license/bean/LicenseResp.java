/*
 * A serializable holder with getters only; its fields are filled by parsing and never set in this
 * code.
 */
package zenmeto.cn.xiaohui.license.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The answer of /business/enterprise/license/getbyuser, parsed by GsonUtil in LicenseManager:
 * {"data": {"list": [LicenseInfo, ...]}}.
 */
public class LicenseResp implements Serializable {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        private List<LicenseInfo> list;

        public List<LicenseInfo> getList() {
            return list;
        }
    }

    @Override
    public String toString() {
        // Prints null when data is missing instead of failing.
        return "LicenseResp{data.list=" + (data == null ? null : data.list) + '}';
    }
}
