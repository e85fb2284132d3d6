/*
 * Adapts Compose calls that pass the composer, changed flags and a default bitmask as plain
 * arguments onto the public Compose API. Objects named after library file facades, such as SizeKt
 * or ButtonKt, forward to top-level functions, which run the library composable on the given
 * composer through composeOn or composeFor. In a default mask, a set bit for a parameter slot
 * picks the library default over the passed value, and many other parameters are accepted and
 * dropped. Colours arrive as Color or packed Long and pass through colorOf, and two private
 * library fields are read by reflection set up once when this file's class loads.
 */
@file:Suppress(
    "INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE", "EXPOSED_RECEIVER_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE",
    "UNCHECKED_CAST", "ObjectPropertyName", "FunctionName",
)

package com.melrovel.app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsHolder
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.GpsFixed
import androidx.compose.material.icons.outlined.History
import androidx.compose.material.icons.outlined.Pets
import androidx.compose.material.icons.outlined.SystemUpdate
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Typography
import androidx.compose.material3.contentColorFor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.CompositionLocalMap
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.ProvidedValue
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.ui.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.materialize
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.TextUnit
import androidx.compose.foundation.layout.Box as LayoutBox
import androidx.compose.foundation.layout.Spacer as LayoutSpacer
import androidx.compose.foundation.layout.columnMeasurePolicy as layoutColumnMeasurePolicy
import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy as layoutBoxMeasurePolicy
import androidx.compose.foundation.layout.rowMeasurePolicy as layoutRowMeasurePolicy
import androidx.compose.foundation.pager.HorizontalPager as FoundationHorizontalPager
import androidx.compose.material3.Button as MaterialButton
import androidx.compose.material3.Icon as MaterialIcon
import androidx.compose.material3.IconButton as MaterialIconButton
import androidx.compose.material3.LocalColorScheme as MaterialLocalColorScheme
import androidx.compose.material3.LocalTypography as MaterialLocalTypography
import androidx.compose.material3.TabRow as MaterialTabRow
import androidx.compose.material3.Text as MaterialText
import androidx.compose.material3.TextButton as MaterialTextButton
import androidx.compose.material3.Tab as MaterialTab
import androidx.compose.runtime.CompositionLocalProvider as RuntimeCompositionLocalProvider
import androidx.compose.runtime.Updater as RuntimeUpdater
import androidx.compose.runtime.updateChangedFlags as runtimeUpdateChangedFlags
import androidx.compose.ui.platform.LocalLayoutDirection as UiLocalLayoutDirection
import androidx.compose.foundation.LocalIndication as FoundationLocalIndication
import androidx.compose.animation.AnimatedContent as AnimationAnimatedContent
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.AnimatedVisibility as AnimationAnimatedVisibility
import androidx.compose.animation.ContentTransform
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.material3.Surface as MaterialSurface
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.DrawContext
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.DrawStyle
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.runtime.composer.gapbuffer.SlotWriter
import androidx.compose.runtime.StaticProvidableCompositionLocal
import androidx.compose.foundation.Indication
import androidx.compose.foundation.clickable
import androidx.compose.animation.core.Transition
import androidx.compose.foundation.Canvas as FoundationCanvas
import androidx.compose.foundation.lazy.layout.LazyLayoutItemProvider
import androidx.compose.foundation.text.CursorHandle as FoundationCursorHandle
import androidx.compose.foundation.text.selection.OffsetProvider
import androidx.compose.material3.MaterialTheme as MaterialMaterialTheme
import androidx.compose.material3.Shapes
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.SubcomposeLayout as UiSubcomposeLayout
import androidx.compose.ui.layout.SubcomposeMeasureScope
import androidx.compose.ui.unit.DpSize
import androidx.compose.foundation.text.selection.createHandleImage
import androidx.compose.foundation.text.selection.SelectionHandleInfoKey as FoundationSelectionHandleInfoKey
import androidx.compose.ui.draw.CacheDrawScope
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.autofill.ContentType
import androidx.compose.ui.graphics.Brush
import androidx.compose.material3.LinearProgressIndicator as MaterialLinearProgressIndicator

// Library and compiled-form names that this package's code calls, forwarded to the real API.

/**
 * Runs plain Compose source on a composer that compiled-form code hands in, the way Compose's
 * own invokeComposable does.
 */
@Suppress("UNCHECKED_CAST")
fun composeOn(composer: Composer, content: @Composable () -> Unit) {
    (content as (Composer, Int) -> Unit).invoke(composer, 1)
}

/** Like [composeOn], for a composable that returns a value. */
internal fun <T> composeFor(composer: Composer, content: @Composable () -> T): T =
    (content as (Composer, Int) -> T).invoke(composer, 1)

/** A colour passed either as a [Color] or as its packed long. */
internal fun colorOf(value: Any?): Color = when (value) {
    is Color -> value
    is Long -> Color(value.toULong())
    else -> Color.Unspecified
}

/** Invokes a compiled composable lambda (ComposableLambdaImpl or a Function2 restart lambda). */
@Composable
private fun invokeContent(content: Any?) {
    (content as (Composer, Int) -> Unit).invoke(currentComposer, 0)
}

// ---- Composer members that are private in GapComposer, or called with swapped arguments ----

fun GapComposer.end(isNode: Boolean) {
    // Closes a node group when isNode is true and a replace group otherwise, so the flag must
    // match the start call that opened the group.
    if (isNode) endNode() else endReplaceGroup()
}

/**
 * Reads the composer's current CompositionLocalMap, which holds the locals provided up to this
 * point in composition.
 */
fun GapComposer.currentCompositionLocalScope(): CompositionLocalMap = currentCompositionLocalMap

/**
 * Takes changed first and parametersChanged second, then passes them to Composer.shouldExecute in
 * the reverse order it expects; the result says whether the group's body runs or may be skipped.
 */
fun Composer.shouldExecute(changed: Int, parametersChanged: Boolean): Boolean =
    shouldExecute(parametersChanged, changed)

/**
 * The AbsoluteAlignment receiver is not used; the modifier is materialized on the passed composer,
 * which resolves composed modifiers against that composer's locals.
 */
fun AbsoluteAlignment.materializeModifier(composer: Composer, modifier: Modifier): Modifier =
    composer.materialize(modifier)

