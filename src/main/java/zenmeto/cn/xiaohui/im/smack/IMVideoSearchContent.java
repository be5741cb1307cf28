/*
 * Video content used as a search-result entry: it sets only the creation time, an image time
 * string and the item's position in the original chat data, and zeroes or nulls every media field.
 */
package zenmeto.cn.xiaohui.im.smack;

import java.util.Date;

public class IMVideoSearchContent extends IMVideoContent {

    private String imgTime;
    private int oriPosition;//IMChatData中的位置

    public IMVideoSearchContent(Date createDate,String imgTime) {
        super(0, 0, null, 0, null, null, null, 0, null, null, null, null);
        this.createDate = createDate;
        this.imgTime = imgTime;
    }

    public void setOriPosition(int oriPosition) {
        this.oriPosition = oriPosition;
    }

    public String getImgTime() {
        return imgTime;
    }

    public int getOriPosition() {
        return oriPosition;
    }
}
