/*
 * Upload body that gathers per-request delete status items under one chat server id.
 */
package zenmeto.com.xhbizlib.model;

import java.util.ArrayList;
import java.util.List;

public class DeleteStatusUploadPojo  extends BasePojo {

    /**
     * Starts as an empty list so items can be added straight after construction; setStatusList can
     * still replace it.
     */
    private List<DeleteStatusUploadItemPojo> statusList = new ArrayList<>();

    private String chatserverId;

    public List<DeleteStatusUploadItemPojo> getStatusList() {
        return statusList;
    }

    public void setStatusList(List<DeleteStatusUploadItemPojo> statusList) {
        this.statusList = statusList;
    }

    public String getChatserverId() {
        return chatserverId;
    }

    public void setChatserverId(String chatserverId) {
        this.chatserverId = chatserverId;
    }
}
