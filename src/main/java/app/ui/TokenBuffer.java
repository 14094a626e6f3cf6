/*
 * Builds a token from characters up to a terminator, newline by default, in a fixed 128-character
 * array, starting a fresh token on the first append after a terminator.
 */
package app.ui;

class TokenBuffer {
    final Tokenizer2 source;
    Character terminator;
    char[] buffer;
    int length;
    boolean matched;

    private TokenBuffer(Tokenizer2 source) {
        this.source = source;
        this.terminator = Character.valueOf('\n');
        this.buffer = new char[128];
        this.length = 0;
        this.matched = false;
    }

    public void append(char c) {
        // The terminator stays in the buffer, and toString shows it until the next append resets
        // the length.
        if (this.matched) {
            this.length = 0;
        }

        try {
            // length++ runs before the bounds check, so after 130 appends length is 130 while
            // toString returns only the first 128 characters.
            this.buffer[this.length++] = c;
        } catch (Exception ignored) {
            // characters past the buffer's capacity are dropped; toString clamps the length
        }

        this.matched = c == this.terminator.charValue();
    }

    @Override
    public String toString() {
        return new String(this.buffer, 0, Math.min(this.buffer.length, this.length));
    }

    /**
     * The second argument is ignored.
     */
    TokenBuffer(Tokenizer2 source, Empty unused) {
        this(source);
    }

}
