/*
 * A BasePojo whose result is a string-to-string map, one value per key.
 */
package zenmeto.cn.xiaohui.mvvm.bean

import zenmeto.com.xhbizlib.model.BasePojo

data class ComponentApiBean(
    var result: Map<String,String>
):BasePojo()
