package com.melrovel.app.ui

/** The settings pages, in tab order. */
enum class SettingsTab { APPEARANCE, LANGUAGE, PERMISSIONS, UPDATE, ACCOUNT }
