/*
 * A Processor that ignores every value and never asks to stop.
 */
package gsd.utils.processor;

/**
 * Drops everything it is given.
 */
public class NilProcessor<T> implements Processor<T>
{
	public void process( T t )
	{
	}

	public boolean hasStopped()
	{
		return false;
	}
}
