/*
 * Empty type whose shown use is a null argument to ResultBucket's access constructor.
 */
package app.ui;

class BucketMarker {
}
