/*
 * Turns a tap on the add or edit upcoming-task popup into a call to the static
 * UpcomingPops.showAddPopClick handler. The popup, input field, add flag, task bean, save listener
 * and two text values are captured once at construction and passed unchanged, together with the
 * tapped view, on every click.
 */
package zenmeto.cn.xiaohui.upcoming;

import android.view.View;

import zenmeto.cn.xiaohui.widget.CountEditText;

public final class UpcomingPopsClickListener implements View.OnClickListener {
    private final UpcomingPops pops;
    private final CountEditText text;
    private final boolean flag;
    private final UpcomingBean bean;
    private final UpcomingFragment.SaveUpcomingSucListener listener;
    private final String firstText;
    private final String secondText;

    /**
     * Every field is final, so each click forwards exactly these values; a new listener is needed
     * if the content or stop date text changes.
     */
    public UpcomingPopsClickListener(UpcomingPops popWin, CountEditText et, boolean isAdd, UpcomingBean upcomingBean, UpcomingFragment.SaveUpcomingSucListener lister, String content, String stopDateText) {
        this.pops = popWin;
        this.text = et;
        this.flag = isAdd;
        this.bean = upcomingBean;
        this.listener = lister;
        this.firstText = content;
        this.secondText = stopDateText;
    }

    @Override
    public final void onClick(View view) {
        UpcomingPops.showAddPopClick(this.pops, this.text, this.flag, this.bean, this.listener, this.firstText, this.secondText, view);
    }
}
