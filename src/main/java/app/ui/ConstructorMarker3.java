package app.ui;

/**
 * Marker argument type selecting the package-private StateEntry constructor.
 */
class ConstructorMarker3 {
}
