/*
 * Mirrors at-mention editing events into the notice detail screen's comment box, and forwards the
 * @ trigger to that screen's contact picker.
 */
package zenmeto.cn.xiaohui.noticeboard

import zenmeto.cn.xiaohui.im.groupchat.aitandreference.AitTextChangeListener

internal class NoticeCommentAitListener(private val revision: NoticeDetailActivityRevision) :
    AitTextChangeListener {
    override fun onTextAdd(content: String, start: Int, length: Int) {
        // Each `!!` throws if etCommentInput is null, so this listener must only fire while the
        // comment input exists.
        revision.etCommentInput!!.getEditableText().insert(start, content)
        // Focus is requested 500 ms after the insert, not at once.
        revision.etCommentInput!!.postDelayed(Runnable { revision.etCommentInput!!.requestFocus() }, 500)
    }

    override fun onTextDelete(start: Int, length: Int) {
        revision.etCommentInput!!.getEditableText().replace(start, start + length - 1, "")
    }

    override fun onReference() {}
    override fun onAit() {
        revision.goAndChooseAtContact()
    }
}
