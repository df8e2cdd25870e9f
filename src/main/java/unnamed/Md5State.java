/*
 * Holds one MD5 context: four chaining words, the message length in bits, a 64-byte block buffer,
 * and an idle flag that Md5 uses to tell whether the finished digest is current. copyFrom copies
 * the array contents and the scalars, so two contexts never share a buffer.
 */
package unnamed;

final class Md5State {
    private boolean idle = true;
    private int[] state = new int[4];
    private long count;
    private byte[] buffer = new byte[64];

    void reset() {
        // MD5 initial state
        state[0] = 0x67452301;
        state[1] = 0xefcdab89;
        state[2] = 0x98badcfe;
        state[3] = 0x10325476;
        count = 0L;
    }

    Md5State() {
        reset();
    }

    boolean isIdle() {
        return this.idle;
    }

    void setIdle(boolean set) {
        this.idle = set;
    }

    int[] getState() {
        return this.state;
    }

    byte[] getBuffer() {
        return this.buffer;
    }

    long getCount() {
        return this.count;
    }

    void copyFrom(Md5State source) {
        System.arraycopy(source.buffer, 0, this.buffer, 0, this.buffer.length);
        System.arraycopy(source.state, 0, this.state, 0, this.state.length);
        this.idle = source.idle;
        this.count = source.count;
    }

    void addCount(long plus) {
        this.count += plus;
    }
}
