package com.melrovel.app.map

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.view.View
import android.view.ViewOutlineProvider
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.MyLocation
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.melrovel.app.data.LatLng
import com.melrovel.app.data.PreyLocationStatus
import com.melrovel.app.data.TrailPoint
import com.melrovel.app.data.ZoneDto
import com.melrovel.app.i18n.t
import com.melrovel.app.map.DarkPalette.DARK_TILE_MATRIX
import org.osmdroid.tileprovider.tilesource.TileSourceFactory
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope

/**
 * Map with OpenStreetMap tiles, dark-mode tile filter, play zone, report pins
 * and a "You" marker, plus zoom and recenter controls. On the hunt it also draws the radar, the
 * prey markers ([prey] when [showPrey]), the prey [trails] and the user's [ownLocation].
 *
 * [bordered] toggles the rounded rim around the whole map.
 */
@Composable
fun MatchMap(
    modifier: Modifier,
    center: LatLng,
    reports: List<LatLng>,
    zone: ZoneDto?,
    showZone: Boolean,
    labels: Map<String, String> = emptyMap(),
    onSelect: (LatLng) -> Unit = {},
    showRing: Boolean = true,
    initialCenter: LatLng = LatLng(0.0, 0.0),
    zoom: Double = 16.0,
    showLocate: Boolean = true,
    bordered: Boolean = true,
    markerSize: Dp = 40.dp,
    prey: List<PreyLocationStatus> = emptyList(),
    trails: Map<String, List<TrailPoint>> = emptyMap(),
    ownLocation: LatLng? = null,
    showPrey: Boolean = false,
) {
    val context = LocalContext.current
    val uriHandler = LocalUriHandler.current
    val density = LocalDensity.current
    // Tracks whether the AndroidView update block has already applied the starting camera. That
    // block runs on every recomposition, so without this flag each recomposition would reset the
    // center and zoom and undo the user's panning.
    val fitted = remember { mutableStateOf(false) }
    val palette = MaterialTheme.colorScheme
    // The tile theme is chosen from the Material background color. A background with luminance
    // below 0.5, such as a near-black surface at about 0.0, selects the dark tile filter.
    val darkTiles = palette.background.luminance() < 0.5f
    val zoneStroke = with(density) { 3.dp.toPx() }
    val rangeRing = with(density) { 2.dp.toPx() }
    // Pixel sizes come from the current density. For example, a 40.dp marker at density 2.5 rounds
    // to 100 px.
    val markerPixels = with(density) { markerSize.roundToPx() }
    // The labels are translated during composition so the semantics blocks below can capture plain
    // strings.
    val staleDescription = t("Stale report")
    val pendingDescription = t("Unverified report")
    val reportDescription = t("Live report")
    val youDescription = t("You")
    val zoneDescription = t("Play zone")
    val mapDescription = t("Map")
    val zoomInDescription = t("Zoom in")
    val zoomOutDescription = t("Zoom out")
    val recenterDescription = t("Recenter")
    // The MapView is remembered with no keys, so it is built once. Later changes to bordered, zoom
    // or initialCenter are not applied again by this block.
    val mapView = remember {
        MapView(context).apply {
            clipToOutline = true
            outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline) {
                    // When bordered, the corner radius is 2 dp in pixels, for example 6 px at
                    // density 3. It matches the Box clip below, so tiles do not spill past the
                    // rounded corners.
                    val radius = if (bordered) 2f * view.resources.displayMetrics.density else 0f
                    outline.setRoundRect(0, 0, view.width, view.height, radius)
                }
            }
            setTileSource(TileSourceFactory.MAPNIK)
            overlayManager.tilesOverlay.setColorFilter(if (darkTiles) DarkTileFilter else null)
            setBuiltInZoomControls(false)
            setMultiTouchControls(true)
            controller.setZoom(zoom)
            controller.setCenter(GeoPoint(initialCenter.lat, initialCenter.lng))
        }
    }
    val radarOverlay = remember { BrandRadarOverlay() }
    // Animate the radar only while the host is resumed and the system animator scale
    // allows it; the scale is re-read whenever the resumed state changes.
    val lifecycleOwner = LocalLifecycleOwner.current
    val isInspection = LocalInspectionMode.current
    // The current state is read at once, so the first composition already knows whether the host
    // is resumed, before any lifecycle event reaches the observer.
    var isResumed by remember {
        mutableStateOf(lifecycleOwner.lifecycle.currentState
            .isAtLeast(androidx.lifecycle.Lifecycle.State.RESUMED))
    }
    DisposableEffect(lifecycleOwner) {
        // Every lifecycle event recomputes the flag, and it is true only in the RESUMED state.
        val observer = LifecycleEventObserver { _, _ ->
            isResumed = lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }
    // The remember is keyed on isResumed, so a change to the system animator scale is picked up
    // the next time the host resumes or pauses. A missing setting, or any exception, falls back to
    // 1f.
    val animatorScale = remember(isResumed) {
        try {
            android.provider.Settings.Global.getFloat(
                context.contentResolver,
                android.provider.Settings.Global.ANIMATOR_DURATION_SCALE,
                1f,
            )
        } catch (_: Throwable) {
            1f
        }
    }
    // Keep the radar static under Robolectric.
    val isRobolectric = Build.FINGERPRINT.contains("robolectric", ignoreCase = true)
    // All four conditions must hold. For example, animations turned off in developer settings give
    // a scale of 0, which keeps the radar static.
    val animateRadar = !isInspection && !isRobolectric && isResumed && animatorScale > 0f

    // When this effect leaves composition, or the lifecycle owner changes, the remembered MapView
    // is detached.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) mapView.onResume()
            if (event == Lifecycle.Event.ON_PAUSE) mapView.onPause()
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        MatchMapDisposable(lifecycleOwner, observer, mapView, 0)
    }
    // Re-apply the dark tile filter whenever the theme flips; the factory only sets it once.
    LaunchedEffect(darkTiles) {
        // This runs on first composition and again each time darkTiles changes. It passes null to
        // clear the filter in light themes.
        mapView.overlayManager.tilesOverlay.setColorFilter(if (darkTiles) DarkTileFilter else null)
    }
    // A change to any of these inputs forces the map view to redraw.
    LaunchedEffect(center, reports, zone, labels, showZone, showRing) {
        mapView.invalidate()
    }

    // The radar overlay receives the combined animation flag on first composition and whenever
    // that flag changes.
    LaunchedEffect(animateRadar, mapView, lifecycleOwner) {
        radarOverlay.setActive(animateRadar)
        // The frame loop runs only while the host is resumed.
        @Suppress("UNCHECKED_CAST")
        (RadarFrameLoop(radarOverlay, animateRadar, mapView, lifecycleOwner, null) as suspend CoroutineScope.() -> Any?)(this)
    }

    Box(
        modifier = modifier
            .clip(RoundedCornerShape(if (bordered) 2.dp else 0.dp))
            .background(palette.surfaceVariant)
            .then(
                if (bordered) {
                    Modifier.border(1.dp, palette.outline.copy(alpha = 0.35f), RoundedCornerShape(2.dp))
                } else {
                    Modifier
                },
            )
            .semantics { contentDescription = mapDescription },
    ) {
        // The factory hands back the single remembered MapView, so recompositions reuse the same
        // view and its camera.
        AndroidView(
            factory = { mapView },
            modifier = Modifier.fillMaxSize(),
            update = MatchMapUpdate(
                zone = if (showZone) zone else null,
                overlay = radarOverlay,
                ownLocation = ownLocation,
                prey = prey,
                trailMap = trails,
                showPrey = showPrey,
                showOwnMarker = ownLocation != null,
                primaryColor = palette.primary.toArgb(),
                preyColor = palette.tertiary.toArgb(),
                fieldColor = palette.background.toArgb(),
                chalkColor = palette.onBackground.toArgb(),
                fallbackCenter = initialCenter,
                fallbackZoom = zoom,
                onMapEvent = { },
                baseStroke = zoneStroke,
                extraStroke = rangeRing,
                fillColor = palette.primary.copy(alpha = 0.08f).toArgb(),
                zoneTitle = zoneDescription,
                staleSnippet = staleDescription,
                flaggedSnippet = pendingDescription,
                activeSnippet = reportDescription,
                context = context,
                ownTitle = youDescription,
                ownColor = palette.primary.toArgb(),
                mapCentered = fitted,
                fitPadding = markerPixels,
            ),
        )
        // The controls are declared after the map inside the Box, so they draw on top of it in the
        // top-end corner.
        Column(
            modifier = Modifier.align(Alignment.TopEnd).padding(8.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            // Each tap zooms in or out by one controller step around the current view.
            MapControlButton({ mapView.controller.zoomIn() }, zoomInDescription) { Icon(Icons.Default.Add, null) }
            MapControlButton({ mapView.controller.zoomOut() }, zoomOutDescription) { Icon(Icons.Default.Remove, null) }
            // Recenter moves to the live center parameter, not initialCenter, and leaves the zoom
            // unchanged.
            MapControlButton({ mapView.controller.setCenter(GeoPoint(center.lat, center.lng)) }, recenterDescription) {
                Icon(Icons.Default.MyLocation, null)
            }
        }
        // This floating surface appears only when showLocate is true, at the bottom-end corner.
        if (showLocate) {
            Surface(
                onClick = { uriHandler.openUri("geo:0,0") },
                modifier = Modifier.align(Alignment.BottomEnd).padding(6.dp),
                shape = RoundedCornerShape(2.dp),
                color = palette.surface.copy(alpha = 0.86f),
                contentColor = palette.onSurface,
            ) {}
        }
    }
}

