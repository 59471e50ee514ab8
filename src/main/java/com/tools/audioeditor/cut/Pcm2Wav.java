/*
 * Turns a raw PCM file into a WAV file by reading the input twice: once to count its bytes, then
 * again to copy them after a 44-byte header. The header always declares 16-bit mono at 16000 Hz,
 * so the input must already be in that form.
 */
package com.tools.audioeditor.cut;

import java.io.FileInputStream;
import java.io.FileOutputStream;

public class Pcm2Wav {

	public void convertAudioFiles(String targetPath, String descPath)
			throws Exception {
		FileInputStream in = null;
		FileOutputStream out = null;
		try {
		in = new FileInputStream(targetPath);
		out = new FileOutputStream(descPath);
		int fileSize = 0;
		byte[] buffer = new byte[1024000];
		int end = in.read(buffer);
		while (end != -1) {
			fileSize += end;
			end = in.read(buffer);
		}
		in.close();
		WaveHeader header = new WaveHeader();
		// RIFF size is the data plus the 44-byte header, minus the 8 bytes of the RIFF tag and
		// this size field.
		header.fileLength = fileSize + (44 - 8);
		header.FmtHdrLeth = 16;
		header.BitsPerSample = 16;
		header.Channels = 1;
		header.FormatTag = 0x0001;
		header.SamplesPerSec = 16000;
		// One channel × 16 bits / 8 = 2 bytes per frame, giving 2 × 16000 = 32000 bytes per
		// second.
		header.BlockAlign = (short) (header.Channels * header.BitsPerSample / 8);
		header.AvgBytesPerSec = header.BlockAlign * header.SamplesPerSec;
		header.DataHdrLeth = fileSize;

		byte[] h = header.getHeader();
		out.write(h, 0, h.length);
		in = new FileInputStream(targetPath);
		int size = in.read(buffer);
		while (size != -1) {
			out.write(buffer, 0, size);
			size = in.read(buffer);
		}
		in.close();
		out.close();
		} finally {
			try {
				if (in != null) in.close();
			} finally {
				if (out != null) out.close();
			}
		}
	}
}
