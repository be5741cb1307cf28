/*
 * Holds one deserialized page of essence answers: Gson fills the subject name, creation time,
 * answer list and total count from the JSON keys in the @SerializedName annotations, and each list
 * element becomes an EssenceAnswerItem with its own nested Answerer. The classes only store and
 * return values; nothing here validates, sorts or pages the data. Every level implements
 * Serializable, so a whole response, with its list and answerers, can go through Java
 * serialization as one object graph.
 */
package zenmeto.cn.xiaohui.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class EssenceListResponse implements Serializable {

    @SerializedName("subject_name")
    private String subjectName;

    @SerializedName("created_at")
    private long createTime;

    /**
     * Mapped from the "answers" key and null if that key is missing. It may hold fewer entries
     * than totalSize, e.g. 20 loaded items against a total of 57, so its size is not the total.
     */
    @SerializedName("answers")
    private ArrayList<EssenceAnswerItem> essenceList;

    @SerializedName("total_size")
    private long totalSize;//精华答案总个数，包括当前未加载的

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * Returns the list instance this response holds, so adding or removing items through it
     * changes the response.
     */
    public ArrayList<EssenceAnswerItem> getEssenceList() {
        return essenceList;
    }

    public void setEssenceList(ArrayList<EssenceAnswerItem> essenceList) {
        this.essenceList = essenceList;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    @Override
    public String toString() {
        return "EssenceListResponse{" +
                "subjectName='" + subjectName + '\'' +
                ", createTime=" + createTime +
                ", essenceList=" + essenceList +
                ", totalSize=" + totalSize +
                '}';
    }

    /**
     * Static nested, so an item can be created without an enclosing response. The id and content
     * fields carry no annotation, and Gson matches them by field name.
     */
    public static class EssenceAnswerItem implements Serializable {

        //答案id
        private long id;

        //文本或者图文:文本对应is_html=false, ,图文对应is_html=true
        @SerializedName("is_html")
        private boolean isHtml;

        //正文文本,或者图文这种包含html标签的内容
        private String content;

        //被评论的答案id.0为该答案不是评论
        @SerializedName("outer_id")
        private String parentId;

        //创建时间
        @SerializedName("created_at")
        private long createTime;

        //答案用户
        private Answerer answerer;

        /**
         * Read from "incre_id", not from a key named after the field, which matters when matching
         * this value against the JSON or against ReferenceAnswerObj.increId, which reads the same
         * key.
         */
        @SerializedName("incre_id")
        private String floorId;

        /**
         * The three URL fields and type are public with no accessors, so callers read and write
         * them directly; toString still prints them.
         */
        @SerializedName("content_url")
        public String contentUrl;

        @SerializedName("content_thumb_url")
        public String contentThumbUrl;

        @SerializedName("content_compress_url")
        public String contentCompressUrl;

        /**
         * Has no annotation, so it is matched by field name; it stays 0 when the JSON has no such
         * value.
         */
        public int type;


        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        /**
         * The getter is named isIsHtml rather than isHtml, and it returns false when "is_html" was
         * absent.
         */
        public boolean isIsHtml() {
            return isHtml;
        }

        public void setIsHtml(boolean is_html) {
            this.isHtml = is_html;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public Answerer getAnswerer() {
            return answerer;
        }

        public void setAnswerer(Answerer answerer) {
            this.answerer = answerer;
        }

        public String getParentId() {
            return parentId;
        }

        public void setParentId(String parentId) {
            this.parentId = parentId;
        }

        public String getFloorId() {
            return floorId;
        }

        public void setFloorId(String floorId) {
            this.floorId = floorId;
        }

        @Override
        public String toString() {
            return "EssenceAnswerItem{" +
                    "id=" + id +
                    ", isHtml=" + isHtml +
                    ", content='" + content + '\'' +
                    ", parentId='" + parentId + '\'' +
                    ", createTime=" + createTime +
                    ", answerer=" + answerer +
                    ", floorId='" + floorId + '\'' +
                    ", contentUrl='" + contentUrl + '\'' +
                    ", contentThumbUrl='" + contentThumbUrl + '\'' +
                    ", contentCompressUrl='" + contentCompressUrl + '\'' +
                    ", type=" + type +
                    '}';
        }

        /**
         * Declared as an inner, non-static class, so each Answerer holds a hidden reference to an
         * enclosing EssenceAnswerItem. Creating one in code needs an item instance, as in item.new
         * Answerer().
         */
        public class Answerer implements Serializable {
            //im user name
            @SerializedName("im_user_name")
            private String imUserName;

            /**
             * name and avatar have no annotation and are matched by field name.
             */
            private String name;

            //昵称，为了区分用户名与昵称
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
                return "Answerer{" +
                        "imUserName='" + imUserName + '\'' +
                        ", name='" + name + '\'' +
                        ", nickName='" + nickName + '\'' +
                        ", avatar='" + avatar + '\'' +
                        '}';
            }
        }
    }
}
