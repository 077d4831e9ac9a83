/*
 * Companion-object helpers that format, parse and compare times with SimpleDateFormat and
 * Calendar. Most formatting and parsing picks a pattern by an integer index, and unknown indices
 * fall back to yyyy-MM-dd HH:mm. The same index can mean different patterns in formatDateTime and
 * parseDateMillis: 5 is HH:mm in one and HH:mm:ss in the other. Helpers that use the current time
 * read the system clock and default time zone on each call, so their results depend on device
 * settings.
 */
package app.util

import android.annotation.SuppressLint
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import kotlin.math.abs

@Suppress("unused")
class TimeUtil {
    companion object {
        const val MAX_MILLIS = 9999999999999L

        /**
         * This checks for the same calendar day in the default time zone, not for a gap under 24
         * hours: 23:59 and 00:01 the next day count as different days.
         */
        private fun isSameDay(millis: Long): Boolean {
            // 获取现在时间
            val nowDate = Calendar.getInstance()
            nowDate.time = Date(System.currentTimeMillis())

            // 获取 millis 的时间
            val preDate = Calendar.getInstance()
            preDate.timeInMillis = millis

            return preDate.get(Calendar.YEAR) == nowDate.get(Calendar.YEAR) &&
                    preDate.get(Calendar.MONTH) == nowDate.get(Calendar.MONTH) &&
                    preDate.get(Calendar.DAY_OF_MONTH) == nowDate.get(Calendar.DAY_OF_MONTH)
        }

        /**
         * 持续时间
         */
        fun formatDuration(millis: Long): String {
            // 毫秒转秒
            val second = millis / 1000
            // Days, hours and minutes come from integer division, and seconds are dropped. With a
            // day or more, minutes are left out: 90061000 ms is 90061 s, or day 1, hour 1, minute
            // 1, giving 1天1小时. Under a day, 3720000 ms gives 1小时2分钟. Anything under one minute,
            // zero or negative gives an empty string.
            val buffer = StringBuffer()
            // 天
            val day = second / 60 / 60 / 24
            // 小时
            val hour = (second - day * 60 * 60 * 24) / 60 / 60
            // 分钟
            val minute = (second - day * 60 * 60 * 24 - hour * 60 * 60) / 60
            if (day > 0) {
                buffer.append("$day" + "天")
                if (hour > 0) {
                    buffer.append("$hour" + "小时")
                }
            } else {
                if (hour > 0) {
                    buffer.append("$hour" + "小时")
                }
                if (minute > 0) {
                    buffer.append("$minute" + "分钟")
                }
            }
            return buffer.toString()
        }

        /**
         * 字符串转时间对象
         */
        @SuppressLint("SimpleDateFormat")
        @Throws(ParseException::class)
        fun parseTime(time: String, index: Int = 1): Date? {
            // Every index takes the same else branch, so the pattern is always HH:mm and index has
            // no effect; unparseable text throws ParseException.
            val simpleDateFormat = SimpleDateFormat("HH:mm")
            return when (index) {
                else -> {
                    simpleDateFormat.parse(time)
                }
            }
        }

        /**
         * Index selects the input pattern, with 1 and unknown values both meaning yyyy-MM-dd
         * HH:mm, and the result is epoch milliseconds in the default time zone. Text that does not
         * match throws ParseException, and parse(String) ignores trailing text after a match.
         */
        @SuppressLint("SimpleDateFormat")
        fun parseDateMillis(date: String, index: Int = 1): Long {
            val simpleDateFormat = when (index) {
                1 -> {
                    SimpleDateFormat("yyyy-MM-dd HH:mm")
                }
                2 -> {
                    SimpleDateFormat("yyyy年MM月dd日 HH:mm")
                }
                3 -> {
                    SimpleDateFormat("yyyy-MM-dd")
                }
                4 -> {
                    SimpleDateFormat("yyyy年MM月dd日")
                }
                5 -> {
                    SimpleDateFormat("HH:mm:ss")
                }
                6 -> {
                    SimpleDateFormat("yyyy-MM")
                }
                else -> {
                    SimpleDateFormat("yyyy-MM-dd HH:mm")
                }
            }
            return simpleDateFormat.parse(date).time
        }

        /**
         * 获取今天的时间
         */
        fun formatToday(index: Int = 1): String {
            // The current instant goes through formatDateTime, so index has the same meaning as
            // there.
            val calendar = Calendar.getInstance()
            return formatDateTime(calendar.time.time, index)
        }

        /**
         * 获取相对今天几个月的月份
         */
        fun formatMonthOffset(offset: Int, index: Int = 1): String {
            val startCalendar = Calendar.getInstance()
            // Calendar.add carries into the year and clamps the day: offset -1 in January gives
            // December of the previous year, and +1 from 31 January lands on the last day of
            // February.
            startCalendar.add(Calendar.MONTH, offset)
            return formatDateTime(startCalendar.time.time, index)
        }

        /**
         * 同一天则显示时分（HH:mm），否则显示年月日（yyyy年MM月dd日）
         */
        fun formatRelative(millis: Long): String {
            // The same-day check and the formatter both use the default time zone, so the choice
            // of pattern and the output agree.
            return if(isSameDay(millis)) {
                formatDateTime(millis, 5)
            } else {
                formatDateTime(millis, 4)
            }
        }

        /**
         * 格式化时间为字符串
         */
        @SuppressLint("SimpleDateFormat")
        fun formatDateTime(millis: Long, index: Int = 1): String {
            // A new SimpleDateFormat per call means no formatter instance is shared between
            // threads. Indices 5 and 8 share HH:mm, and 7 and 12 share yyyy.MM.dd; any index
            // outside 1 to 13 falls back to yyyy-MM-dd HH:mm.
            val simpleDateFormat = when (index) {
                1 -> {
                    SimpleDateFormat("yyyy-MM-dd HH:mm")
                }
                2 -> {
                    SimpleDateFormat("yyyy年MM月dd日 HH:mm")
                }
                3 -> {
                    SimpleDateFormat("yyyy-MM-dd")
                }
                4 -> {
                    SimpleDateFormat("yyyy年MM月dd日")
                }
                5 -> {
                    SimpleDateFormat("HH:mm")
                }
                6 -> {
                    SimpleDateFormat("yyyy.MM.dd HH:mm:ss")
                }
                7 -> {
                    SimpleDateFormat("yyyy.MM.dd")
                }
                8 -> {
                    SimpleDateFormat("HH:mm")
                }
                9 -> {
                    SimpleDateFormat("HH:mm:ss")
                }
                10 -> {
                    SimpleDateFormat("MM月dd日")
                }
                11 -> {
                    SimpleDateFormat("yyyy.MM")
                }
                12 -> {
                    SimpleDateFormat("yyyy.MM.dd")
                }
                13 -> {
                    SimpleDateFormat("yyyy.MM.dd HH:mm:ss:SSS")
                }
                else -> {
                    SimpleDateFormat("yyyy-MM-dd HH:mm")
                }
            }
            return simpleDateFormat.format(millis)
        }

        /**
         * Hours are not folded into days, and no part is zero-padded. For example, 3725 seconds
         * gives hour 1, minute 62 % 60 = 2 and second 5, so index 1 yields 1小时2分, index 2 yields
         * 2分5秒 and any other index yields 1小时2分5秒.
         */
        fun formatHms(seconds: Long, index: Int = 1): String {
            // 小时
            val hour = seconds / 3600
            val minute = seconds / 60 % 60
            val second = seconds % 60
            return when (index) {
                1 -> {
                    "${hour}小时${minute}分"
                }
                2 -> {
                    "${minute}分${second}秒"
                }
                else -> {
                    "${hour}小时${minute}分${second}秒"
                }
            }
        }

        /**
         * 将时间字符串加一分钟
         */
        fun incrementTimeString(start: String): String? {
            val sb = StringBuilder()
            val startTimeFormat = start.replace(":", "")
            // With colons removed, four characters are read as HHMM digits and any other length as
            // HHHMM from the first five characters; a non-digit throws NumberFormatException from
            // toInt. Each digit is carried by hand, so 09:59 becomes 10:00 and 19:59 becomes
            // 20:00.
            if (startTimeFormat.length == 4) {
                var hourTens = startTimeFormat[0].toString().toInt()
                var hourOne = startTimeFormat[1].toString().toInt()
                var minuteTens = startTimeFormat[2].toString().toInt()
                var minuteOne = startTimeFormat[3].toString().toInt()
                if (minuteOne < 9) {
                    minuteOne++
                } else {
                    if (minuteTens < 5) {
                        minuteTens++
                        minuteOne = 0
                    } else {
                        if (hourOne < 9) {
                            hourOne++
                        } else {
                            hourTens++
                            hourOne = 0
                        }
                        minuteOne = 0
                        minuteTens = 0
                    }
                }
                sb.append(hourTens)
                        .append(hourOne)
                        .append(":")
                        .append(minuteTens)
                        .append(minuteOne)
            } else {
                // The five-digit form has three hour digits, so 123:45 becomes 123:46. The carry
                // runs through minutes, hour ones, tens and hundreds, so 199:59 becomes 200:00.
                var hourHundred = startTimeFormat[0].toString().toInt()
                var hourTens = startTimeFormat[1].toString().toInt()
                var hourOne = startTimeFormat[2].toString().toInt()
                var minuteTens = startTimeFormat[3].toString().toInt()
                var minuteOne = startTimeFormat[4].toString().toInt()
                if (minuteOne < 9) {
                    minuteOne++
                } else {
                    if (minuteTens < 5) {
                        minuteTens++
                        minuteOne = 0
                    } else {
                        if (hourOne < 9) {
                            hourOne++
                            minuteTens = 0
                            minuteOne = 0
                        } else {
                            if (hourTens < 9) {
                                hourTens++
                            } else {
                                hourHundred++
                                hourTens = 0
                            }
                            minuteTens = 0
                            minuteOne = 0
                            hourOne = 0
                        }
                    }
                }
                sb.append(hourHundred)
                        .append(hourTens)
                        .append(hourOne)
                        .append(":")
                        .append(minuteTens)
                        .append(minuteOne)
            }
            return sb.toString()
        }

        /**
         * 判断指定毫秒与当前差了几年
         */
        fun yearDifference(millis: Long): Int {
            // 获取现在时间
            val nowDate = Calendar.getInstance()
            nowDate.time = Date(System.currentTimeMillis())

            // 获取 millis 的时间
            val preDate = Calendar.getInstance()
            preDate.timeInMillis = millis

            // Only the year fields are compared, so 31 December and 1 January of the next year
            // differ by 1, and abs keeps the result from being negative.
            return abs((nowDate[Calendar.YEAR]) - (preDate[Calendar.YEAR]))
        }

        /**
         * 判断时间是否在某一时间区间内
         *
         * @param nowTime 需要判断的时间 不能为null
         * @param startTime 开始时间 不能为null
         * @param endTime 结束时间 不能为null
         * @return true 区间内 false 区间外
         */
        fun isBetween(nowTime: Date, startTime: Date, endTime: Date): Boolean {
            // This equality check makes both endpoints count as inside, since after and before
            // below are strict. If startTime is later than endTime, only an exact endpoint match
            // returns true.
            if (nowTime.time == startTime.time || nowTime.time == endTime.time) {
                return true
            }
            val date = Calendar.getInstance()
            date.time = nowTime
            //设置开始时间
            val begin = Calendar.getInstance()
            begin.time = startTime
            //设置结束时间
            val end = Calendar.getInstance()
            end.time = endTime
            //处于开始时间之后，和结束时间之前的判断
            return date.after(begin) && date.before(end)
        }

        /**
         * 获取天数差
         */
        fun daysBetween(startTime: Long, endTime: Long): Int {
            // The divisor is 86,400,000 ms, which fits in Int. The Long quotient truncates toward
            // zero, so 47 hours gives 1, and a start after the end gives zero or a negative count.
            return ((endTime - startTime) / (1000 * 3600 * 24)).toInt()
        }

        /**
         * 槽位时间偏移值
         * @param slot Int 当前时间槽位
         * @return Long 时间差
         */
        fun slotOffsetMillis(slot: Int) = when (slot % 4) {
            // In Kotlin, slot % 4 keeps the sign of slot, so negative slots not divisible by 4
            // give -1 to -3, fall to else and return 0. Remainders 1 to 3 map to 30, 60 and 120
            // minutes in milliseconds.
            0 -> -1L
            1 -> 30 * 60 * 1000L
            2 -> 60 * 60 * 1000L
            3 -> 120 * 60 * 1000L
            else -> 0L
        }
    }
}