// ---- Library classes that are private in their files, named by the public type they implement ----

typealias ParcelableSnapshotMutableFloatState = MutableFloatState
/**
 * These aliases let the names of private library classes resolve to the public interfaces they
 * implement, so callers reach only interface members.
 */
typealias ParcelableSnapshotMutableIntState = MutableIntState
typealias ParcelableSnapshotMutableLongState = MutableLongState
typealias DefaultPagerState = PagerState
typealias MutableInteractionSourceImpl = MutableInteractionSource
typealias ClosedFloatRange = ClosedFloatingPointRange<Float>

/** The type of Composer.Empty as compiled code names it (a private runtime object). */
typealias NeverEqualPolicy = Any

/**
 * Builds start..endInclusive; ClosedFloatRange(0.5f, 2f) contains 1f, and the range is empty
 * whenever start exceeds endInclusive.
 */
fun ClosedFloatRange(start: Float, endInclusive: Float): ClosedFloatingPointRange<Float> = start..endInclusive

/**
 * Returns a fresh source on each call; the caller has to remember it to keep the same interactions
 * across recompositions.
 */
fun MutableInteractionSourceImpl(): MutableInteractionSource = MutableInteractionSource()

// ---- Arrangement.spacedBy under its compiled names ----

/** The alignment lambda of Arrangement.spacedBy(space): id 0 aligns to Alignment.Start. */
class StartAlignment(@JvmField val id: Byte) : Arrangement.SpacingAlignmentCalculator {
    // Aligns a zero-size item within size: 0 in left-to-right layouts and size in right-to-left
    // ones, so size 40 with Rtl gives 40. The id field does not affect the result.
    override fun align(size: Int, layoutDirection: LayoutDirection): Int =
        Alignment.Start.align(0, size, layoutDirection)
}

/**
 * Only space reaches spacedBy, read as dp, so 8f gives 8.dp; rtlMirror and alignment are not
 * passed on, and spacedBy's own behaviour applies.
 */
fun Arrangement.SpacedAligned(space: Float, rtlMirror: Boolean, alignment: Any?): Arrangement.HorizontalOrVertical =
    Arrangement.spacedBy(Dp(space))

// ---- runtime ----

object Updater {
    // The runtime Updater runs block against the node only when value differs from the one
    // remembered at this slot or the node is being inserted; an equal value on recomposition skips
    // it.
    fun <T, V> set(composer: Composer, value: V, block: T.(V) -> Unit) {
        RuntimeUpdater<T>(composer).set(value, block)
    }

    // Unlike set, reconcile has no value to compare, so the runtime decides alone when block runs.
    fun <T> reconcile(composer: Composer, block: T.() -> Unit) {
        RuntimeUpdater<T>(composer).reconcile(block)
    }

    // Same as the top-level updateChangedFlags below; both pass flags straight to the runtime
    // function.
    fun updateChangedFlags(flags: Int): Int = runtimeUpdateChangedFlags(flags)

    // Forwards to this file's array overload, which runs content with every value provided.
    fun CompositionLocalProvider(values: Array<ProvidedValue<*>>, content: Any?, composer: Composer, changed: Int) =
        com.melrovel.app.ui.CompositionLocalProvider(values, content, composer, changed)
}

/**
 * Top-level twin of Updater.updateChangedFlags.
 */
fun updateChangedFlags(flags: Int): Int = runtimeUpdateChangedFlags(flags)

object Expect_jvmKt {
    // The cast to ComposableLambdaImpl is checked at run time and throws ClassCastException if the
    // remembered lambda is another implementation.
    fun rememberComposableLambda(key: Int, block: Any, composer: Composer): ComposableLambdaImpl =
        com.melrovel.app.ui.rememberComposableLambda(key, block, composer) as ComposableLambdaImpl
}

/** rememberComposableLambda(key, tracked = true, block) on a given composer. */
fun rememberComposableLambda(key: Int, block: Any, composer: Composer): ComposableLambda =
    composeFor(composer) { rememberComposableLambda(key, true, block) }

// ---- foundation-layout ----

object SizeKt {
    /**
     * A getter, so each read builds a new fillMaxSize modifier. The float arguments in this object
     * are dp values: height(m, 48f) gives 48.dp.
     */
    val FillWholeMaxSize: Modifier get() = Modifier.fillMaxSize()
    /**
     * fraction is the share of the maximum width that is filled, so 0.5f takes half.
     */
    fun fillMaxWidth(modifier: Modifier, fraction: Float): Modifier = modifier.fillMaxWidth(fraction)
    fun height(modifier: Modifier, height: Float): Modifier = modifier.height(Dp(height))
    fun width(modifier: Modifier, width: Float): Modifier = modifier.width(Dp(width))
    fun size(modifier: Modifier, size: Float): Modifier = modifier.size(Dp(size))
    /**
     * Bit 0 of mask drops min and bit 1 drops max, each becoming Dp.Unspecified, which leaves that
     * bound open; mask 1 with max 200f allows at most 200.dp and sets no minimum.
     */
    fun `heightIn$default`(modifier: Modifier, min: Float, max: Float, mask: Int): Modifier =
        modifier.heightIn(
            if (mask.isDefault(0)) Dp.Unspecified else Dp(min),
            if (mask.isDefault(1)) Dp.Unspecified else Dp(max),
        )
}

object OffsetKt {
    /**
     * These getters return the library's Arrangement constants under the facade name their callers
     * use.
     */
    val Top: Arrangement.Vertical get() = Arrangement.Top
    val Start: Arrangement.Horizontal get() = Arrangement.Start
    val End: Arrangement.Horizontal get() = Arrangement.End
    val Center: Arrangement.HorizontalOrVertical get() = Arrangement.Center
    /**
     * Two fixed lambda instances; windowInsetsPadding tells them apart by identity, so callers
     * must pass these exact objects.
     */
    internal val safeDrawingLambda: (WindowInsetsHolder) -> WindowInsets = { it.safeDrawing }
    internal val navigationBarsLambda: (WindowInsetsHolder) -> WindowInsets = { it.navigationBars }

