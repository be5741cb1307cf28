/*
 * Holds one middle-area link entry as plain Serializable state with no logic or checks, so each
 * getter returns exactly what its setter stored, including null strings and a zero id.
 */
package zenmeto.cn.xiaohui.user;

import java.io.Serializable;

/**
 * One entry of a home template's middle area ("middle_area_info"): a link shown on the home page,
 * validated on the server first when its id is above 0.
 */
public class TemplateHomeInfo implements Serializable {
    /**
     * Defaults to 0 until set; by the class comment only values above 0 lead to server validation,
     * so 0 and negative ids skip it.
     */
    private int id;
    private String name;
    private int type;
    private String content;
    private String link;
    private String icon;
    /**
     * An int kept apart from type; neither is checked against a range here.
     */
    private int linkType;
    private boolean needValidate;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getLinkType() {
        return linkType;
    }

    public void setLinkType(int linkType) {
        this.linkType = linkType;
    }

    public void setNeedValidate(boolean needValidate) {
        this.needValidate = needValidate;
    }
}
