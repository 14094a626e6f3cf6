package app.ui;

/** The version of the running program, as the jar manifest gives it. */
final class ReleaseInfo {

    private ReleaseInfo() {
    }

    static String getVersion() {
        String version = ReleaseInfo.class.getPackage().getImplementationVersion();
        return version != null ? version : "";
    }
}