    /**
     * Only navigationBarsLambda gives navigation-bar padding; any other lambda, even a separate
     * one that also returns navigationBars, falls through to safeDrawingPadding.
     */
    internal fun windowInsetsPadding(modifier: Modifier, insets: (WindowInsetsHolder) -> WindowInsets): Modifier =
        if (insets === navigationBarsLambda) modifier.navigationBarsPadding() else modifier.safeDrawingPadding()

    /**
     * Both values are dp: horizontal pads start and end, vertical pads top and bottom.
     */
    fun padding(modifier: Modifier, horizontal: Float, vertical: Float): Modifier =
        modifier.padding(Dp(horizontal), Dp(vertical))

    /**
     * Bit 0 of mask zeroes horizontal and bit 1 zeroes vertical; mask 2 with horizontal 16f gives
     * 16.dp on the sides and no vertical padding.
     */
    fun `padding$default`(modifier: Modifier, horizontal: Float, vertical: Float, mask: Int): Modifier =
        modifier.padding(
            if (mask.isDefault(0)) Dp(0f) else Dp(horizontal),
            if (mask.isDefault(1)) Dp(0f) else Dp(vertical),
        )

    fun padding(modifier: Modifier, start: Float, top: Float, end: Float, bottom: Float): Modifier =
        modifier.padding(Dp(start), Dp(top), Dp(end), Dp(bottom))

    /**
     * Bits 0 to 3 zero start, top, end and bottom in that order; mask 5 (bits 0 and 2) with every
     * value 8f keeps only the 8.dp top and bottom.
     */
    fun `padding$default`(
        modifier: Modifier, start: Float, top: Float, end: Float, bottom: Float, mask: Int,
    ): Modifier = modifier.padding(
        if (mask.isDefault(0)) Dp(0f) else Dp(start),
        if (mask.isDefault(1)) Dp(0f) else Dp(top),
        if (mask.isDefault(2)) Dp(0f) else Dp(end),
        if (mask.isDefault(3)) Dp(0f) else Dp(bottom),
    )

    /**
     * Forwards to the top-level Spacer, which runs the layout Spacer on the given composer.
     */
    fun Spacer(composer: Composer, modifier: Modifier) {
        com.melrovel.app.ui.Spacer(composer, modifier)
    }
}

/**
 * The layout Spacer has no content, so only modifier decides its size.
 */
fun Spacer(composer: Composer, modifier: Modifier) {
    composeOn(composer) { LayoutSpacer(modifier) }
}

object ColumnKt {
    fun columnMeasurePolicy(
        verticalArrangement: Arrangement.Vertical, horizontalAlignment: Alignment.Horizontal,
        composer: Composer, changed: Int,
    ) = com.melrovel.app.ui.columnMeasurePolicy(verticalArrangement, horizontalAlignment, composer, changed)
}

/**
 * changed is not passed on; composeFor runs the layout's composable columnMeasurePolicy on the
 * given composer and returns the policy it builds.
 */
fun columnMeasurePolicy(
    verticalArrangement: Arrangement.Vertical, horizontalAlignment: Alignment.Horizontal,
    composer: Composer, changed: Int,
) = composeFor(composer) { layoutColumnMeasurePolicy(verticalArrangement, horizontalAlignment) }

object RowKt {
    fun rowMeasurePolicy(
        horizontalArrangement: Arrangement.Horizontal, verticalAlignment: Alignment.Vertical,
        composer: Composer, changed: Int,
    ) = com.melrovel.app.ui.rowMeasurePolicy(horizontalArrangement, verticalAlignment, composer, changed)
}

/**
 * Same as columnMeasurePolicy, for rows with a horizontal arrangement and vertical alignment.
 */
fun rowMeasurePolicy(
    horizontalArrangement: Arrangement.Horizontal, verticalAlignment: Alignment.Vertical,
    composer: Composer, changed: Int,
) = composeFor(composer) { layoutRowMeasurePolicy(horizontalArrangement, verticalAlignment) }

object BoxKt {
    /**
     * Not a composable, so it is called directly without composeOn.
     */
    fun maybeCachedBoxMeasurePolicy(alignment: Alignment, propagateMinConstraints: Boolean) =
        layoutBoxMeasurePolicy(alignment, propagateMinConstraints)

    fun Box(modifier: Modifier, composer: Composer, changed: Int) {
        com.melrovel.app.ui.Box(modifier, composer, changed)
    }
}

/**
 * An empty Box, so only modifier sets its size and drawing; changed is not used.
 */
fun Box(modifier: Modifier, composer: Composer, changed: Int) {
    composeOn(composer) { LayoutBox(modifier) }
}

// ---- foundation ----

object ScrollKt {
    /** clickable without a role. */
    fun clickable(
        modifier: Modifier, interactionSource: MutableInteractionSource?, indication: Indication?, enabled: Boolean,
        onClickLabel: String?, onClick: Function0<*>,
    ): Modifier = modifier.clickable(interactionSource, indication, enabled, onClickLabel, null, onClick as () -> Unit)

    /**
     * Runs on the given composer, so the state is remembered at that composer's current slot and
     * survives recomposition there.
     */
    fun rememberScrollState(composer: Composer): ScrollState = composeFor(composer) { rememberScrollState() }
    /**
     * Only state is passed; enabled, fling behaviour and reverse scrolling take the library
     * defaults.
     */
    fun `verticalScroll$default`(modifier: Modifier, state: ScrollState): Modifier = modifier.verticalScroll(state)
    /**
     * color goes through colorOf, so anything other than a Color or Long paints Color.Unspecified.
     */
    fun background(modifier: Modifier, color: Any?, shape: Shape): Modifier =
        modifier.background(colorOf(color), shape)
}

object RoundedCornerShapeKt {
    /**
     * size is a dp value applied to every corner: 12f gives 12.dp.
     */
    fun RoundedCornerShape(size: Float): RoundedCornerShape = RoundedCornerShape(Dp(size))
}

object IndicationKt {
    /**
     * Returns the library's LocalIndication object itself, so reads through this name see the same
     * provided values.
     */
    val LocalIndication get() = FoundationLocalIndication
}

/** Outlined icons, and the caches of the icons that the screens build themselves. */
object OutlinedIcons {
    /** Cache of the inlined Outlined.Timeline icon. */
    @JvmField var _timeline: ImageVector? = null
    /** Cache of the inlined AutoMirrored.Outlined.Logout icon. */
    @JvmField var _logout: ImageVector? = null
    /** Cache of the inlined Outlined.Groups icon. */
    @JvmField var _groups: ImageVector? = null

