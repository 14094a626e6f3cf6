/*
 * Holds a component with its placement copied out of a Bounds value into two-element arrays, where
 * index 0 is the horizontal part and index 1 the vertical part; toString rebuilds a Bounds from
 * those arrays.
 */
package app.ui;

import java.awt.Component;

public class ComponentBounds implements Cloneable
{
	public Component component;
	public int[] start;
	public int[] size;
	public int[] margin;

	/**
	 * Each array is newly created from the six Bounds fields, so later writes to start, size or
	 * margin do not touch the passed Bounds.
	 */
	public ComponentBounds(Component component, Bounds bounds)
	{
		this.start = new int[] { bounds.startX, bounds.startY };
		this.size = new int[] { bounds.width, bounds.height };
		this.margin = new int[] { bounds.marginX, bounds.marginY };
		this.component = component;
	}

	@Override
	public String toString()
	{
		// Rebuilding a Bounds lets its own toString format the placement instead of printing the
		// raw arrays.
		final Bounds bounds = new Bounds(start[0], start[1], size[0], size[1], margin[0], margin[1]);
		return "(" + bounds + separator + component;
	}
	private static final String separator = decode("", 65);

	// Decodes a masked string
	private static String decode(String data, int key)
	{
		char[] chars = data.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int mask;
			switch (i % 7)
			{
			case 0: mask = 54; break;
			case 1: mask = 86; break;
			case 2: mask = 47; break;
			case 3: mask = 102; break;
			case 4: mask = 7; break;
			case 5: mask = 30; break;
			default: mask = 48; break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
