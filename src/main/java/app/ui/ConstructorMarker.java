package app.ui;

/**
 * Marker type for accessor constructors used by inner classes.
 */
@SuppressWarnings ( "unused" )
/* package */ class ConstructorMarker {
}
