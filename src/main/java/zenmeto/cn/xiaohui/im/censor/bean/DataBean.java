/*
 * Gson-mapped finding of the text censor. Each finding has numeric type, subType and
 * conclusionType, a text conclusion and message, and a list of hits, each naming a dataset and the
 * words matched there; setters let callers change type, subType and hits after parsing.
 */
package zenmeto.cn.xiaohui.im.censor.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One finding of the text censor: its type and sub-type, its conclusion and the words it hit.
 */
public class DataBean implements Serializable {
    private int type;
    private int subType;
    private String conclusion;
    private int conclusionType;
    private String msg;
    private List<HitBean> hits;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public String getConclusion() {
        return conclusion;
    }

    public int getConclusionType() {
        return conclusionType;
    }

    public String getMsg() {
        return msg;
    }

    public List<HitBean> getHits() {
        return hits;
    }

    public void setHits(List<HitBean> hits) {
        this.hits = hits;
    }

    /**
     * One dataset's matches; words stays null when the answer has no words key.
     */
    public static class HitBean implements Serializable {
        private String datasetName;
        private List<String> words;

        public String getDatasetName() {
            return datasetName;
        }

        public List<String> getWords() {
            return words;
        }

        public void setWords(List<String> words) {
            this.words = words;
        }
    }

    /**
     * Leaves out conclusionType and hits, so a logged finding does not list the matched words.
     */
    @Override
    public String toString() {
        return "DataBean{type=" + type + ", subType=" + subType + ", conclusion='" + conclusion + "', msg='" + msg + "'}";
    }
}
