package com.lanvalor.xhbase.ext

import zenmeto.cn.xiaohui.system.ChatServerService

/**
 * The chat server service, under the name the Kotlin callers read it by.
 */
val chatServer: ChatServerService
    get() = ChatServerService.getInstance()
