/*
 * Static accessor that returns the shared ErrorStrings.SENTINEL object; being abstract, the class
 * can't be instantiated directly.
 */
package sentinel;

public abstract class NoValue extends SentinelBase
{
    public static Object value()
    {
        return ErrorStrings.SENTINEL;
    }
}
