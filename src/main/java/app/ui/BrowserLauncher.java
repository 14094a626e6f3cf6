/*
 * Opens help documents and links in a browser by resolving a key to a file under a base directory,
 * a remote URL or a default page, then opening it. Keys resolve first through a property index
 * (`pathIndex`, loaded once from disk or from the remote site and shared until `reset`), then
 * through name patterns, the parent key's entry and the alias table. Opening tries `Desktop`
 * browsing unless an option disables it, then falls back to an OS-specific shell command. Link
 * targets from `openTarget` may instead be URLs, files, port-served prefixed paths or directories
 * with their own cached index.
 */
package app.ui;

import java.awt.Desktop;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Opens local files and URLs in a browser.
 */
public class BrowserLauncher {

    /**
     * Table of text constants used throughout the class, filled once by the static initializer
     * below; its entries are only ever read by index.
     */
    private static final String[] strings;
    static {
        String[] s = new String[169];
        java.util.Arrays.fill(s, "");
        int si = 0;
        // Sets `args` to a non-null five-element array before any other code runs; several methods
        // below branch on whether `args` is null.
        setArgs(new String[5]);
        // Decodes the data into `s`, one entry per part, advancing `si` for each part; when the
        // data is empty, the loop ends at once and `s` keeps the fill value.
        String data = "";
        int dataLength = "".length();
        int partLength = 9;
        int pos = -1;
        int key = 126;
        boolean secondPart = false;
        while (true) {
            if (dataLength == 0) break;
            // `pos` starts at -1, so this increment makes the first part begin at index 0, and
            // later it steps over the length character read below.
            pos++;
            if (dataLength == 0) break;
            char[] cs = data.substring(pos, pos + partLength).toCharArray();
            for (int pad = 0; pad < cs.length; pad++) {
                // The mask cycles through seven values by position within the part, so characters
                // 0 and 7 of a part share a mask.
                int altMask = switch (pad % 7) {
                    case 0 -> 0x76;
                    case 1 -> 0x10;
                    case 2 -> 0x26;
                    case 3 -> 0x3E;
                    case 4 -> 0x7E;
                    case 5 -> 0x4E;
                    default -> 0x64;
                };
                // XOR with the same key and mask is its own inverse, so each character is restored
                // in place.
                cs[pad] ^= key ^ altMask;
            }
            // Interning makes equal decoded entries share one instance.
            s[si++] = String.valueOf(cs).intern();
            // each further part is prefixed by its length
            if ((pos += partLength) < dataLength) {
                // The character after a part holds the next part's length as its numeric char
                // value; the `continue` skips the `pos` reset, and the next `pos++` steps past
                // that length character.
                partLength = data.charAt(pos);
                continue;
            }
            // The first block is followed by a second block with its own key and first part
            // length; after the second block, decoding stops.
            if (secondPart) {
                break;
            }
            secondPart = true;
            data = "";
            dataLength = "".length();
            partLength = 16;
            pos = -1;
            key = 109;
        }
        // Assigned once here; the initializers of `aliasGroups` and everything else index into
        // this table, so it must be filled before them.
        strings = s;
    }

    /**
     * Directory that relative document paths resolve against; `install`, `launch` and
     * `tryOpenLocal`'s callers set it from `Strings.getBaseDir()` before resolving.
     */
    private static File baseDir;
    /**
     * Lazily loaded key-to-path index, shared by local and remote lookup: whichever of
     * `resolveFile` or `tryOpenRemote` loads it first, the other reuses it until `reset`.
     */
    private static PropertyIndex pathIndex;
    /**
     * Per-directory indexes for `openTarget`, keyed by the href string exactly as given, so a
     * relative and an absolute spelling of one directory are cached separately.
     */
    private static final Map<String, PropertyIndex> pathIndexCache = new HashMap<>();

    /**
     * Clears the resolution state so the next lookup reloads the index; `handledKeys` is left
     * alone, so keys already reported by `install` stay suppressed.
     */
    public static void reset() {
        baseDir = null;
        pathIndex = null;
        pathIndexCache.clear();
    }

