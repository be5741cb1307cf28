package zenmeto.cn.xiaohui.mvvm.bean.devicemanager;

import java.util.ArrayList;

import zenmeto.com.xhbizlib.model.BasePojo;

/**
 * 账号登录过的设备
 */
public class LoginListBean extends BasePojo {
    public ArrayList<GetLoginListBeanItem> data;

    public static class GetLoginListBeanItem {
        public String id;//	登录ID
        public int app_type;//	1 iPhone, 2 Windows Phone, 3 Android
        public String device_id;//	设备指纹
        public String device_name;//	设备名称
        public String ip;//	IP地址
        public int status;//	0 正常, 1 待清除, 2 已清除
        public long updated_at;//	更新时间（毫秒）
    }
}
