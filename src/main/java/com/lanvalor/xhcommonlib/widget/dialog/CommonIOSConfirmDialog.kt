/*
 * Reuses the confirm dialog with an alternate layout and no skin tinting.
 */
package com.lanvalor.xhcommonlib.widget.dialog

import com.lanvalor.xhcommonlib.R

class CommonIOSConfirmDialog : CommonConfirmDialog() {
    override fun setContentView() = R.layout.dialog_common_choose_adapter_ios
    override fun setButtonSkin() {}
}
