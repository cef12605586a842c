/*
 * Final class implementing CoroutineBase that declares no members of its own.
 */
package unnamed;

public final class ContinuationStub implements CoroutineBase {
}
