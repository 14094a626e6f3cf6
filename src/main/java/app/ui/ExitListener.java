package app.ui;

/**
 * Handler interface to notify when the main window closes.
 */
public interface ExitListener
{
/**
 * Called when the main window closes.
 *
 * @param code exit code passed by the main window
 */
public void onExit( int code );

}
