package app.playback

/**
 * Told which test a list opened, so its page can refresh that test's status on return.
 */
interface BackScale {
    fun onScaleSelected(scaleId: String)
}
