/*
 * Serializable record of one saved analysis item for a user on a chat server, holding a text
 * payload, an int type code and a save time.
 */
package zenmeto.com.xhdatabaselib.entity.analyst;

import java.io.Serializable;

public class DataAnalystBean implements Serializable {
    /**
     * Fixed version id. Older serialized forms still load after field edits only as long as those
     * edits stay compatible under Java serialization rules.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Boxed so an unsaved bean can carry null; the no-arg constructor leaves it null and the
     * numeric fields at 0.
     */
    private Long id;
    protected String userName;
    protected long chatServerId;
    private long saveTime;
    private int type;
    private String analystBean;

    public DataAnalystBean(Long id, String userName, long chatServerId, long saveTime, int type, String analystBean) {
        this.id = id;
        this.userName = userName;
        this.chatServerId = chatServerId;
        this.saveTime = saveTime;
        this.type = type;
        this.analystBean = analystBean;
    }


    public DataAnalystBean() {
    }

    public void setSaveTime(long saveTime) {
        this.saveTime = saveTime;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setAnalystBean(String analystBean) {
        this.analystBean = analystBean;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Writes the same field as setUserName below, so either spelling can be used.
     */
    public void setUsername(String username) {
        userName = username;
    }

    public long getChatServerId() {
        return chatServerId;
    }

    public void setChatServerId(long chatServerId) {
        this.chatServerId = chatServerId;
    }

    public long getSaveTime() {
        return saveTime;
    }

    public int getType() {
        return type;
    }

    public String getAnalystBean() {
        return analystBean;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Prints null fields as the text null and wraps the two string fields in single quotes.
     */
    @Override
    public String toString() {
        return "DataAnalystBean{" +
                "id=" + id +
                ", userName='" + userName + '\'' +
                ", chatServerId=" + chatServerId +
                ", saveTime=" + saveTime +
                ", type=" + type +
                ", analystBean='" + analystBean + '\'' +
                '}';
    }
}
