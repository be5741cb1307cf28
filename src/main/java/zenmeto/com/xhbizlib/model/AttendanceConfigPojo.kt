package zenmeto.com.xhbizlib.model

/**
 * Description:考勤配置
 *
 */
class AttendanceConfigPojo(
        var radius: Int? = 250,  //半径
        var address: String? = null, //	地址
        var longitude: Double = 0.0,//当前组织用户经度
        var latitude: Double = 0.0//当前组织用户纬度
): BasePojo()
