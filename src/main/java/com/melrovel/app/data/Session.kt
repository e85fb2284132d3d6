package com.melrovel.app.data

/** The signed-in session: its token and user. */
data class Session(val token: String, val user: UserDto)
