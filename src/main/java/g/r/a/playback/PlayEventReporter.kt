/*
 * Single-method contract for reporting a playback action with optional track details.
 */
package g.r.a.playback

interface PlayEventReporter {

    fun report(action: String, musicName: String?, musicId: String?, subject: String?)

}
