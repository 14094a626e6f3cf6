/*
 * Wraps one PathIterator built from the project, start page and security group, and returns that
 * same iterator on every iterator() call.
 */
package app.ui;

import java.util.Iterator;

public class ChildPageIterable implements Iterable<IterationStep>
{
	private final PathIterator walker;


	public ChildPageIterable(Project context, Page startPage, Category3 securityGroup)
	{
		this.walker = new PathIterator(this, context, startPage, securityGroup);
	}

	@Override
	public Iterator<IterationStep> iterator()
	{
		return walker;
	}

}
