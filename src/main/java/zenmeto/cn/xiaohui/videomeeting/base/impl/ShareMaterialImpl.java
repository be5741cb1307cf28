/*
 * Wraps the meeting web API for shared materials (desktops, files and projection screens) and
 * keeps the client's local record of which materials are open. Almost every request method follows
 * one pattern: it builds a URL from the service's base web API address, takes the service's common
 * header and common form body, adds its own fields, and hands the callback to
 * NetworkManager.postForm, so results arrive later as an unparsed string. The two privilege
 * methods instead go through the signal layer and return its boolean straight away. The local
 * state is a map of material JSON keyed by id, a stack of opened ids whose top is the material now
 * showing, and the id of the active window. pushToOpenedList, popLastOpenedShareMaterial and
 * removeShareMaterialFromOpenedList change the stack and active id together, and dispose empties
 * all three.
 */
package zenmeto.cn.xiaohui.videomeeting.base.impl;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.ICallback;
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.IDispose;
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.IShareMaterial;
import zenmeto.cn.xiaohui.videomeeting.base.manager.NetworkManager;
import zenmeto.cn.xiaohui.videomeeting.base.util.MeetingLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every request URL, header and form body comes from the one MeetingServiceImpl given to the
 * constructor; the only state of its own is the three fields below, which dispose resets.
 */
public final class ShareMaterialImpl implements IShareMaterial,IDispose {
    /**
     * Log tag passed to MeetingLog by the two catch blocks that handle a material without a
     * readable "id".
     */
    public static final String TAG="xhmeeting";
    private MeetingServiceImpl service;
    /**
     * Keyed by each material's "id" string; addShareMaterialToMap never overwrites, so the first
     * object stored for an id stays until it is removed with toAll or disposed.
     */
    private Map<String,JSONObject> allShareMaterialMap = new HashMap<String,JSONObject>();
    /**
     * Used as an ordered list with the most recently opened id on top; pushToOpenedList removes an
     * id before pushing it, so each id appears at most once, and get(i) counts from the oldest
     * entry.
     */
    private Stack<String> openedShareMaterialList = new Stack<String>();

    /**
     * Null means no window is active; set by pushToOpenedList, cleared by
     * removeShareMaterialFromOpenedList when it matches, and by dispose.
     */
    private String currentWindowActive=null;
    public ShareMaterialImpl(MeetingServiceImpl meetingService) {
        this.service = meetingService;
    }

    @Override
    public void getMyShareDesktopList(ICallback<String> cb) {
        String uri = service.getWebApiUrl() + "/meeting/subject/desktop/list";
        Map<String,String> header = service.getCommonHeader();

        Map<String,String> formBody = service.getCommonFormBody();

        NetworkManager.postForm(uri, header, formBody, cb);
    }

    @Override
    public void sendMyShareDesktopToShareList(String id,ICallback<String> cb) {
        // Same request with "now" sent as "false".
        sendMyShareDesktopToShareList(id,false,cb);
    }
    @Override
    public void sendMyShareDesktopToShareList(String id,boolean now,ICallback<String> cb) {
        String uri = service.getWebApiUrl() + "/meeting/subject/desktop/addshare";
        Map<String,String> header = service.getCommonHeader();

        Map<String,String> formBody = service.getCommonFormBody();
        formBody.put("id", id);
        // The flag travels as the literal text "true" or "false".
        formBody.put("now",now?"true":"false");
        NetworkManager.postForm(uri, header, formBody, cb);
    }

    @Override
    public void removeMyShareDesktopFromShareList(String id,ICallback<String> cb) {
        String uri = service.getWebApiUrl() + "/meeting/subject/desktop/deleteshare";
        Map<String,String> header = service.getCommonHeader();

        Map<String,String> formBody = service.getCommonFormBody();
        formBody.put("id", id);


        NetworkManager.postForm(uri, header, formBody, cb);
    }

    @Override
    public void getShareDesktopList(ICallback<String> cb) {
        String uri = service.getWebApiUrl() + "/meeting/subject/desktop/listshare";
        Map<String,String> header = service.getCommonHeader();

        Map<String,String> formBody = service.getCommonFormBody();

        NetworkManager.postForm(uri, header, formBody, cb);
    }

    @Override
    public void sendShareMaterial(String windowId, ICallback<String> cb) {
        // Despite the method name, this only asks the server to mark windowId active;
        // currentWindowActive is not changed here.
        String uri = service.getWebApiUrl() + "/meeting/subject/person/setwindowactive";
        Map<String,String> header = service.getCommonHeader();

        Map<String,String> formBody = service.getCommonFormBody();
        formBody.put("windowId", windowId);


        NetworkManager.postForm(uri, header, formBody, cb);
    }