    /**
     * Each getter returns the material-icons icon, which is built on first access and reused
     * afterwards; the three fields above start null and this object never sets them.
     */
    fun getPets(): ImageVector = Icons.Outlined.Pets
    fun getGpsFixed(): ImageVector = Icons.Outlined.GpsFixed
    fun getHistory(): ImageVector = Icons.Outlined.History
    fun getSystemUpdate(): ImageVector = Icons.Outlined.SystemUpdate
}

object PagerKt {
    /**
     * HorizontalPager with the arguments in its callers' order. Bits of [default] follow the
     * library's parameter slots: 1 modifier, 8 userScrollEnabled.
     */
    fun HorizontalPager(
        changed: Int, default: Int, contentPadding: Any?, pageSize: Any?, verticalAlignment: Any?,
        flingBehavior: Any?, key: Any?, state: PagerState, snapPosition: Any?, composer: Composer,
        pageContent: Any?, pageNestedScrollConnection: Any?, modifier: Modifier?, userScrollEnabled: Boolean,
    ) {
        // Only state, modifier and userScrollEnabled reach the pager; contentPadding, pageSize,
        // verticalAlignment, flingBehavior, key, snapPosition and pageNestedScrollConnection are
        // dropped, so the library defaults apply.
        composeOn(composer) {
            // Each page runs pageContent through invokeSlot with the pager's scope and the page
            // index on the current composer.
            FoundationHorizontalPager(
                state = state,
                modifier = if (default.isDefault(1) || modifier == null) Modifier else modifier,
                userScrollEnabled = if (default.isDefault(8)) true else userScrollEnabled,
            ) { page -> invokeSlot(pageContent, this, page, currentComposer, 0) }
        }
    }
}

// ---- ui ----

object ColorKt {
    /**
     * A getter returning the library's single RectangleShape.
     */
    val RectangleShape: Shape get() = androidx.compose.ui.graphics.RectangleShape
    /**
     * block must take a GraphicsLayerScope receiver; the unchecked cast leaves any mismatch to
     * surface only when the layer first calls it.
     */
    fun graphicsLayer(modifier: Modifier, block: Function1<*, *>): Modifier =
        modifier.graphicsLayer(block as GraphicsLayerScope.() -> Unit)
}

/**
 * Only alpha changes: colorOf unpacks a Long colour and copy keeps its channels, so alpha 0.5f
 * halves the opacity of the same colour.
 */
fun Color.Companion.`copy$default`(alpha: Float, color: Any?): Color = colorOf(color).copy(alpha = alpha)

/**
 * Bit 0 of mask empties name and bit 7 turns autoMirror off; tintColor and tintBlendMode are never
 * passed, so the builder's defaults apply. Default sizes are dp, while the viewport is in plain
 * units.
 */
fun ImageVector.Companion.Builder(
    name: String, defaultWidth: Float, defaultHeight: Float, viewportWidth: Float, viewportHeight: Float,
    tintColor: Long, tintBlendMode: Int, autoMirror: Boolean, mask: Int,
): ImageVector.Builder = ImageVector.Builder(
    name = if (mask.isDefault(0)) "" else name,
    defaultWidth = Dp(defaultWidth), defaultHeight = Dp(defaultHeight),
    viewportWidth = viewportWidth, viewportHeight = viewportHeight,
    autoMirror = if (mask.isDefault(7)) false else autoMirror,
)

object TestTagKt {
    fun testTag(modifier: Modifier, tag: String): Modifier = modifier.testTag(tag)
}

object SemanticsModifierKt {
    /**
     * properties must take a SemanticsPropertyReceiver; with mergeDescendants true, child
     * semantics merge into this node.
     */
    fun semantics(modifier: Modifier, mergeDescendants: Boolean, properties: Function1<*, *>): Modifier =
        modifier.semantics(mergeDescendants, properties as SemanticsPropertyReceiver.() -> Unit)
}

object CompositionLocalsKt {
    val LocalLayoutDirection get() = UiLocalLayoutDirection
}

// ---- material3 ----

object ColorSchemeKt {
    /**
     * Returns the library local itself, so values provided by MaterialTheme are read through it.
     */
    val LocalColorScheme get() = MaterialLocalColorScheme
}

object TypographyKt {
    /**
     * The cast narrows the library's local to its static provider type and throws if the object is
     * another kind of local.
     */
    internal val LocalTypography: StaticProvidableCompositionLocal<Typography>
        get() = MaterialLocalTypography as StaticProvidableCompositionLocal<Typography>
}

/**
 * material3 Text without autoSize, fontStyle, fontFamily and onTextLayout, which take the
 * library's defaults; the default mask keeps the library's slots.
 */
fun Text(
    text: String?, modifier: Modifier?, color: Any?, fontSize: Long, fontWeight: FontWeight?,
    letterSpacing: Long, textDecoration: TextDecoration?, textAlign: Any?, lineHeight: Long, overflow: Int,
    softWrap: Boolean, maxLines: Int, minLines: Int, style: TextStyle?, composer: Composer,
    changed: Int, changed1: Int, default: Int,
) {
    // fontStyle (bit 5), fontFamily (bit 7), autoSize and onTextLayout are not parameters, so they
    // keep the library defaults; changed and changed1 are not passed on.
    composeOn(composer) {
        // text must be non-null, as !! throws on null. Sizes arrive as packed TextUnit longs: with
        // bit 4 set the size is Unspecified so the style's size applies, and bit 17 or a null
        // style falls back to LocalTextStyle.current.
        MaterialText(
            text = text!!,
            modifier = if (default.isDefault(1) || modifier == null) Modifier else modifier,
            color = if (default.isDefault(2)) Color.Unspecified else colorOf(color),
            fontSize = if (default.isDefault(4)) TextUnit.Unspecified else TextUnit(fontSize),
            fontWeight = if (default.isDefault(6)) null else fontWeight,
            letterSpacing = if (default.isDefault(8)) TextUnit.Unspecified else TextUnit(letterSpacing),
            textDecoration = if (default.isDefault(9)) null else textDecoration,
            textAlign = if (default.isDefault(10)) null else textAlign as TextAlign?,
            lineHeight = if (default.isDefault(11)) TextUnit.Unspecified else TextUnit(lineHeight),
            overflow = if (default.isDefault(12)) TextOverflow.Clip else TextOverflow(overflow),
            softWrap = if (default.isDefault(13)) true else softWrap,
            maxLines = if (default.isDefault(14)) Int.MAX_VALUE else maxLines,
            minLines = if (default.isDefault(15)) 1 else minLines,
            style = if (default.isDefault(17) || style == null) LocalTextStyle.current else style,
        )
    }
}

