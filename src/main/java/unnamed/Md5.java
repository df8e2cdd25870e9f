/*
 * Computes the MD5 digest of a string's default-encoded bytes and returns it as 32 lowercase hex
 * digits. md5 feeds the bytes through update into inputContext, copies that context into
 * digestContext, then pads and appends the bit length with further update calls. update gathers
 * bytes until 64 are available and passes each full block through decodeBlock to transform, which
 * runs four rounds of 16 steps and adds the result into the context's four-word state. The words
 * array is shared by the instance, so one instance must not run two updates at the same time.
 */
package unnamed;

public final class Md5 {
    /**
     * Holds the message as fed in; digestContext gets a copy for finishing, so padding never
     * touches this context.
     */
    private Md5State inputContext = new Md5State();
    private Md5State digestContext = new Md5State();
    /**
     * Scratch space for one decoded block, overwritten on every decodeBlock call.
     */
    private int[] words = new int[16];

    /**
     * A single 0x80 byte followed by zeros; padLength never exceeds 64, so the table always
     * suffices.
     */
    private static final byte[] padding = {
            (byte) 0x80, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0
    };

    public Md5() {
        inputContext.reset();
        digestContext.setIdle(false);
    }

    /**
     * Builds a fresh instance on each call, so calls share no state.
     */
    public static String md5(String str) {
        Md5 md = new Md5();
        byte[] bytes = str.getBytes();
        // update also clears digestContext's idle flag, so for this fresh instance the finishing
        // branch below always runs.
        md.update(md.inputContext, bytes, 0, bytes.length);

        // Now complete the calculation. Is the context idle?
        // If it is, we've already calculated the digest,
        // so just return it again
        if (!md.digestContext.isIdle()) {
            // Not idle so we need to calculate the digest
            // Copy this input context to the digest context
            md.digestContext.copyFrom(md.inputContext);

            // Do a padding and calculate the appropriate
            // pad length so that we get a length that will be 8
            // bytes short to allow the original bit length to
            // be appended

            long n = md.digestContext.getCount(); // Ensure we get original
            // count is in bits; shifting right by 3 gives bytes, and the mask keeps the position
            // inside the current 64-byte block.
            int index = (int) (n >>> 3) & 0x3f;
            // Pads up to byte 56 of a block, leaving 8 bytes for the length. With 3 input bytes,
            // index is 3 and 53 bytes are added. With index 60, 60 bytes are added and the data
            // then spans 128 bytes.
            int padLength = (index < 56) ? (56 - index) : (120 - index);
            // Add the padded padding
            md.update(md.digestContext, padding, 0, padLength);

            byte[] lengthBytes = new byte[8];
            // n was read before padding, so only the message bits are counted, stored low byte
            // first; for 3 input bytes n is 24 and only the first byte is non-zero.
            lengthBytes[0] = (byte) (n & 0xff);
            lengthBytes[1] = (byte) ((n >>> 8) & 0xff);
            lengthBytes[2] = (byte) ((n >>> 16) & 0xff);
            lengthBytes[3] = (byte) ((n >>> 24) & 0xff);
            lengthBytes[4] = (byte) ((n >>> 32) & 0xff);
            lengthBytes[5] = (byte) ((n >>> 40) & 0xff);
            lengthBytes[6] = (byte) ((n >>> 48) & 0xff);
            lengthBytes[7] = (byte) ((n >>> 56) & 0xff);
            md.update(md.digestContext, lengthBytes, 0, 8);
            //Set the digest context back to being idle
            md.digestContext.setIdle(true);
        }

        int[] state = md.digestContext.getState();
        byte[] digestBytes = new byte[16];
        // Each state word becomes four bytes, low byte first, giving the 16 digest bytes in word
        // order.
        for (int i = 0, j = 0; i < 16; i += 4, j++) {
            // Unpack bytes
            digestBytes[i] = (byte) state[j];
            digestBytes[i + 1] = (byte) (state[j] >>> 8);
            digestBytes[i + 2] = (byte) (state[j] >>> 16);
            digestBytes[i + 3] = (byte) (state[j] >>> 24);
        }
        int i, x;

        StringBuffer hexString = new StringBuffer(digestBytes.length << 1);
        for (i = 0; i < digestBytes.length; i++) {
            x = digestBytes[i] & 0xff;
            // Adds a leading 0 so every byte is exactly two hex characters.
            if (x < 16) {
                hexString.append("0");
            }
            hexString.append(Integer.toHexString(x));
        }
        return hexString.toString();
    }

