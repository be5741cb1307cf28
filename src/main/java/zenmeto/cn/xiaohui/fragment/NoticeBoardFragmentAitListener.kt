/*
 * Routes @-mention edits to the fragment's comment box: added text is inserted at its offset and
 * focus returns after 500 ms, deleted spans are cut out, and the @ trigger opens contact picking.
 */
package zenmeto.cn.xiaohui.fragment

import zenmeto.cn.xiaohui.im.groupchat.aitandreference.AitTextChangeListener

class NoticeBoardFragmentAitListener(private val fragment: NoticeBoardFragment) : AitTextChangeListener {
    override fun onTextAdd(content: String, start: Int, length: Int) {
        fragment.etCommentInput?.editableText?.insert(start, content)
        fragment.etCommentInput?.postDelayed({ fragment.etCommentInput?.requestFocus() }, 500)
    }

    override fun onTextDelete(start: Int, length: Int) {
        // Example: start 3 and length 4 give end 6, and Editable.replace treats end as exclusive.
        val end = start + length - 1
        fragment.etCommentInput?.editableText?.replace(start, end, "")
        val length_cur = fragment.etCommentInput?.text?.length ?: 0
        // Once the box is empty, the collected mentions are dropped as well.
        if (length_cur == 0) {
            fragment.atArrayList.clear()
        }
    }

    override fun onReference() {
    }

    override fun onAit() {
        fragment.goAndChooseAtContact()
    }
}
