/*
 * Holds one lazily created Flags3 session for a Project and a Flags4 view built from it. On first
 * use, getSession releases page resources, sets up notices and resets the report service. It then
 * creates the session, clears the document caches and drops any old view. getView makes sure a
 * session exists, then builds the view from it. close closes the session and, if still open, the
 * view.
 */
package app.ui;

public class SessionHolder {
    private final Project context;
    /**
     * Null until the first getSession; close leaves the reference in place, so later getSession
     * calls return the closed session.
     */
    private       Flags3         session;
    /**
     * Set back to null whenever a new session is created, so a view is never kept from an older
     * session.
     */
    private Flags4 view;

    //~--- static initializers -------------------------------------------------

    static {
        // Decodes the stored log message.
        char[] chars = "".toCharArray();
        int    i     = 0;

        // The guard skips the loop for an empty array, where chars[0] would throw.
        if (chars.length > 0)
        do {
            if (chars.length == 0) break;
            int mask;

            switch (i % 7) {
                case 0 :
                    mask = 100;
                    break;

                case 1 :
                    mask = 6;
                    break;

                case 2 :
                    mask = 11;
                    break;

                case 3 :
                    mask = 15;
                    break;

                case 4 :
                    mask = 12;
                    break;

                case 5 :
                    mask = 118;
                    break;

                default :
                    mask = 78;
                    break;
            }

            // Each char is XORed with 68 ^ mask, with the mask chosen by position modulo 7.
            chars[i] = (char) (chars[i] ^ (68 ^ mask));
            i++;
        } while (i < chars.length);

        ready = new String(chars).intern();
    }

    //~--- constructors --------------------------------------------------------

    public SessionHolder(Project context) {
        this.context = context;
    }

    //~--- methods -------------------------------------------------------------

    public Flags3 getSession() {
        // In the standard edition every call logs the message, whether or not a session already
        // exists.
        if (EditionInfo.isStandardEdition()) {
            DebugLog.logLine(ready);
        }

        if (session == null) {
            // These steps run before the Flags3 constructor; the plane check runs only outside the
            // standard edition.
            context.getPageManager().releaseResources();

            if (!EditionInfo.isStandardEdition()) {
                NoticeManager.checkPlanes(context);
            }

            NoticeManager.initialize(context);
            context.getReportService().reset();
            session = new Flags3(context);
            context.clearDocumentCaches();
            view = null;
        }

        return session;
    }

    public Flags4 getView() {
        try {
            // If getSession throws, the exception is logged and the current view, possibly null,
            // is returned.
            getSession();

            if (view == null) {
                view = new Flags4(session);
            }
        } catch (Exception ex) {
            DebugLog.logException(ex);
        }

        return view;
    }

    public void close() {
        // Nothing happens if no session was created or it is already closed, so repeated calls do
        // no harm; the view is left as it is in that case.
        if ((session == null) || session.isClosed()) {
            return;
        }

        session.close();

        if ((view != null) && !view.isClosed()) {
            view.close();
        }
    }

    //~--- static fields -------------------------------------------------------

    private final static String ready;
}