    /**
     * Fills the partly used buffer first and transforms it when it reaches 64 bytes. Later full
     * blocks are transformed straight from the input, and the tail stays in the buffer for the
     * next call. For 100 bytes into an empty context, bytes 0..63 are transformed and bytes 64..99
     * land in buffer 0..35.
     */
    private void update(Md5State ctx, byte[] input, int offset, int length) {
        int i, index, partLength;
        int partOffset;
        long count = ctx.getCount();

        // The digest context is no longer idle
        digestContext.setIdle(false);
        // Clamp the length to the available input
        if (length + offset > input.length) {
            // Shortens the length so reads never pass the end of the array.
            length = input.length - offset;
        }

        //Get the current index
        index = (int) (count >>> 3) & 0x3f;

        // Update the bit count
        ctx.addCount(length << 3);

        // Number of bytes still needed to complete the buffered block.
        partLength = 64 - index;

        if (length >= partLength) {
            // Have a complete buffer so copy first part of buffer
            System.arraycopy(input, offset, ctx.getBuffer(), index, partLength);
            // Transform the completed buffer
            transform(ctx, decodeBlock(ctx.getBuffer(), 64, 0));
            // And transform each 64 bytes
            for (i = partLength; i + 63 < length; i += 64) {
                // Reads 64 bytes starting at index i of the input array.
                transform(ctx, decodeBlock(input, 64, i));
            }
            // Reset the index
            index = 0;
        } else {
            i = 0;
        }

        // Now use any remaining buffer
        if (i < length) {
            // Tail bytes are placed after index, which is 0 right after a block has been
            // transformed.
            partOffset = i;
            while (i < length) {
                ctx.getBuffer()[index + i - partOffset] = input[i + offset];
                i++;
            }
        }
    }

    // MD5 transformations
    private static int roundF(int a, int b, int c, int d, int x, int s, int ac) {
        // Every step adds a mix of b, c and d, the message word x and the constant ac to a,
        // rotates left by s bits and adds b; int overflow wraps modulo 2^32. F takes c where b has
        // a 1 bit and d elsewhere.
        a += ((b & c) | (~b & d)) + x + ac;
        a = (a << s) | (a >>> (32 - s));
        a += b;
        return a;
    }

    private static int roundG(int a, int b, int c, int d, int x, int s, int ac) {
        // G takes b where d has a 1 bit and c elsewhere.
        a += ((b & d) | (c & ~d)) + x + ac;
        a = (a << s) | (a >>> (32 - s));
        a += b;
        return a;
    }

    private static int roundH(int a, int b, int c, int d, int x, int s, int ac) {
        // H is the bitwise parity of b, c and d.
        a += (b ^ c ^ d) + x + ac;
        a = (a << s) | (a >>> (32 - s));
        a += b;
        return a;
    }

    private static int roundI(int a, int b, int c, int d, int x, int s, int ac) {
        a += (c ^ (b | ~d)) + x + ac;
        a = (a << s) | (a >>> (32 - s));
        a += b;
        return a;
    }

    /**
     * Always reads exactly 64 bytes from offset and packs them into 16 little-endian words: bytes
     * 01 02 03 04 become 0x04030201.
     */
    private int[] decodeBlock(byte[] input, int length, int offset) {
        int i;
        int j;
        for (i = 0, j = 0; i < 64; i += 4, j++) {
            words[j] = (input[i + offset] & 0xff) |
                    ((input[i + 1 + offset] & 0xff) << 8) |
                    ((input[i + 2 + offset] & 0xff) << 16) |
                    ((input[i + 3 + offset] & 0xff) << 24);
        }
        return words;
    }

