/*
 * Opens Swing windows for help entries: a topic window listing the links registered for the topic
 * and every ancestor, or an item window showing its description. showTopic picks the kind from the
 * entry, and showTopicDialog reads a data file whose lines either define shared properties or
 * register a link under a comma list of topic keys. The static initializer fills the string table
 * and builds the shared page header before any dialog is shown. The properties map and the
 * initialized flag are static, so they carry over from one call to the next.
 */
package app.ui;

import java.awt.GraphicsConfiguration;
import java.io.BufferedReader;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;

/**
 * Dialogs showing a topic with its links, or an item with its description
 */
public class ResourceDialogs {

    /**
     * Built once in the static initializer, with the build number and version, and used as the
     * start of every topic page.
     */
    private static final String htmlHeader;

    /**
     * Key/value pairs read from lines containing '=' while initialized is still true; later
     * dialogs reuse them to resolve keys in registerEntry.
     */
    private static final Map<String, String> properties;
    /**
     * Starts true, and is cleared once the first topic dialog has read the data file, so property
     * lines are parsed only on that first read.
     */
    private static boolean initialized;

    /**
     * Table of text pieces that the code below reads by fixed index.
     */
    private static final String[] strings;

    static {
        // decodes the two packed string tables; each part is followed by the length of the next one
        String[] decoded = new String[40];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int partLength = 16;
        int key = 77;
        int pos = -1;
        boolean lastTable = false;
        while(true) {
            if (packedLength == 0) break;
            pos++;
            char[] chars = packed.substring(pos, pos + partLength).toCharArray();
            int i = 0;
            do {
                int mask;
                switch(i % 7) {
                    case 0:
                        mask = 55;
                        break;
                    case 1:
                        mask = 121;
                        break;
                    case 2:
                        mask = 75;
                        break;
                    case 3:
                        mask = 103;
                        break;
                    case 4:
                        mask = 26;
                        break;
                    case 5:
                        mask = 65;
                        break;
                    default:
                        mask = 41;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
                i++;
            } while(i < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += partLength;
            if(pos < packedLength) {
                partLength = packed.charAt(pos);
                continue;
            }
            if(lastTable)
                break;
            lastTable = true;
            packed = "";
            packedLength = packed.length();
            partLength = 9;
            key = 51;
            pos = -1;
        }
        // The table must be assigned before the header below reads from it.
        strings = decoded;
        properties = new HashMap<String, String>();
        initialized = true;

        StringBuilder sb = new StringBuilder();
        sb.append(strings[27]);
        sb.append(strings[17]);
        sb.append(strings[36]);
        // Only the format needs runtime values: the build number and version are inserted at this
        // point of the header.
        sb.append(String.format(strings[33], Environment.getBuildNumber(), Environment.getVersion()));
        sb.append(strings[19]);
        sb.append(strings[4]);
        sb.append(strings[29]);
        sb.append(strings[12]);
        sb.append(strings[7]);
        sb.append(strings[15]);
        htmlHeader = sb.toString();
    }

    /**
     * Shows the topic of the given entry or, if it has none, its item
     * @param object - the entry to show
     * @param gc - graphics configuration for the opened windows
     */
    public static void showTopic(Object object, GraphicsConfiguration gc) {
        // A null entry opens nothing; an object that is not a TopicEntry fails the cast and ends
        // in the catch, also opening nothing.
        if(object == null) return;
        try {
            TopicEntry it = (TopicEntry) object;
            Topic topic = it.getTopic();
            // A topic takes precedence, so the item is shown only for entries without a topic.
            if(topic != null) {
                showTopicDialog(topic, gc);
            }
            else if(it.getItem() != null) {
                showItem(it.getItem(), gc);
            }
        } catch (Exception e) {
            // failures are ignored
        }
    }

    /**
     * Shows the details of the topic together with the links registered for it and its ancestors
     * @param topic - topic to show
     */
    private static void showTopicDialog(Topic topic, GraphicsConfiguration gc) {

        try {
            if(topic == null) return;

            // Root first, so the links section below lists ancestors before the topic itself.
            List<Topic> path = getPathFromRoot(topic);

            // Pre-seeding one empty list per path key lets registerEntry drop lines that name
            // topics outside this path.
            Map<String, List<String[]>> registry = new HashMap<String, List<String[]>>();

            for(Topic t : path) {
                registry.put(t.getKey(), new ArrayList<String[]>());
            }

            File f = new File(Messages.getDataDir(), strings[3]);
            if(f.exists()) {
                BufferedReader inc = new BufferedReader(new TextFileReader(f));

                String  str;
                while((str = inc.readLine()) != null) {

                    str = str.trim();
                    if(str.length() == 0)
                        break;

                    String[] p = str.split("", 3);
                    if(p.length == 0) continue;
                    // Only the first part is tested for '='; the whole part array is kept as the
                    // link entry, with parts 1 and 2 read when the page is built.
                    str = unquote(p[0]);

                    // indexOf > 0 requires at least one character before '=', so a line starting
                    // with '=' is not a property.
                    if(str.indexOf('=') > 0 && initialized)
                        parseProperty(str);
                    else if(p.length == 3)
                        registerEntry(str, registry, p);
                }

                inc.close();
            }

            // Cleared after the read, so property lines in later reads fall through to the
            // registration branch.
            initialized = false;

            StringBuilder sb = new StringBuilder(htmlHeader);
            sb.append(strings[31]).append(String.format(strings[8], topic));

            sb.append(String.format(strings[24], Messages.formatWord(strings[21], TextStyle.Sentence), topic.getCaption()));
            String text;
            // The three flags are checked in this order, so a topic that is both a "see" and an
            // example gets the "see" text; the description is used only when no flag is set.
            if(topic.isSee()) text = Messages.localize(strings[13]);
            else if(topic.isExample()) text = Messages.localize(strings[0]);
            else if(topic.isNote()) text = Messages.localize(strings[28]);
            else
                text = topic.getDescription().toString();
            sb.append(String.format(strings[9], Messages.formatWord(strings[32], TextStyle.Sentence), text))
                    .append(strings[20]);

            sb.append(String.format(strings[25], Messages.formatWord(strings[11], TextStyle.Sentence)));
            // Each topic on the path gets its heading even when it has no links; the continue
            // skips only its link list.
            for(Iterator<Topic> i = path.iterator(); i.hasNext();) {
                final Topic topic2 = i.next();
                sb.append(String.format(strings[1], topic2.toString()));
                final List<String[]> links = registry.get(topic2.getKey());
                if(links == null || links.size() == 0) continue;
                for(String[] sa : links) {
                    sb.append(String.format(strings[39], unquote(sa[2])));
                    text = unquote(sa[1]);

                    // An empty target adds no link, though the heading from part 2 has already
                    // been appended.
                    if(text.length() > 0)
                        sb.append(String.format(strings[5], text, text));
                }
            }
            sb.append(strings[26]).append(strings[16]);

            // final preparations and creating the dialog
            String s = sb.toString();
            String title = Messages.localize(strings[22]);
            JFrame frame = Messages.createFrame(title, gc);
            JDialog dialog = new JDialog(frame, title);
            dialog.setIconImage(EditionInfo.getLogoImage());
            dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            JEditorPane ep = new JEditorPane(strings[30], s);
            ep.setEditable(false);
            // Activated links open in the browser with this topic attached.
            ep.addHyperlinkListener(new TopicHyperlinkListener(topic));
            dialog.getContentPane().add(new JScrollPane(ep));
            dialog.pack();
            Strings.centerOn(dialog);
            dialog.setVisible(true);
        } catch (Exception e1) {
            // Reported under the topic's name; topic is non-null here because the null case
            // returns before anything can throw.
            DialogReporter.reportError(topic.getName(), e1);
        }

    }

    /**
     * Walks parent links up to the root, inserting each at the front: for C with parent B and root
     * A the list is [A, B, C].
     */
    private static List<Topic> getPathFromRoot(Topic topic) {
        List<Topic> list = new ArrayList<Topic>();
        while(true) {
            list.add(0, topic);
            topic = topic.getParent();
            if(topic == null)
                return list;
        }
    }

    /**
     * Splits at the first '=', so "a=b=c" stores key "a" with value "b=c"; a repeated key replaces
     * the earlier value.
     */
    private static void parseProperty(String str) {
        int i = str.indexOf('=');
        if(i < 0) return;

        String key = str.substring(0, i);
        String value = str.substring(i + 1);

        properties.put(key, value);
    }

    /**
     * A null or empty key registers nothing, which also ends the recursion when a property lookup
     * finds no value.
     */
    private static void registerEntry(String key, Map<String, List<String[]>> registry, String[] p) {
        if(key == null || key.length() == 0) return;
        // Each comma-separated key is handled on its own, so one line can register the same link
        // under several topics.
        List<String> keys = TextSplitter.splitToList(key, ',');
        for(String k : keys) {
            if(k.startsWith(""))
                registerEntry(properties.get(k.substring(1)), registry, p);
            else if(registry.keySet().contains(k)) {
                // The same part array is shared by every list it is added to.
                registry.get(k).add(p);
            }
        }
    }

    /**
     * Strips one leading quote and the last character without checking that it is a quote: "\" ab
     * \"" becomes "ab".
     */
    private static String unquote(String s) {
        if(s.length() == 0) return s;
        s = s.trim();
        if(s.length() == 0) return s;
        if(s.charAt(0) == '\"')
            s = s.substring(1, s.length() - 1);
        return s.trim();
    }

    /**
     * Shows the description of the item or, if it has none, runs its link action
     * @param item - the item to show
     */
    private static void showItem(final LinkNode item, GraphicsConfiguration gc) {

        String d = item.getDescriptionText();
        // A null or empty description counts as none, so the link action runs directly instead.
        final boolean hasDescription = d != null && d.length() > 0;
        final String[] data = item.getLinkData();
        // Either of the first two link fields is enough to treat the item as linked.
        final boolean hasLink = data[0] != null || data[1] != null;

        if(hasDescription) {
            showDescription(item, d, data, gc);
        }
        else if(hasLink) {
            runItemAction(data, item);
        }
    }

    /**
     * Shows the description prepared for the item
     * @param description - the description to show
     * @param item - visible data
     */
    private static void showDescription(final LinkNode item, String description, final String[] data,
            GraphicsConfiguration gc) {
        StringBuilder sb = new StringBuilder();

        sb.append(strings[35]);

        // Each piece between separator matches is wrapped in its own block, with matches of the
        // second pattern replaced by spaces.
        for(String s : description.split(strings[10])) {
            s = s.replaceAll(strings[37], " ");
            sb.append(strings[2]).append(s).append(strings[14]);
        }

        // The link section is added only when the item has a target, matching the hasLink test in
        // showItem.
        if(data != null && (data[0] != null || data[1] != null)) {
            sb.append(strings[34]).append(Messages.localize(strings[18])).append(strings[6]);
        }

        sb.append(strings[23]);

        String winTitle = item.toString();

        final JFrame frame = Messages.createFrame(winTitle, gc);

        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

        final JEditorPane pane = new JEditorPane(strings[38], sb.toString());
        pane.setEditable(false);

        // Any activated link runs the item's action and closes the window.
        pane.addHyperlinkListener(event -> {
            if(event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                runItemAction(data, item);
                frame.dispose();
            }
        });

        pane.addMouseListener(new TextAreaMouseHandler(pane, true));

        final JScrollPane scrollPane = new JScrollPane(pane);

        frame.add(scrollPane);

        frame.setSize(Strings.preferredSize(frame, 33));
        Strings.centerOn(frame);
        frame.setVisible(true);
    }

    /**
     * Runs the link action of the item
     * @param data - the valid item data
     * @param item - the related tree item
     */
    private static void runItemAction(String[] data, final LinkNode item) {
        // The item's id and text are passed along with the link fields.
        BrowserLauncher.openTarget(data, item.getId(), item.getText());
    }
}
