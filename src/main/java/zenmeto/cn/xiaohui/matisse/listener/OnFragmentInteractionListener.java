/*
 * Declares one no-argument callback, onClick, for reporting a click.
 */
package zenmeto.cn.xiaohui.matisse.listener;

public interface OnFragmentInteractionListener {

    void onClick();
}
