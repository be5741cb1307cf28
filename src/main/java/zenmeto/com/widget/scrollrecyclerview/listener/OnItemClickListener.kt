package zenmeto.com.widget.scrollrecyclerview.listener

/**
 * The item click listener that GridSlideSmoothAdapter keeps (it calls no member of it yet).
 */
interface OnItemClickListener
