package com.lanvalor.xhbase.ext

import zenmeto.cn.xiaohui.system.ChatServerService

/**
 * The chat server service.
 */
val chatServer: ChatServerService
    get() = ChatServerService.getInstance()
