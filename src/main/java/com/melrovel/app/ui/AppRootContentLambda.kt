/*
 * Holds three composable bodies chosen by id. Body 0 provides the selected language, its string
 * map and its layout direction as composition locals, then runs the root composition lambda inside
 * them. Body 1 passes its stored room data straight to HuntDetails. Body 2 builds the settings
 * screen: a column with a header, a tab row and a pager that fills the height left below them. All
 * bodies share eight untyped slots that each constructor fills in its own order, so invoke must
 * cast each slot back with the same mapping.
 */
package com.melrovel.app.ui

import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.material3.ColorScheme
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ProvidedValue
import androidx.compose.runtime.State
import androidx.compose.ui.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.node.LayoutNode
import androidx.compose.ui.unit.LayoutDirection
import com.melrovel.app.data.MelroVelRepository
import com.melrovel.app.data.MatchDto
import com.melrovel.app.data.MemberDto
import com.melrovel.app.data.RoomState
import com.melrovel.app.i18n.AppLanguage
import com.melrovel.app.i18n.LocalizationKt
import kotlinx.coroutines.CoroutineScope

// Several composable lambdas merged into one class; id selects the body that runs.
class AppRootContentLambda : Function2<Any?, Any?, Any?> {
  /**
   * The three constructors set 0, 1 and 2. Any value other than 0 or 1 runs the settings body.
   */
  val id: Byte

  /**
   * A slot's meaning depends on id. For example, fourth is the Route in body 0, the RoomViewModel
   * in body 1 and the back callback in body 2.
   */
  val first: Any?

  val second: Any?

  val third: Any?

  val fourth: Any?

  val fifth: Any?

  val sixth: Any?

  val seventh: Any?

  val eighth: Any?

  constructor(
    language: MutableState<*>,
    activeRoomId: MutableState<*>,
    routeKey: MutableState<*>,
    route: Route,
    backGestureActive: State<*>,
    backProgress: ParcelableSnapshotMutableFloatState,
    repository: MelroVelRepository,
    safetyAccepted: MutableState<*>,
  ) {
    id = 0
    first = language
    second = activeRoomId
    third = routeKey
    fourth = route
    fifth = backGestureActive
    sixth = backProgress
    seventh = repository
    eighth = safetyAccepted
  }

