package zenmeto.cn.xiaohui.cof.util

import androidx.annotation.IntDef

/**
 * Four distinct hex codes from 0x101 upward; a new kind should take the next unused one.
 */
const val LOADING_PAGE_TYPE = 0x101
const val LOADING_SWITCH_TYPE = 0x102
const val LOADING_UPDATE_TYPE = 0x103
const val LOADING_REFRESH_TYPE = 0x104

/**
 * The kinds of loading dialog above, for the loading type parameters.
 */
@IntDef(LOADING_PAGE_TYPE, LOADING_SWITCH_TYPE, LOADING_UPDATE_TYPE, LOADING_REFRESH_TYPE)
@Retention(AnnotationRetention.SOURCE)
annotation class LOADING_DIALOG_TYPE
