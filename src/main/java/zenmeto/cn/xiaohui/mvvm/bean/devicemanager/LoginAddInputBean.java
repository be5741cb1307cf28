/*
 * Builds the device details sent when a login is registered. getNewBean takes the chat server id
 * and IM account from the user service found through ARouter. It then adds the locally kept device
 * id, the device model and the current IP address, and fixes the login type at "3". Only the IM
 * account name has a getter.
 */
package zenmeto.cn.xiaohui.mvvm.bean.devicemanager;

import android.content.Context;
import android.os.Build;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lanvalor.xhcommonlib.route.UserRouteService;

import zenmeto.cn.xiaohui.mvvm.Utils.AndroidUtils;
import zenmeto.cn.xiaohui.mvvm.Utils.DeviceUtil;
import zenmeto.com.xhbizlib.model.BasePojo;

/**
 * 注册登录设备信息
 */
public class LoginAddInputBean extends BasePojo {
    private long chatserver_id;//	聊天服务器ID
    private String im_user_name;//	IM登录账号
    private String app_type;//	登录类型  3小晖
    private String device_id;//	设备指纹（每个客户端保存到本地）
    private String device_name;//	设备名称（客户端传型号）
    private String ip;//	IP地址

    public static LoginAddInputBean getNewBean(Context context) {
        LoginAddInputBean loginAddInputBean = new LoginAddInputBean();
        // Looks up the service registered at "/service/user". When navigation returns null, the
        // server id stays 0 and the account name stays null, but the device fields below are still
        // filled.
        UserRouteService userRouteService = (UserRouteService) ARouter.getInstance().build("/service/user").navigation();
        if (userRouteService != null) {
            loginAddInputBean.setChatserver_id(userRouteService.getChatServerId());
            loginAddInputBean.setIm_user_name(userRouteService.getImUserId());
        }
        loginAddInputBean.setDevice_id(DeviceUtil.getDeviceId(context));
        // Stored as the string "3", not as a number.
        loginAddInputBean.setApp_type(String.valueOf(3));
        // Build.MODEL gives the product model name set by the device maker, not a unique device
        // identifier.
        loginAddInputBean.setDevice_name(Build.MODEL);
        loginAddInputBean.setIp(AndroidUtils.getIPAddress(context));
        return loginAddInputBean;
    }

    public void setChatserver_id(long chatserver_id) {
        this.chatserver_id = chatserver_id;
    }

    public void setIm_user_name(String im_user_name) {
        this.im_user_name = im_user_name;
    }

    public void setApp_type(String app_type) {
        this.app_type = app_type;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getIm_user_name() {
        return im_user_name;
    }

    @Override
    public String toString() {
        return "LoginAddInputBean{" +
                "chatserver_id=" + chatserver_id +
                ", im_user_name='" + im_user_name + '\'' +
                ", app_type='" + app_type + '\'' +
                ", device_id='" + device_id + '\'' +
                ", device_name='" + device_name + '\'' +
                ", ip='" + ip + '\'' +
                '}';
    }
}
