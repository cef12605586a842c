package unnamed

import com.hikvision.hikconnect.playui.common.PlayStatus
import com.hikvision.hikconnect.playui.common.source.LivePlaySource
import com.hikvision.hikconnect.playui.common.source.PlaySource
import com.hikvision.hikconnect.playui.common.source.PlaybackSource
import playersdk.Player
import java.util.Calendar

/**
 * Drives the player of one window and keeps the window's status; its listener hears each change,
 * and a TimeBarPlaybackSource's playStatus takes it too.
 */
class PlayController(val playSource: PlaySource) {
    fun interface StatusListener {
        fun onStatusChanged(controller: PlayController)
    }

    val player: Player? = (playSource as? LivePlaySource)?.sourceInfo?.let {
        Player(it.deviceInfo.deviceSerial.orEmpty(), it.channelInfo.channelNo)
    } ?: (playSource as? PlaybackSource)?.deviceCamera()?.cameraInfo?.let { Player(it.deviceSerial.orEmpty(), it.channelNo) }

    @Volatile
    var playStatus = PlayStatus.STOP
        private set
    var statusListener: StatusListener? = null

    fun playStatus() = playStatus

    fun startPlay() {
        val player = player ?: return
        setStatus(PlayStatus.LOADING)
        player.startPlay { result ->
            setStatus(
                when (result) {
                    Player.OK -> PlayStatus.PLAYING
                    Player.ERROR_ENCRYPT -> PlayStatus.ENCRYPT
                    else -> PlayStatus.FAILURE
                }
            )
        }
    }

    /** A tap on the window: a paused stream goes on, a stopped or failed one starts again. */
    fun play() {
        if (player?.state == Player.State.PAUSED) {
            player.resume()
            setStatus(PlayStatus.PLAYING)
        } else if (playStatus != PlayStatus.PLAYING && playStatus != PlayStatus.LOADING) {
            startPlay()
        }
    }

    /** keepStream: the stream stays open and only the picture stops; otherwise it is closed too. */
    fun pause(keepStream: Boolean) {
        if (playStatus != PlayStatus.PLAYING) return
        if (keepStream) player?.pause() else player?.stopPlay()
        setStatus(PlayStatus.PAUSE)
    }

    fun stopPlay() {
        player?.stopPlay()
        setStatus(PlayStatus.STOP)
    }

    /** Playback: the source's play time from the open stream's. */
    fun syncPlayTime() {
        val player = player ?: return
        if (player.state != Player.State.STOPPED) (playSource as? TimeBarPlaybackSource)?.syncPlayTime(player.playTime)
    }

    /** Playback from a time of the recordings; seek: the play time moves there at once. */
    fun playFrom(seek: Boolean, time: Calendar) {
        (playSource as? TimeBarPlaybackSource)?.startAt(time, seek)
        startPlay()
    }

    fun setAudioOn(on: Boolean) {
        player?.audioOn = on
    }

    private fun setStatus(status: PlayStatus) {
        if (playStatus == status) return
        playStatus = status
        (playSource as? TimeBarPlaybackSource)?.playStatus?.value = status.ordinal
        statusListener?.onStatusChanged(this)
    }
}