object TextKt {
    /**
     * Forwards every argument unchanged to the top-level Text.
     */
    fun Text(
        text: String?, modifier: Modifier?, color: Any?, fontSize: Long, fontWeight: FontWeight?,
        letterSpacing: Long, textDecoration: TextDecoration?, textAlign: Any?, lineHeight: Long, overflow: Int,
        softWrap: Boolean, maxLines: Int, minLines: Int, style: TextStyle?, composer: Composer,
        changed: Int, changed1: Int, default: Int,
    ) = com.melrovel.app.ui.Text(
        text, modifier, color, fontSize, fontWeight, letterSpacing, textDecoration, textAlign, lineHeight,
        overflow, softWrap, maxLines, minLines, style, composer, changed, changed1, default,
    )
}

/** material3 Icon (ImageVector): bit 2 modifier, bit 3 tint. */
fun Icon(
    imageVector: ImageVector, contentDescription: String?, modifier: Modifier?, tint: Any?,
    composer: Composer, changed: Int, default: Int,
) {
    // With bit 3 set the tint is LocalContentColor.current; otherwise tint goes through colorOf,
    // and a value that is neither Color nor Long gives Color.Unspecified, which Icon treats as no
    // tint.
    composeOn(composer) {
        MaterialIcon(
            imageVector, contentDescription,
            if (default.isDefault(2) || modifier == null) Modifier else modifier,
            if (default.isDefault(3)) LocalContentColor.current else colorOf(tint),
        )
    }
}

object IconKt {
    /**
     * Forwards every argument unchanged to the top-level Icon.
     */
    fun Icon(
        imageVector: ImageVector, contentDescription: String?, modifier: Modifier?, tint: Any?,
        composer: Composer, changed: Int, default: Int,
    ) = com.melrovel.app.ui.Icon(imageVector, contentDescription, modifier, tint, composer, changed, default)
}

/** MaterialTheme.colorScheme and typography read on a given composer. */
fun MaterialTheme.getColorScheme(composer: Composer): ColorScheme = composeFor(composer) { MaterialTheme.colorScheme }
/**
 * Both reads run through composeFor on the passed composer, so they see the theme provided above
 * that composer's current position.
 */
fun MaterialTheme.getTypography(composer: Composer): Typography = composeFor(composer) { MaterialTheme.typography }

object ButtonKt {
    /** Button: slots 0 onClick, 1 modifier, 2 enabled, 3..7 shape/colors/elevation/border/padding, 9 content. */
    fun Button(
        onClick: Function0<*>, modifier: Modifier?, enabled: Boolean, shape: Any?, colors: Any?, elevation: Any?,
        border: Any?, contentPadding: Any?, content: Any?, composer: Composer, changed: Int, default: Int,
    ) {
        // shape, colors, elevation, border and contentPadding are accepted but not passed, so the
        // button uses the library's; a null modifier counts as defaulted.
        composeOn(composer) {
            // content runs through invokeSlot with the button's RowScope on the current composer.
            MaterialButton(
                onClick = onClick as () -> Unit,
                modifier = if (default.isDefault(1) || modifier == null) Modifier else modifier,
                enabled = if (default.isDefault(2)) true else enabled,
            ) { invokeSlot(content, this, currentComposer, 0) }
        }
    }

    /**
     * Forwards to the top-level TextButton, which keeps the same slot bits.
     */
    fun TextButton(
        onClick: Function0<*>, modifier: Modifier?, enabled: Boolean, shape: Any?, colors: Any?, elevation: Any?,
        content: Any?, composer: Composer, changed: Int, default: Int,
    ) = com.melrovel.app.ui.TextButton(onClick, modifier, enabled, shape, colors, elevation, content, composer, changed, default)
}

object IconButtonKt {
    /** IconButton: slots 0 onClick, 1 modifier, 2 enabled, 3 colors, 4 interactionSource, 6 content. */
    fun IconButton(
        onClick: Function0<*>, modifier: Modifier?, enabled: Boolean, colors: Any?, interactionSource: Any?,
        content: Any?, composer: Composer, changed: Int, default: Int,
    ) {
        // colors and interactionSource are dropped; content runs through invokeContent, so it must
        // be a lambda taking a Composer and an Int.
        composeOn(composer) {
            MaterialIconButton(
                onClick = onClick as () -> Unit,
                modifier = if (default.isDefault(1) || modifier == null) Modifier else modifier,
                enabled = if (default.isDefault(2)) true else enabled,
            ) { invokeContent(content) }
        }
    }
}

object TabRowKt {
    /**
     * TabRow without a default mask: a null modifier or divider and
     * a 0L content colour stand for the library defaults.
     */
    fun TabRow(
        selectedTabIndex: Int, modifier: Modifier?, containerColor: Any?, contentColor: Any?,
        indicator: Any?, divider: Any?, tabs: Any?, composer: Composer, changed: Int,
    ) {
        // A null or 0L contentColor picks contentColorFor of the resolved container colour, so a
        // custom container gets its matching content colour.
        composeOn(composer) {
            // Resolved before the call because contentColorFor needs an actual Color; a value that
            // is neither Color nor Long becomes Color.Unspecified.
            val container = colorOf(containerColor)
            // indicator always runs through invokeSlot with the tab positions; a null divider
            // shows the library's HorizontalDivider, and any other divider runs as content.
            MaterialTabRow(
                selectedTabIndex = selectedTabIndex,
                modifier = modifier ?: Modifier,
                containerColor = container,
                contentColor = if (contentColor == 0L || contentColor == null) contentColorFor(container) else colorOf(contentColor),
                indicator = { positions ->
                    invokeSlot(indicator, positions, currentComposer, 0)
                },
                divider = { if (divider == null) HorizontalDivider() else invokeContent(divider) },
            ) { invokeContent(tabs) }
        }
    }
}

