/*
 * At process start, sets up the osmdroid map library: it builds a user agent from the installed
 * version name and keeps map tiles in a bounded cache under the app's cache directory.
 */
package com.melrovel.app;

import android.app.Application;

import java.io.File;

import kotlin.Result;

import org.osmdroid.config.Configuration;
import org.osmdroid.config.IConfigurationProvider;

public final class MelroVelApplication extends Application {
    @Override
    public final void onCreate() {
        Object versionName;
        super.onCreate();
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Throwable error) {
            // A failed lookup is wrapped as a Result.Failure so that the check below replaces it
            // with "dev"; the user agent then reads "MelroVel/dev".
            versionName = new Result.Failure(error);
        }
        if (versionName instanceof Result.Failure) {
            versionName = "dev";
        }
        IConfigurationProvider config = Configuration.getInstance();
        config.setUserAgentValue("MelroVel/" + ((String) versionName));
        File osmBase = new File(getCacheDir(), "osmdroid");
        osmBase.mkdirs();
        config.setOsmdroidBasePath(osmBase);
        // The base path is read back from the config, so the tiles folder always sits inside
        // whatever path osmdroid actually holds.
        File osmTiles = new File(config.getOsmdroidBasePath(), "tiles");
        osmTiles.mkdirs();
        config.setOsmdroidTileCache(osmTiles);
        // The cache may grow to 48 MiB (48 × 1,048,576 bytes) and is trimmed back to 32 MiB
        // (33,554,432 bytes).
        config.setTileFileSystemCacheMaxBytes(50331648L);
        config.setTileFileSystemCacheTrimBytes(33554432L);
    }
}
