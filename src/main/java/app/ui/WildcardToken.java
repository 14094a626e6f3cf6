/*
 * A token with no payload that always reports itself as a wildcard and prints as "-".
 */
package app.ui;

final class WildcardToken extends TokenBase {
  WildcardToken() {
    super(null);
  }

  @Override
  public boolean isWildcard() {
		return true;
	}

	@Override
	public String toString() {
		return "-";
	}
}