    /**
     * Keys `install` has already processed; each key is handled at most once per run.
     */
    private static Set<String> handledKeys = new HashSet<>();

    /** Fallback file groups; the first element is the parent key, the rest are candidate files. */
    private static final String[][] aliasGroups = {
        {strings[80], strings[71]},
        {strings[53], strings[31]},
        {strings[2], strings[110]},
        {strings[43], strings[4], strings[72]},
        {strings[63], strings[47], strings[60]},
        {strings[3], strings[99], strings[75]},
        {strings[127], strings[84], strings[27]},
        {strings[137], strings[68]},
        {strings[156], strings[29], strings[16]},
        {strings[160], strings[148], strings[146]},
        {strings[116], strings[39], strings[56]},
        {strings[115], strings[155], strings[131]},
        {strings[52], strings[57], strings[132]},
        {strings[1], strings[123]},
        {strings[112], strings[37]},
        {strings[44], strings[139], strings[48]},
        {strings[22], strings[135]},
        {strings[136], strings[95]},
        {strings[145], strings[121], strings[93]},
        {strings[97], strings[76]},
        {strings[120], strings[94]},
        {strings[167], strings[168]},
        {strings[32], strings[152]},
        {strings[9], strings[64]},
        {strings[147], strings[19]},
        {strings[69], strings[23]},
        {strings[103], strings[70]},
        {strings[90], strings[117]},
        {strings[157], strings[122]},
        {strings[40], strings[164]},
        {strings[140], strings[114]},
        {strings[54], strings[82]},
        {strings[102], strings[46]},
        {strings[130], strings[138]},
        {strings[33], strings[163]},
        {strings[78], strings[65]},
        {strings[107], strings[10]},
        {strings[13], strings[149]},
        {strings[62], strings[143]},
        {strings[83], strings[7]},
        {strings[73], strings[49]},
        {strings[105], strings[124]},
        {strings[14], strings[20]}
    };

    /**
     * Resolves a document key to a file, trying in order: the index entry (or a default entry when
     * the key is missing), two file-name patterns built from the key, the parent key's index
     * entry, and finally the alias groups whose first element matches the parent key. Returns null
     * when nothing exists.
     */
    private static FileSpec resolveFile(String docKey, String parentKey) {
        String[] mappings = args;
        // A missing index file leaves `pathIndex` null and is silently tried again on the next
        // call; only a read failure is reported.
        if (pathIndex == null) {
            try {
                File idx = new File(baseDir, strings[125]);
                if (idx.exists()) pathIndex = PropertyIndex.loadFile(idx);
            } catch (IOException e) {
                DialogReporter.reportException(Strings.getMessage(strings[41]), e);
            }
        }
        if (pathIndex != null) {
            String value = pathIndex.lookup(docKey);
            if (value == null) value = strings[119];
            if (value != null) {
                String filePath = value;
                // A `#` after the first character splits off an anchor, e.g. "guide/a.html#intro"
                // gives the file "guide/a.html" and the label "#intro", which keeps its `#`. A
                // leading `#` is not treated as a split.
                int hashIdx = value.lastIndexOf('#');
                if (hashIdx > 0) filePath = value.substring(0, hashIdx);

                File resolved = new File(baseDir, filePath);
                if (resolved.exists()) {
                    if (hashIdx > 0)
                        return new FileSpec(resolved, value.substring(hashIdx));
                    return new FileSpec(resolved);
                }
            }
        }

        // Tries the key itself through two name patterns before falling back to the parent, so a
        // document's own file always wins over its parent's.
        File keyFile = new File(baseDir, String.format(strings[45], docKey));
        if (keyFile.exists()) return new FileSpec(keyFile);
        File altKeyFile = new File(baseDir, String.format(strings[165], docKey));
        if (altKeyFile.exists()) return new FileSpec(altKeyFile);

        // Without a parent key, there is nothing more to try.
        if (parentKey == null) return null;

        if (pathIndex != null) {
            String parentValue = pathIndex.lookup(parentKey);
            if (parentValue != null) {
                File parentFile = new File(baseDir, String.format(strings[91], parentValue));
                if (parentFile.exists()) return new FileSpec(parentFile);
            }
        }

        outer:
        for (String[] group : aliasGroups) {
            // With `args` set, only groups whose first element equals the parent key are searched,
            // and their candidates are checked in listed order; the first existing one is
            // returned.
            if (group[0].equals(parentKey) || mappings == null) {
                for (int i = 1; i < group.length; i++) {
                    File candidate = new File(baseDir, group[i]);
                    boolean exists = candidate.exists();
                    if (mappings == null) {
                        // without args the same candidate is checked again
                        i--;
                        continue;
                    }
                    if (exists) return new FileSpec(candidate);
                    if (mappings == null) continue outer;
                }
                if (mappings == null) break;
            }
        }

        return null;
    }

