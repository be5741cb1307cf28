/*
 * Carries one task from the server data into the task lists, the task detail and other screens as
 * a Serializable object. The people lists and the log are nested beans of this class;
 * TaskLogAdapter shows the logs, reading each entry's nickName, content and updateTime. Accessors
 * are plain getters and setters with no checks, so a new bean has null strings and lists, 0 for
 * numbers and times, and false flags.
 */
package zenmeto.cn.xiaohui.upcoming;

import java.io.Serializable;
import java.util.List;

/**
 * An assigned task: its content, deadline (stopTime), reminder, status and progress, the people it
 * is assigned to (users, the assigner among them), copied to (cabons) and watching, and its log.
 */
public class UpcomingTaskBean implements Serializable {

    private String id;
    /**
     * chatServerId through imUserPwd name the chat server and the account on it that the task
     * belongs to; they are serialized along with the rest.
     */
    private String chatServerId;
    private String chatServerName;
    private String imUserName;
    private String imUserPwd;
    private boolean current;
    private int searchType;
    private String taskContent;
    /**
     * stopTime, notifyTime and createdTime are longs that read 0 until set, so 0 is what any of
     * them holds when the data gave no time.
     */
    private long stopTime;
    private long notifyTime;
    private long createdTime;
    private int status;
    /**
     * assignmentId is kept apart from id; both are plain strings stored as given.
     */
    private String assignmentId;
    /**
     * finishProgress is kept as a String, not a number, so any arithmetic on it needs parsing by
     * the caller.
     */
    private String finishProgress;
    /**
     * All three people lists share TaskPeopleBean and each is null until set, so callers check
     * before iterating.
     */
    private List<TaskPeopleBean> users;
    private List<TaskPeopleBean> cabons;
    private List<TaskPeopleBean> watchers;
    /**
     * logs is returned as the stored list itself; TaskLogAdapter.setList turns a null here into an
     * empty log.
     */
    private List<TaskLogBean> logs;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getChatServerId() {
        return chatServerId;
    }

    public void setChatServerId(String chatServerId) {
        this.chatServerId = chatServerId;
    }

    public String getChatServerName() {
        return chatServerName;
    }

    public void setChatServerName(String chatServerName) {
        this.chatServerName = chatServerName;
    }

    public String getImUserName() {
        return imUserName;
    }

    public void setImUserName(String imUserName) {
        this.imUserName = imUserName;
    }

    public String getImUserPwd() {
        return imUserPwd;
    }

    public void setImUserPwd(String imUserPwd) {
        this.imUserPwd = imUserPwd;
    }

    public boolean isCurrent() {
        return current;
    }

    public void setCurrent(boolean current) {
        this.current = current;
    }

    public int getSearchType() {
        return searchType;
    }

    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }

    public String getTaskContent() {
        return taskContent;
    }

    public void setTaskContent(String taskContent) {
        this.taskContent = taskContent;
    }

    public long getStopTime() {
        return stopTime;
    }

    public void setStopTime(long stopTime) {
        this.stopTime = stopTime;
    }

    public long getNotifyTime() {
        return notifyTime;
    }

    public void setNotifyTime(long notifyTime) {
        this.notifyTime = notifyTime;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getAssignmentId() {
        return assignmentId;
    }

    public void setAssignmentId(String assignmentId) {
        this.assignmentId = assignmentId;
    }

    public String getFinishProgress() {
        return finishProgress;
    }

    public void setFinishProgress(String finishProgress) {
        this.finishProgress = finishProgress;
    }

    public List<TaskPeopleBean> getUsers() {
        return users;
    }

    public void setUsers(List<TaskPeopleBean> users) {
        this.users = users;
    }

    public List<TaskPeopleBean> getCabons() {
        return cabons;
    }

    public void setCabons(List<TaskPeopleBean> cabons) {
        this.cabons = cabons;
    }

    public List<TaskPeopleBean> getWatchers() {
        return watchers;
    }

    public void setWatchers(List<TaskPeopleBean> watchers) {
        this.watchers = watchers;
    }

    public List<TaskLogBean> getLogs() {
        return logs;
    }

    public void setLogs(List<TaskLogBean> logs) {
        this.logs = logs;
    }

    /**
     * A person of the task; state 2 is done.
     */
    public class TaskPeopleBean implements Serializable {

        /**
         * TaskPeopleBean is an inner, not static, class, so each instance is tied to an enclosing
         * UpcomingTaskBean and outside this class is made through an outer instance, e.g. task.new
         * TaskPeopleBean().
         */
        private String imUserName;
        private String nickName;
        private String headUrl;
        /**
         * assigner and myself are independent flags; the bean lets both be true at once.
         */
        private boolean assigner;
        private boolean myself;
        private int state;
        /**
         * finishTime reads 0 until set and the bean does not tie it to state; nothing here sets it
         * when state changes.
         */
        private long finishTime;

        public String getImUserName() {
            return imUserName;
        }

        public void setImUserName(String imUserName) {
            this.imUserName = imUserName;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getHeadUrl() {
            return headUrl;
        }

        public void setHeadUrl(String headUrl) {
            this.headUrl = headUrl;
        }

        public boolean isAssigner() {
            return assigner;
        }

        public void setAssigner(boolean assigner) {
            this.assigner = assigner;
        }

        public boolean isMyself() {
            return myself;
        }

        public void setMyself(boolean myself) {
            this.myself = myself;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public long getFinishTime() {
            return finishTime;
        }

        public void setFinishTime(long finishTime) {
            this.finishTime = finishTime;
        }
    }

    /**
     * A line of the task's log: who did what, when.
     */
    public class TaskLogBean implements Serializable {

        /**
         * Like TaskPeopleBean this is an inner class, made only through an enclosing
         * UpcomingTaskBean; character and assigner are carried but not read by TaskLogAdapter.
         */
        private String nickName;
        private int character;
        private boolean assigner;
        private String content;
        /**
         * updateTime is the time TaskLogAdapter formats for the row; it reads 0 until set.
         */
        private long updateTime;

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public int getCharacter() {
            return character;
        }

        public void setCharacter(int character) {
            this.character = character;
        }

        public boolean isAssigner() {
            return assigner;
        }

        public void setAssigner(boolean assigner) {
            this.assigner = assigner;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }
    }
}
