package zenmeto.cn.xiaohui.im;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * The 44-byte header of a PCM WAV file (RIFF, "fmt " and "data" chunks, little-endian), which
 * ComplexChatLetJsObject puts before recorded PCM samples.
 */
public class WaveHeader {
    public int fileLength;
    public int FmtHdrLeth;
    public short FormatTag;
    public short Channels;
    public int SamplesPerSec;
    public int AvgBytesPerSec;
    public short BlockAlign;
    public short BitsPerSample;
    public int DataHdrLeth;

    // The Kotlin recorder (widget.js.ComplexChatLetJsObject) sets and reads the fields through these.
    public void setFileLength(int fileLength) { this.fileLength = fileLength; }
    public void setFmtHdrLeth(int fmtHdrLeth) { FmtHdrLeth = fmtHdrLeth; }
    public void setFormatTag(short formatTag) { FormatTag = formatTag; }
    public short getChannels() { return Channels; }
    public void setChannels(short channels) { Channels = channels; }
    public int getSamplesPerSec() { return SamplesPerSec; }
    public void setSamplesPerSec(int samplesPerSec) { SamplesPerSec = samplesPerSec; }
    public void setAvgBytesPerSec(int avgBytesPerSec) { AvgBytesPerSec = avgBytesPerSec; }
    public short getBlockAlign() { return BlockAlign; }
    public void setBlockAlign(short blockAlign) { BlockAlign = blockAlign; }
    public short getBitsPerSample() { return BitsPerSample; }
    public void setBitsPerSample(short bitsPerSample) { BitsPerSample = bitsPerSample; }
    public void setDataHdrLeth(int dataHdrLeth) { DataHdrLeth = dataHdrLeth; }

    public byte[] getHeader() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream(44);
        out.write(new byte[]{'R', 'I', 'F', 'F'});
        writeInt(out, fileLength);
        out.write(new byte[]{'W', 'A', 'V', 'E', 'f', 'm', 't', ' '});
        writeInt(out, FmtHdrLeth);
        writeShort(out, FormatTag);
        writeShort(out, Channels);
        writeInt(out, SamplesPerSec);
        writeInt(out, AvgBytesPerSec);
        writeShort(out, BlockAlign);
        writeShort(out, BitsPerSample);
        out.write(new byte[]{'d', 'a', 't', 'a'});
        writeInt(out, DataHdrLeth);
        out.flush();
        return out.toByteArray();
    }

    private static void writeShort(ByteArrayOutputStream out, int value) {
        out.write(value & 0xff);
        out.write((value >> 8) & 0xff);
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        writeShort(out, value);
        writeShort(out, value >> 16);
    }
}
