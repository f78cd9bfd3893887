/*
 * Builds minimal APK-shaped files byte by byte and checks that ChannelReader finds values by id in
 * the signing block, which sits just before the central directory. A missing id, a plain zip or an
 * empty file all give null.
 */
package com.u2020.sdk.channel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ChannelReaderTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    // 5 bytes of entries, a signing block holding id 0x71777777 = "channel-7" and id 2 = {1, 2}, an empty central directory
    private File apkWithBlock() throws Exception {
        byte[] channel = "channel-7".getBytes(StandardCharsets.UTF_8);
        // Each pair is an 8-byte length, a 4-byte id and the value: 8+4+9 for the channel plus
        // 8+4+2 for id 2, 35 bytes.
        int pairsSize = 8 + 4 + channel.length + 8 + 4 + 2;
        ByteBuffer b = ByteBuffer.allocate(5 + 8 + pairsSize + 24 + 22).order(ByteOrder.LITTLE_ENDIAN);
        // The block's leading size, 35 + 24 = 59, counts the pairs plus the trailing 8-byte size
        // and 16-byte magic, but not itself.
        b.put(new byte[5]).putLong(pairsSize + 24);
        b.putLong(4 + channel.length).putInt(0x71777777).put(channel);
        b.putLong(6).putInt(2).put(new byte[] {1, 2});
        b.putLong(pairsSize + 24).put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));
        // The 22-byte end record has zero entries and a zero size, and gives the central directory
        // offset 5+8+35+24 = 72, which falls right after the magic.
        b.putInt(0x06054b50).putInt(0).putInt(0).putInt(0).putInt(5 + 8 + pairsSize + 24).putShort((short) 0);
        File file = tmp.newFile("signed.apk");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(b.array());
        }
        return file;
    }

    @Test
    public void readsValuesOfTheSigningBlock() throws Exception {
        File apk = apkWithBlock();
        assertEquals("channel-7", ChannelReader.readString(apk, 0x71777777));
        assertArrayEquals(new byte[] {1, 2}, ChannelReader.readBytes(apk, 2));
        assertNull(ChannelReader.readString(apk, 3));
    }

    @Test
    public void fileWithoutBlockGivesNull() throws Exception {
        File zip = tmp.newFile("plain.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("a.txt"));
            // The magic appears only inside an entry's content, not at the end of a block before
            // the central directory.
            out.write("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));
        }
        assertNull(ChannelReader.readBytes(zip, 2));
        assertNull(ChannelReader.readString(tmp.newFile("empty.apk"), 2));
    }
}
