package zenmeto.cn.xiaohui.cof.util

/**
 * Four distinct hex codes from 0x101 upward; a new kind should take the next unused one.
 */
const val LOADING_PAGE_TYPE = 0x101
const val LOADING_SWITCH_TYPE = 0x102
const val LOADING_UPDATE_TYPE = 0x103
const val LOADING_REFRESH_TYPE = 0x104
