/*
 * Holds one referenced answer as read by Gson: identifiers, an HTML flag, text and image URLs,
 * creation time, read status, and the answering user in a nested AnswerBean. Several fields read
 * the same JSON keys as EssenceListResponse.EssenceAnswerItem under different Java and accessor
 * names. For example, the HTML flag uses isHtml()/setHtml here but isIsHtml()/setIsHtml there, and
 * "incre_id" becomes increId here but floorId there.
 */
package zenmeto.cn.xiaohui.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ReferenceAnswerObj implements Serializable {
    /**
     * id and createdAt are boxed Long values, so they are null when absent from the JSON, while
     * readStatus and isHtml fall back to 0 and false. Callers that unbox getId() or getCreatedAt()
     * must handle null.
     */
    private Long id;
    @SerializedName("is_html")
    private boolean isHtml;
    private String content;
    @SerializedName("content_url")
    private String contentUrl;

    @SerializedName("content_thumb_url")
    private String contentThumbUrl;

    //被评论的提问id,即incre_id
    @SerializedName("outer_id")
    private String outerId;

    @SerializedName("created_at")
    private Long createdAt;

    @SerializedName("read_status")
    private int readStatus;

    @SerializedName("incre_id")
    private String increId;

    /**
     * Nested user data matched by field name, since this field has no annotation.
     */
    private AnswerBean answerer;

    public String getIncreId() {
        return increId;
    }

    public void setIncreId(String increId) {
        this.increId = increId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public boolean isHtml() {
        return isHtml;
    }

    public void setHtml(boolean html) {
        isHtml = html;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getOuterId() {
        return outerId;
    }

    public void setOuterId(String outerId) {
        this.outerId = outerId;
    }

    public Long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Long createdAt) {
        this.createdAt = createdAt;
    }

    public int getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }

    public AnswerBean getAnswerer() {
        return answerer;
    }

    public void setAnswerer(AnswerBean answerer) {
        this.answerer = answerer;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public String getContentThumbUrl() {
        return contentThumbUrl;
    }

    public void setContentThumbUrl(String contentThumbUrl) {
        this.contentThumbUrl = contentThumbUrl;
    }

    /**
     * Labels use the JSON key names, such as is_html, content_url and incre_id, instead of the
     * field names.
     */
    @Override
    public String toString() {
        return "ReferenceAnswerObj{" +
                "id=" + id +
                ", is_html=" + isHtml +
                ", content='" + content + '\'' +
                ", content_url='" + contentUrl + '\'' +
                ", content_thumb_url='" + contentThumbUrl + '\'' +
                ", outer_id='" + outerId + '\'' +
                ", created_at=" + createdAt +
                ", read_status=" + readStatus +
                ", incre_id='" + increId + '\'' +
                ", answerer=" + answerer +
                '}';
    }

    /**
     * An inner, not static, class, so each AnswerBean carries a reference to an enclosing
     * ReferenceAnswerObj and must be created from one, as in obj.new AnswerBean(). Its annotated
     * JSON keys match those of EssenceListResponse's Answerer.
     */
    public class AnswerBean implements Serializable {
        @SerializedName("im_user_name")
        private String imUserName;
        /**
         * name and avatar carry no annotation and are matched by field name.
         */
        private String name;
        @SerializedName("nick_name")
        private String nickName;
        private String avatar;

        public String getImUserName() {
            return imUserName;
        }

        public void setImUserName(String imUserName) {
            this.imUserName = imUserName;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        @Override
        public String toString() {
            return "AnswerBean{" +
                    "im_user_name='" + imUserName + '\'' +
                    ", name='" + name + '\'' +
                    ", nick_name='" + nickName + '\'' +
                    ", avatar='" + avatar + '\'' +
                    '}';
        }
    }
}
