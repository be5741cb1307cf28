/*
 * Holds app-wide settings for the network layer in a lazily created singleton. init puts the
 * application Context into the static fields of JsonRestRequest and FileRequest. It keeps the app
 * version, the minimum chat server version and the chat server API object as public fields. Only
 * then does it call JsonRestRequest.init().
 */
package zenmeto.cn.xiaohui.xhnetlib.route;

import android.content.Context;

import zenmeto.cn.xiaohui.xhnetlib.deprecated.FileRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestRequest;

/**
 * <p>
 * description： 网络请求需要的初始化参数的辅助类
 * </p>
 */
public class NetReqInitHelp {


    private volatile static NetReqInitHelp instance;

    public String appVersionName;
    public String chatServerMinVersion;
    /**
     * SpaceServerRequest reads the space server host from this object. The field stays null until
     * init runs.
     */
    public IChatServerApi chatServerApi;


    public static NetReqInitHelp getInstance() {
        if (instance == null) {
            synchronized (NetReqInitHelp.class) {
                if (instance == null) {
                    instance = new NetReqInitHelp();
                }
            }
        }
        return instance;
    }

    /**
     * @param appContext          全局context
     * @param appVersionName      1.0.0
     * @param chatServerMinVersion 1.0.0
     * @param chatServerApi       chat相关api
     */
    public void init( Context appContext,String appVersionName, String chatServerMinVersion,
        IChatServerApi chatServerApi){
        // Both contexts and all three fields are assigned before JsonRestRequest.init() is called
        // at the end.
        JsonRestRequest.appContext=appContext;
        FileRequest.appContext=appContext;
        this.appVersionName = appVersionName;
        this.chatServerMinVersion = chatServerMinVersion;
        this.chatServerApi = chatServerApi;
        JsonRestRequest.init();
    }

}
