/*
 * Serializable event holding a dialogue id and a set of string entries for that dialogue, with
 * plain getters and setters. Either field stays null until its setter runs, and toString prints
 * both.
 */
package zenmeto.cn.xiaohui.bean.event;

import java.io.Serializable;
import java.util.Set;

public class MsgReaderEvent implements Serializable {

    private String dialogueId;

    private Set<String> msgSet;

    public String getDialogueId() {
        return dialogueId;
    }

    public void setDialogueId(String dialogueId) {
        this.dialogueId = dialogueId;
    }

    public Set<String> getMsgSet() {
        return msgSet;
    }

    public void setMsgSet(Set<String> msgSet) {
        this.msgSet = msgSet;
    }

    @Override
    public String toString() {
        return "MsgReaderEvent{" +
                "dialogueId='" + dialogueId + '\'' +
                ", msgSet=" + msgSet +
                '}';
    }
}
