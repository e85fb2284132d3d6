package com.melrovel.app.i18n

import androidx.compose.runtime.Composer

/** [t] for compiled-form callers, which pass the composer themselves. */
fun t(key: String, composer: Composer): String = translate(key, composer.consume(LocalLanguage))

/** The localization file facade, as compiled-form code names it. */
object LocalizationKt {
    @JvmField val LocalLanguage = com.melrovel.app.i18n.LocalLanguage
    @JvmField val LocalStrings = com.melrovel.app.i18n.LocalStrings
    @JvmField val arabic = com.melrovel.app.i18n.arabic

    @JvmStatic
    fun t(key: String, composer: Composer): String = com.melrovel.app.i18n.t(key, composer)
}
