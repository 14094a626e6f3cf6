/*
 * Empty marker type passed as an extra constructor argument; the callers shown pass null.
 */
package app.ui;

class ConstructorToken {
}
