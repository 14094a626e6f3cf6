package app.ui;

/**
 * Marker contract for parsed tokens
 */
interface Token {
}
