/*
 * Callbacks for player lifecycle, seek and progress positions, video size, and a typed result.
 */
package app.player.callback

interface PlaybackListener<T> {

    fun onStart()
    fun onSeek(position: Int)
    fun onProgress(progress: Int)
    fun onComplete()
    fun onPrepared()
    fun onVideoSizeChanged(width: Int, height: Int)
    fun onResult(result: T)
    fun onStop()
}
