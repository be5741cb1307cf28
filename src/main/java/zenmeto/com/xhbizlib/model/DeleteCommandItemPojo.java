/*
 * One delete instruction inside a group-chat delete command, read from snake_case JSON keys: an
 * int type, a start and end time window, a flag about sending to the App side, a user name, a list
 * of room names and a request id. Because it extends BasePojo, each item also carries the
 * inherited code and message fields and the success() check.
 */
package zenmeto.com.xhbizlib.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DeleteCommandItemPojo extends BasePojo {
    //类型
    private int type;
    //删除消息的起始时间
    @SerializedName(value = "time_start")
    private long timeStart;
    //删除消息的结束时间
    @SerializedName(value = "time_end")
    private long timeEnd;
    //是否对App端发消息
    private boolean dropAppSend;
    //用户名
    @SerializedName(value = "im_user")
    private String imUser;
    //群聊名称集
    @SerializedName(value = "im_room_name_arr")
    private List<String> imRoomNameArr;
    //  请求 id 时间戳
    @SerializedName(value = "req_id")
    private long reqId;

    /**
     * reqId is a primitive long, so an item without req_id reads as 0; DeleteStatusUploadItemPojo
     * holds the same kind of id as a boxed Long.
     */
    public long getReqId() {
        return reqId;
    }

    public void setReqId(long reqId) {
        this.reqId = reqId;
    }

    public String getImUser() {
        return imUser;
    }

    public void setImUser(String imUser) {
        this.imUser = imUser;
    }

    public List<String> getImRoomNameArr() {
        return imRoomNameArr;
    }

    public void setImRoomNameArr(List<String> imRoomNameArr) {
        this.imRoomNameArr = imRoomNameArr;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getTimeStart() {
        return timeStart;
    }

    public void setTimeStart(long timeStart) {
        this.timeStart = timeStart;
    }

    public long getTimeEnd() {
        return timeEnd;
    }

    public void setTimeEnd(long timeEnd) {
        this.timeEnd = timeEnd;
    }

    public boolean isDropAppSend() {
        return dropAppSend;
    }

    public void setDropAppSend(boolean dropAppSend) {
        this.dropAppSend = dropAppSend;
    }
}