    @Override
    public void sendShareMaterialInactive(String windowId, ICallback<String> cb) {
        // Server-side counterpart of sendShareMaterial; the local active window and opened stack
        // are left untouched.
        String uri = service.getWebApiUrl() + "/meeting/subject/person/set_window_inactive";
        Map<String,String> header = service.getCommonHeader();

        Map<String,String> formBody = service.getCommonFormBody();
        formBody.put("windowId", windowId);


        NetworkManager.postForm(uri, header, formBody, cb);
    }

    @Override
    public boolean sendDesktopGrantPrivilege(String userId, String peerId, boolean write) {


        // Sent over the signal channel, not HTTP, so there is no callback; the boolean is whatever
        // the signal implementation returns.
        return service.getSignalImpl().sendDesktopGrantPrivilege(userId, peerId, write);
    }
    @Override
    public boolean sendDesktopGrantPrivilegeResult(String userId, String peerId,String messageId,boolean result) {

        return service.getSignalImpl().sendDesktopGrantPrivilegeResult(userId, peerId,messageId,result);
    }

    @Override
    public void getMyShareFileList(ICallback<String> cb) {
        String uri = service.getWebApiUrl() + "/meeting/subject/file/list";
        Map<String,String> header = service.getCommonHeader();
        Map<String,String> formBody = service.getCommonFormBody();
        NetworkManager.postForm(uri, header, formBody, cb);
    }

