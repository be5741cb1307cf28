package zenmeto.cn.xiaohui.im.quote;

import java.util.ArrayList;

import zenmeto.cn.xiaohui.im.AbstractIMMessage;

/**
 * The screen that collects the messages to quote (at most three) from its lists.
 */
public interface QuoteSelectedCallBack {
    void onQuoteChange(AbstractIMMessage imMessage, boolean isCheck);

    ArrayList<AbstractIMMessage> getQuoteList();
}
