package com.lanvalor.xhbase.ext

import zenmeto.cn.xiaohui.user.UserService

/**
 * The signed-in user's service, under the name the Kotlin callers read it by.
 */
val userService: UserService
    get() = UserService.getInstance()
