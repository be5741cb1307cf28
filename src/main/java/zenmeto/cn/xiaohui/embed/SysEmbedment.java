/*
 * Data holder for an embedded app offered by the system, with its type, agent details, icon,
 * description, entry URI and display name. It is Serializable so it can travel in an Intent extra.
 * LoginingEmbedAppDesktopActivity reads it from the sysEmbedment extra, shows its description and
 * icon, and sends its id to createHardnessEmbed. Apart from toString, each method only reads or
 * writes one field.
 */
package zenmeto.cn.xiaohui.embed;

import java.io.Serializable;

/**
 * 套娃应用
 */
public class SysEmbedment implements Serializable {
    /**
     * Identifies the app when the user's embedment is created from it.
     */
    private long id;
    /**
     * Stored as an int here, while EmbedmentInfo stores its type as a long.
     */
    private int type;

    /**
     * 代理类型
     */
    private String agentType;

    /*
     * 代理文件版本
     */
    private String agentVersion;

    /*
     * 套娃app图标
     */
    private String icon;

    /*
     * 套娃app描述
     */
    private String description;

    /*
     * 套娃的入口地址
     */
    private String receivalUri;

    /**
     * 显示名称
     */
    private String name;

    public void setId(long id) {
        this.id = id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setAgentType(String agentType) {
        this.agentType = agentType;
    }

    public void setAgentVersion(String agentVersion) {
        this.agentVersion = agentVersion;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setReceivalUri(String receivalUri) {
        this.receivalUri = receivalUri;
    }

    public long getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getAgentType() {
        return agentType;
    }

    public String getAgentVersion() {
        return agentVersion;
    }

    public String getIcon() {
        return icon;
    }

    public String getDescription() {
        return description;
    }

    public String getReceivalUri() {
        return receivalUri;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Prints all eight fields, including receivalUri and name.
     */
    @Override
    public String toString() {
        return "SysEmbedment{" +
                "id=" + id +
                ", type=" + type +
                ", agentType='" + agentType + '\'' +
                ", agentVersion='" + agentVersion + '\'' +
                ", icon='" + icon + '\'' +
                ", description='" + description + '\'' +
                ", receivalUri='" + receivalUri + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
