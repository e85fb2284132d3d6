/*
 * Defines, once at class load, the fixed list of game modes in display order. Only the classic
 * mode is marked available; the other two are planned. After the list is built, the static block
 * also gathers the available modes into a local list.
 */
package com.melrovel.app.data;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;

public abstract class GameModes {
    public static final List all;

    static {
        GameModeInfo[] modes = new GameModeInfo[3];
        modes[0] = new GameModeInfo("classic", "Classic hunt", "Two teams. One block. One clock.", "The original real-world game: Prey hide and share their position, Hunters track them down and tag them in person.", true);
        modes[1] = new GameModeInfo("single_prey", "Single Prey", "One prey. No backup.", "Planned: one Prey against a team of Hunters — faster, simpler rounds for small groups.", false);
        modes[2] = new GameModeInfo("shrinking_zone", "Shrinking Zone", "The walls close in.", "Planned: a shrinking play area with trails off — stay inside the zone and survive as long as you can.", false);
        // The list follows the array's index order, so classic comes first.
        all = CollectionsKt.listOf(modes);
        List list = all;
        ArrayList availableModes = new ArrayList();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            Object mode = it.next();
            // The cast is valid because every element of the list is a GameModeInfo built above.
            if (((GameModeInfo) mode).available) {
                availableModes.add(mode);
            }
        }
    }
}