/**
 * Accessibility text sits on the IconButton. The icons passed in use a null description, so screen
 * readers announce each control only once.
 */
@Composable
fun MapControlButton(onClick: () -> Unit, description: String, content: @Composable () -> Unit) {
    val palette = MaterialTheme.colorScheme
    Surface(
        shape = RoundedCornerShape(2.dp),
        color = palette.surface.copy(alpha = 0.90f),
        contentColor = palette.primary,
        tonalElevation = 1.dp,
        shadowElevation = 0.dp,
    ) {
        IconButton(onClick = onClick, modifier = Modifier.semantics { contentDescription = description }) {
            content()
        }
    }
}

/**
 * This is one shared color filter instance. Every map in dark mode reuses it for its tile overlay.
 */
val DarkTileFilter = ColorMatrixColorFilter(ColorMatrix(DARK_TILE_MATRIX))

/**
 * Dot marker bitmap: a white halo around a filled dot, or around a ring when [ring] is set.
 */
internal fun dotMarkerIcon(context: Context, color: Int, radiusDp: Float, ring: Boolean): BitmapDrawable {
    val density = context.resources.displayMetrics.density
    val radius = radiusDp * density
    val halo = 2f * density
    // The bitmap is sized to the dot plus its halo. For example, radiusDp 6 at density 2 gives
    // radius 12 and halo 4, so size is 32. The coerceAtLeast(2) guarantees a non-empty bitmap.
    val size = ((radius + halo) * 2f).roundToInt().coerceAtLeast(2)
    val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    val cx = size / 2f
    val cy = size / 2f
    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    paint.color = android.graphics.Color.WHITE
    // The white disc fills the whole bitmap. With the numbers above, its radius is 16, reaching
    // the edges of the 32 px square.
    canvas.drawCircle(cx, cy, radius + halo, paint)
    if (ring) {
        paint.color = color
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = halo
        // The stroke is centered on radius minus half the halo, so its outer edge lands exactly at
        // radius. With the numbers above it spans 8 to 12, and white shows inside it and outside
        // it.
        canvas.drawCircle(cx, cy, radius - halo / 2f, paint)
    } else {
        paint.color = color
        paint.style = Paint.Style.FILL
        // A filled dot of radius leaves a white rim exactly halo wide around it.
        canvas.drawCircle(cx, cy, radius, paint)
    }
    // Passing resources lets the drawable take its density from them.
    return BitmapDrawable(context.resources, bitmap)
}
