package g.r.a.playback

/** Told when a confirmation dialog is closed with its confirm action. */
interface DialogDismissListener {
    fun dismiss()
}