/**
 * Same as AbsoluteAlignment.materializeModifier above, with the composer as receiver.
 */
fun Composer.materializeModifier(modifier: Modifier): Modifier = materialize(modifier)

// ---- shared call sequences ----

object SharedCalls {
    /** The node setter pair: set the composite key hash, then reconcile. */
    fun <T> setKeyHashAndReconcile(hash: Int, composer: Composer, setKeyHash: T.(Int) -> Unit, composer2: Composer, reconcile: T.() -> Unit) {
        // The key hash is set first and reconcile runs after it, on composer2; callers may pass
        // the same composer for both.
        RuntimeUpdater<T>(composer).set(hash, setKeyHash)
        RuntimeUpdater<T>(composer2).reconcile(reconcile)
    }

    /** The end of withTransform: restore the canvas and put the size back. */
    fun endTransform(drawContext: DrawContext, previousSize: Long) {
        // restore pairs with the save made when the transform began, and the size is then set back
        // from its packed Long, since a transform such as an inset may have changed it.
        drawContext.canvas.restore()
        drawContext.size = Size(previousSize)
    }

    // Joins the three strings in order as a + b + c.
    fun concat(a: String, b: String, c: String): String = a + b + c
}

// ---- stdlib functions under the facades their callers name ----

object RangesKt {
    /**
     * Clamps into the range: 1.7f with 0.5f and 1.5f gives 1.5f; the stdlib throws
     * IllegalArgumentException when the minimum exceeds the maximum.
     */
    fun coerceIn(value: Float, minimumValue: Float, maximumValue: Float): Float = value.coerceIn(minimumValue, maximumValue)
}

object CollectionsKt {
    /**
     * asList wraps the vararg array without copying, so the list reads straight from it.
     */
    fun <T> listOf(vararg elements: T): List<T> = elements.asList()
    /**
     * Returns the first n items, every item when n is larger than the size, and throws for
     * negative n.
     */
    fun <T> take(iterable: Iterable<T>, n: Int): List<T> = iterable.take(n)
}

object StringsKt {
    /**
     * Removes leading and trailing characters for which isWhitespace is true.
     */
    fun trim(text: CharSequence): CharSequence = text.trim()
}

// ---- geometry, units and drawing under their compiled names ----

fun Size.Companion.getMinDimension(size: Long): Float = Size(size).minDimension
/**
 * These getters hand sizes and positions back as packed Longs, the form their callers pass to the
 * Offset and Size constructors.
 */
fun DrawScope.getSize(): Long = size.packedValue
fun DrawScope.getCenter(): Long = center.packedValue
fun DrawScope.getDrawContext(): DrawContext = drawContext
fun DrawContext.getSize(): Long = size.packedValue
fun DrawContext.getCanvas() = canvas

/** drawArc with the library's alpha, colorFilter and blendMode (bits 6, 8 and 9). */
fun DrawScope.Companion.`drawArc$default`(
    scope: DrawScope, color: Any?, startAngle: Float, sweepAngle: Float, useCenter: Boolean,
    topLeft: Long, size: Long, style: DrawStyle?, mask: Int,
) {
    // A null style falls back to Fill and mask is never read, so alpha, colorFilter and blendMode
    // always take the library defaults; topLeft and size are unpacked from their Longs.
    scope.drawArc(
        colorOf(color), startAngle, sweepAngle, useCenter, Offset(topLeft), Size(size),
        style = style ?: Fill,
    )
}

/**
 * drawArc with the brush: the loader's arc, drawn as a 300-degree sweep from 0, leaving a
 * gap for the round cap of its head.
 */
fun DrawScope.drawArc(brush: Brush, topLeft: Long, size: Long, style: DrawStyle) {
    // Starting at 0 degrees, three o'clock, and sweeping 300 clockwise leaves a 60-degree gap
    // between 300 and 360 degrees.
    drawArc(brush, 0f, 300f, false, Offset(topLeft), Size(size), style = style)
}

/** drawCircle with defaults: bit 3 alpha, 4 style, 5 colorFilter, 6 blendMode. */
fun DrawScope.Companion.`drawCircle$default`(
    scope: DrawScope, color: Any?, radius: Float, center: Long, style: DrawStyle?, mask: Int,
) {
    // Only bit 4 is read: when it is set or style is null the circle is filled; alpha, colorFilter
    // and blendMode keep the library defaults.
    scope.drawCircle(
        colorOf(color), radius, Offset(center),
        style = if (mask.isDefault(4) || style == null) Fill else style,
    )
}

/**
 * False for unbounded width, in which case maxWidth reports Constraints.Infinity.
 */
fun Constraints.Companion.getHasBoundedWidth(constraints: Constraints): Boolean = constraints.hasBoundedWidth
fun Constraints.Companion.getMaxWidth(constraints: Constraints): Int = constraints.maxWidth
/**
 * Converts with this density and returns the dp as a plain Float: 48 px at density 2 gives 24f.
 */
fun Density.toDp(px: Int): Float = px.toDp().value
/**
 * Wraps both floats as Dp and compares them, returning a negative, zero or positive Int.
 */
fun Dp.Companion.compareTo(a: Float, b: Float): Int = Dp(a).compareTo(Dp(b))

typealias BoxWithConstraintsScopeImpl = BoxWithConstraintsScope

// ---- animation, surface ----

object AnimatedContentKt {
    /** AnimatedContent without a default mask: null stands for a default. */
    fun AnimatedContent(
        targetState: Any?, modifier: Modifier?, transitionSpec: Function1<*, *>?, contentAlignment: Alignment?,
        label: String, contentKey: Function1<*, *>?, content: Any?, composer: Composer, changed: Int,
    ) {
        // Two calls are needed because the library's default transitionSpec applies only when the
        // argument is left out, so a null spec takes the second branch.
        composeOn(composer) {
            if (transitionSpec != null) {
                // A null contentKey becomes the identity and a null alignment becomes TopStart;
                // content runs through invokeSlot with the AnimatedContentScope and the current
                // state.
                AnimationAnimatedContent(
                    targetState, modifier ?: Modifier,
                    transitionSpec as AnimatedContentTransitionScope<Any?>.() -> ContentTransform,
                    contentAlignment ?: Alignment.TopStart, label,
                    (contentKey ?: { state: Any? -> state }) as (Any?) -> Any?,
                ) { state -> invokeSlot(content, this, state, currentComposer, 0) }
            } else {
                AnimationAnimatedContent(
                    targetState, modifier ?: Modifier, contentAlignment = contentAlignment ?: Alignment.TopStart,
                    label = label, contentKey = (contentKey ?: { state: Any? -> state }) as (Any?) -> Any?,
                ) { state -> invokeSlot(content, this, state, currentComposer, 0) }
            }
        }
    }
}

