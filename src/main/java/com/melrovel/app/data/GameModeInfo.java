/*
 * Value type describing one game mode. equals, hashCode and toString all cover every field, so two
 * modes are equal only when id, name, tagline, summary and the available flag all match.
 */
package com.melrovel.app.data;


/** A game mode; modes that are not {@code available} are planned but not yet selectable. */
public final class GameModeInfo {
    public final boolean available;
    public final String id;
    public final String name;
    public final String summary;
    public final String tagline;

    /**
     * Nothing is checked for null, yet equals and hashCode call methods on each string, so a null
     * string makes them throw NullPointerException.
     */
    public GameModeInfo(String id, String name, String tagline, String summary, boolean available) {
        this.id = id;
        this.name = name;
        this.tagline = tagline;
        this.summary = summary;
        this.available = available;
    }

    @Override  // java.lang.Object
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof GameModeInfo)) {
            return false;
        }
        GameModeInfo that = (GameModeInfo) other;
        // The strings are compared with equals and the flag with ==; the same five fields feed
        // hashCode.
        return this.id.equals(that.id) && this.name.equals(that.name) && this.tagline.equals(that.tagline) && this.summary.equals(that.summary) && this.available == that.available;
    }

    @Override  // java.lang.Object
    public final int hashCode() {
        // Folds id, name, tagline and summary with the multiplier 31, then adds 31 times that
        // result to the hash of the available flag.
        return Boolean.hashCode(this.available) + (((this.id.hashCode() * 31 + this.name.hashCode()) * 31 + this.tagline.hashCode()) * 31 + this.summary.hashCode()) * 31;
    }

    @Override  // java.lang.Object
    public final String toString() {
        return new StringBuilder("GameModeInfo(id=").append(this.id).append(", name=").append(this.name).append(", tagline=").append(this.tagline).append(", summary=").append(this.summary).append(", available=").append(this.available).append(")").toString();
    }
}
