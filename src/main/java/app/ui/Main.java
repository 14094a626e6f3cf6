/*
 * Starts the program. It parses the arguments, opens a splash window on the default screen, and
 * creates a RestServer from the parsed options. It then opens the project and its main window on
 * the Swing event thread and waits until that is done.
 */
package app.ui;

import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.io.File;

import javax.swing.SwingUtilities;

/** Program start: parses the arguments, shows the splash window and opens the main window on a project. */
public final class Main {
    private Main() {
    }

    public static void main(String[] args) throws Exception {
        ArgParser parser = new ArgParser(args);
        GraphicsConfiguration gc = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
                .getDefaultConfiguration();
        new SplashWindow(Messages.defaultDirectory(), gc).start();
        // A failure to create the RestServer is only logged, so startup goes on without it.
        try {
            new RestServer(parser.options);
        } catch (Exception ex) {
            DebugLog.logException(ex);
        }
        SwingUtilities.invokeAndWait(() -> start(parser, gc));
    }

    static MainFrame3 start(ArgParser parser, GraphicsConfiguration gc) {
        RequestHandler.project = open(parser, gc);
        return new MainFrame3(RequestHandler.project, gc);
    }

    static Project open(ArgParser parser, GraphicsConfiguration gc) {
        // The first positional argument names the project file. A cancelled open is logged and
        // falls back to a new empty Project, which is also what happens when no argument is given.
        if (!parser.positional.isEmpty()) {
            try {
                return new Project(new FileDocument(new File(parser.positional.get(0))), false, gc);
            } catch (CancelledException ex) {
                DebugLog.logException(ex);
            }
        }
        return new Project();
    }
}
