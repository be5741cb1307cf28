// Stand-in for Huawei HMS 2 (com.huawei.hms), which no registry here serves: the connection to
// Huawei's mobile services. A phone maker's service is not rebuilt here; no connection is made.
package com.huawei.hms.api;

public class HuaweiApiClient {
}
