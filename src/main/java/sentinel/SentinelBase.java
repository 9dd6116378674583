/*
 * An empty abstract base class that declares no members.
 */
package sentinel;

public abstract class SentinelBase {
}