    /**
     * Runs 64 steps in four rounds of 16; each round has its own function, word order and shift
     * amounts, and the roles of a, b, c and d rotate at every step.
     */
    private static void transform(Md5State ctx, int[] block) {
        int a = ctx.getState()[0];
        int b = ctx.getState()[1];
        int c = ctx.getState()[2];
        int d = ctx.getState()[3];
        // Round 1
        a = roundF(a, b, c, d, block[0], 7, 0xd76aa478); /* 1 */
        d = roundF(d, a, b, c, block[1], 12, 0xe8c7b756); /* 2 */
        c = roundF(c, d, a, b, block[2], 17, 0x242070db); /* 3 */
        b = roundF(b, c, d, a, block[3], 22, 0xc1bdceee); /* 4 */
        a = roundF(a, b, c, d, block[4], 7, 0xf57c0faf); /* 5 */
        d = roundF(d, a, b, c, block[5], 12, 0x4787c62a); /* 6 */
        c = roundF(c, d, a, b, block[6], 17, 0xa8304613); /* 7 */
        b = roundF(b, c, d, a, block[7], 22, 0xfd469501); /* 8 */
        a = roundF(a, b, c, d, block[8], 7, 0x698098d8); /* 9 */
        d = roundF(d, a, b, c, block[9], 12, 0x8b44f7af); /* 10 */
        c = roundF(c, d, a, b, block[10], 17, 0xffff5bb1); /* 11 */
        b = roundF(b, c, d, a, block[11], 22, 0x895cd7be); /* 12 */
        a = roundF(a, b, c, d, block[12], 7, 0x6b901122); /* 13 */
        d = roundF(d, a, b, c, block[13], 12, 0xfd987193); /* 14 */
        c = roundF(c, d, a, b, block[14], 17, 0xa679438e); /* 15 */
        b = roundF(b, c, d, a, block[15], 22, 0x49b40821); /* 16 */
        // Round 2
        a = roundG(a, b, c, d, block[1], 5, 0xf61e2562); /* 17 */
        d = roundG(d, a, b, c, block[6], 9, 0xc040b340); /* 18 */
        c = roundG(c, d, a, b, block[11], 14, 0x265e5a51); /* 19 */
        b = roundG(b, c, d, a, block[0], 20, 0xe9b6c7aa); /* 20 */
        a = roundG(a, b, c, d, block[5], 5, 0xd62f105d); /* 21 */
        d = roundG(d, a, b, c, block[10], 9, 0x2441453); /* 22 */
        c = roundG(c, d, a, b, block[15], 14, 0xd8a1e681); /* 23 */
        b = roundG(b, c, d, a, block[4], 20, 0xe7d3fbc8); /* 24 */
        a = roundG(a, b, c, d, block[9], 5, 0x21e1cde6); /* 25 */
        d = roundG(d, a, b, c, block[14], 9, 0xc33707d6); /* 26 */
        c = roundG(c, d, a, b, block[3], 14, 0xf4d50d87); /* 27 */
        b = roundG(b, c, d, a, block[8], 20, 0x455a14ed); /* 28 */
        a = roundG(a, b, c, d, block[13], 5, 0xa9e3e905); /* 29 */
        d = roundG(d, a, b, c, block[2], 9, 0xfcefa3f8); /* 30 */
        c = roundG(c, d, a, b, block[7], 14, 0x676f02d9); /* 31 */
        b = roundG(b, c, d, a, block[12], 20, 0x8d2a4c8a); /* 32 */
        // Round 3
        a = roundH(a, b, c, d, block[5], 4, 0xfffa3942); /* 33 */
        d = roundH(d, a, b, c, block[8], 11, 0x8771f681); /* 34 */
        c = roundH(c, d, a, b, block[11], 16, 0x6d9d6122); /* 35 */
        b = roundH(b, c, d, a, block[14], 23, 0xfde5380c); /* 36 */
        a = roundH(a, b, c, d, block[1], 4, 0xa4beea44); /* 37 */
        d = roundH(d, a, b, c, block[4], 11, 0x4bdecfa9); /* 38 */
        c = roundH(c, d, a, b, block[7], 16, 0xf6bb4b60); /* 39 */
        b = roundH(b, c, d, a, block[10], 23, 0xbebfbc70); /* 40 */
        a = roundH(a, b, c, d, block[13], 4, 0x289b7ec6); /* 41 */
        d = roundH(d, a, b, c, block[0], 11, 0xeaa127fa); /* 42 */
        c = roundH(c, d, a, b, block[3], 16, 0xd4ef3085); /* 43 */
        b = roundH(b, c, d, a, block[6], 23, 0x4881d05); /* 44 */
        a = roundH(a, b, c, d, block[9], 4, 0xd9d4d039); /* 45 */
        d = roundH(d, a, b, c, block[12], 11, 0xe6db99e5); /* 46 */
        c = roundH(c, d, a, b, block[15], 16, 0x1fa27cf8); /* 47 */
        b = roundH(b, c, d, a, block[2], 23, 0xc4ac5665); /* 48 */
        // Round 4
        a = roundI(a, b, c, d, block[0], 6, 0xf4292244); /* 49 */
        d = roundI(d, a, b, c, block[7], 10, 0x432aff97); /* 50 */
        c = roundI(c, d, a, b, block[14], 15, 0xab9423a7); /* 51 */
        b = roundI(b, c, d, a, block[5], 21, 0xfc93a039); /* 52 */
        a = roundI(a, b, c, d, block[12], 6, 0x655b59c3); /* 53 */
        d = roundI(d, a, b, c, block[3], 10, 0x8f0ccc92); /* 54 */
        c = roundI(c, d, a, b, block[10], 15, 0xffeff47d); /* 55 */
        b = roundI(b, c, d, a, block[1], 21, 0x85845dd1); /* 56 */
        a = roundI(a, b, c, d, block[8], 6, 0x6fa87e4f); /* 57 */
        d = roundI(d, a, b, c, block[15], 10, 0xfe2ce6e0); /* 58 */
        c = roundI(c, d, a, b, block[6], 15, 0xa3014314); /* 59 */
        b = roundI(b, c, d, a, block[13], 21, 0x4e0811a1); /* 60 */
        a = roundI(a, b, c, d, block[4], 6, 0xf7537e82); /* 61 */
        d = roundI(d, a, b, c, block[11], 10, 0xbd3af235); /* 62 */
        c = roundI(c, d, a, b, block[2], 15, 0x2ad7d2bb); /* 63 */
        b = roundI(b, c, d, a, block[9], 21, 0xeb86d391); /* 64 */
        // Update the context
        ctx.getState()[0] += a;
        ctx.getState()[1] += b;
        ctx.getState()[2] += c;
        ctx.getState()[3] += d;
    }
}
