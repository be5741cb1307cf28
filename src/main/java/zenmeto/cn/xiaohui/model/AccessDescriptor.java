/*
 * Holds a serializable set of properties for one entry: identity and names, an icon and a mappable
 * event, sort catalog and weight, scope, a touch-outside action, popup height with a separate unit
 * string, message size with withdraw and delete flags, and chat category, chat scope and a
 * user-defined flag. Every field is private and reached through a plain getter and setter, and no
 * setter validates or converts its value. @Keep asks the shrinker not to remove or rename the
 * class, which matters when it is handled by reflection or serialization.
 */
package zenmeto.cn.xiaohui.model;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class AccessDescriptor implements Serializable {
    private String id;
    private String fullName;
    private String type;
    private String shortName;
    private IconBean icon;
    private MappableEventBean mappableEvent;
    /**
     * Both sort values default to 0 when never set, and nothing in this class orders entries by
     * them.
     */
    private int sortCatalog;
    private int sortWeight;
    private String scope;
    private String actionOnTouchOutside;

    /**
     * Stored as a bare number. The unit string below says how to read it, but the class never
     * combines the two.
     */
    private double popupDisplayHeight;
    private String popupDisplayHeightUnit;

    /**
     * Width and height default to 0.0 when never set, and no unit field accompanies them.
     */
    private double msgDisplayWidth;
    private double msgDisplayHeight;
    /**
     * Both message flags start as true, so a newly constructed object allows withdrawing and
     * deleting until a setter turns them off.
     */
    private boolean msgWithdrawable=true;
    private boolean msgDeletable=true;

    //chat聊天要用到的属性
    private int chatCategory;
    /**
     * chatCategory and chatScope are ints, unlike the String scope field above, and the two scopes
     * are stored independently of each other.
     */
    private int chatScope;
    /**
     * Defaults to false when never set.
     */
    private boolean userDefine;

    public double getPopupDisplayHeight() {
        return popupDisplayHeight;
    }

    public void setPopupDisplayHeight(double popupDisplayHeight) {
        this.popupDisplayHeight = popupDisplayHeight;
    }

    public String getPopupDisplayHeightUnit() {
        return popupDisplayHeightUnit;
    }

    /**
     * The unit text is stored exactly as given, and no check ties it to any known unit.
     */
    public void setPopupDisplayHeightUnit(String popupDisplayHeightUnit) {
        this.popupDisplayHeightUnit = popupDisplayHeightUnit;
    }

    public boolean isMsgWithdrawable() {
        return msgWithdrawable;
    }

    public void setMsgWithdrawable(boolean msgWithdrawable) {
        this.msgWithdrawable = msgWithdrawable;
    }

    public boolean isMsgDeletable() {
        return msgDeletable;
    }

    public void setMsgDeletable(boolean msgDeletable) {
        this.msgDeletable = msgDeletable;
    }

    public double getMsgDisplayWidth() {
        return msgDisplayWidth;
    }

    public void setMsgDisplayWidth(double msgDisplayWidth) {
        this.msgDisplayWidth = msgDisplayWidth;
    }

    public double getMsgDisplayHeight() {
        return msgDisplayHeight;
    }

    public void setMsgDisplayHeight(double msgDisplayHeight) {
        this.msgDisplayHeight = msgDisplayHeight;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    /**
     * Returns the stored reference itself, so changes made through the returned icon are seen by
     * this object too.
     */
    public IconBean getIcon() {
        return icon;
    }

    public void setIcon(IconBean icon) {
        this.icon = icon;
    }

    public MappableEventBean getMappableEvent() {
        return mappableEvent;
    }

    public void setMappableEvent(MappableEventBean mappableEvent) {
        this.mappableEvent = mappableEvent;
    }

    public int getSortCatalog() {
        return sortCatalog;
    }

    public void setSortCatalog(int sortCatalog) {
        this.sortCatalog = sortCatalog;
    }

    public int getSortWeight() {
        return sortWeight;
    }

    public void setSortWeight(int sortWeight) {
        this.sortWeight = sortWeight;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getActionOnTouchOutside() {
        return actionOnTouchOutside;
    }

    public void setActionOnTouchOutside(String actionOnTouchOutside) {
        this.actionOnTouchOutside = actionOnTouchOutside;
    }


    public int getChatCategory() {
        return chatCategory;
    }

    public void setChatCategory(int chatCategory) {
        this.chatCategory = chatCategory;
    }

    public int getChatScope() {
        return chatScope;
    }

    public void setChatScope(int chatScope) {
        this.chatScope = chatScope;
    }

    public boolean isUserDefine() {
        return userDefine;
    }

    public void setUserDefine(boolean userDefine) {
        this.userDefine = userDefine;
    }

    /**
     * Lists every field and wraps each String value in single quotes, so a null String prints as
     * 'null'. icon and mappableEvent contribute their own toString output, or null when unset.
     */
    @Override
    public String toString() {
        return "AccessDescriptor{" +
                "id='" + id + '\'' +
                ", fullName='" + fullName + '\'' +
                ", type='" + type + '\'' +
                ", shortName='" + shortName + '\'' +
                ", icon=" + icon +
                ", popupDisplayHeight=" + popupDisplayHeight +
                ", popupDisplayHeightUnit='" + popupDisplayHeightUnit + '\'' +
                ", msgDisplayWidth=" + msgDisplayWidth +
                ", msgDisplayHeight=" + msgDisplayHeight +
                ", msgWithdrawable=" + msgWithdrawable +
                ", msgDeletable=" + msgDeletable +
                ", sortCatalog=" + sortCatalog +
                ", sortWeight=" + sortWeight +
                ", scope='" + scope + '\'' +
                ", actionOnTouchOutside='" + actionOnTouchOutside + '\'' +
                ", mappableEvent=" + mappableEvent +
                ", chatCategory=" + chatCategory +
                ", chatScope=" + chatScope +
                ", userDefine=" + userDefine +
                '}';
    }
}
