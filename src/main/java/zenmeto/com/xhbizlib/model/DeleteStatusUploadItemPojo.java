/*
 * Status for one delete request: message entries paired with the request's id.
 */
package zenmeto.com.xhbizlib.model;

import java.util.ArrayList;
import java.util.List;

public class DeleteStatusUploadItemPojo extends BasePojo {

    private List<DeleteStatusUploadItemMessagePojo> message = new ArrayList<>();
    /**
     * Boxed Long, so an unset id stays null instead of 0.
     */
    private Long reqId;

    public List<DeleteStatusUploadItemMessagePojo> getMessage() {
        return message;
    }

    public void setMessage(List<DeleteStatusUploadItemMessagePojo> message) {
        this.message = message;
    }

    public Long getReqId() {
        return reqId;
    }

    public void setReqId(Long reqId) {
        this.reqId = reqId;
    }
}
