/*
 * Reads two size values from the start of an image. matches() tests the leading signature bytes
 * for the format chosen at construction, and readDimensions() either reads the values at fixed
 * offsets or, for format 3, walks marker segments through readSegment. A LinkedList of
 * already-read header bytes is shared by readByte, skipBytes and readSegment, so those bytes are
 * consumed before the stream itself. Results come back as an int[3] whose last slot holds a
 * per-format code.
 */
package imageheader;

import sscore.support.CoreUtils;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.LinkedList;

public final class ImageHeaderParser {
    /**
     * Values 0, 2 and 3 have their own branches. Format 1 never matches and reads as zeros, and
     * any other value takes the eight-byte signature check and the offset-16 layout.
     */
    public final int format;

    public ImageHeaderParser(int format) {
        this.format = format;
    }

    // Reads one marker segment; returns -1 once a frame header has been read into size.
    public static int readSegment(InputStream stream, LinkedList<Byte> pending, int[] size) throws IOException {
        byte marker = readByte(stream, pending);
        int result = marker & 255;
        // Kind 3 covers the nine frame-header markers, a -1 byte gives kind 4, -32 gives 1, -31
        // gives 2 and anything else gives 5; kinds 1, 2 and 5 are then handled alike.
        int kind = 4;
        if (marker == -64 || marker == -59 || marker == -57 || marker == -55 || marker == -53 || marker == -51
                || marker == -49) {
            kind = 3;
        } else if (marker != -1) {
            kind = (marker == -62 || marker == -61) ? 3 : marker != -32 ? marker != -31 ? 5 : 2 : 1;
        }
        if (kind == 3) {
            // Skips three bytes, then reads four as two big-endian 16-bit values; e.g. 01 E0 02 80
            // gives size[1] = 480 and size[0] = 640. The four bytes go through readByte, so bytes
            // still pending from the header are read before the stream.
            skipBytes(stream, pending, 3L);
            byte[] frame = new byte[4];
            for (int i = 0; i < 4; i++) {
                frame[i] = readByte(stream, pending);
            }
            byte[] padding = {0, 0};
            byte[] first = CoreUtils.concat(padding, CoreUtils.copyRange(frame, 0, 2));
            byte[] second = CoreUtils.concat(padding, CoreUtils.copyRange(frame, 2, 2));
            size[1] = ByteBuffer.wrap(first).getInt();
            size[0] = ByteBuffer.wrap(second).getInt();
            return -1;
        }
        // A two-byte big-endian length that counts itself follows the marker, so the skip is
        // length minus 2; e.g. 00 10 skips 14 bytes. The marker is returned as 0 to 255, so the
        // caller keeps scanning.
        if (kind != 4) {
            byte[] length = new byte[2];
            int index = 0;
            while (true) {
                if (index >= 2) {
                    break;
                }
                byte value = readByte(stream, pending);
                if ((value & 255) == -1) {
                    length = CoreUtils.copyRange(length, 0, index);
                    break;
                }
                length[index] = value;
                index++;
            }
            result = length.length != 2 ? -1 : result;
            if (result != -1) {
                skipBytes(stream, pending, ByteBuffer.wrap(CoreUtils.concat(new byte[]{0, 0}, length)).getInt() - 2L);
            }
            return result;
        }
        // A -1 byte is fill, so recursion reads the next byte as the marker; a run of n fill bytes
        // costs n nested calls.
        return readSegment(stream, pending, size);
    }

    // Takes the next byte from the pending buffer, or from the stream once it is empty.
    public static byte readByte(InputStream stream, LinkedList<Byte> pending) throws IOException {
        // The stream is read only once the buffer is empty. End of stream becomes an EOFException,
        // because a returned -1 would be indistinguishable from a real 0xFF byte.
        if (pending.isEmpty()) {
            int value = stream.read();
            if (value == -1) {
                throw new EOFException();
            }
            return (byte) value;
        }
        return pending.remove().byteValue();
    }

    // Skips count bytes, consuming buffered bytes before the stream.
    public static void skipBytes(InputStream stream, LinkedList<Byte> pending, long count) throws IOException {
        long remaining = count;
        while (true) {
            long skipped;
            // Buffered bytes are used up first. If the buffer is shorter than remaining, the
            // stream is asked for the rest; e.g. with 3 buffered and count 5, this calls
            // stream.skip(2) and counts 5 if it skips both. A count of 0 returns without consuming
            // anything.
            if (pending.isEmpty()) {
                skipped = stream.skip(remaining);
            } else if (remaining > pending.size()) {
                skipped = stream.skip(remaining - pending.size()) + pending.size();
                pending.clear();
            } else if (remaining == pending.size()) {
                skipped = pending.size();
                pending.clear();
            } else {
                for (int i = 0; i < remaining; i++) {
                    pending.remove();
                }
                skipped = remaining;
            }
            if (skipped >= remaining) {
                return;
            }
            // InputStream.skip may return 0 without being at the end, so one byte is read to make
            // progress, and an end of stream throws EOFException; a short skip loops again with
            // the reduced remainder.
            if (skipped <= 0) {
                if (stream.read() == -1) {
                    throw new EOFException();
                }
                skipped = 1;
            }
            remaining -= skipped;
        }
    }

