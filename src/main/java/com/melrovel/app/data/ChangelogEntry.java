/*
 * Value type whose equality, hash and text form are all built from version, date and changes. Two
 * entries are equal only when all three fields match.
 */
package com.melrovel.app.data;


import java.util.List;

/** One release in the changelog: its version, date and list of changes. */
public final class ChangelogEntry {
    public final List changes;
    public final String date;
    public final String version;

    /**
     * No null checks here, but equals and hashCode call methods on every field, so a null field
     * makes them throw NullPointerException.
     */
    public ChangelogEntry(String version, String date, List changes) {
        this.version = version;
        this.date = date;
        this.changes = changes;
    }

    @Override  // java.lang.Object
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ChangelogEntry)) {
            return false;
        }
        ChangelogEntry that = (ChangelogEntry) other;
        return this.version.equals(that.version) && this.date.equals(that.date) && this.changes.equals(that.changes);
    }

    @Override  // java.lang.Object
    public final int hashCode() {
        // Folds the fields in declaration order with the multiplier 31: ((version × 31) + date) ×
        // 31 + changes.
        return this.changes.hashCode() + (this.version.hashCode() * 31 + this.date.hashCode()) * 31;
    }

    @Override  // java.lang.Object
    public final String toString() {
        return new StringBuilder("ChangelogEntry(version=").append(this.version).append(", date=").append(this.date).append(", changes=").append(this.changes).append(")").toString();
    }
}
