/*
 * Reads a whole GIF into memory and rebuilds it block by block. resizeGif rewrites the logical
 * screen size and copies the global colour table and each extension block unchanged. Each image
 * block goes through resizeFrame, which joins its data sub-blocks, decodes them with lzwDecode,
 * undoes interlacing, samples the index grid and encodes it again with lzwEncode, whose
 * BlockWriter packs the codes into sub-blocks. The rebuilt file is buffered and reaches out only
 * when complete, so an IOException while parsing writes nothing. isGif stands apart and reads only
 * a file's first six bytes.
 */
package zenmeto.cn.xiaohui.giftool;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * GIF files: whether a file is one (by its header), and shrinking one to fit a size. Shrinking works
 * on the file's own structure: each frame's colour indexes are sampled down (nearest neighbour) and
 * LZW-coded again, so the colour tables, frame timing, transparency and looping stay as they were.
 */
public final class GifUtil {
    /**
     * The 12-bit LZW limit: both code tables hold 4096 entries, and the code size is never raised
     * past 12 bits.
     */
    private static final int MAX_CODES = 4096;

    private GifUtil() {
    }

    /** Whether the file starts with a GIF header ("GIF87a" or "GIF89a"). */
    public static boolean isGif(String path) {
        if (path == null) {
            return false;
        }
        byte[] header = new byte[6];
        try (InputStream in = new FileInputStream(path)) {
            int read = 0;
            while (read < header.length) {
                // read may return fewer bytes than asked, so the loop keeps reading; a file
                // shorter than six bytes hits the end of the stream and counts as not a GIF.
                int n = in.read(header, read, header.length - read);
                if (n < 0) {
                    return false;
                }
                read += n;
            }
        } catch (IOException e) {
            return false;
        }
        return isGifHeader(header);
    }

    private static boolean isGifHeader(byte[] data) {
        return data.length >= 6 && data[0] == 'G' && data[1] == 'I' && data[2] == 'F'
                && data[3] == '8' && (data[4] == '7' || data[4] == '9') && data[5] == 'a';
    }

    /**
     * Writes the GIF read from in to out, shrunk to fit within maxWidth x maxHeight with its aspect
     * kept; a GIF that already fits is written unchanged.
     */
    public static void resizeGif(InputStream in, OutputStream out, int maxWidth, int maxHeight) throws IOException {
        byte[] data = readAll(in);
        // The 13 bytes are the signature plus the logical screen descriptor read below.
        if (!isGifHeader(data) || data.length < 13) {
            throw new IOException("not a GIF");
        }
        int width = u16(data, 6);
        int height = u16(data, 8);
        // Example: a 400x200 GIF with a 100x100 box gives min(0.25, 0.5) = 0.25, so 100x50. The
        // scale is capped at 1, so a GIF is never enlarged.
        double scale = Math.min(1d, Math.min(maxWidth / (double) width, maxHeight / (double) height));
        if (scale >= 1d) {
            out.write(data);
            return;
        }
        int newWidth = Math.max(1, (int) Math.round(width * scale));
        int newHeight = Math.max(1, (int) Math.round(height * scale));
        ByteArrayOutputStream result = new ByteArrayOutputStream(data.length);
        // Copies the signature, writes the new screen size, then copies the packed byte,
        // background index and aspect byte unchanged.
        result.write(data, 0, 6);
        writeU16(result, newWidth);
        writeU16(result, newHeight);
        result.write(data, 10, 3);
        int pos = 13;
        int packed = data[10] & 0xff;
        if ((packed & 0x80) != 0) {
            // A colour table has 2^(n+1) RGB entries, so low bits 7 give 3 << 8 = 768 bytes. It is
            // copied unchanged because the frames keep their colour indexes.
            int tableSize = 3 << ((packed & 0x07) + 1);
            result.write(data, pos, tableSize);
            pos += tableSize;
        }
        // 0x3B ends the stream; 0x21 is an extension copied whole (introducer and label, hence pos
        // + 2, then its sub-blocks); 0x2C is an image descriptor. The trailer is written after the
        // loop whether or not the input had one.
        while (pos < data.length) {
            int block = data[pos] & 0xff;
            if (block == 0x3B) {
                break;
            } else if (block == 0x21) {
                int end = skipSubBlocks(data, pos + 2);
                result.write(data, pos, end - pos);
                pos = end;
            } else if (block == 0x2C) {
                pos = resizeFrame(data, pos, result, width, height, newWidth, newHeight);
            } else {
                throw new IOException("bad GIF block " + block + " at " + pos);
            }
        }
        result.write(0x3B);
        out.write(result.toByteArray());
    }

