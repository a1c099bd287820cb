/*
 * A single yes-or-no question that lets a caller cut a walk short.
 */
package gsd.utils.predicate;

/**
 * Asked before each step of a walk whether the walk should stop there.
 */
public interface Continue
{
	public boolean stop();
}
