package com.melrovel.app.i18n

/** The app's languages; [code] is what the settings store. */
enum class AppLanguage(val code: String, val isRtl: Boolean) {
    English("en", false),
    Arabic("ar", true),
}
