/*
 * Reads the value stored under an integer ID in a file's signing block, either as raw bytes or as
 * UTF-8 text. Each call opens the file read-only, asks SigningBlock to locate the block and split
 * it into an ID-to-buffer map, then copies out the one buffer requested. Any read or signing-block
 * error, or a missing ID, gives null.
 */
package com.u2020.sdk.channel;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.Map;

final class ChannelReader {
    private ChannelReader() {
    }

    /**
     * Null from readBytes passes straight through; UTF-8 is a charset every Java platform must
     * support.
     */
    public static String readString(File source, int id) {
        byte[] value = readBytes(source, id);
        if (value == null) {
            return null;
        } else {
            try {
                return new String(value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                return null;
            }
        }
    }

    // Reads the ID-value pairs of the file's signing block; null when it can't be read.
    private static Map<Integer, ByteBuffer> readIdValuePairs(File source) {
        RandomAccessFile file = null;
        FileChannel channel = null;

        Map<Integer, ByteBuffer> idValuePairs;
        try {
            file = new RandomAccessFile(source, "r");
            channel = file.getChannel();
            // The first element of the returned pair is the buffer that findIdValues splits into
            // IDs.
            ByteBuffer byteBuffer = SigningBlock.findSigningBlock(channel).getFirst();
            idValuePairs = SigningBlock.findIdValues(byteBuffer);
            return idValuePairs;
        } catch (IOException e) {
            // This null falls through to the final return, like the SigningBlockError branch.
            idValuePairs = null;
        } catch (SigningBlockErrors.SigningBlockError e) {
            idValuePairs = null;
            return idValuePairs;
        } finally {
            // The channel closes before its file, and close failures are ignored so the result
            // still returns.
            if (channel != null) {
                try {
                    channel.close();
                } catch (IOException ignored) {
                }
            }
            if (file != null) {
                try {
                    file.close();
                } catch (IOException ignored) {
                }
            }
        }

        return idValuePairs;
    }

    /**
     * Copies only position to limit, shifted by arrayOffset: offset 8, position 4, limit 10 copies
     * indices 12 to 18, six bytes.
     */
    private static byte[] copyBytes(ByteBuffer buf) {
        byte[] result = buf.array();
        int offset = buf.arrayOffset();
        int position = buf.position();
        int limit = buf.limit();
        return Arrays.copyOfRange(result, offset + position, offset + limit);
    }

    public static byte[] readBytes(File source, int id) {
        Map<Integer, ByteBuffer> pairs = readIdValuePairs(source);
        if (pairs == null) {
            return null;
        } else {
            ByteBuffer value = pairs.get(id);
            return value == null ? null : copyBytes(value);
        }
    }
}
