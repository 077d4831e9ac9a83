package com.norvino.sopan.bean

import com.zendemex.base.BaseApplication

/** Reads the upgrade that the remote config names: "version=1.2.0&url=...". */
class AnalysisUtil private constructor() {

    companion object {
        private val instance = AnalysisUtil()

        fun get(): AnalysisUtil = instance
    }

    /** Whether query names a version newer than the installed one. */
    fun checkUpVersion(query: String?): Boolean {
        val version = query?.split("&")?.firstOrNull { it.startsWith("version=") }?.substringAfter("=")
            ?: return false
        val context = BaseApplication.mContext
        val installed = context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: "0"
        val a = version.split(".").map { it.toIntOrNull() ?: 0 }
        val b = installed.split(".").map { it.toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(a.size, b.size)) {
            val d = a.getOrElse(i) { 0 } - b.getOrElse(i) { 0 }
            if (d != 0) return d > 0
        }
        return false
    }
}
