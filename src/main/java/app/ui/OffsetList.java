/*
 * Keeps a Vector of integer offsets tied to a Host. insertOffset either stores a new value or
 * raises a stored value and those after it by the same amount. toString prints the class name, a
 * prefix and the values. The package-level constructor takes an OffsetListAccess, ignores it and
 * delegates to the private one.
 */
package app.ui;

import java.util.Vector;

class OffsetList
{
	private Vector<Integer> values;
	final Host host;

	private OffsetList(Host host)
	{
		this.host = host;
		this.values = new Vector<Integer>();
	}

	/**
	 * An index at or past the end goes straight to Vector.add, which throws unless index equals
	 * the size. Otherwise only a larger delta changes anything: with values [2,5,9],
	 * insertOffset(1,7) computes addOffset 7 - 5 = 2 and adds it starting at index 1.
	 */
	void insertOffset(int index, int delta)
	{
		boolean flag = FlowFlags.primary();
		if (index >= this.values.size())
		{
			this.values.add(index, delta);
		}
		else
		{
			int addOffset = delta - valueAt(index);
			if (addOffset > 0)
			{
				for (int i = index; i < this.values.size(); i++)
				{
					this.values.set(i, valueAt(i) + addOffset);
					// Without the flag only the first entry is shifted
					if (!flag) break;
				}
			}
		}
	}

	int valueAt(int index)
	{
		return this.values.get(index);
	}

	@Override
	public String toString()
	{
		boolean flag = FlowFlags.secondary();

		StringBuilder sb = new StringBuilder(this.getClass().getName() + prefix);
		for (int i = 0; i < this.values.size(); i++)
		{
			sb.append(this.values.get(i));
			// With the flag set only the first value is written
			if (flag) return sb.toString();
			if (i < this.values.size() - 1)
				sb.append(',');
		}
		sb.append('}');
		return sb.toString();
	}

	OffsetList(Host host, OffsetListAccess access)
	{
		this(host);
	}
	private static final String prefix = decode("", 113);

	// Decodes a masked string
	private static String decode(String data, int key)
	{
		char[] chars = data.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int mask;
			switch (i % 7)
			{
			case 0: mask = 49; break;
			case 1: mask = 71; break;
			case 2: mask = 80; break;
			case 3: mask = 85; break;
			case 4: mask = 6; break;
			case 5: mask = 50; break;
			default: mask = 72; break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
