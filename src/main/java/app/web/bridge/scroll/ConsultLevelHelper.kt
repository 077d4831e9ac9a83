/*
 * Maps a consultant level number to a drawable icon and a display name through two separate
 * lookups. Levels 1 to 6 have both, 7 and 8 have only a name, and any other value, including 0 or
 * a negative, yields null from each.
 */
package app.web.bridge.scroll

import com.norvino.sopan.R

object ConsultLevelHelper {

    fun getLevelIcon(level: Int): Int? {
        return when (level) {
            1 -> R.drawable.app_icon_consult_learn
            2 -> R.drawable.app_icon_consult_chu
            3 -> R.drawable.app_icon_consult_zhong
            4 -> R.drawable.app_icon_consult_zi
            5 -> R.drawable.app_icon_consult_doctor
            6 -> R.drawable.app_icon_consult_zhuan

            else -> null
        }
    }

    fun getLevelName(level: Int): String? {
        return when (level) {
            1 -> "实习"
            2 -> "初级"
            3 -> "中级"
            4 -> "资深"
            5 -> "医生"
            6 -> "专家"
            7 -> "督导师"
            8 -> "治疗师"
            else -> null
        }
    }
}
