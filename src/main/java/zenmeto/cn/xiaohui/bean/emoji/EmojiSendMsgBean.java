/*
 * The image message is made from two pairs of URL fields: the sticker's own and its packet's. Each
 * pair has a server URL and a local path. Every field is plain, so the getters return what the
 * setters stored, null or 0 until they are set.
 */
package zenmeto.cn.xiaohui.bean.emoji;

import java.io.Serializable;

/**
 * A sticker to send as an image message: the sticker and its packet, and the image's size.
 */
public class EmojiSendMsgBean implements Serializable {
    /**
     * A String here, while EmojiPacketDetailBean keeps stickerId as an int, so moving a sticker
     * from one to the other needs a conversion.
     */
    private String sticker_id;
    private String sticker_name;
    private String sticker_url;
    private String sticker_localurl;
    /**
     * The packet's name and its two URLs go with the sticker, so the message carries its packet as
     * well.
     */
    private String sticker_pkg_name;
    private String sticker_pkg_url;
    private String sticker_pkg_localurl;
    /**
     * width and height stay 0 until they are set; nothing here measures the image.
     */
    private int width;
    private int height;

    public String getSticker_id() {
        return sticker_id;
    }

    public void setSticker_id(String sticker_id) {
        this.sticker_id = sticker_id;
    }

    public String getSticker_name() {
        return sticker_name;
    }

    public void setSticker_name(String sticker_name) {
        this.sticker_name = sticker_name;
    }

    public String getSticker_url() {
        return sticker_url;
    }

    public void setSticker_url(String sticker_url) {
        this.sticker_url = sticker_url;
    }

    public String getSticker_localurl() {
        return sticker_localurl;
    }

    public void setSticker_localurl(String sticker_localurl) {
        this.sticker_localurl = sticker_localurl;
    }

    public String getSticker_pkg_name() {
        return sticker_pkg_name;
    }

    public void setSticker_pkg_name(String sticker_pkg_name) {
        this.sticker_pkg_name = sticker_pkg_name;
    }

    public String getSticker_pkg_url() {
        return sticker_pkg_url;
    }

    public void setSticker_pkg_url(String sticker_pkg_url) {
        this.sticker_pkg_url = sticker_pkg_url;
    }

    public String getSticker_pkg_localurl() {
        return sticker_pkg_localurl;
    }

    public void setSticker_pkg_localurl(String sticker_pkg_localurl) {
        this.sticker_pkg_localurl = sticker_pkg_localurl;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
