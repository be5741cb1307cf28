/*
 * Click callbacks for list items of type T, each given the position and a type code; comment
 * clicks also get the clicked view, the main message and the notice.
 */
package zenmeto.cn.xiaohui.cof.inter;

import android.view.View;

import zenmeto.cn.xiaohui.cof.ben.MainMessageBean;
import zenmeto.cn.xiaohui.cof.ben.NoticeMessageBean;

public interface IOnItemClick<T> {
    /**
     * item 点击
     *
     * @param t    公告
     */
    void onItemClick(int position, int type, T t);

    void onItemClickWithView(int position, int type, View view, T t);

    /**
     * 评论item点击回调
     */
    void onCommentItemClick(final View view, int position, int commentType, MainMessageBean mainMessageBean, NoticeMessageBean notice);
}
