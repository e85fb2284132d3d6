package com.melrovel.app.ui

import android.content.Context

import java.io.File

// Total size in bytes of all files below the cache directory.
internal fun cacheDirSize(context: Context): Long {
    // walkTopDown also yields directories, so only regular files add to the total.
    return context.cacheDir.walkTopDown().filter { it.isFile }.sumOf { it.length() }
}

// Deletes everything in the cache directory and returns the remaining size.
internal fun clearCacheDir(context: Context): Long {
    // listFiles returns null when cacheDir cannot be listed; then nothing is deleted.
    val files = context.cacheDir.listFiles()
    if (files != null) {
        for (file in files) {
            file.deleteRecursively()
        }
    }
    // The map tile cache folder is expected to exist.
    File(context.cacheDir, "osmdroid/tiles").mkdirs()
    // Counts only what survived deletion; the recreated tile folders hold no files.
    return context.cacheDir.walkTopDown().filter { it.isFile }.sumOf { it.length() }
}
