package app.ui;

public class NameParser {
	private final static String[] suffixes, result;
	// decodes the encoded string table
	static {
        String[] strs = new String[2];
        java.util.Arrays.fill(strs, "");
        int strsindex = 0;
        final String str = "";
        final int n = str.length();
        char delim = '\u0005';
        int i = -1;
        while (true) {
            if (n == 0) break;
            i++;
            final char[] chars = str.substring(i, i + delim).toCharArray();
            for (int i1 = 0; i1 < chars.length; i1++) {
                final char c;
                switch (i1 % 7) {
                    case 0: {
                        c = 'i';
                        break;
                    }
                    case 1: {
                        c = '\u0005';
                        break;
                    }
                    case 2: {
                        c = '\u0016';
                        break;
                    }
                    case 3: {
                        c = '2';
                        break;
                    }
                    case 4: {
                        c = '(';
                        break;
                    }
                    case 5: {
                        c = 'R';
                        break;
                    }
                    default: {
                        c = 'j';
                        break;
                    }
                }
                chars[i1] = (char)(chars[i1]^37^c);
            }
            strs[strsindex++] = new String(chars).intern();
            if ((i += delim) < n) {
                delim = str.charAt(i);
            } else {
                break;
            }
        }
        suffixes = strs;
    	result = new String[2];
	}
	
	public static String[] parseName(final String text) {
		result[0] = result[1] = "";
		final String name = Messages.getMessage(text);
		final int openSquareBracket = name.indexOf('[');
		final int closeSquareBracket = name.indexOf(']', openSquareBracket);
		if (openSquareBracket >= 0 && closeSquareBracket > openSquareBracket) {
			result[0] = name.substring(openSquareBracket+1, closeSquareBracket);
			result[1] = name.substring(closeSquareBracket+1).trim();
			return result;
		} else {
			result[1] = name.trim();
			String suffixedName = text+suffixes[0];
			String shortFormName = text+suffixes[1];
			String suffixedResource = null;
			if (Messages.hasMessage(suffixedName)) {
				suffixedResource = Messages.getMessage(suffixedName);
			}
			if (suffixedResource == null && Messages.hasMessage(shortFormName)) {
				suffixedResource = Messages.getMessage(shortFormName);
			}
			if (suffixedResource != null) {
				result[0] = suffixedResource;
			}
			else if (result[1] != null && result[1].length() > 0) {
				result[0] = "";
				for (String s : TextSplitter.splitToList(result[1], ' ')) {
					result[0] += s.substring(0, 1).toUpperCase();
				}
			}
		}
		return result;
	}
}
