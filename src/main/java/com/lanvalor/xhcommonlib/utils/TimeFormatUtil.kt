/*
 * Turns a duration in milliseconds into a clock string "HH:MM:SS", with a day count and 天 in front
 * once it reaches a day. getTimeStr cuts the input to whole seconds, then chooses a branch by
 * size. The constants are all in seconds.
 */
package com.lanvalor.xhcommonlib.utils

class TimeFormatUtil {
    companion object {
        const val ONE_MINUTE = 60L//1分钟

        const val ONE_HOUR = 3600L //60*60:1小时

        const val ONE_DAY = 86400L //24*60*60:一天

        /**
         * Parts below this value get a leading zero so each field has two digits.
         */
        const val TEN = 10L


        @JvmStatic
        fun getTimeStr(timeDiff: Long) :String{
            var remainValue = 0L
            val divideInt: Long

            // Integer division drops the leftover milliseconds, so 1999 ms becomes 1 second, shown
            // as "00:00:01".
            var secondValue = timeDiff / 1000



            if (secondValue < ONE_MINUTE) {
                if (secondValue < 10) {
                    return "00:00:0$secondValue"
                } else {
                    return "00:00:$secondValue"
                }
            } else if (secondValue < ONE_HOUR) {//时钟 00:00:00

                // For 125 s, this gives 2 minutes with 5 left over, shown as "00:02:05".
                divideInt = secondValue / ONE_MINUTE

                remainValue = secondValue % ONE_MINUTE

                val divideIntStr = if (divideInt < TEN) {
                    "0${divideInt}"
                } else {
                    "$divideInt"
                }


                val remainValueStr = if (remainValue < TEN) {
                    "0$remainValue"
                } else {
                    "$remainValue"
                }

                return "00:$divideIntStr:$remainValueStr"
            } else if (secondValue < ONE_DAY) {//数字转时钟

                // For 3725 s, this gives 1 hour with 125 left over, then 2 minutes and 5 seconds,
                // shown as "01:02:05".
                divideInt = secondValue / ONE_HOUR

                remainValue = secondValue % ONE_HOUR

                val minuteValue = remainValue / ONE_MINUTE

                remainValue %= ONE_MINUTE

                val divideIntStr = if (divideInt < TEN) {
                    "0${divideInt}"
                } else {
                    "$divideInt"
                }

                val minuteStr =  if (minuteValue < TEN) {
                    "0$minuteValue"
                } else {
                    "$minuteValue"
                }


                val secondsStr = if (remainValue < TEN) {
                    "0$remainValue"
                } else {
                    "$remainValue"
                }

                return "$divideIntStr:$minuteStr:$secondsStr"

            } else {

                // For 90061 s, this gives 1 day with 3661 left over, shown as "1天01:01:01". The
                // day count gets no padding.
                val dayValue = secondValue / ONE_DAY

                secondValue %= ONE_DAY

                divideInt = secondValue / ONE_HOUR

                remainValue = secondValue % ONE_HOUR

                val minuteValue = remainValue / ONE_MINUTE

                remainValue %= ONE_MINUTE


                val divideIntStr = if (divideInt < TEN) {
                    "0${divideInt}"
                } else {
                    "$divideInt"
                }

                val minuteStr =  if (minuteValue < TEN) {
                    "0$minuteValue"
                } else {
                    "$minuteValue"
                }


                val secondsStr = if (remainValue < TEN) {
                    "0$remainValue"
                } else {
                    "$remainValue"
                }

                return "${dayValue}天$divideIntStr:$minuteStr:$secondsStr"
            }
        }
    }


}
