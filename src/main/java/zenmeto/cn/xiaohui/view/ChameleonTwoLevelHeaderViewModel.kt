/*
 * Holds the second-floor header data and builds it from a PanelPojo through
 * transformPojoToViewModel. That method turns text1 into a status, falls back to Close when there
 * is no image, and reads the start and end times from the properties map. Equality, hashing and
 * toString cover all five fields.
 */
package zenmeto.cn.xiaohui.view

import java.io.Serializable
import zenmeto.com.pojo.PanelPojo

/**
 * 2楼信息
 */
class ChameleonTwoLevelHeaderViewModel(
    val status: TwoLevelHeaderStatus = TwoLevelHeaderStatus.Close,
    val image: String = "",
    val route: String = "",
    var startTime: Long? = null,
    var endTime: Long? = null
) : Serializable {

    sealed class TwoLevelHeaderStatus(val type: String) : Serializable {
        object Close : TwoLevelHeaderStatus("closed")
        object AlreadyOpen : TwoLevelHeaderStatus("already_open")
        object GoingToOpen : TwoLevelHeaderStatus("going_to_open")

        /**
         * Java deserialization would otherwise create new status objects that fail the identity
         * checks in when and equals. This maps the stored type back to the shared object, and any
         * unknown type becomes Close.
         */
        protected fun readResolve(): Any = when (type) {
            AlreadyOpen.type -> AlreadyOpen
            GoingToOpen.type -> GoingToOpen
            else -> Close
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ChameleonTwoLevelHeaderViewModel

        if (status != other.status) return false
        if (image != other.image) return false
        if (route != other.route) return false
        if (startTime != other.startTime) return false
        if (endTime != other.endTime) return false

        return true
    }

    override fun hashCode(): Int {
        var result = status.hashCode()
        result = 31 * result + image.hashCode()
        result = 31 * result + route.hashCode()
        result = 31 * result + (startTime?.hashCode() ?: 0)
        result = 31 * result + (endTime?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ChameleonTwoLevelHeaderViewModel(status='$status', image='$image', route='$route', startTime=$startTime, endTime=$endTime)"
    }

    companion object {
        @JvmStatic
        fun transformPojoToViewModel(pojo: PanelPojo): ChameleonTwoLevelHeaderViewModel {
            // A null text1 becomes an empty string and, like any unknown text, ends up as Close.
            val status = when (pojo.text1 ?: "") {
                TwoLevelHeaderStatus.Close.type -> TwoLevelHeaderStatus.Close
                TwoLevelHeaderStatus.AlreadyOpen.type -> TwoLevelHeaderStatus.AlreadyOpen
                TwoLevelHeaderStatus.GoingToOpen.type -> TwoLevelHeaderStatus.GoingToOpen
                else -> TwoLevelHeaderStatus.Close
            }
            return ChameleonTwoLevelHeaderViewModel(
                status = if (pojo.image1.isNullOrEmpty()){
                    TwoLevelHeaderStatus.Close
                }else{
                    status
                },
                image = pojo.image1 ?: "",
                route = pojo.route ?: "",
                startTime = pojo.properties?.get("start_time")?.toLongOrNull(),
                endTime = pojo.properties?.get("end_time")?.toLongOrNull()
            )
        }
    }

}