object AnimatedVisibilityKt {
    /** AnimatedVisibility(visible), default enter and exit; a null modifier or label takes the default. */
    fun AnimatedVisibility(
        visible: Boolean, modifier: Modifier?, enter: Any?, exit: Any?, label: String?, content: Any?,
        composer: Composer, changed: Int,
    ) {
        composeOn(composer) {
            // enter and exit are not passed, so the library's default transitions apply; content
            // runs through invokeSlot with the AnimatedVisibilityScope.
            AnimationAnimatedVisibility(visible, modifier ?: Modifier, label = label ?: "AnimatedVisibility") {
                invokeSlot(content, this, currentComposer, 0)
            }
        }
    }
}

/** material3 Surface: bits 0 modifier, 1 shape, 2 color, 3 contentColor, 4 tonal, 5 shadow, 6 border. */
fun Surface(
    modifier: Modifier?, shape: Shape?, color: Any?, contentColor: Any?, tonalElevation: Float,
    shadowElevation: Float, border: BorderStroke?, content: Any?, composer: Composer, changed: Int, default: Int,
) {
    composeOn(composer) {
        // Resolved first so contentColorFor can match it: bit 2 gives colorScheme.surface, and bit
        // 3 then derives the content colour from whichever colour was chosen.
        val surfaceColor = if (default.isDefault(2)) MaterialTheme.colorScheme.surface else colorOf(color)
        // Bit 0 or a null modifier gives Modifier, bit 1 or a null shape gives RectangleShape,
        // bits 4 and 5 give 0.dp elevations and bit 6 gives no border.
        MaterialSurface(
            modifier = if (default.isDefault(0) || modifier == null) Modifier else modifier,
            shape = if (default.isDefault(1) || shape == null) androidx.compose.ui.graphics.RectangleShape else shape,
            color = surfaceColor,
            contentColor = if (default.isDefault(3)) contentColorFor(surfaceColor) else colorOf(contentColor),
            tonalElevation = if (default.isDefault(4)) 0.dp else Dp(tonalElevation),
            shadowElevation = if (default.isDefault(5)) 0.dp else Dp(shadowElevation),
            border = if (default.isDefault(6)) null else border,
        ) { invokeContent(content) }
    }
}

object SurfaceKt {
    /**
     * Forwards every argument unchanged to the top-level Surface.
     */
    fun Surface(
        modifier: Modifier?, shape: Shape?, color: Any?, contentColor: Any?, tonalElevation: Float,
        shadowElevation: Float, border: BorderStroke?, content: Any?, composer: Composer, changed: Int, default: Int,
    ) = com.melrovel.app.ui.Surface(
        modifier, shape, color, contentColor, tonalElevation, shadowElevation, border, content, composer, changed, default,
    )
}

/** material3 TextButton: same slots as Button (content is slot 9). */
fun TextButton(
    onClick: Function0<*>, modifier: Modifier?, enabled: Boolean, shape: Any?, colors: Any?, elevation: Any?,
    content: Any?, composer: Composer, changed: Int, default: Int,
) {
    // Same slots as Button; shape, colors and elevation are dropped, and content runs through
    // invokeSlot with the button's RowScope.
    composeOn(composer) {
        MaterialTextButton(
            onClick = onClick as () -> Unit,
            modifier = if (default.isDefault(1) || modifier == null) Modifier else modifier,
            enabled = if (default.isDefault(2)) true else enabled,
        ) { invokeSlot(content, this, currentComposer, 0) }
    }
}

/** material3 Tab in its compiled form; text and icon are compiled composable lambdas. */
fun Tab(
    selected: Boolean, onClick: () -> Unit, modifier: Modifier?, enabled: Boolean, text: Any?, icon: Any?,
    selectedContentColor: Long, unselectedContentColor: Long, composer: Composer, changed: Int, default: Int,
) {
    composeOn(composer) {
        // Resolved first because the unselected colour defaults to it: with bit 7 set both states
        // use this colour, which is LocalContentColor.current when bit 6 is set.
        val selectedColor = if (default.isDefault(6)) LocalContentColor.current else colorOf(selectedContentColor)
        // text and icon are wrapped only when present and not defaulted by bits 4 and 5; otherwise
        // null leaves that slot empty.
        MaterialTab(
            selected = selected,
            onClick = onClick,
            modifier = if (default.isDefault(2) || modifier == null) Modifier else modifier,
            enabled = if (default.isDefault(3)) true else enabled,
            text = if (default.isDefault(4) || text == null) null else ({ invokeContent(text) }),
            icon = if (default.isDefault(5) || icon == null) null else ({ invokeContent(icon) }),
            selectedContentColor = selectedColor,
            unselectedContentColor = if (default.isDefault(7)) selectedColor else colorOf(unselectedContentColor),
        )
    }
}

// ---- colours that the board palette (BoardColors, Java) hands over as packed longs ----

fun Modifier.background(color: Long, shape: Shape = androidx.compose.ui.graphics.RectangleShape): Modifier =
    background(Color(color.toULong()), shape)

/**
 * Unpacks the Long with Color(ULong) and draws a filled circle with the library's other defaults.
 */
fun DrawScope.drawCircle(color: Long, radius: Float, center: Offset) {
    drawCircle(Color(color.toULong()), radius, center)
}

// ---- layout scope members ----

/** RowScope.weight(1f), filling its share. */
fun RowScopeInstance.`weight$default`(): Modifier = with(RowScopeInstance) { Modifier.weight(1f) }

/**
 * Looked up once when this file's class loads; isAccessible lets the private field be read, and a
 * missing class or field makes that load fail.
 */
private val boxWithConstraintsDensity =
    Class.forName("androidx.compose.foundation.layout.BoxWithConstraintsScopeImpl")
        .getDeclaredField("density").apply { isAccessible = true }

