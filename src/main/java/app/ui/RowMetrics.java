/*
 * Mirrors the column holder for rows: four fixed ints, set through the package-private constructor
 * whose trailing argument is ignored, and read through static getters. toString formats only the
 * first two values with a string decoded once at class load.
 */
package app.ui;

class RowMetrics
{
  private final int primary;
  private final int secondary;
  private final int tertiary;
  private final int quaternary;
  private static final String format;
  
  static {
    char[] chars = "".toCharArray();
    int length = chars.length;
    int index = 0;
    int key = 32;
    // at least one character is decoded before the length is checked
    if (length > 0)
    do {
      char c3 = 'a', c4 = 'H', c5 = '\004', c6 = 'Y'
        , c7 = '`', c8 = '\f', c9 = '.';
      // Uses a different key and mask set from the column class, so each class produces its own
      // format string.
      char mask = 
        (index % 7 == 0 ? c3 : index % 7 == 1 ? c4 : index % 7 == 2 ? c5 : index % 7 == 3 ? c6 : index % 7 == 4 ? c7 : index % 7 == 5 ? c8 : c9);
      chars[index] = ((char)(chars[index] ^ (key ^ mask)));
      index++;
    } while (index < length);
    
    format = new String(chars).intern();
  }
  
  private RowMetrics (int primary, int secondary, int tertiary, int quarternary)
  {
    this.primary   = primary;
    this.secondary = secondary;
    this.tertiary  = tertiary;
    this.quaternary = quarternary;
  }
  
  @Override
  public String toString() { return String.format(format, new Object[] { Integer.valueOf(this.primary), Integer.valueOf(this.secondary) }); }
  
  /**
   * The trailing argument is never read; it only gives package code a way to reach the private
   * constructor.
   */
  RowMetrics (int primary, int secondary, int tertiary, int quarternary, Placeholder placeholder)
  {
    this(primary, secondary, tertiary, quarternary);
  }
  
  static int getPrimary(RowMetrics m) {
    return m.primary;
  }
  
  static int getSecondary(RowMetrics m) { return m.secondary; }
  
  static int getTertiary(RowMetrics m) {
    return m.tertiary;
  }
  
  static int getQuaternary(RowMetrics m)
  {
    return m.quaternary;
  }
}
