package app.ui;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A list of dates attached to one model node, with a format.
 */
public class DateList {

    private final Project context;
    private ModelNode label;
    private Category format;

    private final List<LocalDate> dates = new ArrayList<>();

    public DateList(Project context) {
        this.context = context;
    }

    public ModelNode getLabel() {
        return label;
    }

    public Category getFormat() {
        return format;
    }

    String formatDates() {
        StringBuilder buff = new StringBuilder();
        for (LocalDate d : dates) {
            if (buff.length() > 0) {
                buff.append(strings[3]);
            }
            buff.append(Messages.dateFormat.format(d));
        }

        return buff.toString();
    }

    public void setLabel(ModelNode label) {
        if (label != null) {
            this.label = label;
        }
    }

    public void setFormat(Category format) {
        if (format != null) {
            this.format = format;
        }
    }

    public static DateList readFrom(Node n, Project context) {
        if (!strings[2].equals(n.nodeName())) {
            return null; // error
        }

        DateList re = new DateList(context);

        try {
            String label = n.getAttr(strings[4]);
            ModelNode l = (label != null) ? Destinations.lookupNode(context, label) : null;
            if (label == null || l == null) {
                return null; // error
            } else {
                re.setLabel(l);
            }

            String format = n.getAttr(strings[0]);
            Category f = (format != null) ? Destinations.lookupCategory(format) : null;
            if (format == null || f == null) {
                return null; // error
            } else {
                re.setFormat(f);
            }

            String datesString = n.getAttr(strings[5]);

            if (datesString != null && !datesString.isEmpty()) {
                String[] dateParts = TextSplitter.splitWords(datesString).toArray(new String[0]);

                for (String d : dateParts) {
                    try {
                        LocalDate parsedDate = LocalDate.ofEpochDay(Long.parseLong(d));
                        re.getDates().add(parsedDate);
                    } catch (Exception e) {
                        // skip parts that are not day numbers
                    }
                }

                Collections.sort(re.getDates());
            }
        } catch (Exception e) {
            DebugLog.logException(e);
            return null;
        }

        return re;
    }

    public void writeTo(CompactDocumentWriter doc, boolean shortcutNames) {
        if (label == null) {
            return; // error
        }
        if (format == null) {
            return; // error
        }

        doc.beginGroup(strings[8]);
        doc.setString(strings[7], label.getDisplayTitle(shortcutNames));
        doc.setString(strings[1], format.getCode());

        StringBuilder datesString = new StringBuilder();
        for (LocalDate d : dates) {
            datesString.append(d.toEpochDay()).append(" ");
        }

        doc.setString(strings[6], datesString.toString());
        doc.writeComment(strings[8]);
    }

    public Project getContext() {
        return context;
    }

    public List<LocalDate> getDates() {
        return dates;
    }

    public static ArrayList<LocalDate> parseDates(Project context, String s) {
        ArrayList<LocalDate> result = new ArrayList<>();

        DateTimeFormatter formatter = Messages.dateFormat;
        ArrayList<String> parts = splitNumbers(s);
        for (String p : parts) {
            try {
                LocalDate dt = LocalDate.parse(p, formatter);
                result.add(dt);
            } catch (Exception e) {
                DialogReporter.reportExceptionFor(context, Messages.getParseError(), e);
                return null;
            }
        }

        Collections.sort(result);

        return result;
    }

    private static ArrayList<String> splitNumbers(String s) {
        ArrayList<String> rv = new ArrayList<>();
        String ns = "";
        for (char ch : s.toCharArray()) {
            boolean isNumeric = Character.isDigit(ch);
            if (isNumeric || (ch == '.')) {
                ns += ch;
            } else {
                if (ns.length() > 0) {
                    rv.add(ns);
                    ns = "";
                }
            }
        }
        if (ns.length() > 0) {
            rv.add(ns);
        }
        return rv;
    }

    private static final String[] strings;

    // decodes the XOR-encoded texts; each part is preceded by its length
    static {
        String[] decoded = new String[9];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String source = "";
        int length = "".length();
        char partLength = '\u0006';
        int pos = -1;
        int key = 90;
        boolean second = false;
        while (true) {
            if (length == 0) break;
            pos++;
            if (length == 0) break;
            char[] chars = source.substring(pos, pos + partLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 97;
                        break;
                    case 1:
                        mask = 123;
                        break;
                    case 2:
                        mask = 17;
                        break;
                    case 3:
                        mask = 65;
                        break;
                    case 4:
                        mask = 96;
                        break;
                    case 5:
                        mask = 54;
                        break;
                    default:
                        mask = 100;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += partLength;
            if (pos < length) {
                partLength = source.charAt(pos);
                continue;
            }
            if (second) {
                break;
            }
            source = "";
            length = "".length();
            partLength = '\u0005';
            pos = -1;
            key = 18;
            second = true;
        }
        strings = decoded;
    }
}
