/*
 * Represents one answer as a serializable record. It holds the author name, the time as text, the
 * content, an avatar url, ids and delete-state flags for the UI, plus a public image url, a
 * thumbnail url and an int type. The type decides whether the item counts as an image (2) or as
 * text (0), and any other value makes both checks false. getAnswerTimeLong turns the stored time
 * text into epoch milliseconds.
 */
package zenmeto.cn.xiaohui.model;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AnswerItem implements Serializable {
    private String name;
    private String answerTime;
    private String answerContent;
    private String headUrl;
    private long answerId;
    private boolean isShowDelete;
    private boolean isDeleting;
    private String increId;

    public String imgUrl;
    public String thumbImgUrl;
    public int type;
    private static final int TYPE_IMAGE = 2;
    private static final int TYPE_TEXT = 0;

    public boolean isImage() {
        return type == TYPE_IMAGE;
    }

    public boolean isText() {
        return type == TYPE_TEXT;
    }

    /**
     * Parses answerTime with the pattern yyyy-MM-dd HH:mm in the China locale, and the result is
     * read in the device's default time zone. Parsing starts at the beginning of the text and
     * ignores anything after the minutes. A null or unparsable value yields 0.
     */
    public long getAnswerTimeLong() {
        if (answerTime == null) {
            return 0;
        }
        try {
            // Creating a new formatter on each call means no SimpleDateFormat instance is shared
            // between threads.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
            Date date = format.parse(answerTime);
            if (date != null) {
                return date.getTime();
            }
        } catch (ParseException e) {
            // A parse failure is only printed and then falls through to the 0 below, so callers
            // get the same result for bad text and for a null time.
            e.printStackTrace();
        }
        return 0;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAnswerTime() {
        return answerTime;
    }

    public void setAnswerTime(String answerTime) {
        this.answerTime = answerTime;
    }

    public String getAnswerContent() {
        return answerContent;
    }

    public void setAnswerContent(String answerContent) {
        this.answerContent = answerContent;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public boolean isShowDelete() {
        return isShowDelete;
    }

    public void setShowDelete(boolean showDelete) {
        isShowDelete = showDelete;
    }

    public long getAnswerId() {
        return answerId;
    }

    public void setAnswerId(long answerId) {
        this.answerId = answerId;
    }

    public String getIncreId() {
        return increId;
    }

    public void setIncreId(String increId) {
        this.increId = increId;
    }

    public boolean isDeleting() {
        return isDeleting;
    }

    public void setDeleting(boolean deleting) {
        isDeleting = deleting;
    }

    /**
     * Includes every field and wraps String values in single quotes.
     */
    @Override
    public String toString() {
        return "AnswerItem{" +
                "name='" + name + '\'' +
                ", answerTime='" + answerTime + '\'' +
                ", answerContent='" + answerContent + '\'' +
                ", headUrl='" + headUrl + '\'' +
                ", answerId=" + answerId +
                ", isShowDelete=" + isShowDelete +
                ", isDeleting=" + isDeleting +
                ", increId='" + increId + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", thumbImgUrl='" + thumbImgUrl + '\'' +
                ", type=" + type +
                '}';
    }
}
