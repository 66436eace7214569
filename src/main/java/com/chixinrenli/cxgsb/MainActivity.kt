/*
 * Takes the file the activity was started or resumed with, from a VIEW intent's data or a SEND
 * intent's stream, so that initialPath and initialName hold a plain file path. Content URIs are
 * first copied into the cache. configureFlutterEngine opens one MethodChannel for each name in
 * CHANNELS and serves each with a PluginMethodHandler given this activity and the name's index as
 * its route. For the ads channel it also makes the AdManager over that channel. onCreate and
 * onNewIntent both run takeFile, so a later intent replaces the earlier file, while an intent with
 * no usable URI leaves the fields as they were.
 */
package com.chixinrenli.cxgsb

import ad.plugin.channel.AdManager
import ad.plugin.channel.PluginMethodHandler
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.OpenableColumns
import android.util.Log
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel
import java.io.File

/** The app's start: registers a channel per route and keeps the file it was opened with. */
class MainActivity : FlutterActivity() {
    var initialPath: String? = null
    var initialName: String? = null
    var adManager: AdManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        takeFile(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes getIntent return this new intent from here on, not the one the activity
        // was launched with.
        setIntent(intent)
        takeFile(intent)
    }

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        val messenger = flutterEngine.dartExecutor.binaryMessenger
        // The route is the name's index, so "media_scan" gets route 2, and reordering CHANNELS
        // changes every handler's route.
        CHANNELS.forEachIndexed { route, name ->
            val channel = MethodChannel(messenger, name)
            channel.setMethodCallHandler(PluginMethodHandler(this, route))
            if (name == AD_CHANNEL) adManager = AdManager(this, channel)
        }
    }

    /** Sets initialPath and initialName from a VIEW intent's data or a SEND intent's stream. */
    private fun takeFile(intent: Intent?) {
        val uri: Uri? = when (intent?.action) {
            Intent.ACTION_VIEW -> intent.data
            Intent.ACTION_SEND ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) intent.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)
                else @Suppress("DEPRECATION") intent.getParcelableExtra(Intent.EXTRA_STREAM)
            else -> null
        }
        if (uri == null) return
        try {
            // A non-content URI is read by its path, and a URI with no path returns from takeFile
            // without touching either field.
            val file = if (uri.scheme == "content") copyToCache(uri) else File(uri.path ?: return)
            initialPath = file.absolutePath
            initialName = file.name
        } catch (e: Exception) {
            Log.e("MainActivity", "cannot open $uri", e)
        }
    }

    /** Copies a content URI into cacheDir under its display name, so Dart can read it by path. */
    private fun copyToCache(uri: Uri): File {
        var name: String? = null
        try {
            // A failed or empty query is ignored, and the name then falls back to the URI's last
            // segment.
            contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
                if (it.moveToFirst()) name = it.getString(0)
            }
        } catch (e: Exception) { }
        // File(...).name keeps only the last path segment, so a display name "a/b.pdf" lands as
        // "b.pdf" inside the shared directory, and an empty result becomes shared_file.
        val safe = File(name ?: uri.lastPathSegment ?: "shared_file").name.ifEmpty { "shared_file" }
        val dir = File(cacheDir, "shared").apply { mkdirs() }
        // A file of the same name from an earlier share is overwritten, since outputStream
        // truncates it.
        val file = File(dir, safe)
        contentResolver.openInputStream(uri).use { input ->
            requireNotNull(input) { "no stream for $uri" }
            file.outputStream().use { input.copyTo(it) }
        }
        return file
    }

    companion object {
        /** The channel names, at the index of their route. */
        val CHANNELS = listOf("initial_file", "app_checks", "media_scan", "ads")
        const val AD_CHANNEL = "ads"
    }
}