    /**
     * Returns the first of four fixed files in `baseDir` that exists, in the order shown, or null;
     * used when a key resolves to nothing.
     */
    private static File findLocalFile() {
        File primary = new File(baseDir, strings[77]);
        if (primary.exists()) return primary;
        File secondary = new File(baseDir, strings[6]);
        if (secondary.exists()) return secondary;
        File tertiary = new File(baseDir, strings[118]);
        if (tertiary.exists()) return tertiary;
        File fallback = new File(baseDir, strings[0]);
        if (fallback.exists()) return fallback;
        return null;
    }

    /**
     * Single last-resort file for `launch` when neither local nor remote opening worked.
     */
    private static File findFallbackFile() {
        File fallback = new File(baseDir, strings[111]);
        if (fallback.exists()) return fallback;
        return null;
    }

    /**
     * Reports a key once when no file can be resolved for it.
     */
    public static void install(final String cmd, final String value) {
        try {
            // The key is recorded before resolving, so a repeat call returns immediately even if
            // this one fails or reports.
            String key = cmd + value;
            if (handledKeys.contains(key)) return;
            handledKeys.add(key);
            baseDir = Strings.getBaseDir();
            FileSpec mapping = resolveFile(cmd, value);
            // A null result from `resolveFile` makes this dereference throw; the catch absorbs it,
            // so both a null result and a spec without a file reach the event log below.
            if (mapping.file != null) {
                return;
            }
        } catch (Exception e) {
            // reported below
        }
        try {
            Log.event(strings[104], Strings.getMessage(strings[161]), cmd);
            // When the status is 0, `args` is replaced with a fresh non-null array.
            if (Strings.getStatus() == 0) {
                args = new String[5];
            }
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Opens a document by trying the local files, then the remote site, then the fallback file;
     * any exception is logged and reported as false.
     */
    public static boolean launch(String whosis, String parameters) {
        try {
            baseDir = Strings.getBaseDir();

            if (tryOpenLocal(whosis, parameters)) {
                return true;
            }

            if (tryOpenRemote(whosis, parameters)) {
                return true;
            }

            File fallback = findFallbackFile();
            if (fallback == null) {
                return false;
            }
            openFile(fallback, whosis);
            return true;

        } catch (Exception e) {
            Log.error(e);
            ReportLog.logWithMenuUpdate(LogLevel.ERROR, strings[18] + e);
            return false;
        }
    }

    /**
     * Resolves the key locally, falling back to `findLocalFile`, and opens the result with the
     * resolved anchor label so an anchored target can be wrapped.
     */
    private static boolean tryOpenLocal(String docKey, String parentKey) throws IOException {
        String[] mappings = args;

        FileSpec resolved = resolveFile(docKey, parentKey);
        File targetFile = (resolved != null) ? resolved.file : null;

        if (targetFile == null) {
            targetFile = findLocalFile();
        }

        if (targetFile == null) {
            // A null key with nothing found also shows the base directory path in an error dialog.
            if (docKey == null) {
                DialogReporter.reportException(baseDir.getAbsolutePath(), new FileNotFoundException(baseDir.getAbsolutePath()));
                if (mappings != null) return false;
            }
            ReportLog.logFormatted(LogLevel.WARNING, strings[30], Strings.getMessage(strings[66]), docKey);
            return false;
        }

        String toc = null;
        if (resolved != null) {
            toc = resolved.label;
        }

        return openFileOrWrapper(targetFile, toc, docKey);
    }

    /**
     * Builds the remote target from a configured base URL: the index value for the key is
     * formatted with the reachable base, or a default page is used when there is no index or
     * entry.
     */
    private static boolean tryOpenRemote(String whosis, String parameters) {
        String base = Strings.getProperty(strings[17]);
        String remote = reachableUrl(base);
        if (remote == null) return false;

        // Loading the remote index is best effort; on failure, the default page below is used.
        if (pathIndex == null) {
            try {
                URL indexUrl = new URL(remote + strings[153]);
                pathIndex = PropertyIndex.loadUrl(indexUrl);
            } catch (IOException e) {
                // best-effort
            }
        }

        String targetUrl = remote + strings[162];
        if (pathIndex != null) {
            String value = pathIndex.lookup(whosis);
            if (value == null) value = strings[162];
            targetUrl = String.format(strings[51], remote, value);
        }

        return openUrlViaShell(targetUrl);
    }

    /**
     * Returns the first working URL from the candidate list, or null.
     * Tries the primary URL first, then the fallback.
     */
    private static String reachableUrl(String primary) {
        // An unset or empty base means no remote site. Otherwise the primary URL is probed, then a
        // variant with one substring replaced.
        if (primary == null || primary.isEmpty()) return null;
        String result = probeUrl(primary);
        if (result != null) return result;
        String fallback = primary.replace(strings[55], strings[89]);
        return probeUrl(fallback);
    }

    /**
     * Any HTTP response, including an error status, counts as reachable; only an exception, such
     * as a connection failure, yields null.
     */
    private static String probeUrl(String urlStr) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(urlStr).openConnection();
            conn.getResponseCode();
            return urlStr;
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    public static boolean openFromDirectory(String subdir, String target) {
        String[] refs = args;
        try {
            // This local `baseDir` shadows the field and is the lookup directory, not the document
            // base.
            File baseDir = Strings.getLookupDir();
            if (!baseDir.exists() || !baseDir.isDirectory()) {
                return false;
            }

            String current = target;
            // Strips dotted suffixes one at a time until a file matches. For example, target
            // "a.b.c" tries sanitized names "abc", then "ab", then "a", and then the default file.
            while (true) {
                String filename = sanitizeName(current);
                String filepath = String.format(strings[88], subdir, filename);
                File sourceFile = new File(baseDir, filepath);
                int position;
                if (sourceFile.exists()) {
                    position = openFile(sourceFile, target) ? 1 : 0;
                    if (refs != null) return position != 0;
                } else {
                    // Without a match, the position of the last dot decides whether a shorter name
                    // is left to try; -1 means no dot remains.
                    position = current.lastIndexOf('.');
                }
                // drop the last dotted part and try again
                if (position >= 0 || refs == null) {
                    current = current.substring(0, position);
                    if (refs != null) continue;
                }
                // After every shortened name fails, the default file is opened, or a warning is
                // logged with the subdirectory and original target.
                File defaultFile = new File(baseDir, strings[0]);
                if (!defaultFile.exists()) {
                    ReportLog.logFormatted(LogLevel.WARNING, strings[5], subdir, target);
                    return false;
                }
                return openFile(defaultFile, target);
            }

        } catch (Exception e) {
            ReportLog.logWithMenuUpdate(LogLevel.ERROR, strings[61] + e);
            return false;
        }
    }

    /**
     * Keeps letters, digits, `_` and `-`, replaces each `*` with a fixed text, and drops
     * everything else, e.g. "Foo.Bar-1" becomes "FooBar-1".
     */
    private static String sanitizeName(String target) {
        StringBuilder filename = new StringBuilder();
        String[] templates = args;
        for (char c : target.toCharArray()) {
            if (c == '*') filename.append(strings[141]);
            if (c == '_') filename.append(c);
            if (c == '-') filename.append(c);
            if (Character.isLetterOrDigit(c)) filename.append(c);
            if (templates == null) break;
        }
        return filename.toString();
    }

    public static boolean openUrl(String url) {
        return openInBrowser(url, null);
    }

    /**
     * Tries `Desktop` browsing unless an option turns it off, then the shell. `parameters` appear
     * only in the trace message, and a malformed URL or launch failure shows a dialog and returns
     * false.
     */
    public static boolean openInBrowser(String url, String parameters) {
        Log.trace(strings[100], (Object) (url + strings[133] + parameters));

        boolean opened = false;
        try {
            if (!Strings.hasOption(strings[159])) {
                URI uri = new URI(url);
                opened = browseUri(uri);
            }
            if (!opened) {
                opened = openUrlViaShell(url);
            }
        } catch (Exception e) {
            DialogReporter.reportException(url, e);
        }

        return opened;
    }

    private static boolean openFile(File file, String whosis) throws IOException {
        return openFileOrWrapper(file, null, whosis);
    }

    // Open in the Browser with Desktop.Action.BROWSE if Supported.
    private static boolean openFileOrWrapper(File file, String whatis, String whosis) throws IOException {
        if (Strings.isTraceEnabled(strings[28])) {
            ReportLog.logWithMenuUpdate(LogLevel.INFO, strings[38] + file.getAbsolutePath());
        }
        // A failed wrapper write is only logged, and the unwrapped file is opened instead.
        if (needsWrapper(whatis))
            try {
                file = createWrapperPage(file, whatis, whosis);
            } catch (IOException e) {
                Log.error(e);
            }
        boolean opened = false;
        // `browseUri` returns false when `Desktop` browsing is unsupported, so the shell route
        // runs in that case too.
        if (!Strings.hasOption(strings[26])) {
            URI uri = file.toURI();
            opened = browseUri(uri);
        }
        if (!opened) {
            opened = openUrlViaShell(file.toURI().toString());
        }
        return opened;
    }

    /**
     * True when the label contains either of two markers, meaning the target needs a wrapper page,
     * e.g. because a file URI with an appended suffix cannot be opened directly.
     */
    private static boolean needsWrapper(String refs) {
        if (refs == null) return false;
        return refs.contains(strings[113]) || refs.contains(strings[87]);
    }

    /**
     * Writes a temporary page that embeds the file's URI plus the appended label and a link built
     * from `hyperlink`; the page is deleted when the JVM exits.
     */
    private static File createWrapperPage(File file, String listOfStuff, String hyperlink) throws IOException {
        String url = file.toURI().toString();
        if (listOfStuff != null) url += listOfStuff;
        File wrapper = File.createTempFile(strings[34], strings[8]);
        wrapper.deleteOnExit();
        PrintWriter out = new PrintWriter(wrapper);
        out.println(strings[35]);
        out.println(strings[58]);
        out.println(strings[36] + url + strings[129]);
        out.println(strings[150]);
        out.println(strings[59]);
        out.printf(strings[108], strings[92]);
        out.printf(strings[109], url, hyperlink);
        out.println(strings[154]);
        out.println(strings[15]);
        out.close();
        return wrapper;
    }

    /**
     * Returns false, rather than throwing, when the platform lacks `Desktop` or the BROWSE action,
     * so callers can try the shell; errors from `browse` itself propagate.
     */
    private static boolean browseUri(URI uri) throws IOException {
        if (!Desktop.isDesktopSupported()) return false;
        Desktop desktop = Desktop.getDesktop();
        if (!desktop.isSupported(Desktop.Action.BROWSE)) return false;
        if (Strings.isTraceEnabled(strings[166]))
            ReportLog.logWithMenuUpdate(LogLevel.INFO, strings[24] + uri);
        desktop.browse(uri);
        return true;
    }

    /**
     * For HTTP URLs, anything but status 200 returns false before launching; non-HTTP URLs such as
     * file URIs skip the check. The OS then decides the launcher, and any failure is logged and
     * returns false.
     */
    private static boolean openUrlViaShell(String url) {
        try {
            // First check if URL is reachable (a local file has no response to check)
            if (new URL(url).openConnection() instanceof HttpURLConnection connection) {
                connection.setRequestMethod(strings[142]);
                connection.connect();

                int responseCode = connection.getResponseCode();
                if (responseCode != HttpURLConnection.HTTP_OK) {
                    if (Strings.isTraceEnabled(strings[28]))
                        ReportLog.logWithMenuUpdate(LogLevel.INFO, strings[12] + responseCode);
                    return false;
                }
            }
            // URL is reachable
            if (Strings.isTraceEnabled(strings[28]))
                ReportLog.logWithMenuUpdate(LogLevel.INFO, strings[42] + OsDetector.getPropertyValue());

            // Launch the browser using appropriate method for the OS
            if (OsDetector.isOsx()) {
                // On macOS, a static single-String method is looked up by name and invoked
                // reflectively with the URL.
                Class<?> launcherClass = Class.forName(strings[106]);
                Method openMethod = launcherClass.getDeclaredMethod(strings[144], String.class);
                openMethod.invoke(null, url);
                return true;

            } else if (OsDetector.isWindows()) {
                // The command string is split on whitespace so its words become separate program
                // arguments, with the URL appended last.
                Runtime.getRuntime().exec(commandWithArgument(strings[11], url));
                return true;

            } else {
                // Other systems use the first browser command found on the system, and an
                // exception is thrown when there is none.
                String browser = findBrowserCommand();
                if (browser == null) {
                    throw new Exception(strings[25]);
                }
                Runtime.getRuntime().exec(new String[]{browser, url});
                return true;
            }
        } catch (Exception e) {
            ReportLog.logFormatted(LogLevel.ERROR, strings[128], url, e);
            return false;
        }
    }

    /**
     * Splits `command` on whitespace and appends `argument` as the final element, e.g. "x y" with
     * "u" gives ["x","y","u"]; an empty command yields just [argument].
     */
    private static String[] commandWithArgument(String command, String argument) {
        StringTokenizer st = new StringTokenizer(command);
        String[] cmdarray = new String[st.countTokens() + 1];
        for (int i = 0; st.hasMoreTokens(); i++) {
            cmdarray[i] = st.nextToken();
        }
        cmdarray[cmdarray.length - 1] = argument;
        return cmdarray;
    }

    // Returns the first candidate command for which the check command exits with 0
    private static String findBrowserCommand() throws IOException, InterruptedException {
        String[] browsers = {strings[151], strings[96], strings[134], strings[98], strings[67], strings[21]};
        String[] arefs = args;
        for (String browser : browsers) {
            // Runs a check command for each candidate and blocks until it exits; exit code 0
            // selects that browser.
            Process process = Runtime.getRuntime().exec(new String[]{strings[50], browser});
            if (process.waitFor() == 0) {
                return browser;
            }
            if (arefs == null)
                break;
        }
        return null;
    }

    /**
     * Opens a link target: a URL directly, otherwise a file or a file
     * inside a directory.
     */
    public static void openTarget(String[] resolved, String tocURL, String htmlOutput) {
        String[] arefs1 = args;
        try {
            // Parameters are the TOC URL plus a separator, followed by the HTML output, when each
            // is present.
            String params = "";
            if (tocURL != null) {
                params += "" + tocURL + strings[86];
            }
            if (htmlOutput != null) {
                params += htmlOutput;
            }

            String href = resolved[0];
            String base = resolved[1];

            // Open directly in browser
            if (base != null && (base.startsWith(strings[126]) || base.startsWith(strings[79]))) {
                // Bases with either URL prefix open straight in the browser, and href is ignored.
                openInBrowser(base, params);
                return;
            }

            if (href == null) return;

            // Prefixed link served through a registered port
            if (openPrefixed(resolved, params)) {
                return;
            }

            // Resolve relative paths against the working directory
            String resolvedHref = href;
            // Relative hrefs resolve against the working directory, and missing targets are
            // silently ignored.
            File target = new File(resolvedHref);
            if (!target.isAbsolute())
                target = new File(Strings.getWorkingDir(), resolvedHref);

            if (!target.exists()) return;

            // A file target is opened directly.
            if (target.isFile()) {
                // A plain file without a base opens directly; with a base, the base is passed as
                // the label that may trigger a wrapper page.
                if (base == null) {
                    openFile(target, params);
                    if (arefs1 != null) return;
                }
                openFileOrWrapper(target, base, params);
                if (arefs1 != null) return;
            }

            // Load the cached property index of the directory.
            PropertyIndex linkProperties = pathIndexCache.get(resolvedHref);

            // A failed load is reported and not cached, so the next call for this href tries
            // again.
            if (linkProperties == null) {
                try {
                    linkProperties = PropertyIndex.loadFile(new File(target, strings[74]));
                    pathIndexCache.put(resolvedHref, linkProperties);
                } catch (Exception e) {
                    DialogReporter.reportError(strings[74], (Throwable) e);
                }
            }

            // Map the key to a file inside the directory
            String entry = tocURL;

            // The TOC URL is looked up with dotted suffixes stripped; without an index, it is used
            // as a file name as is.
            if (linkProperties != null)
                entry = resolveKey(tocURL, linkProperties);

            // With no entry, the first existing of two default pages in the directory is opened.
            if (entry == null || entry.length() == 0) {
                File defaultFile = new File(target, strings[158]);
                if (!defaultFile.exists())
                    defaultFile = new File(target, strings[101]);

                if (defaultFile.exists())
                    openFile(defaultFile, params);
                if (arefs1 != null) return;
            }

            // The entry file is opened without checking that it exists.
            File entryFile = new File(target, entry);
            openFile(entryFile, params);

        } catch (Exception e) {
            Log.error(e);
        }
    }

    /**
     * Opens a prefixed link through the port registered for its prefix.
     */
    private static boolean openPrefixed(String[] resolved, String parameters) {
        try {
            String href = resolved[0];
            if (!href.startsWith(strings[85])) {
                return false;
            }

            // The prefix ends at the first colon, e.g. "p:docs/x.html" splits into "p" and
            // "docs/x.html".
            int split = href.indexOf(':');
            if (split < 0) return false;

            String prefix = Strings.resolvePrefix(href.substring(0, split));
            if (prefix == null || prefix.length() == 0) return false;

            String relativePath = href.substring(split + 1);
            // A negative port means no server is registered for the prefix, so the caller falls
            // through to file handling.
            int port = FileServer.portFor(prefix);
            if (port < 0) return false;

            // The local server URL is built from the port and relative path, then the base part is
            // appended.
            String url = String.format(strings[81], port, relativePath);
            if (resolved[1] != null) url += resolved[1];
            openInBrowser(url, parameters);
            return true;

        } catch (Exception e) {
            Log.error(e);
            return false;
        }
    }

    /**
     * Looks up the key, stripping its last dotted segment until a non-empty value is found; for
     * example "a.b.c", then "a.b", then "a". A dot at index 0 ends the search. Backslashes in the
     * found path become forward slashes.
     */
    private static String resolveKey(String base, PropertyIndex properties)  {
        String value = properties.lookup(base);
        if (value != null && value.length() > 0)
            return value.replace('\\', '/');

        int lastDot = base.lastIndexOf('.');
        if (lastDot > 0)
            return resolveKey(base.substring(0, lastDot), properties);

        return null;
    }

    /**
     * Shared array whose null-ness several methods test; set non-null by the static initializer,
     * and replaced by `install` or callers of `setArgs`.
     */
    private static String[] args;
    public static void setArgs(String[] strings) { args = strings; }
    public static String[] getArgs() { return args; }
}
