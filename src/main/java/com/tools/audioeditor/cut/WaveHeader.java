package com.tools.audioeditor.cut;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The header of a PCM WAV file: the RIFF chunk, a 16-byte "fmt " chunk and the start of the
 * "data" chunk, 44 bytes in all, little-endian. The caller sets every field first.
 */
public class WaveHeader {

	/** RIFF chunk size: the whole file less its first 8 bytes */
	public int fileLength;
	/** size of the fmt chunk, 16 for PCM */
	public int FmtHdrLeth;
	/** 1 for PCM */
	public short FormatTag;
	public short Channels;
	public int SamplesPerSec;
	/** SamplesPerSec * BlockAlign */
	public int AvgBytesPerSec;
	/** bytes of one sample of every channel */
	public short BlockAlign;
	public short BitsPerSample;
	/** bytes of sample data after the header */
	public int DataHdrLeth;

	public byte[] getHeader() {
		ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
		header.put(new byte[]{'R', 'I', 'F', 'F'}).putInt(fileLength).put(new byte[]{'W', 'A', 'V', 'E'});
		header.put(new byte[]{'f', 'm', 't', ' '}).putInt(FmtHdrLeth).putShort(FormatTag).putShort(Channels)
				.putInt(SamplesPerSec).putInt(AvgBytesPerSec).putShort(BlockAlign).putShort(BitsPerSample);
		header.put(new byte[]{'d', 'a', 't', 'a'}).putInt(DataHdrLeth);
		return header.array();
	}
}
