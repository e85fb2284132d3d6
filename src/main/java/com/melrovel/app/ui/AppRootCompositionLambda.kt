/*
 * Builds the root screen in two nested composable stages chosen by id. Stage 0 remembers a
 * home-content lambda and places a full-screen Surface in the theme background. That Surface holds
 * a new stage 1 instance. Stage 1 draws a box inset by the safe-drawing area. While the back
 * gesture is active, it first draws the home content in a layer driven by the back progress, then
 * AnimatedContent over the route on top. Each stage skips its group when the composer says it need
 * not execute.
 */
@file:Suppress("EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_SUPER_CLASS")
package com.melrovel.app.ui

import androidx.compose.material3.ColorScheme
import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.node.LayoutNode
import androidx.compose.ui.unit.LayoutDirection
import com.melrovel.app.data.MelroVelRepository

// Two composable lambdas merged into one class; id selects the body that runs.
class AppRootCompositionLambda : Function2<Any?, Any?, Any?> {
  val id: Byte

  /**
   * In stage 0 this state goes to the home content. In a stage 1 instance it holds the
   * safetyAccepted state passed down by stage 0, and it goes to the route content.
   */
  val firstState: MutableState<*>

  val routeKey: MutableState<*>

  val route: Route

  val backGestureActive: State<*>

  val backProgress: ParcelableSnapshotMutableFloatState

  val repository: MelroVelRepository

  /**
   * Holds a different type per stage: the safetyAccepted state in stage 0 and the remembered
   * home-content lambda in stage 1. Each branch of invoke casts it to its own type.
   */
  val payload: Any?

  constructor(
    firstState: MutableState<*>,
    routeKey: MutableState<*>,
    route: Route,
    backGestureActive: State<*>,
    backProgress: ParcelableSnapshotMutableFloatState,
    repository: MelroVelRepository,
    safetyAccepted: MutableState<*>,
  ) {
    id = 0
    this.firstState = firstState
    this.routeKey = routeKey
    this.route = route
    this.backGestureActive = backGestureActive
    this.backProgress = backProgress
    this.repository = repository
    this.payload = safetyAccepted
  }

