package zenmeto.cn.xiaohui.cof.ben;

/**
 * The body that asks for one notice by its id.
 */
public class CommentId {

    private String commentId;

    public String getCommentId() {
        return commentId;
    }

    public CommentId setCommentId(String commentId) {
        this.commentId = commentId;
        return this;
    }
}
