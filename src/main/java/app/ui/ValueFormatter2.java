/*
 * Turns model objects into display text. formatValue picks a pattern from the helper by the
 * value's runtime type and passes it to a typed format overload. formatWithKey does the same with
 * a pattern the caller supplies. Most overloads hand two of the object's properties to formatPair,
 * which puts them into the pattern through two regexes from the templates table, then truncates
 * the result. ColorBand levels go through formatPlural instead, which splits the level into
 * digits. Any failure inside a typed overload gives an empty string.
 */
package app.ui;

import java.util.regex.Matcher;

/**
 * Formats model objects as display text using configurable patterns.
 */
class ValueFormatter2 {

    /**
     * The instanceof checks run in order and the first match wins. A null value gives "", and a
     * null helper gives the truncated toString. DocumentModel, Project and Context return toString
     * without the length limit. Any exception becomes "".
     */
    static String formatValue(ColorWriterHelper h, Object value) {
        if (value == null) return "";
        if (h == null) return truncate(value.toString());
        try {
            if (value instanceof Card) {
                return format(h.getCardPattern(), (Card) value);
            }
            if (value instanceof Category5) {
                return format(h.getFolderPattern(), (Category5) value);
            }
            if (value instanceof ModelNode) {
                return format(h.getModelPattern(), (ModelNode) value);
            }
            if (value instanceof Category) {
                return format(h.getCategoryPattern(), (Category) value);
            }
            if (value instanceof Flags) {
                // Flags shares the category pattern.
                return format(h.getCategoryPattern(), (Flags) value);
            }
            if (value instanceof Component2) {
                return format(h.getComponentPattern(), (Component2) value);
            }
            if (value instanceof Item2) {
                return format(h.getItem2Pattern(), (Item2) value);
            }
            if (value instanceof TreeItem5) {
                return format(h.getCellPattern(), (TreeItem5) value);
            }
            if (value instanceof LayerName) {
                return format(h.getLayerPattern(), (LayerName) value);
            }
            if (value instanceof DocumentModel) {
                return value.toString();
            }
            if (value instanceof Project) {
                return value.toString();
            }
            if (value instanceof Page) {
                return format(h.getColumnPattern(), (Page) value);
            }
            if (value instanceof Axis) {
                return format(h.getAxisPattern(), (Axis) value);
            }
            if (value instanceof Category3) {
                return format(h.getGroupPattern(), (Category3) value);
            }
            if (value instanceof Context) {
                return value.toString();
            }
            if (value instanceof Task2) {
                return ((Task2) value).getTaskId();
            }
            if (value instanceof PrimaryKey) {
                return ((PrimaryKey) value).getFormulaText();
            }
            if (value instanceof ColorBand) {
                return formatPlural(h.getEmptyPattern(), (ColorBand) value);
            }
            if (value instanceof ResourceNode) {
                return format(h.getResourcePattern(), (ResourceNode) value);
            }
            return truncate(value.toString());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * A non-null key needs a non-null value, since an unmatched value reaches value.toString().
     * Flags, Task2, ColorBand and ResourceNode have no branch here, so they fall to the truncated
     * toString.
     */
    static String formatWithKey(String key, Object value) {
        if (key == null) return truncate(value.toString());
        if (value instanceof Card) {
            return format(key, (Card) value);
        }
        if (value instanceof Category5) {
            return format(key, (Category5) value);
        }
        if (value instanceof ModelNode) {
            return format(key, (ModelNode) value);
        }
        if (value instanceof Category) {
            return format(key, (Category) value);
        }
        if (value instanceof Component2) {
            return format(key, (Component2) value);
        }
        if (value instanceof Item2) {
            return format(key, (Item2) value);
        }
        if (value instanceof TreeItem5) {
            return format(key, (TreeItem5) value);
        }
        if (value instanceof LayerName) {
            return format(key, (LayerName) value);
        }
        if (value instanceof DocumentModel) {
            return format(key, (DocumentModel) value);
        }
        if (value instanceof Project) {
            return format(key, (Project) value);
        }
        if (value instanceof Page) {
            return format(key, (Page) value);
        }
        if (value instanceof Axis) {
            return format(key, (Axis) value);
        }
        if (value instanceof Category3) {
            return format(key, (Category3) value);
        }
        if (value instanceof Context) {
            return format(key, (Context) value);
        }
        if (value instanceof PrimaryKey) {
            return ((PrimaryKey) value).getFormulaText();
        }
        return truncate(value.toString());
    }

    /**
     * Calls with a static type of Object land here, and the choice of type then happens at run
     * time in formatWithKey.
     */
    static String format(String pattern, Object value) {
        return formatWithKey(pattern, value);
    }

    /**
     * ctx is typed Project, so this goes straight to the Project overload. A missing attribute
     * gives a null pattern, which formatPair replaces with its default template.
     */
    public static String formatByResource(Node node, Project ctx) {
        return format(node.getAttr(templates[7], null), ctx);
    }

    static String format(String pattern, Category5 value) {
        try {
            return formatPair(pattern, value.getName(), value.getDescription());
        } catch (Exception e) {
            return "";
        }
    }

    static String format(String pattern, Card value) {
        try {
            return formatPair(pattern, value.getTitle(), value.getSubtitle());
        } catch (Exception e) {
            return "";
        }
    }

    static String format(String pattern, ResourceNode value) {
        try {
            return formatPair(pattern, value.getPrimaryName(), value.getPath());
        } catch (Exception e) {
            return "";
        }
    }

    static String format(String pattern, ModelNode value) {
        try {
            return formatPair(pattern, value.getTitle(), value.getName());
        } catch (Exception e) {
            return "";
        }
    }

    static String format(String pattern, Category value) {
        try {
            return formatPair(pattern, value.getName(), value.getTitle());
        } catch (Exception e) {
            return "";
        }
    }

    static String format(String pattern, Flags value) {
        try {
            return formatPair(pattern, value.getName(), value.getTitle());
        } catch (Exception e) {
            return "";
        }
    }

    static String format(String pattern, Component2 value) {
        try {
            return formatPair(pattern, value.getName(), value.getTitle());
        } catch (Exception e) {
            return "";
        }
    }

    static String format(String pattern, Item2 value) {
        try {
            return formatPair(pattern, value.getKey(), value.getLabel());
        } catch (Exception e) {
            return "";
        }
    }

    static String format(String pattern, TreeItem5 value) {
        try {
            return formatPair(pattern, value.getKey(), value.getLabel());
        } catch (Exception e) {
            return "";
        }
    }

    static String format(String pattern, LayerName value) {
        try {
            return formatPair(pattern, value.getBase(), value.getRest());
        } catch (Exception e) {
            return "";
        }
    }

    static String format(String pattern, DocumentModel value) {
        try {
            return formatPair(pattern, value.getName(), value.getTitle());
        } catch (Exception e) {
            return "";
        }
    }

    static String format(String pattern, Project value) {
        try {
            return formatPair(pattern, value.getName2(), value.getVersion());
        } catch (Exception e) {
            return "";
        }
    }

    static String format(String pattern, Page value) {
        try {
            // The empty page puts its path first and an empty second value.
            if (value == Page.EMPTY) {
                return formatPair(pattern, value.getPath(), "");
            }
            return formatPair(pattern, value.getName(), value.getPath());
        } catch (Exception e) {
            return "";
        }
    }

    static String format(String pattern, Axis value) {
        try {
            return formatPair(pattern, value.getName(), value.getStereotype());
        } catch (Exception e) {
            return "";
        }
    }

    static String format(String pattern, Category3 value) {
        try {
            return formatPair(pattern, value.getName(), value.getTitle());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The level is split into two digits. For 42, i=4 and j=2 with the plural pattern. For 123,
     * i=1 and j=2 with pickPattern, and the last digit is dropped. A negative level gives "". A
     * null pattern, or a picker returning null so that String.format throws, falls back to
     * toString.
     */
    static String formatPlural(String pattern, ColorBand value) {
        int[] lut = ColorWriterHelper.lookupTable();
        if (pattern == null) return value.toString();
        try {
            int level = value.getLevel();
            if (level < 0) return "";
            int i, j;
            if (level > 99) {
                i = level / 100;
                j = (level / 10) % 10;
                pattern = pickPattern(pattern);
                if (lut == null) {
                    pattern = pickPluralPattern(pattern);
                    i = level / 10;
                    j = level % 10;
                }
            } else {
                i = level / 10;
                j = level % 10;
                pattern = pickPluralPattern(pattern);
            }
            return String.format(pattern, i, j);
        } catch (Exception e) {
            return value.toString();
        }
    }

    /**
     * Matches the pattern against templates[0] or [3], ignoring case, and maps it to [9] or [10].
     * Any other pattern gives null.
     */
    private static String pickPattern(String pattern) {
        if (pattern.equalsIgnoreCase(templates[0])) {
            return templates[9];
        }
        if (pattern.equalsIgnoreCase(templates[3])) {
            return templates[10];
        }
        return null;
    }

    /**
     * Same mapping for levels below 100: [2] goes to [11] and [5] goes to [6].
     */
    private static String pickPluralPattern(String pattern) {
        if (pattern.equalsIgnoreCase(templates[2])) {
            return templates[11];
        }
        if (pattern.equalsIgnoreCase(templates[5])) {
            return templates[6];
        }
        return null;
    }

    /**
     * The pattern is ignored; only toString is used.
     */
    static String format(String pattern, Context value) {
        try {
            return value.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * A null or empty format uses templates[1] as a String.format pattern. Otherwise, regexes [12]
     * and [8] are replaced in that order. quoteReplacement keeps any $ or \ in a value literal.
     * Because value1 is inserted first, any part of it that matches the second regex is replaced
     * too. A null value makes quoteReplacement throw, and the calling overload turns that into "".
     * The default-format branch is not truncated.
     */
    private static String formatPair(String format, String value1, String value2) {
        if (format == null || format.length() == 0) {
            return String.format(templates[1], value1, value2);
        }
        return truncate(format
                .replaceAll(templates[12], Matcher.quoteReplacement(value1))
                .replaceAll(templates[8], Matcher.quoteReplacement(value2)));
    }

    /**
     * A string longer than 105 is cut to its first 102 characters, and templates[4] is appended.
     * For example, 200 characters become 102 plus that suffix. A null input throws.
     */
    private static String truncate(String value) {
        final int max = 105;
        if (value.length() > max) {
            value = value.substring(0, max - 3) + templates[4];
        }
        return value;
    }

    /**
     * 13 entries, with each index used by one of the methods above.
     */
    private static final String[] templates;

    // Decodes two length-prefixed encoded tables into one template array
    static {
        String[] list = new String[13];
        java.util.Arrays.fill(list, "");
        int count = 0;
        String raw = "";
        int size = 3;
        // The first table uses mask 81 with a first chunk of 3 characters; the second uses mask 26
        // with a first chunk of 6.
        int mask = 81;
        boolean second = false;
        int pos = -1;
        while (true) {
            if (raw.isEmpty()) break;
            pos++;
            if (raw.isEmpty()) break;
            // Each character of the chunk is XORed with mask ^ k, where k cycles through seven
            // constants by position.
            char[] chars = raw.substring(pos, pos + size).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int key;
                switch (j % 7) {
                    case 0: key = 39; break;
                    case 1: key = 120; break;
                    case 2: key = 15; break;
                    case 3: key = 2; break;
                    case 4: key = 26; break;
                    case 5: key = 94; break;
                    default: key = 21; break;
                }
                chars[j] = (char) (chars[j] ^ (mask ^ key));
            }
            list[count++] = new String(chars).intern();
            pos += size;
            if (pos < raw.length()) {
                // The character after a chunk gives the next chunk's length.
                size = raw.charAt(pos);
            } else if (!second) {
                raw = "";
                size = 6;
                mask = 26;
                pos = -1;
                second = true;
            } else {
                break;
            }
        }
        templates = list;
    }
}
