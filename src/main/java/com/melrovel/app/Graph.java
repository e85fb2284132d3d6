/*
 * Holds the single process-wide AppContainer in one static field.
 */
package com.melrovel.app;

public abstract class Graph {
    public static AppContainer container;
}
