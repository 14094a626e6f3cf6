/*
 * Declares two no-argument calls, start and stop, that return nothing.
 */
package app.ui;

public interface Lifecycle
{
   void start();
   void stop();
}
