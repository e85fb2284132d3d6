package com.melrovel.app.data

/** A position in degrees. */
data class LatLng(val lat: Double, val lng: Double)