  @Suppress("UNCHECKED_CAST")
  override fun invoke(p1: Any?, p2: Any?): Any? {
    val state = firstState
    when (id.toInt()) {
      0 -> {
        val safetyAccepted = payload as MutableState<*>
        val composer = p1 as GapComposer
        val changed = p2 as Int
        // The body runs only when shouldExecute allows it. Otherwise skipToGroupEnd keeps this
        // group's earlier output.
        if (composer.shouldExecute(changed and 1, (changed and 3) != 2)) {
          val homeContent = Expect_jvmKt.rememberComposableLambda(
            -835265686,
            RootPageContent(state, routeKey, 0.toByte()),
            composer,
          )
          // The second constructor takes safetyAccepted in its firstState position, so it becomes
          // firstState in the stage 1 instance.
          SurfaceKt.Surface(
            SizeKt.FillWholeMaxSize,
            null,
            (composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).background,
            0L,
            0.0f,
            0.0f,
            null,
            Expect_jvmKt.rememberComposableLambda(
              923609524,
              AppRootCompositionLambda(route, backGestureActive, backProgress, homeContent, repository, safetyAccepted, routeKey),
              composer,
            ),
            composer,
            12582918,
            122,
          )
        } else {
          composer.skipToGroupEnd()
        }
      }
      else -> {
        val homeContent = payload as ComposableLambdaImpl
        val composer = p1 as GapComposer
        val changed = p2 as Int
        if (composer.shouldExecute(changed and 1, (changed and 3) != 2)) {
          val element = SizeKt.FillWholeMaxSize
          // The box fills the screen and is padded by the safe-drawing insets, so the home layer
          // and the routes are laid out inside them.
          val modifier = OffsetKt.windowInsetsPadding(element, OffsetKt.safeDrawingLambda)
          val alignment = Alignment.TopStart
          val policy = BoxKt.maybeCachedBoxMeasurePolicy(alignment, false)
          val hashCode = composer.compositeKeyHashCode.hashCode()
          val map = composer.currentCompositionLocalScope()
          val materialized = AbsoluteAlignment.materializeModifier(composer, modifier)
          // A node is created only while inserting; otherwise the existing one is reused. The
          // setters that follow apply to that current node, so they must come after createNode or
          // useNode. The matching end(true) closes the node.
          composer.startReusableNode()
          val inserting = composer.inserting
          val nodeConstructor = LayoutNode.Constructor
          if (inserting) {
            composer.createNode(nodeConstructor)
          } else {
            composer.useNode()
          }
          val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
          Updater.set(composer, policy, setMeasurePolicy)
          val setCompositionLocals = ComposeUiNode.SetResolvedCompositionLocals
          Updater.set(composer, map, setCompositionLocals)
          val keyHash: Int = hashCode
          val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
          Updater.set(composer, keyHash, setCompositeKeyHash)
          val deactivatedNodeAssertion = ComposeUiNode.ApplyOnDeactivatedNodeAssertion
          Updater.reconcile(composer, deactivatedNodeAssertion)
          val setModifier = ComposeUiNode.SetModifier
          Updater.set(composer, materialized, setModifier)
          val rtl: Boolean
          // Layout direction is the only key of both layer blocks and the transition spec.
          // Switching it, for example from Ltr to Rtl, rebuilds all three on the next composition.
          if (composer.consume(CompositionLocalsKt.LocalLayoutDirection) == LayoutDirection.Rtl) {
            rtl = true
          } else {
            rtl = false
          }
          val backActive = backGestureActive.value as Boolean
          val progress = backProgress
          val empty = Composer.Empty
          // Box places later children above earlier ones, so this home layer lies under the
          // animated screen emitted after the group.
          if (backActive) {
            // While the back gesture runs, the content lambda is drawn in an extra layer driven by the progress.
            composer.startReplaceGroup(-2063852608)
            val changedRtl = composer.changed(rtl)
            var layerBlock = composer.rememberedValue()
            // The block is built on first composition, when the slot still holds Composer.Empty,
            // or when rtl changed. Otherwise the stored block is reused.
            if (changedRtl || layerBlock === empty) {
              layerBlock = RouteTransitionLayer(rtl, progress, 0.toByte())
              composer.updateRememberedValue(layerBlock)
            }
            val layerModifier = ColorKt.graphicsLayer(element, layerBlock as Function1<Any?, Unit>)
            val layerPolicy = BoxKt.maybeCachedBoxMeasurePolicy(alignment, false)
            val layerKeyHash = composer.compositeKeyHashCode.hashCode()
            val layerLocals = composer.currentCompositionLocalScope()
            val materializedLayer = AbsoluteAlignment.materializeModifier(composer, layerModifier)
            composer.startReusableNode()
            if (composer.inserting) {
              composer.createNode(nodeConstructor)
            } else {
              composer.useNode()
            }
            Updater.set(composer, layerPolicy, setMeasurePolicy)
            Updater.set(composer, layerLocals, setCompositionLocals)
            Updater.set(composer, layerKeyHash, setCompositeKeyHash)
            Updater.reconcile(composer, deactivatedNodeAssertion)
            Updater.set(composer, materializedLayer, setModifier)
            homeContent.invoke(composer, 6)
            composer.end(true)
          } else {
            // This key differs from the active branch's key. When the gesture starts or ends, the
            // composer swaps groups rather than reading the other branch's remembered values.
            // end(false) below closes whichever group was opened.
            composer.startReplaceGroup(-2070793880)
          }
          composer.end(false)
          val changedRtl = composer.changed(rtl)
          var layerBlock = composer.rememberedValue()
          // Same remember rule, keyed on rtl. This block differs from the home layer's only by its
          // id byte, and it is applied to the whole AnimatedContent.
          if (changedRtl || layerBlock === empty) {
            layerBlock = RouteTransitionLayer(rtl, progress, 1.toByte())
            composer.updateRememberedValue(layerBlock)
          }
          val layerFunction = layerBlock as Function1<Any?, Unit>
          val layerModifier = ColorKt.graphicsLayer(Modifier, layerFunction)
          val rtlChangedForSpec = composer.changed(rtl)
          var transitionSpec = composer.rememberedValue()
          // Remembered the same way and passed as AnimatedContent's transition spec.
          if (rtlChangedForSpec || transitionSpec === empty) {
            transitionSpec = RouteTransitionSpec(0.toByte(), rtl)
            composer.updateRememberedValue(transitionSpec)
          }
          val spec = transitionSpec as Function1<Any?, Any?>
          val screenContent = Expect_jvmKt.rememberComposableLambda(
            1157705758,
            RouteContent(repository, state as MutableState<Any?>, routeKey as MutableState<Any?>, homeContent),
            composer,
          )
          // AnimatedContent switches content when route differs from its last target. As the last
          // child, it is followed by end(true), which closes the outer box node.
          AnimatedContentKt.AnimatedContent(route, layerModifier, spec, null, "screen", null, screenContent, composer, 1597440)
          composer.end(true)
        } else {
          composer.skipToGroupEnd()
        }
      }
    }
    return Unit
  }

  constructor(
    route: Route,
    backGestureActive: State<*>,
    backProgress: ParcelableSnapshotMutableFloatState,
    homeContent: ComposableLambdaImpl,
    repository: MelroVelRepository,
    firstState: MutableState<*>,
    routeKey: MutableState<*>,
  ) {
    id = 1
    this.route = route
    this.backGestureActive = backGestureActive
    this.backProgress = backProgress
    this.payload = homeContent
    this.repository = repository
    this.firstState = firstState
    this.routeKey = routeKey
  }
}
