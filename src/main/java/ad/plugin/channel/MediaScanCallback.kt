package ad.plugin.channel

import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Handler
import android.os.Looper
import io.flutter.plugin.common.MethodChannel

/**
 * Answers a waiting scanFile once the scan completes. The scanner reports on its own thread, so
 * the reply is posted to the main thread: path and the media URI (null when nothing was scanned).
 */
class MediaScanCallback(private val result: MethodChannel.Result) : MediaScannerConnection.OnScanCompletedListener {
    override fun onScanCompleted(path: String?, uri: Uri?) {
        Handler(Looper.getMainLooper()).post {
            result.success(mapOf("path" to path, "uri" to uri?.toString()))
        }
    }
}
