/*
 * Receives values one at a time and says when it wants no more.
 */
package gsd.utils.processor;

/**
 * Takes values one at a time, until it reports that it has stopped.
 */
public interface Processor<T>
{
	public void process( T t );

	public boolean hasStopped();
}
