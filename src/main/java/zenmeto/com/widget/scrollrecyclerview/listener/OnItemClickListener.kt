package zenmeto.com.widget.scrollrecyclerview.listener

/**
 * The item click listener that GridSlideSmoothAdapter keeps.
 */
interface OnItemClickListener
