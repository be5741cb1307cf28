// Stand-in for Baidu location (com.baidu.location), which no registry here serves: gets a
// location result.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
