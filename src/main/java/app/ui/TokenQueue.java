/*
 * Cursor over a fixed text: peek, matchChar, matchAny, consumeWord and consumeInteger all skip
 * whitespace first, and they advance pos only past what they accept. Reaching the end sets an eof
 * flag; peek then returns a space, consumeWord returns an empty string and consumeInteger returns
 * -1. error and errorFormatted log the message together with the whole text, then throw.
 */
package app.ui;

class TokenQueue {
  private final String text;
  private int pos;
  private int matchStart;
  private boolean eof = false; // set once pos reaches the end of text
  private static final String errorPrefix;

  static {
    // restores the encoded literal
    char[] chars = "".toCharArray();
    int index = 0;
    if (chars.length != 0) do {
      int mask;
      switch (index % 7) {
        case 0:
          mask = 62;
          break;
        case 1:
          mask = 104;
          break;
        case 2:
          mask = 105;
          break;
        case 3:
          mask = 94;
          break;
        case 4:
          mask = 11;
          break;
        case 5:
          mask = 61;
          break;
        default:
          mask = 61;
          break;
      }
      chars[index] = (char) (chars[index] ^ (96 ^ mask));
      index++;
    } while (index < chars.length);
    errorPrefix = new String(chars).intern();
  }
  
  TokenQueue(String text) {
    this.text = text;
    pos = 0;
    matchStart = 0;
  }

  boolean isEof() {
    return eof;
  }

  private boolean updateEof() {
    // The |= makes eof sticky, so once it is set it is never cleared.
    eof |= (pos >= text.length());
    return eof;
  }
  
	char peek() {
		// A space stands for end of input; real whitespace is skipped and never returned, so a
		// space can only mean the end.
		if (updateEof())
			return ' ';

		char ch = text.charAt(pos);
		while (Character.isWhitespace(ch)) {
			++pos;
			if (updateEof()) {
				return ' ';
			}
			ch = text.charAt(pos);
		}
		return ch;
	}
  
  boolean matchChar (char first) {
    if (peek() == first) {
        // matchStart records the position of the matched char before pos moves past it.
        this.matchStart = pos++;
        return true;
    }
    return false;
  }

  boolean matchAny (char[] filter) {
    char ch = peek();
    for (char nextC : filter) {
        if (ch == nextC) {
            this.matchStart = pos++;
            return true;
        }
    }
    return false;
}

  /**
   * Skips whitespace, then reads a run of letters, digits, -, _, ., or *
   * @return the word, or "" if there is none
   */
  String consumeWord () {
    if (updateEof())
      return "";
    
    char c = text.charAt(pos);
    while (Character.isWhitespace(c)) {
      ++pos;
      if (updateEof())
        return "";
      c = text.charAt(pos);
    }
    
    // A non-word char is left in place, but the whitespace before it has already been consumed.
    if (!isWordChar(c)) {
      return "";
    }
    
    this.matchStart = pos;
    StringBuilder sb = new StringBuilder();
    while (true) {
      sb.append(c);
      ++pos;
      if (updateEof())
        break;
      c = text.charAt(pos);
      if (!isWordChar(c)) {
        break;
      }
    }
    return sb.toString();
  }
  
  private boolean isWordChar(char c) {
    return Character.isLetterOrDigit(c) || c == '-' || c == '_' || c == '.' || c == '*';
  }

  int consumeInteger () {
    if (updateEof())
      return -1;
    
    char c = text.charAt(pos);
    while (Character.isWhitespace(c)) {
      ++pos;
      if (updateEof())
        return -1;
      c = text.charAt(pos);
    }
    
    // No sign is accepted, so a returned -1 can only mean that no number was found.
    if (!Character.isDigit(c)) {
      return -1;
    }
    
    this.matchStart = pos;
    int acc = 0;
    while (true) {
      // Digits build up in base 10: for "42", acc becomes 4 and then 10*4+2 = 42.
      acc = 10 * acc + c - '0';
      ++pos;
      if (updateEof())
        break;
      c = text.charAt(pos);
      if (!Character.isDigit(c)) {
        break;
      }
    }
    return acc;
  }

  void error (String msg) throws Exception {
    throwError(Messages.format(msg));
  }

  void errorFormatted (String msg, String param) throws Exception {
      throwError(Messages.format(msg, param));
  }

  private void throwError (String msg) throws Exception {
    ReportLog.logFormatted(LogLevel.ERROR, TokenQueue.errorPrefix, msg, this.text);
    // The caller gets a plain Exception, while the formatted message and the text go only to the
    // log.
    throw new Exception();
  }
}
