/*
 * Mutable holder for six nullable values whose snake_case names let Gson bind matching keys
 * without annotations.
 */
package zenmeto.cn.xiaohui.bean.codedigger

class CodeDiggerBean {

    var git: String? = null
    var project: String? = null
    var developer: String? = null
    var iteration: String? = null
    /**
     * Nullable Long, so a missing value stays null rather than 0.
     */
    var last_modified: Long? = null
    var sessionid: String? = null

    override fun toString(): String {
        return "CodeDiggerBean(git=$git, project=$project, developer=$developer, iteration=$iteration, last_modified=$last_modified, sessionid=$sessionid)"
    }
}
