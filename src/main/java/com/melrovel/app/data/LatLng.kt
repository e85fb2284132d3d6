package com.melrovel.app.data

/** A position in degrees. */
data class LatLng(@JvmField val lat: Double, @JvmField val lng: Double)
