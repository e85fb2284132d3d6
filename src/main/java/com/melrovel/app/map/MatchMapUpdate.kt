/*
 * Rebuilds an osmdroid map's overlays from one snapshot of match state each time it is invoked
 * with a MapView. It draws the zone circle as two polygons and passes the raw state to the shared
 * radar overlay. It adds a marker for each reporting prey and one for the own position. While
 * mapCentered is false it also frames the camera, flipping the flag first so later calls only
 * redraw.
 */
package com.melrovel.app.map

import androidx.compose.runtime.MutableState
import org.osmdroid.events.MapEventsReceiver
import org.osmdroid.util.BoundingBox
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.MapEventsOverlay
import org.osmdroid.views.overlay.Marker
import org.osmdroid.views.overlay.Polygon
import kotlin.math.PI
import kotlin.math.asin
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.sin
import kotlin.math.sqrt

class MatchMapUpdate(
    private val zone: com.melrovel.app.data.ZoneDto?,
    private val overlay: com.melrovel.app.map.BrandRadarOverlay,
    private val ownLocation: com.melrovel.app.data.LatLng?,
    private val prey: List<com.melrovel.app.data.PreyLocationStatus>,
    private val trailMap: Map<String, List<com.melrovel.app.data.TrailPoint>>,
    private val showPrey: Boolean,
    private val showOwnMarker: Boolean,
    private val primaryColor: Int,
    private val preyColor: Int,
    private val fieldColor: Int,
    private val chalkColor: Int,
    private val fallbackCenter: com.melrovel.app.data.LatLng,
    private val fallbackZoom: Double,
    private val onMapEvent: (Any) -> Unit,
    private val baseStroke: Float,
    private val extraStroke: Float,
    private val fillColor: Int,
    private val zoneTitle: String,
    private val staleSnippet: String,
    private val flaggedSnippet: String,
    private val activeSnippet: String,
    private val context: android.content.Context,
    private val ownTitle: String,
    private val ownColor: Int,
    private val mapCentered: MutableState<Boolean>,
    private val fitPadding: Int
) : (MapView) -> Unit {
    /**
     * Overlays are cleared first, so every call rebuilds from scratch; add order sets draw order,
     * with the tap receiver lowest and the own marker on top.
     */
    override fun invoke(mapView: MapView) {
        mapView.overlays.clear()
        mapView.overlays.add(MapEventsOverlay(object : MapEventsReceiver {
            // A confirmed single tap is reported with Unit and consumed, while long presses return
            // false and pass through.
            override fun singleTapConfirmedHelper(p: GeoPoint?): Boolean { onMapEvent(Unit); return true }
            override fun longPressHelper(p: GeoPoint?): Boolean = false
        }))

        zone?.let { z ->
            val earthR = 6_371_008.8
            val segments = 72
            // Each of the 72 vertices is 5 degrees of bearing from the last, placed by the
            // spherical destination-point formula; ad is the radius as an angle, so 500 m gives
            // about 7.85e-5 rad.
            val ring = (0 until segments).map { i ->
                val bearing = 2 * PI * i / segments.toDouble()
                val ad = z.radiusM / earthR
                val lat1 = z.centerLat * PI / 180.0
                val lon1 = z.centerLng * PI / 180.0
                val lat2 = asin(sin(lat1) * cos(ad) + cos(lat1) * sin(ad) * cos(bearing))
                val lon2 = lon1 + atan2(sin(bearing) * sin(ad) * cos(lat1), cos(ad) - sin(lat1) * sin(lat2))
                // Longitude is folded into -180..180, so 190 becomes (190+540)%360-180 = -170.
                GeoPoint(lat2 * 180.0 / PI, ((lon2 * 180.0 / PI + 540) % 360) - 180)
            }
            // Dark halo drawn beneath the zone outline.
            val halo = Polygon(mapView).apply {
                // Halo and outline share one ring; the halo is added first and is wider by
                // extraStroke, so it shows on both sides of the outline.
                points = ring
                outlinePaint.color = 0x96000000.toInt()
                outlinePaint.strokeWidth = baseStroke + extraStroke
                fillPaint.color = 0x00000000
                title = null
            }
            mapView.overlays.add(halo)
            val poly = Polygon(mapView).apply {
                points = ring
                outlinePaint.color = primaryColor
                outlinePaint.strokeWidth = baseStroke
                fillPaint.color = fillColor
                title = zoneTitle
            }
            mapView.overlays.add(poly)
        }

        overlay.ownLocation = ownLocation
        overlay.prey = prey
        overlay.zone = zone
        // Trail keys are dropped, and only the per-key point lists reach the overlay.
        overlay.trails = if (trailMap.isEmpty()) emptyList<List<com.melrovel.app.data.TrailPoint>>() else trailMap.values.toList()
        overlay.showPrey = showPrey
        overlay.showOwnMarker = showOwnMarker
        overlay.primaryColor = primaryColor
        overlay.preyColor = preyColor
        overlay.staleColor = 0xFFF0A43A.toInt()
        overlay.fieldColor = fieldColor
        overlay.chalkColor = chalkColor
        mapView.overlays.add(overlay)

        if (showPrey) {
            // Only prey that have a report, are not eliminated and have both coordinates get a
            // marker, so the !! below cannot fail.
            prey.filter { it.hasReport && !it.eliminated && it.lat != null && it.lng != null }.forEach { p ->
                val isHeat = p.stale || p.flagged
                mapView.overlays.add(Marker(mapView).apply {
                    position = GeoPoint(p.lat!!, p.lng!!)
                    title = p.username
                    // Stale takes precedence over flagged when both are set.
                    snippet = when {
                        p.stale -> staleSnippet
                        p.flagged -> flaggedSnippet
                        else -> activeSnippet
                    }
                    // Stale/flagged read as heat (amber) instead of color alone.
                    icon = dotMarkerIcon(context, if (isHeat) 0xFFF0A43A.toInt() else preyColor, if (isHeat) 12f else 13f, isHeat)
                    setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_CENTER)
                })
            }
        }

        if (showOwnMarker && ownLocation != null) {
            mapView.overlays.add(Marker(mapView).apply {
                position = GeoPoint(ownLocation.lat, ownLocation.lng)
                title = ownTitle
                icon = dotMarkerIcon(context, ownColor, 10f, false)
                setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_CENTER)
            })
        }

        if (!mapCentered.value) {
            // Set before framing, so the camera is fitted once until a caller resets the flag to
            // false.
            mapCentered.value = true
            val radius = zone?.radiusM ?: 0.0
            // The own position counts only if its flat-earth distance is within 1.25 times the
            // zone radius, so a 400 m zone accepts up to 500 m; with no zone or no position it
            // counts as inside.
            val ownInside = ownLocation == null || zone == null || run { val zone = zone!!; val ownLocation = ownLocation!!
                val earthR = 6_371_008.8
                val dLat = Math.toRadians(zone.centerLat - ownLocation.lat)
                val dLng = Math.toRadians(zone.centerLng - ownLocation.lng)
                val lat0 = Math.toRadians((ownLocation.lat + zone.centerLat) / 2.0)
                val x = dLng * cos(lat0)
                val d = sqrt(x * x + dLat * dLat) * earthR
                d <= radius * 1.25
            }
            val preyPoints = if (showPrey) {
                prey.filter { it.hasReport && !it.eliminated && it.lat != null && it.lng != null }
            } else emptyList()

            val pts = mutableListOf<GeoPoint>()
            if (ownInside && ownLocation != null) pts.add(GeoPoint(ownLocation.lat, ownLocation.lng))
            preyPoints.forEach { p -> pts.add(GeoPoint(p.lat!!, p.lng!!)) }
            // Adds the zone center and four box corners at 111320 m per degree: 1113.2 m gives
            // 0.01 degrees of latitude and 0.02 of longitude at 60 degrees, with the cosine held
            // at 0.2 or above near the poles.
            zone?.let { z ->
                val dLat = radius / 111_320.0
                val dLng = radius / (111_320.0 * max(kotlin.math.cos(Math.toRadians(z.centerLat)), 0.2))
                pts.add(GeoPoint(z.centerLat, z.centerLng))
                pts.add(GeoPoint(z.centerLat + dLat, z.centerLng + dLng))
                pts.add(GeoPoint(z.centerLat + dLat, z.centerLng - dLng))
                pts.add(GeoPoint(z.centerLat - dLat, z.centerLng + dLng))
                pts.add(GeoPoint(z.centerLat - dLat, z.centerLng - dLng))
            }
            when {
                // Any zone yields at least five points, so the one-point and fallback branches
                // apply only without a zone.
                pts.size >= 2 -> {
                    val bbox = BoundingBox.fromGeoPoints(pts)
                    // The fit runs in a posted runnable after the current pass, taking the box and
                    // the padding.
                    mapView.post(MatchMapFitRunnable(mapView, kotlin.jvm.internal.Ref.IntRef(), bbox, fitPadding))
                }
                // A single point is centered at a fixed zoom of 17.
                pts.size == 1 -> { mapView.controller.setCenter(pts[0]); mapView.controller.setZoom(17.0) }
                else -> { mapView.controller.setCenter(GeoPoint(fallbackCenter.lat, fallbackCenter.lng)); mapView.controller.setZoom(fallbackZoom) }
            }
        }
        mapView.invalidate()
        // Redraw once more on the next UI frame.
        mapView.post { mapView.invalidate() }
    }
}
