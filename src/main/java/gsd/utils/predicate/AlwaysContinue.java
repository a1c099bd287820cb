/*
 * A single shared Continue whose stop always answers false, so a walk guided by it runs to the
 * end.
 */
package gsd.utils.predicate;

/**
 * The Continue that never stops; one instance is shared.
 */
public class AlwaysContinue implements Continue
{

	private static final AlwaysContinue instance = new AlwaysContinue();


	// Publics

	public static AlwaysContinue getInstance()
	{
		return instance;
	}

	public boolean stop()
	{
		return false;
	}
}