  @Suppress("UNCHECKED_CAST")
  override fun invoke(p1: Any?, p2: Any?): Any? {
    when (id.toInt()) {
      0 -> {
        val language = first as MutableState<*>
        // Passed first to the root composition lambda, where it becomes firstState and later
        // reaches the home content.
        val activeRoomId = second as MutableState<*>
        val routeKey = third as MutableState<*>
        val route = fourth as Route
        val backGestureActive = fifth as State<*>
        val backProgress = sixth as ParcelableSnapshotMutableFloatState
        val repository = seventh as MelroVelRepository
        val safetyAccepted = eighth as MutableState<*>
        val composer = p1 as GapComposer
        val changed = p2 as Int
        if (composer.shouldExecute(changed and 1, (changed and 3) != 2)) {
          // Everything composed below reads these values. With AppLanguage.Arabic the strings are
          // LocalizationKt.arabic; any other language gets an empty map. Direction follows isRtl
          // alone, so a non-Arabic language with isRtl true still gets Rtl.
          Updater.CompositionLocalProvider(
            arrayOf<ProvidedValue<*>>(
              LocalizationKt.LocalLanguage provides (language.value as AppLanguage),
              LocalizationKt.LocalStrings provides (
                if ((language.value as AppLanguage) == AppLanguage.Arabic) LocalizationKt.arabic else emptyMap()
              ),
              CompositionLocalsKt.LocalLayoutDirection provides (
                if ((language.value as AppLanguage).isRtl) LayoutDirection.Rtl else LayoutDirection.Ltr
              ),
            ),
            Expect_jvmKt.rememberComposableLambda(
              -1407189201,
              AppRootCompositionLambda(activeRoomId, routeKey, route, backGestureActive, backProgress, repository, safetyAccepted),
              composer,
            ),
            composer,
            56,
          )
        } else {
          composer.skipToGroupEnd()
        }
      }
      1 -> {
        val roomState = first as RoomState
        val match = second as MatchDto
        val member = third as MemberDto
        // The constructor stored ui in eighth and model in fourth, so these reads must stay paired
        // with its assignments.
        val ui = eighth as RoomUi
        val model = fourth as RoomViewModel
        val onReviewClaim = fifth as Function0<*>
        val onReviewDispute = sixth as Function0<*>
        val onTurnOnLocation = seventh as Function0<*>
        val composer = p1 as GapComposer
        // Body 1 has no shouldExecute check. It calls HuntDetails on every invocation, passing
        // updateChangedFlags(1) instead of the caller's changed value.
        RoomScreenKt.HuntDetails(
          roomState, match, member, ui, model, onReviewClaim, onReviewDispute, onTurnOnLocation, composer,
          Updater.updateChangedFlags(1),
        )
      }
      else -> {
        val onBack = fourth as Function0<*>
        val pagerState = fifth as DefaultPagerState
        val scope = sixth as CoroutineScope
        val repository = seventh as MelroVelRepository
        val darkTheme = first as MutableState<*>
        val textScale = second as MutableState<*>
        val language = third as MutableState<*>
        val session = eighth as MutableState<*>
        val composer = p1 as GapComposer
        val changed = p2 as Int
        if (composer.shouldExecute(changed and 1, (changed and 3) != 2)) {
          val element = SizeKt.FillWholeMaxSize
          // The column stacks its children from the top and aligns them to the start.
          val policy = ColumnKt.columnMeasurePolicy(OffsetKt.Top, Alignment.Start, composer, 0)
          val hashCode = composer.compositeKeyHashCode.hashCode()
          val map = composer.currentCompositionLocalScope()
          val modifier = AbsoluteAlignment.materializeModifier(composer, element)
          // Emits the column node in the same order as the root layout: create or reuse the node,
          // then set its policy, locals, key hash and modifier. The end(true) at the end of the
          // branch closes it, so the header, tabs and pager are its children.
          composer.startReusableNode()
          if (composer.inserting) {
            composer.createNode(LayoutNode.Constructor)
          } else {
            composer.useNode()
          }
          Updater.set(composer, policy, ComposeUiNode.SetMeasurePolicy)
          Updater.set(composer, map, ComposeUiNode.SetResolvedCompositionLocals)
          Updater.set(composer, hashCode, ComposeUiNode.SetCompositeKeyHash)
          Updater.reconcile(composer, ComposeUiNode.ApplyOnDeactivatedNodeAssertion)
          Updater.set(composer, modifier, ComposeUiNode.SetModifier)
          AppRootKt.ScreenHeader(LocalizationKt.t("Settings", composer), null, onBack, null, composer, 0)
          // The selected tab follows pagerState.currentPage, so a page change moves the indicator.
          // The tabs lambda gets the same pager state and scope.
          TabRowKt.TabRow(
            pagerState.currentPage,
            null,
            (composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).surface,
            0L,
            Expect_jvmKt.rememberComposableLambda(
              -1415136271,
              RoomScreenTabIndicator(pagerState, 1.toByte()),
              composer,
            ),
            null,
            Expect_jvmKt.rememberComposableLambda(
              -1090237967,
              RootPageContent(pagerState, scope, 25.toByte()),
              composer,
            ),
            composer,
            1597440,
          )
          // weight(1f, fill = true) gives the pager the height left after the header and tab row
          // are measured, and the pager spans the full width.
          val pagerModifier = SizeKt.fillMaxWidth(LayoutWeightElement(1.0f, true), 1.0f)
          // Pages are drawn by a lambda holding the repository and the theme, text-scale, language
          // and session states.
          PagerKt.HorizontalPager(
            0, 16380, null, null, null, null, null, pagerState, null,
            composer,
            Expect_jvmKt.rememberComposableLambda(
              310373096,
              SettingsPageContent(repository, darkTheme, textScale, language, session),
              composer,
            ),
            null, pagerModifier, false,
          )
          composer.end(true)
        } else {
          composer.skipToGroupEnd()
        }
      }
    }
    return Unit
  }

  /**
   * The slot order differs from the argument order, and changedFlags is not stored.
   */
  constructor(
    roomState: RoomState,
    match: MatchDto,
    member: MemberDto,
    ui: RoomUi,
    model: RoomViewModel,
    onReviewClaim: Function0<*>,
    onReviewDispute: Function0<*>,
    onTurnOnLocation: Function0<*>,
    @Suppress("UNUSED_PARAMETER") changedFlags: Int,
  ) {
    id = 1
    first = roomState
    second = match
    third = member
    eighth = ui
    fourth = model
    fifth = onReviewClaim
    sixth = onReviewDispute
    seventh = onTurnOnLocation
  }

  constructor(
    onBack: Function0<*>,
    pagerState: DefaultPagerState,
    scope: CoroutineScope,
    repository: MelroVelRepository,
    darkTheme: MutableState<*>,
    textScale: MutableState<*>,
    language: MutableState<*>,
    session: MutableState<*>,
  ) {
    id = 2
    fourth = onBack
    fifth = pagerState
    sixth = scope
    seventh = repository
    first = darkTheme
    second = textScale
    third = language
    eighth = session
  }
}
