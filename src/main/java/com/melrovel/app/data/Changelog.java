/*
 * Builds, once at class load, a fixed read-only list of release notes for display. Each
 * ChangelogEntry pairs a version and a date with a list of change lines. The list keeps the order
 * in which the entries are written into the array, so that order is the order shown.
 */
package com.melrovel.app.data;

import java.util.List;

import kotlin.collections.CollectionsKt;

/** Recent release notes, newest first. */
public abstract class Changelog {
    /**
     * Filled once in the static block below and never reassigned; it is a listOf result, so
     * callers should treat it as read-only.
     */
    public static final List recent;

    static {
        // The array size must match the number of filled slots: a slot left unfilled stays null,
        // and that null then ends up in the list.
        ChangelogEntry[] entries = new ChangelogEntry[10];
        // Index 0 becomes the first list element, so a new release goes here and every older entry
        // moves down one slot.
        entries[0] = new ChangelogEntry("0.16.1", "2026-11-02", CollectionsKt.listOf(new String[]{"Settings text size is a clear MATCHDAY slider.", "Hunt sheet roster clears the navigation bar."}));
        entries[1] = new ChangelogEntry("0.16.0", "2026-11-02", CollectionsKt.listOf(new String[]{"MATCHDAY BOARD redesign: scoreboards, team sheets and full-screen results.", "New type system, chalk icons and a 24-hour match clock.", "Lobby, live map, chat, history and match sheets rebuilt as match equipment.", "Warm invite links now open the room while the app is running."}));
        entries[2] = new ChangelogEntry("0.15.1", "2026-11-01", CollectionsKt.listOf(new String[]{"Short Open Zone startup reveal on cold launch.", "Reduced-motion launches show a calm static mark."}));
        entries[3] = new ChangelogEntry("0.15.0", "2026-11-01", CollectionsKt.listOf(new String[]{"Animated Open Zone radar hero on Home and sign-in.", "The hunting map is now alive with radar, pings and trails.", "New animated install-page and README heroes.", "Arabic chat placeholder now follows RTL."}));
        entries[4] = new ChangelogEntry("0.14.0", "2026-11-01", CollectionsKt.listOf(new String[]{"New slogan: hide from your friends.", "New Open Zone icon system and adaptive launcher icon.", "MelroVel is now presented as a free pickup field sport."}));
        entries[5] = new ChangelogEntry("0.13.1", "2026-11-01", CollectionsKt.listOf(new String[]{"Team sides keep their colours with a clear selected outline and badge.", "Use my location now requests a fresh fix on every press.", "Text-size preview scales only the sample and applies on release.", "Predictive back reveals Home while you slide back."}));
        entries[6] = new ChangelogEntry("0.13.0", "2026-10-31", CollectionsKt.listOf(new String[]{"Tactical full-screen map with a bottom hunt sheet.", "Deep Teal map palette and a zone/prey fit on open.", "Clear stale/live markers, claim banners and huntmaster details."}));
        entries[7] = new ChangelogEntry("0.12.4", "2026-10-31", CollectionsKt.listOf(new String[]{"Predictive back animation when leaving Settings.", "Updates page shows the release date and a changelog.", "Roles page trimmed to its essentials."}));
        entries[8] = new ChangelogEntry("0.12.2", "2026-10-31", CollectionsKt.listOf(new String[]{"Live text-size scaling with a real themed preview.", "Team selection, use-my-location and typed input fixes."}));
        // A release with a single change uses the one-argument listOf, which still yields a list
        // of one string.
        entries[9] = new ChangelogEntry("0.12.1", "2026-10-31", CollectionsKt.listOf("Map tile cache is bounded and can be cleared from Settings."));
        // listOf over the array copies the elements in index order, giving the final list of ten
        // entries.
        recent = CollectionsKt.listOf(entries);
    }
}
