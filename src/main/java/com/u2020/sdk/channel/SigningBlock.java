/*
 * Locates and parses the APK signing block of a file opened as a FileChannel. findSigningBlock
 * finds the end of central directory record in the file's tail and takes the central directory
 * offset from it. It then checks the magic and both size fields just before that offset, and
 * returns the whole block with its file offset. findIdValues splits such a block into its id-value
 * entries. Every read fills a little-endian buffer completely at an absolute position.
 */
package com.u2020.sdk.channel;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

// The APK signing block stands just before the zip central directory:
// uint64 size, uint64-length-prefixed (uint32 id, value) pairs, uint64 size again, "APK Sig Block 42".
// All numbers are little-endian; both sizes count the block without its first size field.
final class SigningBlock {
    private static final byte[] MAGIC = "APK Sig Block 42".getBytes(StandardCharsets.US_ASCII);
    private static final int EOCD_SIZE = 22;
    private static final int EOCD_SIGNATURE = 0x06054b50;

    private SigningBlock() {
    }

    static final class Pair<A, B> {
        private final A first;
        private final B second;

        Pair(A first, B second) {
            this.first = first;
            this.second = second;
        }

        A getFirst() {
            return first;
        }

        B getSecond() {
            return second;
        }
    }

    // The signing block and its offset in the file.
    static Pair<ByteBuffer, Long> findSigningBlock(FileChannel channel)
            throws IOException, SigningBlockErrors.SigningBlockError {
        long centralDirOffset = findCentralDirOffset(channel);
        if (centralDirOffset < 32) {
            throw new SigningBlockErrors.SigningBlockError("no room for a signing block");
        }
        // The last 24 bytes before the central directory hold the second size field (8 bytes)
        // followed by the 16-byte magic.
        ByteBuffer footer = read(channel, centralDirOffset - 24, 24);
        long size = footer.getLong();
        byte[] magic = new byte[MAGIC.length];
        footer.get(magic);
        if (!Arrays.equals(magic, MAGIC)) {
            throw new SigningBlockErrors.SigningBlockError("no signing block before the central directory");
        }
        // The size covers at least the 24-byte footer and must leave room for the leading 8-byte
        // size field. With those 8 bytes added, it must still fit an int-sized buffer.
        if (size < 24 || size > centralDirOffset - 8 || size > Integer.MAX_VALUE - 8) {
            throw new SigningBlockErrors.SigningBlockError("bad signing block size " + size);
        }
        // For example, a central directory at 4096 and a size of 1000 put the block at 4096 - 1000
        // - 8 = 3088, and 1008 bytes are read.
        long offset = centralDirOffset - size - 8;
        ByteBuffer block = read(channel, offset, (int) size + 8);
        if (block.getLong(0) != size) {
            throw new SigningBlockErrors.SigningBlockError("signing block sizes differ");
        }
        return new Pair<>(block, offset);
    }

    // The id-value pairs of a signing block; each value is a heap buffer over the block's bytes.
    static Map<Integer, ByteBuffer> findIdValues(ByteBuffer signingBlock) throws SigningBlockErrors.SigningBlockError {
        ByteBuffer pairs = signingBlock.duplicate();
        pairs.position(8);
        // Drops the leading 8-byte size and the 24-byte footer, leaving only the pairs; slice
        // resets the byte order to big-endian, so little-endian is set again.
        pairs.limit(signingBlock.capacity() - 24);
        pairs = pairs.slice().order(ByteOrder.LITTLE_ENDIAN);
        Map<Integer, ByteBuffer> idValues = new LinkedHashMap<>();
        while (pairs.hasRemaining()) {
            if (pairs.remaining() < 8) {
                throw new SigningBlockErrors.SigningBlockError("truncated pair length");
            }
            long length = pairs.getLong();
            // Each length counts the 4-byte id plus the value, so it is at least 4 and cannot run
            // past the remaining pairs.
            if (length < 4 || length > pairs.remaining()) {
                throw new SigningBlockErrors.SigningBlockError("bad pair length " + length);
            }
            int id = pairs.getInt();
            // The value shares the block's bytes, starting right after the id, and is big-endian
            // as a fresh slice; for example, a length of 12 gives an 8-byte value.
            ByteBuffer value = pairs.slice();
            value.limit((int) length - 4);
            idValues.put(id, value);
            pairs.position(pairs.position() + (int) length - 4);
        }
        return idValues;
    }

    // The central directory's offset, read from the end of central directory record.
    private static long findCentralDirOffset(FileChannel channel) throws IOException, SigningBlockErrors.SigningBlockError {
        long fileSize = channel.size();
        if (fileSize < EOCD_SIZE) {
            throw new SigningBlockErrors.SigningBlockError("not a zip file");
        }
        // The end record may carry a comment of up to 65535 bytes, so only the last 22 + 65535
        // bytes need scanning.
        int tailSize = (int) Math.min(fileSize, EOCD_SIZE + 0xffff);
        ByteBuffer tail = read(channel, fileSize - tailSize, tailSize);
        for (int pos = tailSize - EOCD_SIZE; pos >= 0; pos--) {
            // Scanning backward from the last place a record fits, a match needs the signature and
            // a comment length that reaches exactly to the end of the file. Signature bytes inside
            // a comment are therefore passed over unless the length also fits.
            if (tail.getInt(pos) == EOCD_SIGNATURE && (tail.getShort(pos + 20) & 0xffff) == tailSize - EOCD_SIZE - pos) {
                long offset = tail.getInt(pos + 16) & 0xffffffffL;
                // fileSize - tailSize + pos is the record's own offset in the file, and the
                // directory cannot start after it.
                if (offset > fileSize - tailSize + pos) {
                    throw new SigningBlockErrors.SigningBlockError("central directory past its end record");
                }
                return offset;
            }
        }
        throw new SigningBlockErrors.SigningBlockError("no end of central directory record");
    }

    private static ByteBuffer read(FileChannel channel, long position, int size) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
        while (buffer.hasRemaining()) {
            if (channel.read(buffer, position + buffer.position()) < 0) {
                throw new IOException("unexpected end of file");
            }
        }
        buffer.flip();
        return buffer;
    }
}