    public final int[] readDimensions(InputStream stream, byte[] header) throws IOException {
        int index = 0;
        // Every branch returns int[3]: two size values plus a code in size[2] (4 for format 0, 3
        // for format 2, 1 for format 3, 2 for the default); an empty header or format 1 leaves all
        // three at zero.
        if (format == 0) {
            int[] size = new int[3];
            if (header.length > 0) {
                byte[] range = CoreUtils.readRange(stream, header, 18, 8);
                byte[] first = CoreUtils.copyRange(range, 0, 4);
                CoreUtils.reverse(first);
                size[0] = ByteBuffer.wrap(first).getInt();
                byte[] second = CoreUtils.copyRange(range, 4, 4);
                CoreUtils.reverse(second);
                size[1] = ByteBuffer.wrap(second).getInt();
                size[2] = 4;
            }
            return size;
        } else if (format == 1) {
            return new int[3];
        } else {
            if (format != 2 && format != 3) {
                int[] size = new int[3];
                if (header.length > 0) {
                    byte[] range = CoreUtils.readRange(stream, header, 16, 8);
                    size[0] = ByteBuffer.wrap(range, 0, 4).getInt();
                    size[1] = ByteBuffer.wrap(range, 4, 4).getInt();
                    size[2] = 2;
                }
                return size;
            } else if (format != 3) {
                int[] size = new int[3];
                if (header.length > 0) {
                    byte[] range = CoreUtils.readRange(stream, header, 6, 4);
                    // Two zero bytes are prepended to each 2-byte value, so getInt yields 0 to
                    // 65535 rather than a sign-extended number.
                    byte[] padding = {0, 0};
                    byte[] first = CoreUtils.copyRange(range, 0, 2);
                    CoreUtils.reverse(first);
                    byte[] paddedFirst = CoreUtils.concat(padding, first);
                    byte[] second = CoreUtils.copyRange(range, 2, 2);
                    CoreUtils.reverse(second);
                    byte[] paddedSecond = CoreUtils.concat(padding, second);
                    size[0] = ByteBuffer.wrap(paddedFirst).getInt();
                    size[1] = ByteBuffer.wrap(paddedSecond).getInt();
                    size[2] = 3;
                }
                return size;
            } else {
                int[] size = new int[3];
                if (header.length > 0) {
                    // The header bytes are queued so the scan starts from them. The first two
                    // bytes, already checked by matches, are skipped, and each -1 byte hands
                    // control to readSegment.
                    LinkedList<Byte> pending = new LinkedList<>();
                    int length = header.length;
                    while (index < length) {
                        pending.add(Byte.valueOf(header[index]));
                        index++;
                    }
                    int marker = 0;
                    skipBytes(stream, pending, 2L);
                    // marker comes from value & 255 and so is never -1 there; only a -1 from
                    // readSegment, after a frame header has filled size, ends the loop, and
                    // otherwise readByte eventually throws EOFException.
                    while (marker != -1) {
                        byte value = readByte(stream, pending);
                        marker = value & 255;
                        if (marker != -1 && value == -1) {
                            marker = readSegment(stream, pending, size);
                        }
                    }
                    size[2] = 1;
                }
                return size;
            }
        }
    }

    // Checks the leading signature bytes for this parser's format.
    public final boolean matches(byte[] header) {
        // Format 2 and the default accept a header shorter than their full signature on its first
        // two bytes alone, so a partial header can match; format 1 never matches.
        switch (this.format) {
            case 0:
                // "BM"
                return header.length > 0 && header.length >= 2 && header[0] == 66 && header[1] == 77;
            case 1:
                return false;
            case 2:
                // "GIF87a" / "GIF89a", or "GI" when fewer than six bytes are given
                if (header.length <= 0) {
                    return false;
                }
                if (header.length >= 6) {
                    return header[0] == 71 && header[1] == 73 && header[2] == 70 && header[3] == 56
                            && (header[4] == 57 || header[4] == 55) && header[5] == 97;
                }
                return header.length >= 2 && header[0] == 71 && header[1] == 73;
            case 3:
                return header.length > 0 && header.length >= 2 && header[0] == -1 && header[1] == -40;
            default:
                return header.length > 0 && (header.length >= 8
                        ? header[0] == -119 && header[1] == 80 && header[2] == 78 && header[3] == 71
                        && header[4] == 13 && header[5] == 10 && header[6] == 26 && header[7] == 10
                        : header.length >= 2 && header[0] == -119 && header[1] == 80);
        }
    }
}
