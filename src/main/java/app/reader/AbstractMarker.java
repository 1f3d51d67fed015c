/*
 * Empty abstract base type that declares no members and adds no behavior.
 */
package app.reader;

public abstract class AbstractMarker {
}
