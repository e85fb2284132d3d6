/*
 * Declares an abstract base class that has no members, state or behavior.
 */
package com.melrovel.app.ui

public abstract class EmptyBaseClass {
}
