/*
 * Delete command for one group chat, naming the chat and its chat-server record id and holding the
 * list of DeleteCommandItemPojo entries to carry out.
 */
package zenmeto.com.xhbizlib.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DeleteCommandPojo extends BasePojo {
    //群聊名称
    @SerializedName(value = "muc_name")
    private String mucName;
    // 群聊天记录 ID
    @SerializedName(value = "chatserverId")
    private String chatserverId;
//    命令集
    @SerializedName(value = "cmd_list")
    private List<DeleteCommandItemPojo> cmdList;

    public String getMucName() {
        return mucName;
    }

    public void setMucName(String mucName) {
        this.mucName = mucName;
    }

    /**
     * The list field has no initializer, so this is null, not empty, when cmd_list is absent.
     */
    public List<DeleteCommandItemPojo> getCmdList() {
        return cmdList;
    }

    public void setCmdList(List<DeleteCommandItemPojo> cmdList) {
        this.cmdList = cmdList;
    }

    public String getChatserverId() {
        return chatserverId;
    }

    public void setChatserverId(String chatserverId) {
        this.chatserverId = chatserverId;
    }
}
