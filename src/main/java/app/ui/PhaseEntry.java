/*
 * Holds the note text and check flag for one plane and phase pair of the owning dialog's subject,
 * loaded from the scenario monitor when the entry is built. Stored text is parsed so that up to
 * two leading bracketed tokens are removed, and one of them can set the flag. The values as first
 * loaded are kept so the dialog can write back only the entries that changed. When an entry has no
 * text of its own, getText borrows the text of the nearest ancestor plane's entry for the same
 * phase, and only if that entry is checked.
 */
package app.ui;

class PhaseEntry {

    final PlanePhaseDialog owner;

    private final Category3 plane;

    private final Page phase;

    private boolean checked;

    private String text;

    private String displayText;

    private final boolean originalChecked;

    private final String originalText;

    private boolean hasText;

    /**
     * Filled once by the static block: index 0 is the prefix buildDisplay adds to checked text,
     * and index 1 is the bracket word that parseText matches to set the flag.
     */
    private static final String[] strings;

    static {
        String[] decoded = new String[2];
        java.util.Arrays.fill(decoded, "");
        decode(decoded, 0, "", 5, 43);
        strings = decoded;
    }

    // the packed text holds chunks, each but the first preceded by its length
    private static int decode(String[] target, int count, String packed, int length, int key) {
        // Each chunk's chars are XORed with key combined with a mask chosen by position modulo
        // seven; the returned count is the next free slot, so calls can be chained.
        int pos = 0;
        if (packed.isEmpty()) return count;
        while (true) {
            if (packed.isEmpty()) return count;
            char[] chars = packed.substring(pos, pos + length).toCharArray();
            for (int n = 0; n < chars.length; n++) {
                int mask;
                switch (n % 7) {
                    case 0:
                        mask = 18;
                        break;
                    case 1:
                        mask = 88;
                        break;
                    case 2:
                        mask = 37;
                        break;
                    case 3:
                        mask = 7;
                        break;
                    case 4:
                        mask = 35;
                        break;
                    case 5:
                        mask = 68;
                        break;
                    default:
                        mask = 19;
                        break;
                }
                chars[n] = (char) (chars[n] ^ (key ^ mask));
            }
            target[count++] = new String(chars).intern();
            pos += length;
            if (pos >= packed.length()) {
                return count;
            }
            // The length of the next chunk is stored as the numeric value of the char that comes
            // before it.
            length = packed.charAt(pos);
            pos++;
        }
    }

    PhaseEntry(PlanePhaseDialog owner, Category3 plane, Page phase) {
        this.owner = owner;
        this.checked = false;
        this.plane = plane;
        this.phase = phase;
        // Reads through the owner's scenario and subject, so the dialog must have set both before
        // it builds any entry.
        String txt = PlanePhaseDialog.getScenario(owner).getMonitor().readText(plane, PlanePhaseDialog.getSubject(owner), phase);
        parseText(txt);
        // The originals are taken after parsing, so isModified compares the parsed text and flag,
        // not the raw stored string.
        this.originalChecked = checked;
        this.originalText = text;
        this.displayText = buildDisplay();
        this.hasText = text != null && text.length() > 0;
    }

    public String getText() {
        if (hasText) {
            return text;
        }

        // if no explicit text was entered, then walk up the plane tree
        Category3 parent = plane.getParent();
        // For example, plane C has no text, its parent B has none either, and grandparent A has
        // checked text "x": the walk returns "x", but it returns null if A is unchecked; the first
        // ancestor with text decides.
        while (parent != null) {
            PhaseEntry h = PlanePhaseDialog.lookupEntry(owner, parent, phase);
            if (h == null) {
                return null;
            } else if (h.hasText) {
                return h.checked ? h.text : null;
            }
            parent = parent.getParent();
        }
        return null;
    }

    void setText(String text) {
        // parseText only ever sets checked to true, so a flag that is already on stays on even if
        // the new text lacks the bracket word.
        parseText(text);
        this.displayText = buildDisplay();
        this.hasText = text != null && text.length() > 0;
    }

    private void parseText(String text) {
        if (text == null) {
            text = "";
        }
        text = text.trim();
        String unparsed = text;
        this.text = text;
        this.displayText = text;

        // Strips at most two leading bracket groups: "[a][b][c] note" leaves text "[c] note", and
        // a group whose word matches strings[1] (ignoring case) also sets checked.
        for (int i = 0; i < 2; i++) {
            try {
                unparsed = unparsed.trim();
                if (unparsed.isEmpty()) {
                    break;
                }

                // try to parse out brackets
                if (unparsed.charAt(0) == '[') {
                    // With no closing bracket, indexOf returns -1 and substring throws; the catch
                    // logs it and keeps the text from the last completed step.
                    int cb = unparsed.indexOf(']', 0);
                    String verb = unparsed.substring(1, cb).trim();
                    if (verb.equalsIgnoreCase(strings[1])) {
                        checked = true;
                    }
                    unparsed = unparsed.substring(cb+1);
                } else {
                    break;
                }
                this.text = unparsed.trim();
            } catch (Exception ex) {
                Log.error(ex);
                return;
            }
        }
    }

    private String buildDisplay() {
        String ret = this.text;
        if (checked) {
            // Becomes the display text that the dialog writes back on save, so the flag is saved
            // as part of the text.
            ret = strings[0] + ret;
        }
        return ret;
    }

    public void setChecked(boolean b) {
        checked = b;
        this.displayText = buildDisplay();
    }

    public boolean isModified() {
        // text is never null here, because parseText turns a null input into an empty string.
        return checked != originalChecked || ! text.equals(originalText);
    }

    /**
     * Static accessors through which the dialog reads an entry's private state.
     */
    static boolean isChecked(PhaseEntry entry) {
        return entry.checked;
    }

    static boolean hasTextOf(PhaseEntry entry) {
        return entry.hasText;
    }

    static Category3 getPlane(PhaseEntry entry) {
        return entry.plane;
    }

    static Page getPhase(PhaseEntry entry) {
        return entry.phase;
    }

    static String getDisplayText(PhaseEntry entry) {
        return entry.displayText;
    }

}
