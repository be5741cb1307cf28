package zenmeto.cn.xiaohui.xhnetlib.route;

/**
 * Hosts of the current chat server, asked on each request.
 */
public interface IChatServerApi {
    String getCurrentChatServerApi();

    String getCurrentCacheServerApi();

    String getSpaceServerApi();
}
