/*
 * StyleOption built with a null argument that reports itself as a wildcard and prints as label, a
 * string built once in the static initializer by transforming a character array in place and
 * interning the result.
 */
package app.ui;

final class AnyName extends StyleOption {
	private static final String label;

	@Override
	public boolean isWildcard() {
		return true;
	}

	static {
	    final char[] chars = "".toCharArray();
	    final int charCount = chars.length;
	    int index = 0;
	    int seed = 122;

	    boolean phase;
	    if (charCount <= 1) {
	        phase = false;
	    } else {
	        phase = true;
	    }
	    // A zero-length array sets phase so that the first pass stores label directly, without
	    // touching any character.
	    if (charCount == 0) phase = true;
	    while (true) {
	        if (phase) {
	            if (charCount <= index) {
	                label = new String(chars).intern();
	                break;
	            }
	            phase = false;
	            continue;
	        }
	        int key = seed;
	        int pos = index;
	        while (true) {
	            final char ch = chars[pos];
	            int mask;
	            switch (index % 7) {
	                case 0:
	                    mask = 34;
	                    break;
	                case 1:
	                    mask = 19;
	                    break;
	                case 2:
	                    mask = 23;
	                    break;
	                case 3:
	                    mask = 68;
	                    break;
	                case 4:
	                    mask = 25;
	                    break;
	                case 5:
	                    mask = 90;
	                    break;
	                default:
	                    mask = 5;
	                    break;
	            }
	            // Each character is XORed with seed combined with one of seven masks picked by
	            // index modulo 7; since seed is nonzero the inner loop handles one character, then
	            // phase returns to the length check.
	            chars[pos] = (char) (ch ^ (key ^ mask));
	            index++;
	            if (seed != 0) {
	                break;
	            }
	            key = seed;
	            pos = seed;
	        }
	        phase = true;
	    }
	}
	/** Constructor */
	AnyName() {
		super(null);
	}
	/** @see java.lang.Object#toString() */
	@Override
	public String toString() {
		return label;
	}
	
}
