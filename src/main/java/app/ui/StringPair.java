/*
 * Holds two non-empty strings and compares them case-insensitively; the factory returns null
 * instead of a pair when either string is null or empty.
 */
package app.ui;

public class StringPair
{
private final String first;
private final String second;

private StringPair(String first,String second)
{
this.first=first;
this.second=second;
}

static StringPair of(String first,String second)
{
if(first==null||first.isEmpty())return null;
if(second==null||second.isEmpty())return null;
return new StringPair(first,second);
}

public boolean matches(String first,String second)
{
return this.first.equalsIgnoreCase(first)&&this.second.equalsIgnoreCase(second);
}
}
