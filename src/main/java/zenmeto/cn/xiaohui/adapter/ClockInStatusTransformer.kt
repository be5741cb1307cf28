/*
 * Maps numeric clock-in status codes from data to ClockInStatus values, which are then used for
 * badge styling.
 */
package zenmeto.cn.xiaohui.adapter

import kotlin.jvm.JvmStatic

class ClockInStatusTransformer {
    companion object{

        @JvmStatic
        fun transformStatusFromCode(code:Int):ClockInStatus{
            // Codes 1 to 5 map one-to-one; any other value, such as 0, -1 or 6, falls back to
            // Normal, so an unknown code shows no badge.
            return when(code){
                1->ClockInStatus.Normal
                2->ClockInStatus.OurOfOffice
                3->ClockInStatus.BeLate
                4->ClockInStatus.EarlyLeave
                5->ClockInStatus.Absence
                else ->ClockInStatus.Normal
            }
        }

    }
}
