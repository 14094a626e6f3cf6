/*
 * Gives a display string and an identity to a Component2. toString starts with the model's own
 * text, then adds an attribute list and a property list. Each list adds an opening string and
 * separators only when it has elements. equals and hashCode use only the model, so two descriptors
 * of equal models are equal and hash alike, with a null model allowed.
 */
package app.ui;

class TypeDescriptor {
    private final Component2 model;

    /**
     * strings[2] and strings[3] open and separate the attribute list, while strings[1] and
     * strings[0] do the same for the property list.
     */
    private static final String[] strings;
    static {
        // decodes the string table: every part is XOR-masked with the pass key and a 7-step cycle
        String[] s = new String[4]; int si = 0;
        java.util.Arrays.fill(s, "");
        String line = "";
        int len = line.length();
        // Same part format as the other tables: the first part is 2 characters long, and the
        // second pass also starts with length 2 and uses key 97.
        char c = '\002';
        int i = -1;
        int key = 26;
        boolean lastPass = false;
        while (true) {
            if (len == 0) break;
            i = i + 1;
            String part = line.substring(i, i + c);
            char[] chars = part.toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0: mask = 74; break;
                    case 1: mask = 69; break;
                    case 2: mask = 78; break;
                    case 3: mask = 28; break;
                    case 4: mask = 19; break;
                    case 5: mask = 12; break;
                    default: mask = 54; break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            s[si++] = new String(chars).intern();
            if ((i += c) < len) {
                c = line.charAt(i);
                continue;
            }
            if (lastPass)
                break;
            line = "";
            len = line.length();
            c = '\002';
            i = -1;
            key = 97;
            lastPass = true;
        }
        strings = s;
    }

    TypeDescriptor(Component2 entity) {
        this.model = entity;
    }

    @Override
    public String toString() {
        // Attributes always come before properties, right after the model's own text.
        StringBuilder buf = new StringBuilder(model.toString());
        appendParams(buf);
        appendTypes(buf);
        return buf.toString();
    }

    private void appendParams(StringBuilder buf) {
        int[] guard = Component2.getSharedState();

        // An empty attribute list adds nothing, not even the opening string.
        if (model.getAttributes().isEmpty()) {
            return;
        }
        buf.append(strings[2]);
        boolean first = true;
        for (ResourceNode sav : model.getAttributes()) {
            if (guard == null)
                return;
            // The first flag puts separators only between names, so three attributes a, b and c
            // give a, separator, b, separator, c: two separators.
            if (!first)
                buf.append(strings[3]);
            buf.append(sav.getPrimaryName());
            first = false;
            if (guard == null)
                break;
        }
        buf.append("");
    }

    private void appendTypes(StringBuilder buf) {
        int[] guard = Component2.getSharedState();

        // An empty property list adds nothing, so a model with neither list prints as its own
        // toString alone.
        if (model.getProperties().isEmpty()) {
            return;
        }
        buf.append(strings[1]);
        boolean first = true;
        for (Card l : model.getProperties()) {
            if (guard == null)
                return;
            if (!first)
                buf.append(strings[0]);
            // Properties are listed by their title, while attributes are listed by their primary
            // name.
            buf.append(l.getTitle());
            first = false;
            if (guard == null)
                break;
        }
        buf.append("");
    }

    public Component2 getModel() {
        return model;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // Matching on exact class rather than instanceof keeps any subclass from being equal to a
        // plain TypeDescriptor.
        if (obj == null || getClass() != obj.getClass())
            return false;
        TypeDescriptor that = (TypeDescriptor) obj;
        // Two descriptors with null models are equal; a null model never equals a non-null one.
        if (this.model != null)
            return this.model.equals(that.model);
        return that.model == null;
    }

    @Override
    public int hashCode() {
        // Returning 0 for a null model matches equals, which treats all null-model descriptors as
        // equal.
        if (this.model != null)
            return model.hashCode();
        return 0;
    }
}
