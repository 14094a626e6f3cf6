package app.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class TreeItem3 {
    private final DocumentModel owner;
    private String name;
    private String title;
    private final List<TreeItem3> children = new ArrayList();
    private static final String FORMAT;

    static {
        // Decodes the format string used by toString().
        char[] chars = "".toCharArray();
        int index = 0;
        if (chars.length > 0)
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 116;
                    break;
                case 1:
                    mask = 68;
                    break;
                case 2:
                    mask = 30;
                    break;
                case 3:
                    mask = 124;
                    break;
                case 4:
                    mask = 125;
                    break;
                case 5:
                    mask = 90;
                    break;
                default:
                    mask = 41;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (88 ^ mask));
            index++;
        } while (index < chars.length);
        FORMAT = new String(chars).intern();
    }

    public TreeItem3(DocumentModel owner, String key) {
        this.owner = owner;
        setName(key);
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return this.title;
    }

    public List<TreeItem3> getChildren() {
        return this.children;
    }

    @Override // java.lang.Object
    public String toString() {
        return String.format(FORMAT, this.name, getTitle());
    }

    @Override // java.lang.Object
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        TreeItem3 item = (TreeItem3) o;
        return Objects.equals(this.name, item.name);
    }

    @Override // java.lang.Object
    public int hashCode() {
        return Objects.hash(this.name);
    }
}