    private static int resizeFrame(byte[] data, int pos, ByteArrayOutputStream out,
                                   int width, int height, int newWidth, int newHeight) throws IOException {
        // An image descriptor is ten bytes: the separator, four little-endian pairs for left, top,
        // width and height, and the packed byte.
        if (pos + 10 > data.length) {
            throw new IOException("GIF frame cut short");
        }
        int left = u16(data, pos + 1);
        int top = u16(data, pos + 3);
        int frameWidth = u16(data, pos + 5);
        int frameHeight = u16(data, pos + 7);
        int packed = data[pos + 9] & 0xff;
        pos += 10;
        int tableSize = (packed & 0x80) != 0 ? 3 << ((packed & 0x07) + 1) : 0;
        int tableAt = pos;
        pos += tableSize;
        int minCodeSize = data[pos++] & 0xff;
        int end = skipSubBlocks(data, pos);
        byte[] indexes = lzwDecode(joinSubBlocks(data, pos, end), minCodeSize, frameWidth * frameHeight);
        if ((packed & 0x40) != 0) {
            indexes = deinterlace(indexes, frameWidth, frameHeight);
        }
        // Position and size scale by the screen ratio and are clamped inside the new screen, each
        // side at least 1. Example: left 40 on a 400-wide screen shrunk to 100 becomes 40 * 100 /
        // 400 = 10.
        int newLeft = Math.min(newWidth - 1, left * newWidth / width);
        int newTop = Math.min(newHeight - 1, top * newHeight / height);
        int w = Math.min(newWidth - newLeft, Math.max(1, (int) Math.round(frameWidth * newWidth / (double) width)));
        int h = Math.min(newHeight - newTop, Math.max(1, (int) Math.round(frameHeight * newHeight / (double) height)));
        byte[] scaled = new byte[w * h];
        for (int y = 0; y < h; y++) {
            // Nearest neighbour: output column x reads source column x * frameWidth / w, so
            // frameWidth 400, w 100, x 3 gives 12. The min keeps rounding within the last row and
            // column.
            int sourceRow = Math.min(frameHeight - 1, y * frameHeight / h) * frameWidth;
            for (int x = 0; x < w; x++) {
                scaled[y * w + x] = indexes[sourceRow + Math.min(frameWidth - 1, x * frameWidth / w)];
            }
        }
        out.write(0x2C);
        writeU16(out, newLeft);
        writeU16(out, newTop);
        writeU16(out, w);
        writeU16(out, h);
        // The interlace bit is cleared because the scaled rows are written top to bottom; any
        // local colour table is copied as it was.
        out.write(packed & ~0x40);
        out.write(data, tableAt, tableSize);
        // A GIF's minimum code size must be at least 2, so a source value of 1 is raised; the
        // wider code still holds the same indexes.
        lzwEncode(scaled, Math.max(2, minCodeSize), out);
        return end;
    }

    /** The position after the sub-blocks that start at pos (after their 0 terminator). */
    private static int skipSubBlocks(byte[] data, int pos) throws IOException {
        while (pos < data.length) {
            int size = data[pos] & 0xff;
            pos += 1 + size;
            if (size == 0) {
                return pos;
            }
        }
        throw new IOException("GIF cut short");
    }

    private static byte[] joinSubBlocks(byte[] data, int pos, int end) {
        ByteArrayOutputStream joined = new ByteArrayOutputStream();
        // end - 1 stops before the zero terminator that skipSubBlocks counted in end.
        while (pos < end - 1) {
            int size = data[pos] & 0xff;
            joined.write(data, pos + 1, size);
            pos += 1 + size;
        }
        return joined.toByteArray();
    }

    private static byte[] deinterlace(byte[] rows, int width, int height) {
        byte[] ordered = new byte[rows.length];
        // Interlaced rows are stored in four passes: every 8th row from 0, every 8th from 4, every
        // 4th from 2, then every odd row. row counts the stored rows in that order.
        int[] starts = {0, 4, 2, 1};
        int[] steps = {8, 8, 4, 2};
        int row = 0;
        for (int pass = 0; pass < 4; pass++) {
            for (int y = starts[pass]; y < height; y += steps[pass]) {
                System.arraycopy(rows, row++ * width, ordered, y * width, width);
            }
        }
        return ordered;
    }