/** The density that BoxWithConstraints keeps private in its scope. */
val BoxWithConstraintsScope.density: Density get() = boxWithConstraintsDensity.get(this) as Density

/**
 * The same one-time lookup for GapComposer's private writer field.
 */
private val gapComposerWriter = GapComposer::class.java.getDeclaredField("writer").apply { isAccessible = true }

/** The composer's private slot writer (read by the inlined endToMarker). */
internal val GapComposer.writer: SlotWriter get() = gapComposerWriter.get(this) as SlotWriter

// ---- composables called in compiled form (composer and changed flags passed) ----

fun CompositionLocalProvider(values: Array<ProvidedValue<*>>, content: Any?, composer: Composer, changed: Int) {
    // values is spread so every ProvidedValue applies to content at once.
    composeOn(composer) {
        RuntimeCompositionLocalProvider(*values) { invokeContent(content) }
    }
}

/**
 * Single-value form of the provider above; content runs with that one value provided.
 */
fun CompositionLocalProvider(value: ProvidedValue<*>, content: Any?, composer: Composer, changed: Int) {
    composeOn(composer) {
        RuntimeCompositionLocalProvider(value) { invokeContent(content) }
    }
}

/** material3 MaterialTheme(colorScheme, shapes, typography, content) as its restart lambda calls it. */
fun MaterialTheme(
    colorScheme: ColorScheme, shapes: Shapes, typography: Typography, content: Any?, composer: Composer, changed: Int,
) {
    // content runs through invokeContent inside the theme, so it sees the given colour scheme,
    // shapes and typography.
    composeOn(composer) {
        MaterialMaterialTheme(colorScheme, shapes, typography) { invokeContent(content) }
    }
}

/** material3 Icon(painter) as its restart lambda calls it (all arguments given). */
fun Icon(painter: Painter, contentDescription: String?, modifier: Modifier, tint: Long, composer: Composer, changed: Int) {
    // Every argument is required; tint is unpacked from its Long before the library Icon runs.
    composeOn(composer) { MaterialIcon(painter, contentDescription, modifier, Color(tint.toULong())) }
}

fun Canvas(modifier: Modifier, onDraw: Function1<*, *>, composer: Composer, changed: Int) {
    // onDraw is cast to a DrawScope receiver lambda and runs each time the canvas draws.
    composeOn(composer) { FoundationCanvas(modifier, onDraw as DrawScope.() -> Unit) }
}

fun SubcomposeLayout(modifier: Modifier, measurePolicy: Function2<*, *, *>, composer: Composer, changed: Int) {
    composeOn(composer) {
        // measurePolicy is cast to a subcompose measure lambda and runs with the scope and
        // incoming constraints on each measure pass.
        UiSubcomposeLayout(modifier, measurePolicy as SubcomposeMeasureScope.(Constraints) -> MeasureResult)
    }
}

fun LazyLayoutItemProvider.Item(index: Int, key: Any?, composer: Composer, changed: Int) {
    // key must be non-null, as !! throws on null.
    composeOn(composer) { Item(index, key!!) }
}

fun <S> Transition<S>.animateTo(targetState: S, composer: Composer, changed: Int) {
    // Runs the Transition's composable animateTo on the given composer, which drives the
    // transition toward targetState.
    composeOn(composer) { animateTo(targetState) }
}

/** LazyListItemProviderImpl is private in foundation; its callers only need the item provider. */
typealias LazyListItemProviderImpl = LazyLayoutItemProvider

/** AndroidContentType is private in ui; callers only need the autofill content type. */
typealias AndroidContentType = ContentType

object AndroidCursorHandle_androidKt {
    /** foundation's CursorHandle, with minTouchTargetSize given as a packed DpSize. */
    fun CursorHandle(
        offsetProvider: OffsetProvider, modifier: Modifier, minTouchTargetSize: Long, composer: Composer, changed: Int,
    ) {
        // minTouchTargetSize is unpacked from its Long into a DpSize before the library call.
        composeOn(composer) { FoundationCursorHandle(offsetProvider, modifier, DpSize(minTouchTargetSize)) }
    }
}

object SimpleLayoutKt {
    /**
     * Returns the library's handle bitmap for radius; BoardDrawBlock tints it with a SrcIn filter
     * and draws it over the content.
     */
    fun createHandleImage(scope: CacheDrawScope, radius: Float): ImageBitmap = scope.createHandleImage(radius)
}

object SelectionHandlesKt {
    /**
     * The semantics key under which BoardDrawBlock's cursor body stores its SelectionHandleInfo.
     */
    internal val SelectionHandleInfoKey get() = FoundationSelectionHandleInfoKey
}

/** Brush.sweepGradient(vararg colorStops) with its default centre. */
fun Brush.Companion.`sweepGradient$default`(colorStops: Array<Pair<Float, Color>>): Brush = Brush.sweepGradient(*colorStops)

/** A colour passed through its box (Color(color) in compiled code). */
fun Color(color: Color): Color = color

object ProgressIndicatorKt {
    /**
     * LinearProgressIndicator without a default mask: the 0 stroke
     * cap, 0 gap and null stop indicator passed stand for the library defaults.
     */
    fun LinearProgressIndicator(
        progress: Function0<*>, modifier: Modifier, color: Any?, trackColor: Any?, strokeCap: Int, gapSize: Float,
        drawStopIndicator: Function1<*, *>?, composer: Composer, changed: Int,
    ) {
        composeOn(composer) {
            // Two calls keep the library's own stop indicator when none is passed; strokeCap and
            // gapSize are never forwarded, so the library defaults apply in both branches.
            if (drawStopIndicator == null) {
                MaterialLinearProgressIndicator(
                    progress = progress as () -> Float, modifier = modifier,
                    color = colorOf(color), trackColor = colorOf(trackColor),
                )
            } else {
                // A non-null drawStopIndicator is cast to a DrawScope receiver lambda and replaces
                // the default stop indicator.
                MaterialLinearProgressIndicator(
                    progress = progress as () -> Float, modifier = modifier,
                    color = colorOf(color), trackColor = colorOf(trackColor),
                    drawStopIndicator = drawStopIndicator as DrawScope.() -> Unit,
                )
            }
        }
    }
}
