package com.melrovel.app.data

/** 會話快照：token + user。 */
data class Session(val token: String, val user: UserDto)