    private static byte[] lzwDecode(byte[] data, int minCodeSize, int pixelCount) {
        // clear resets the table and clear + 1 ends the data; new codes start at clear + 2, and
        // codes begin one bit wider than the indexes.
        int clear = 1 << minCodeSize;
        int endCode = clear + 1;
        int codeSize = minCodeSize + 1;
        int next = endCode + 1;
        int[] prefix = new int[MAX_CODES];
        byte[] suffix = new byte[MAX_CODES];
        byte[] stack = new byte[MAX_CODES + 1];
        for (int i = 0; i < clear; i++) {
            suffix[i] = (byte) i;
        }
        byte[] out = new byte[pixelCount];
        int outPos = 0;
        int bits = 0;
        int bitCount = 0;
        int pos = 0;
        int previous = -1;
        byte first = 0;
        while (outPos < pixelCount) {
            while (bitCount < codeSize) {
                if (pos >= data.length) {
                    // If the data runs out early, the pixels decoded so far are returned and the
                    // rest stay index 0.
                    return out;
                }
                bits |= (data[pos++] & 0xff) << bitCount;
                bitCount += 8;
            }
            int code = bits & ((1 << codeSize) - 1);
            bits >>>= codeSize;
            bitCount -= codeSize;
            if (code == clear) {
                codeSize = minCodeSize + 1;
                next = endCode + 1;
                previous = -1;
                continue;
            }
            // A code beyond the next free slot has no meaning yet, so decoding stops there, as it
            // does at the end code.
            if (code == endCode || code > next) {
                break;
            }
            if (previous == -1) {
                first = suffix[code];
                out[outPos++] = first;
                previous = code;
                continue;
            }
            int sp = 0;
            int current = code;
            // A code equal to next is defined by this very use: its string is the previous string
            // plus that string's first index. first is pushed first so that it comes out last.
            if (code == next) {
                stack[sp++] = first;
                current = previous;
            }
            // Walks the prefix chain back to a root index, pushing the suffixes in reverse so that
            // popping the stack yields them in order.
            while (current > endCode) {
                stack[sp++] = suffix[current];
                current = prefix[current];
            }
            first = suffix[current];
            stack[sp++] = first;
            while (sp > 0 && outPos < pixelCount) {
                out[outPos++] = stack[--sp];
            }
            // The new entry is the previous string plus the current string's first index. The code
            // size grows when next reaches the current power of two; once the table is full, no
            // entries are added until a clear.
            if (next < MAX_CODES) {
                prefix[next] = previous;
                suffix[next] = first;
                next++;
                if (next == (1 << codeSize) && codeSize < 12) {
                    codeSize++;
                }
            }
            previous = code;
        }
        return out;
    }

    private static void lzwEncode(byte[] pixels, int minCodeSize, ByteArrayOutputStream out) {
        out.write(minCodeSize);
        int clear = 1 << minCodeSize;
        int endCode = clear + 1;
        BlockWriter writer = new BlockWriter(out);
        int codeSize = minCodeSize + 1;
        int next = endCode + 1;
        Map<Integer, Integer> codes = new HashMap<>();
        writer.write(clear, codeSize);
        // pixels always has at least one entry, since w and h are at least 1. prefix holds the
        // code of the longest known string; the key fits because prefix < 4096 and an index < 256.
        int prefix = pixels[0] & 0xff;
        for (int i = 1; i < pixels.length; i++) {
            int pixel = pixels[i] & 0xff;
            int key = (prefix << 8) | pixel;
            Integer code = codes.get(key);
            if (code != null) {
                prefix = code;
                continue;
            }
            writer.write(prefix, codeSize);
            // The size is widened after writing, once next has used up the current code space,
            // ahead of adding the entry.
            if (next >= (1 << codeSize) && codeSize < 12) {
                codeSize++;
            }
            if (next < MAX_CODES) {
                codes.put(key, next++);
            } else {
                // When the table is full, a clear code is sent and the encoder starts over from
                // the root entries.
                writer.write(clear, codeSize);
                codes.clear();
                codeSize = minCodeSize + 1;
                next = endCode + 1;
            }
            prefix = pixel;
        }
        // Flushes the last pending string, then the end code.
        writer.write(prefix, codeSize);
        if (next >= (1 << codeSize) && codeSize < 12) {
            codeSize++;
        }
        writer.write(endCode, codeSize);
        writer.finish();
    }

    /** Packs codes low bit first into the GIF's sub-blocks of up to 255 bytes. */
    private static final class BlockWriter {
        private final ByteArrayOutputStream out;
        private final byte[] block = new byte[255];
        private int blockSize;
        private int bits;
        private int bitCount;

        BlockWriter(ByteArrayOutputStream out) {
            this.out = out;
        }

        void write(int code, int size) {
            // Codes are packed lowest bit first. bits holds at most 7 leftover bits plus one code
            // of up to 12 bits, so it fits in an int.
            bits |= code << bitCount;
            bitCount += size;
            while (bitCount >= 8) {
                put(bits & 0xff);
                bits >>>= 8;
                bitCount -= 8;
            }
        }

        private void put(int value) {
            block[blockSize++] = (byte) value;
            if (blockSize == block.length) {
                flushBlock();
            }
        }

        private void flushBlock() {
            if (blockSize > 0) {
                out.write(blockSize);
                out.write(block, 0, blockSize);
                blockSize = 0;
            }
        }

        void finish() {
            // The last partial byte is padded with zero bits; then the open block and the
            // zero-length terminator are written.
            if (bitCount > 0) {
                put(bits & 0xff);
                bits = 0;
                bitCount = 0;
            }
            flushBlock();
            out.write(0);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            all.write(buffer, 0, n);
        }
        return all.toByteArray();
    }

    private static int u16(byte[] data, int pos) {
        // Little-endian: bytes 0x90, 0x01 give 0x190 = 400.
        return (data[pos] & 0xff) | (data[pos + 1] & 0xff) << 8;
    }

    private static void writeU16(ByteArrayOutputStream out, int value) {
        out.write(value & 0xff);
        out.write((value >> 8) & 0xff);
    }
}
