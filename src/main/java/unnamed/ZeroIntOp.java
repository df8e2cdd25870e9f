/*
 * Implements IntBinaryOp by ignoring both arguments and returning 0.
 */
package unnamed;

public final class ZeroIntOp
    implements IntBinaryOp
{

    public final int apply(int i, int j)
    {
        return 0;
    }
}
