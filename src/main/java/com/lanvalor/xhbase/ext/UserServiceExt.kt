package com.lanvalor.xhbase.ext

import zenmeto.cn.xiaohui.system.ChatServerService
import zenmeto.cn.xiaohui.user.UserService

/**
 * The signed-in user's service.
 */
val userService: UserService
    get() = UserService.getInstance()

// The same two services as functions.
@JvmName("userServiceOf")
fun getUserService(): UserService = userService

@JvmName("chatServerOf")
fun getChatServer(): ChatServerService = chatServer
