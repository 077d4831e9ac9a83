package app.util

import java.security.MessageDigest

/** A file name for a url: the hex MD5 of it, the same url always giving the same name. */
object FileNameUtils {

    fun toFileName(url: String): String =
        MessageDigest.getInstance("MD5").digest(url.toByteArray()).joinToString("") { "%02x".format(it) }
}
