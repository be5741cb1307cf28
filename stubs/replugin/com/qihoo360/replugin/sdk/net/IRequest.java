// Stand-in for the RePlugin plug-in update SDK (com.qihoo360.replugin.sdk): sends a request.
package com.qihoo360.replugin.sdk.net;

public interface IRequest {
    <T> void request(String url, Object body, IResponseListener<T> listener);
}
