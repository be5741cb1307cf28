/*
 * Holds the store entry parsed from a template's store_info object: title, icon, link, link type,
 * a validation flag and an id, with plain getters and setters.
 */
package zenmeto.cn.xiaohui.user;

public class TemplateStore {
    private String title;
    private String storeIcon;
    private String storeLink;
    private int linkType;
    private boolean needValidate;
    /**
     * An id above 0 is what makes TemplateService send a validation request for the store and look
     * up its cached token.
     */
    private int id;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStoreIcon() {
        return storeIcon;
    }

    public void setStoreIcon(String storeIcon) {
        this.storeIcon = storeIcon;
    }

    public String getStoreLink() {
        return storeLink;
    }

    public void setStoreLink(String storeLink) {
        this.storeLink = storeLink;
    }

    public void setLinkType(int linkType) {
        this.linkType = linkType;
    }

    public void setNeedValidate(boolean needValidate) {
        this.needValidate = needValidate;
    }

    public int getLinkType() {
        return linkType;
    }

    public boolean isNeedValidate() {
        return needValidate;
    }

    public void setId(int id) {
        this.id = id;
    }
    public int getId() {
        return id;
    }
}
