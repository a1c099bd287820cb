/*
 * Checks SafeLong's arithmetic, equality and text, then that steps which would overflow or that
 * have the wrong sign are refused with the expected exception and leave the value unchanged.
 */
package gsd.utils.numeric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import org.junit.Test;

public class SafeLongTest
{
	@Test
	public void countsUpAndDown()
	{
		SafeLong n = new SafeLong();
		// Traced: 0, then 1, 11, 10, and decrementBy(-3) takes 3 more away, giving 7; decrementBy
		// takes a negative step.
		n.increment().incrementBy( 10 ).decrement().decrementBy( -3 );
		assertEquals( 7, n.getValue() );
		assertEquals( "7", n.toString() );
		assertEquals( new SafeLong( 7 ), n );
		// Equality holds only against another SafeLong, not a Long of the same value.
		assertFalse( n.equals( 7L ) );
		n.setValue( -2 );
		assertEquals( new SafeLong( -2 ), n );
	}

	@Test
	public void refusesOverflowAndWrongSignedSteps()
	{
		// Reaching the limit exactly is allowed; only going past it is refused.
		assertEquals( Long.MAX_VALUE, new SafeLong( Long.MAX_VALUE - 1 ).increment().getValue() );
		assertEquals( Long.MIN_VALUE, new SafeLong( Long.MIN_VALUE + 1 ).decrement().getValue() );

		SafeLong max = new SafeLong( Long.MAX_VALUE );
		SafeLong min = new SafeLong( Long.MIN_VALUE );
		SafeLong zero = new SafeLong();
		// Each call pairs by index with the exception type below: overflow gives
		// ArithmeticException, a step of the wrong sign gives IllegalArgumentException.
		Runnable[] refused = {
			() -> max.increment(),
			() -> min.decrementBy( -1 ),
			() -> zero.incrementBy( -1 ),
			() -> zero.decrementBy( 1 ),
		};
		Class<?>[] expected = { ArithmeticException.class, ArithmeticException.class,
				IllegalArgumentException.class, IllegalArgumentException.class };
		for ( int i = 0; i < refused.length; i++ )
		{
			try
			{
				refused[i].run();
				fail( "step " + i );
			} catch ( RuntimeException e )
			{
				assertEquals( expected[i], e.getClass() );
			}
		}
		// A refused step leaves the value as it was.
		assertEquals( Long.MAX_VALUE, max.getValue() );
		assertEquals( Long.MIN_VALUE, min.getValue() );
		assertEquals( 0, zero.getValue() );
	}
}
