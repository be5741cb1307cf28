package zenmeto.cn.xiaohui.mvvm.bean.devicemanager;

import java.util.ArrayList;

import zenmeto.com.xhbizlib.model.BasePojo;

/**
 * 设备清除记录
 */
public class LoginCleanListBean extends BasePojo {
    public ArrayList<LoginCleanListBeanItem> data;

    public static class LoginCleanListBeanItem {
        public int app_type;//	1 iPhone, 2 Windows Phone, 3 Android
        public String device_name;//	设备名称
        public String ip;//	IP地址
        public int status;//	1 待清除, 2 已清除
        public long updated_at;//	清除时间（毫秒）
    }
}
