/*
 * Holds one group grade level: its number, name, icon address, two colour strings and an icon size
 * code. The colour getters add a leading # when the stored text lacks one, and getImageSize turns
 * the stored code into one of three size values.
 */
package zenmeto.cn.xiaohui.im.groupchat.grade;

import java.io.Serializable;

public class GroupGradeInfo implements Serializable {

    /**
     * These are the sizes getImageSize returns for codes 1, 2 and 3; the constructor and
     * setImageSize take the code, not these values.
     */
    private static final int MINI_ICON_SIZE = 24;
    private static final int MEDIUM_ICON_SIZE = 30;
    private static final int BIG_ICON_SIZE = 36;
    private int grade;
    private String name;
    private String imageUrl;
    private String textColor;
    private String textBackColor;
    private int imageSize;

    public GroupGradeInfo(int grade, String name, String imageUrl, String textColor, String textBackColor,int imageSize) {
        this.grade = grade;
        this.name = name;
        this.imageUrl = imageUrl;
        this.textColor = textColor;
        this.textBackColor = textBackColor;
        this.imageSize = imageSize;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTextColor() {
        // textColor must be non-null here. For example, a stored value of ff6600 is returned as
        // #ff6600, while #ff6600 is returned unchanged.
        if(!textColor.startsWith("#")){
            return "#" + textColor;
        }
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String getTextBackColor() {
        if(!textBackColor.startsWith("#")){
            return "#" + textBackColor;
        }
        return textBackColor;
    }

    public void setTextBackColor(String textBackColor) {
        this.textBackColor = textBackColor;
    }

    /**
     * Any code other than 2 or 3, including 0 or a negative value, falls through default into case
     * 1 and yields 24. Code 2 yields 30 and code 3 yields 36.
     */
    public int getImageSize() {
        int size;
        switch (imageSize) {
            default:
            case 1:
                size = MINI_ICON_SIZE;
                break;
            case 2:
                size = MEDIUM_ICON_SIZE;
                break;
            case 3:
                size = BIG_ICON_SIZE;
                break;
        }
        return size;
    }

    public void setImageSize(int imageSize) {
        this.imageSize = imageSize;
    }

    @Override
    public String toString() {
        // Leaves out the two colours and the size code.
        return "GroupGradeInfo{" +
                "grade=" + grade +
                ", name='" + name + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                '}';
    }
}
