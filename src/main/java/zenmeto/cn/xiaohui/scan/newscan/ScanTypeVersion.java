/*
 * Scan-type constants: version value 3, scope code 50, and an array listing "50" as a scan type.
 */
package zenmeto.cn.xiaohui.scan.newscan;

public interface ScanTypeVersion {

    double HOTTUB_VERSION_3_39_1 = 3;

    /**
     * 50 Login网页
     */
    int T_SCOPE = 50;

    //---------------------------------业务类型分段线--------------------------------------------//

    String[] SCAN_TYPE = new String[]{"50"};

}
