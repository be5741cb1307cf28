/*
 * Declares the share-material operations that IMeetingBinder hands out through
 * getShareMaterialService. Desktops, project screens and files each follow one pattern: list mine,
 * add to the meeting's share list, remove from it, and list what the meeting shares. Results come
 * as strings through ICallback. The first-open methods present an item. The two grant-privilege
 * sends return a boolean at once, and the last methods answer at once with JSONObjects rather than
 * through a callback.
 */
package zenmeto.cn.xiaohui.videomeeting.base.interfaces;

import java.util.List;
import org.json.JSONObject;

/**
 * Share materials of a meeting: cloud desktops, projection screens, cloud-space files and the
 * QR code, listed, added, removed, presented and quit through the meeting web API.
 */
public interface IShareMaterial {
    void getMyShareDesktopList(ICallback<String> cb);

    void sendMyShareDesktopToShareList(String id,ICallback<String> cb);

    /**
     * This overload adds the now flag to the two-argument form; files have the same pair.
     */
    void sendMyShareDesktopToShareList(String id,boolean now,ICallback<String> cb);

    void removeMyShareDesktopFromShareList(String id,ICallback<String> cb);

    void getShareDesktopList(ICallback<String> cb);

    void sendShareMaterial(String windowId, ICallback<String> cb);

    void sendShareMaterialInactive(String windowId, ICallback<String> cb);

    boolean sendDesktopGrantPrivilege(String userId, String peerId, boolean write);

    boolean sendDesktopGrantPrivilegeResult(String userId, String peerId,String messageId,boolean result);

    void getMyShareFileList(ICallback<String> cb);

    /**
     * Takes a parCode and an int all, which the older getMyShareFileList does not.
     */
    void getMyShareFileListV2(String parCode,int all, ICallback<String> cb);

    void searchShareFileByKeyWord(String keyword, ICallback<String> cb);

    void sendMyShareFileToShareList(String fileId, ICallback<String> cb);

    void sendMyShareFileToShareList(String fileId,boolean now, ICallback<String> cb);

    void removeMyShareFileFromShareList(String fileId, ICallback<String> cb);

    void getShareFileList(ICallback<String> cb);

    void openShareQrcode(boolean public_,ICallback<String> cb);

    void getShareQrcode(ICallback<String> cb);

    void fristOpenFileMaterial(String id,ICallback<String> cb);

    void fristOpenDesktopMaterial(String id,ICallback<String> cb);

    void firstOpenProjectScreenMaterial(String id,ICallback<String> cb);

    void getMeetingInfo(ICallback<String> cb);

    List<JSONObject> getOpenedShareMaterialList();

    void getMyShareProjectScreenList(ICallback<String> cb);

    void sendMyShareProjectScreenToShareList(String id,ICallback<String> cb);

    void removeMyShareProjectScreenFromShareList(String id,ICallback<String> cb);

    void sendScreenShareLocal(ICallback<String> cb);

    void sendScreenCloseLocal(ICallback<String> cb);

    JSONObject getShareMaterial(String id);

    JSONObject getOpeningShareMaterial();

    JSONObject popLastOpenedShareMaterial();
}