    @Override
    public void getMyShareFileListV2(String parCode,int all, ICallback<String> cb) {
        String uri = service.getWebApiUrl() + "/meeting/subject/file/list/v2";
        Map<String,String> header = service.getCommonHeader();
        Map<String,String> formBody = service.getCommonFormBody();
        // userName is sent on every call, unlike parCode just below.
        formBody.put("userName", service.getUserName());
        // parCode is optional; when null or empty the key is left out of the form entirely.
        if(!TextUtils.isEmpty(parCode)) {
            formBody.put("parCode", parCode);
        }
        // For the public version the company name is the "branchName" of the first entry in the
        // join-company JSON array, e.g. [{"branchName":"A"},{"branchName":"B"}] gives "A"; a
        // missing key gives "", and an empty or malformed array throws JSONException, which is
        // printed and the request goes out without pubCompanyName.
        if(UserService.getInstance().getCurrentUser().isPublicVersionEnable()) {
            String companyInfo = UserService.getInstance().getCurrentUser().getJoinCompanyList();
            try {
                String companyName = new JSONArray(companyInfo).getJSONObject(0).optString("branchName");
                formBody.put("pubCompanyName", companyName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // all is sent as decimal text, e.g. 2 becomes "2".
        formBody.put("all",""+all);
        NetworkManager.postForm(uri, header, formBody, cb);
    }

    @Override
    public void searchShareFileByKeyWord(String keyword, ICallback<String> cb) {
        // Uses the same endpoint as getMyShareFileListV2, but with all fixed at "3", a keyword and
        // no parCode.
        String uri = service.getWebApiUrl() + "/meeting/subject/file/list/v2";
        Map<String,String> header = service.getCommonHeader();
        Map<String,String> formBody = service.getCommonFormBody();
        // Same company-name lookup and failure handling as in getMyShareFileListV2.
        if(UserService.getInstance().getCurrentUser().isPublicVersionEnable()) {
            String companyInfo = UserService.getInstance().getCurrentUser().getJoinCompanyList();
            try {
                String companyName = new JSONArray(companyInfo).getJSONObject(0).optString("branchName");
                formBody.put("pubCompanyName", companyName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        formBody.put("userName", service.getUserName());
        formBody.put("all","3");
        formBody.put("keyword",keyword);
        NetworkManager.postForm(uri, header, formBody, cb);
    }


    @Override
    public void sendMyShareFileToShareList(String fileId, ICallback<String> cb) {
        // Same request with "now" sent as "false".
        sendMyShareFileToShareList(fileId,false,cb);
    }

    @Override
    public void sendMyShareFileToShareList(String fileId,boolean now, ICallback<String> cb) {
        String uri = service.getWebApiUrl() + "/meeting/subject/file/addshare";
        Map<String,String> header = service.getCommonHeader();

        Map<String,String> formBody = service.getCommonFormBody();
        formBody.put("id", fileId);
        formBody.put("now",now?"true":"false");
        NetworkManager.postForm(uri, header, formBody, cb);
    }

    @Override
    public void removeMyShareFileFromShareList(String fileId, ICallback<String> cb) {
        String uri = service.getWebApiUrl() + "/meeting/subject/file/deleteshare";
        Map<String,String> header = service.getCommonHeader();

        Map<String,String> formBody = service.getCommonFormBody();
        formBody.put("id", fileId);

        NetworkManager.postForm(uri, header, formBody, cb);
    }



    @Override
    public void getShareFileList(ICallback<String> cb) {

        String uri = service.getWebApiUrl() + "/meeting/subject/file/listshare";
        Map<String,String> header = service.getCommonHeader();

        Map<String,String> formBody = service.getCommonFormBody();

        NetworkManager.postForm(uri, header, formBody, cb);
    }

    @Override
    public void openShareQrcode(boolean public_,ICallback<String> cb) {
        String uri = service.getWebApiUrl() + "/meeting/subject/person/shareqr";
        Map<String,String> header = service.getCommonHeader();

        Map<String,String> formBody = service.getCommonFormBody();
        // String.valueOf on a boolean gives "true" or "false".
        formBody.put("share", String.valueOf(public_));

        NetworkManager.postForm(uri, header, formBody, cb);
    }

    @Override
    public void getShareQrcode(ICallback<String> cb) {
        // Passes null for me; the request itself carries only the common fields.
        getShareQrcode(null,cb);
    }

    public void getShareQrcode(String me,ICallback<String> cb) {
        // This path sits directly under the web API root, not under /meeting/subject like the
        // other endpoints.
        String uri = service.getWebApiUrl() + "/getShareQr";
        Map<String,String> header = service.getCommonHeader();

        Map<String,String> formBody = service.getCommonFormBody();


        NetworkManager.postForm(uri, header, formBody, cb);
    }


     /**
      * A null object is ignored; one without "id" makes getString throw JSONException, which is
      * logged and nothing is stored. A duplicate id keeps the earlier object.
      */
     public void addShareMaterialToMap(JSONObject data){
        if(data!=null){
            try {
                String id = data.getString("id");
                if(!allShareMaterialMap.containsKey(id)){
                    allShareMaterialMap.put(id,data);
                }

            }catch (JSONException e){
                MeetingLog.e(TAG,e);
            }
        }

    }

    @Override
    public void fristOpenFileMaterial(String id,ICallback<String> cb) {
        String uri = service.getWebApiUrl() + "/meeting/subject/file/share";
        Map<String,String> header = service.getCommonHeader();

        Map<String,String> formBody = service.getCommonFormBody();
        // These share endpoints take the material id as "outerId", not "id" as the addshare and
        // deleteshare calls do.
        formBody.put("outerId", id);


        NetworkManager.postForm(uri, header, formBody, cb);
    }

    @Override
    public void fristOpenDesktopMaterial(String id,ICallback<String> cb) {
        String uri = service.getWebApiUrl() + "/meeting/subject/desktop/share";
        Map<String,String> header = service.getCommonHeader();

        Map<String,String> formBody = service.getCommonFormBody();
        formBody.put("outerId", id);


        NetworkManager.postForm(uri, header, formBody, cb);
    }

    @Override
    public void firstOpenProjectScreenMaterial(String id,ICallback<String> cb) {
        String uri = service.getWebApiUrl() + "/meeting/subject/screen/share";
        Map<String,String> header = service.getCommonHeader();

        Map<String,String> formBody = service.getCommonFormBody();
        formBody.put("outerId", id);


        NetworkManager.postForm(uri, header, formBody, cb);
    }

    @Override
    public void getMeetingInfo(ICallback<String> cb) {

        String uri = service.getWebApiUrl() + "/meeting/subject/get";
        Map<String,String> header = service.getCommonHeader();

        Map<String,String> formBody = service.getCommonFormBody();


        NetworkManager.postForm(uri, header, formBody, cb);
    }

    @Override
    public List<JSONObject> getOpenedShareMaterialList() {
        // Order runs from the oldest opened id at index 0 to the current one last; an id with no
        // entry in the map adds a null element rather than being skipped.
        List<JSONObject> materialList = new ArrayList<JSONObject>();

        for(int i=0,size=openedShareMaterialList.size();i<size;i++){
            String openedFileId = openedShareMaterialList.get(i);
            materialList.add(getShareMaterial(openedFileId));
        }
        return  materialList;
    }


    @Override
    public void getMyShareProjectScreenList(ICallback<String> cb) {
        String uri = service.getWebApiUrl() + "/meeting/subject/screen/list";
        Map<String,String> header = service.getCommonHeader();

        Map<String,String> formBody = service.getCommonFormBody();

        NetworkManager.postForm(uri, header, formBody, cb);
    }
    @Override
    public void sendMyShareProjectScreenToShareList(String id,ICallback<String> cb) {
        String uri = service.getWebApiUrl() + "/meeting/subject/screen/addshare";
        Map<String,String> header = service.getCommonHeader();

        Map<String,String> formBody = service.getCommonFormBody();
        formBody.put("id", id);

        NetworkManager.postForm(uri, header, formBody, cb);
    }

    @Override
    public void removeMyShareProjectScreenFromShareList(String id,ICallback<String> cb) {
        String uri = service.getWebApiUrl() + "/meeting/subject/screen/deleteshare";
        Map<String,String> header = service.getCommonHeader();

        Map<String,String> formBody = service.getCommonFormBody();
        formBody.put("id", id);

        NetworkManager.postForm(uri, header, formBody, cb);
    }

    @Override
    public void sendScreenShareLocal(ICallback<String> cb) {
        String uri = service.getWebApiUrl() + "/meeting/subject/screen/sharelocal";
        Map<String,String> header = service.getCommonHeader();

        Map<String,String> formBody = service.getCommonFormBody();
        // The mode value is fixed at "webrtc".
        formBody.put("mode", "webrtc");
        NetworkManager.postForm(uri, header, formBody, cb);
    }
    @Override
    public void sendScreenCloseLocal(ICallback<String> cb) {
        String uri = service.getWebApiUrl() + "/meeting/subject/screen/closelocal";
        Map<String,String> header = service.getCommonHeader();

        Map<String,String> formBody = service.getCommonFormBody();

        NetworkManager.postForm(uri, header, formBody, cb);
    }

    @Override
    public JSONObject getShareMaterial(String id){
        // Returns null for an id that was never added or was removed with toAll.
        if(allShareMaterialMap.containsKey(id)){
            return allShareMaterialMap.get(id);
        }
        return null;
    }

    @Override
    public JSONObject getOpeningShareMaterial(){
        // The top of the stack is the material currently showing; an empty stack gives null.
        if(openedShareMaterialList.size()>0){
            String currentOpenFileId = openedShareMaterialList.peek();
            return getShareMaterial(currentOpenFileId);
        }
        return null;
    }

    public void pushToOpenedList(String id){
        // remove(Object) is chosen because id is a String, so a repeat open moves the id to the
        // top: [a, b, c] then push a gives [b, c, a].
        if(openedShareMaterialList.contains(id)){
            openedShareMaterialList.remove(id);
        }
        openedShareMaterialList.push(id);
        // Marks the window active locally only; no request is sent to the server.
        setCurrentWindowActive(id);

    }

    @Override
    public JSONObject popLastOpenedShareMaterial(){
        // The empty check avoids pop on an empty Stack, which would throw EmptyStackException.
        if(openedShareMaterialList.size()==0){
            return  null;
        }
        // The popped id is discarded and the material now on top is returned: [a, b, c] pops c and
        // returns b's material, while [a] empties the stack and returns null. currentWindowActive
        // is not updated here.
        openedShareMaterialList.pop();
        if(openedShareMaterialList.size()>0){
            String currentOpenFileId = openedShareMaterialList.peek();
            return getShareMaterial(currentOpenFileId);
        }
        return null;

    }
    /**
     * Removes the id from anywhere in the stack, not only the top; with toAll true the material is
     * also dropped from the map, so later getShareMaterial calls return null. materialObj must not
     * be null, and a missing "id" is logged and ignored.
     */
    public void removeShareMaterialFromOpenedList(JSONObject materialObj,boolean toAll){
        try {
            String id = materialObj.getString("id");

            if(!TextUtils.isEmpty(id)){
                // Clears the active window only when it is this material; no other opened material
                // is made active in its place.
                if(isCurrentWindowActive(id)){
                    setCurrentWindowActive(null);
                }
                // No effect if the id is not in the stack.
                openedShareMaterialList.remove(id);
                if(toAll){
                    allShareMaterialMap.remove(id);
                }
            }
        } catch (JSONException e) {
            MeetingLog.e(TAG,e);
        }
    }


    public void setCurrentWindowActive(String windownid){
        currentWindowActive = windownid;
    }

    public  boolean isCurrentWindowActive(String id){
        // Comparison that works when nothing is active; a null id never matches, so
        // isCurrentWindowActive(null) is false.
        return  currentWindowActive!=null && currentWindowActive.equals(id);
}

    @Override
    public void dispose() {
        // Collections are emptied rather than set to null, so the object stays usable after
        // dispose.
        setCurrentWindowActive(null);
        if(allShareMaterialMap!=null){
            allShareMaterialMap.clear();
        }
        if(openedShareMaterialList!=null) {
            openedShareMaterialList.clear();
        }
    }

}
