/*
 * Holds an id, type and id_name as a Serializable value, with equals and hashCode hand-written
 * over exactly those three fields.
 */
package zenmeto.cn.xiaohui.im.bean

import java.io.Serializable

data class UserTopBean(
    var id:Int,
    var type:Int,
    var id_name:String
):Serializable{
    override fun toString(): String {
        return "UserTopBean(id=$id, type=$type,id_name='$id_name')"
    }

    /**
     * Null or non-UserTopBean arguments fall through to Any.equals, which compares by identity and
     * so returns false.
     */
    override fun equals(other: Any?): Boolean {
        return if(other!=null){
            if(other is UserTopBean){
                other.id == this.id && other.type == this.type && other.id_name == this.id_name
            }else{
                super.equals(other)
            }
        }else{
            super.equals(other)
        }
    }

    /**
     * Folds the fields with a 31 multiplier. For example, id 1, type 2 and name hash h give
     * (31*1+2)*31+h = 1023+h.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + id_name.hashCode()
        return result
    }
}
