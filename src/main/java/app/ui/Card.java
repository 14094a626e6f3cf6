/*
 * Holds one titled entry of a project: its title, subtitle, note and optional salted hash, plus a
 * formatted display string and a prefix cut from it. Edits to title or subtitle go through update,
 * which tells the project's export service about each changed field before storing it and then
 * invalidates the project's config store. A hash can only be set while isValid allows it. matches
 * records a successful verification in the sticky matched flag, which isValid and getIcon then
 * read until resetMatch clears it.
 */
package app.ui;

import javax.swing.Icon;

public class Card {
    private static final int[] KEYS = {106, 81, 65, 94, 25, 56, 24};
    private static final Icon checkedIcon;
    private static final Icon uncheckedIcon;
    /**
     * Optional hash. Null means untagged, which matches, isValid and getIcon each treat as a
     * separate case.
     */
    private SaltedHash code;
    private final Project game;
    private String display = "";
    /**
     * Set by the first successful verify and kept until resetMatch; matches never clears it.
     */
    private boolean matched = false;
    private String note = "";
    private String prefix = "";
    private String subtitle = "";
    private String title = "";
    private static final String[] texts = new String[12];

    static {
        java.util.Arrays.fill(texts, "");
        // The second blob's parts are stored starting at the index where the first blob's parts
        // ended.
        int next = decode("", 8, 119, texts, 0);
        decode("", 4, 12, texts, next);
        checkedIcon = Messages.loadIcon(texts[1]);
        uncheckedIcon = Messages.loadIcon(texts[9]);
    }

    public Card(Project app) {
        this.game = app;
    }

    /**
     * Builds a card from a parsed element. The title is setAttr's return value and the subtitle is
     * the element's outer HTML. Note and hash are taken from named child elements only when those
     * are present.
     */
    public Card(Node element, Project game2) {
        this(game2);
        this.title = element.setAttr("", "");
        this.subtitle = element.outerHtml();
        Node note2 = element.findElementByName(texts[10]);
        if (note2 != null) {
            this.note = note2.outerHtml();
        }
        Node code2 = element.findElementByName(texts[0]);
        if (code2 != null) {
            this.code = SaltedHash.parse(code2.outerHtml());
        }
        this.display = String.format(texts[2], this.title, this.subtitle);
        // The prefix keeps the first title.length() + 2 chars of display; for a two-char title
        // that is 4 chars. substring throws if display is shorter than that.
        this.prefix = this.display.isEmpty() ? this.display : this.display.substring(0, this.title.length() + 2);
    }

    /**
     * Each change notification fires before the field is reassigned, so the service can still read
     * the old value from this card.
     */
    public void update(String newTitle, String newSubtitle) {
        if (!this.title.equals(newTitle)) {
            this.game.getExportService().onTitleChanged(this, newTitle);
        }
        if (!this.subtitle.equals(newSubtitle)) {
            this.game.getExportService().onSubtitleChanged(this, newSubtitle);
        }
        this.title = newTitle;
        this.subtitle = newSubtitle;
        this.display = String.format(texts[11], this.title, this.subtitle);
        this.prefix = this.display.isEmpty() ? this.display : this.display.substring(0, newTitle.length() + 2);
        this.game.getConfigStore().invalidate();
    }

    public String getTitle() {
        return this.title;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    /**
     * With short_name false it returns the plain title. Otherwise it returns a text followed by
     * this card's position in the config store.
     */
    public String getDisplayName(boolean short_name) {
        if (!short_name) {
            return this.title;
        }
        return texts[7] + this.game.getConfigStore().indexOf(this);
    }

    public String getDisplay() {
        return this.display;
    }

    @Override
    public String toString() {
        return this.display;
    }

    /**
     * Compact output writes only the short display name and the tag. Full output adds the subtitle
     * and the note.
     */
    public void write(CompactDocumentWriter writer, boolean compact) {
        String[] strArr = texts;
        writer.beginGroup(strArr[5]);
        writer.setString("", getDisplayName(compact));
        if (!compact) {
            writer.closeSection(this.subtitle);
            writer.element(strArr[3], this.note);
        }
        if (this.code != null) {
            writer.putString(texts[8], this.code.encode());
        }
        writer.endGroup();
    }

    public String getNote() {
        return this.note;
    }

    public void setNote(String note2) {
        String str;
        if (note2 == null) {
            str = "";
        } else {
            str = note2;
        }
        this.note = str.trim();
    }

    /**
     * Returns true with no project or while it is busy. Returns false when the project is not
     * ready, or when the setting named by texts[4] is on and the title equals texts[6]. Otherwise
     * it is true only if the card has no hash or has already matched.
     */
    public boolean isValid() {
        if (this.game == null || this.game.isBusy()) {
            return true;
        }
        if (!Project.isReady(this.game)) {
            return false;
        }
        String[] strArr = texts;
        if (Messages.isEnabled(strArr[4]) && this.title.equals(strArr[6])) {
            return false;
        }
        if (this.code == null) {
            return true;
        }
        if (this.matched) {
            return true;
        }
        return false;
    }

    public void setTagText(String code2) {
        boolean allow_empty = Project.isLenient();
        // setTag repeats this check, so a card that fails it reports through DialogReporter and
        // keeps its hash unchanged.
        if (!isValid()) {
            DialogReporter.warnOnceFor(this.game, this);
            return;
        }
        // A null or empty code first clears the tag. In lenient mode it stops there; otherwise it
        // goes on to store SaltedHash.create of that same value.
        if (code2 == null || code2.length() == 0) {
            setTag((SaltedHash) null);
            if (allow_empty) {
                return;
            }
        }
        setTag(SaltedHash.create(code2));
    }

    public void setTag(SaltedHash code2) {
        if (!isValid()) {
            DialogReporter.warnOnceFor(this.game, this);
            return;
        }
        this.code = code2;
        this.game.getConfigStore().invalidate();
    }

    public SaltedHash getTag() {
        return this.code;
    }

    /**
     * A card without a hash matches any input. Once matched, verify is skipped and true is
     * returned for any later input until resetMatch.
     */
    public boolean matches(String code2) {
        if (this.code == null) {
            return true;
        }
        if (!this.matched) {
            this.matched |= this.code.verify(code2);
        }
        return this.matched;
    }

    public void resetMatch() {
        this.matched = false;
    }

    /**
     * Untagged cards get no icon; tagged ones get the checked or unchecked icon according to the
     * matched flag.
     */
    public Icon getIcon() {
        if (this.code == null) {
            return null;
        }
        if (this.matched) {
            return checkedIcon;
        }
        return uncheckedIcon;
    }

    public Project getGame() {
        return this.game;
    }

    public void setTitle(String title2) {
        update(title2, this.subtitle);
    }

    public void setSubtitle(String subtitle2) {
        update(this.title, subtitle2);
    }

    /** Splits the length-prefixed blob and reverses the XOR on each part; returns the next free index in out. */
    private static int decode(String blob, int length, int key, String[] out, int index) {
        // The first part's length comes in as a parameter. Each later part is preceded by one char
        // giving its length, and an empty blob returns index unchanged.
        int pos = 0;
        while (true) {
            if (blob.isEmpty()) return index;
            char[] chars = blob.substring(pos, pos + length).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                // The key for char i is key ^ KEYS[i % 7], restarting at KEYS[0] for each part.
                chars[i] ^= key ^ KEYS[i % 7];
            }
            out[index++] = new String(chars).intern();
            pos += length;
            if (pos >= blob.length()) {
                return index;
            }
            length = blob.charAt(pos++);
        }
    }
}
