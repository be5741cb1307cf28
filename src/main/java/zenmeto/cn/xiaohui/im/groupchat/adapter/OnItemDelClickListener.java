package zenmeto.cn.xiaohui.im.groupchat.adapter;

/** A row's delete button was clicked. */
public interface OnItemDelClickListener {
    void onItemDelClick(int position);
}
