/*
 * Declares an empty package-private class with no fields, methods or constructors of its own.
 */
package app.ui;

class Marker2 {}
