/*
 * A one-method test on values of type T, with a default way to combine two tests into one.
 */
package gsd.utils.predicate;

/**
 * A test on values of type T, implemented by the library and by its callers.
 */
public interface Predicate<T>
{
	public boolean holds( T t );

	/**
	 * Returns a predicate that holds where both this one and the other hold.
	 */
	public default Predicate<T> join( final Predicate<T> other )
	{
		// Kept in a local because inside the anonymous class "this" would mean the new predicate.
		final Predicate<T> self = this;
		return new Predicate<T>()
		{
			public boolean holds( T t )
			{
				// Short-circuits: when this predicate fails, the other is never asked.
				return self.holds( t ) && other.holds( t );
			}
		};
	}
}
