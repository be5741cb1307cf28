package zenmeto.cn.xiaohui.gongfu.callback;

/**
 * Agree or reject an application to join the company, at its row.
 */
public interface CompanyApplyOnClickLinster {

    void onAgree(int position, long applyId);

    void onReject(int position, long applyId);
}
