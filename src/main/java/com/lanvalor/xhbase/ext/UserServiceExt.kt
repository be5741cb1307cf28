package com.lanvalor.xhbase.ext

import zenmeto.cn.xiaohui.system.ChatServerService
import zenmeto.cn.xiaohui.user.UserService

/**
 * The signed-in user's service, under the name the Kotlin callers read it by.
 */
val userService: UserService
    get() = UserService.getInstance()

// The function forms that HttpExt calls
@JvmName("userServiceOf")
fun getUserService(): UserService = userService

@JvmName("chatServerOf")
fun getChatServer(): ChatServerService = chatServer
