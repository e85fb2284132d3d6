@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package com.melrovel.app.ui

import android.content.res.TypedArray
import android.media.MediaDrm
import android.media.MediaMetadataRetriever
import androidx.compose.runtime.Composable
import androidx.compose.runtime.GapComposer
import com.melrovel.app.i18n.t
import java.util.concurrent.ExecutorService
import java.util.concurrent.ForkJoinPool
import java.util.concurrent.TimeUnit
import kotlin.collections.builders.MapBuilder

object SharedHelpers {
    /** Closes or releases [closeable] depending on its type; throws for anything it cannot handle. */
    @JvmStatic
    fun closeResource(closeable: AutoCloseable?) {
        if (closeable is AutoCloseable) {
            closeable.close()
            return
        }
        if (closeable is ExecutorService) {
            val service: ExecutorService = closeable
            // The shared common pool is left running and is never awaited.
            if (service !== ForkJoinPool.commonPool()) {
                var terminated = service.isTerminated
                if (!terminated) {
                    service.shutdown()
                    var interrupted = false
                    // Wait for termination, forcing shutdown once if interrupted
                    while (!terminated) {
                        try {
                            // Each wait lasts up to one day. The loop exits only once the service
                            // has terminated.
                            terminated = service.awaitTermination(1L, TimeUnit.DAYS)
                        } catch (e: InterruptedException) {
                            // Only the first interrupt forces shutdownNow. Later interrupts just
                            // keep waiting.
                            if (!interrupted) {
                                service.shutdownNow()
                                interrupted = true
                            }
                        }
                    }
                    if (interrupted) {
                        // Restores the interrupt flag so callers can still see the interruption.
                        Thread.currentThread().interrupt()
                    }
                }
            }
            return
        }
        if (closeable is TypedArray) {
            closeable.recycle()
            return
        }
        if (closeable is MediaMetadataRetriever) {
            closeable.release()
            return
        }
        // Any other type, including null, throws IllegalArgumentException.
        if (closeable !is MediaDrm) {
            throw IllegalArgumentException()
        }
        closeable.release()
    }

    @JvmStatic
    fun putConcatAndBuild(
        prefix: String,
        suffix: String,
        target: MapBuilder<String, String>,
        key: String,
        result: MapBuilder<String, String>,
    ): Map<String, String> {
        // This writes into target but returns result built. For example, prefix "a" and suffix "b"
        // store "ab".
        target.put(key, prefix + suffix)
        return result.build()
    }

    @JvmStatic
    @Composable
    fun translateString(composer: GapComposer, key: Int, text: String, closeGroup: Boolean): String {
        // The replace group wraps the t call. closeGroup is passed straight to end.
        composer.startReplaceGroup(key)
        val translated = t(text)
        composer.end(closeGroup)
        return translated
    }
}
