/*
 * Implements BinaryStream over an InputStream, decoding bytes, bit fields, little-endian doubles
 * and strings while counting bytes for error reports. Each public method except switchToZIPMode
 * wraps IOException in BinaryStreamException with bytesRead. Bit reads share a BitSet buffer
 * tracked by bitCount, bitsInSet and bitsAlreadyUsed. Byte-level reads and skip clear that buffer,
 * so the next bit read starts on a fresh byte.
 */
package com.mitator.fdt.core.binary;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.List;
import java.util.zip.InflaterInputStream;

public class BinaryStreamImpl implements BinaryStream {

	private final InputStream baseStream;

	/**
	 * DataInputStream adds no buffer of its own, so replacing it loses no bytes already taken from
	 * baseStream.
	 */
	private DataInputStream stream;

	/**
	 * Unpacked bits, most significant first; null makes the next readBits start on a new byte.
	 */
	private BitSet bits;
	/**
	 * Next free index in bits, reset only together with the buffer.
	 */
	private int bitCount;
	/**
	 * bitsInSet counts bits loaded, always a multiple of 8, and bitsAlreadyUsed counts those
	 * handed out; the difference is what can be served without reading.
	 */
	private int bitsAlreadyUsed;
	private int bitsInSet;

	/**
	 * Single-byte reads count the byte before reading it, so the count in a failed read's
	 * exception includes that byte.
	 */
	private int bytesRead;

	public BinaryStreamImpl(InputStream inputStream) {
		baseStream = new BufferedInputStream(inputStream);
		stream = new DataInputStream(baseStream);
	}

	/* (non-Javadoc)
	 * @see com.mitator.fdt.core.binary.BinaryStream#readUnsignedByte()
	 */
	@Override
	public int readUnsignedByte() {
		try {
			return tryReadUnsignedByte();
		} catch (IOException e) {
			throw new BinaryStreamException(e,bytesRead);
		}
	}

	private int tryReadUnsignedByte() throws IOException {
		bits = null;
		bytesRead++;
		// DataInputStream.readUnsignedByte throws EOFException at end of input.
		return stream.readUnsignedByte();
	}

	/* (non-Javadoc)
	 * @see com.mitator.fdt.core.binary.BinaryStream#readSignedByte()
	 */
	@Override
	public byte readSignedByte() {
		try {
			return tryReadSignedByte();
		} catch (IOException e) {
			throw new BinaryStreamException(e,bytesRead);
		}
	}

	private byte tryReadSignedByte() throws IOException {
		bits = null;
		bytesRead++;
		return stream.readByte();
	}

	/* (non-Javadoc)
	 * @see com.mitator.fdt.core.binary.BinaryStream#readBits(int)
	 */
	@Override
	public int readBits(int bitCount) {
		try {
			return tryReadBits(bitCount);
		} catch (IOException e) {
			throw new BinaryStreamException(e,bytesRead);
		}
	}

	private int tryReadBits(int bitCount) throws IOException {
		if (currentBitReadShouldBeAligned())
			return readAlignedBits(bitCount);
		return readUnalignedBits(bitCount);
	}

	private boolean currentBitReadShouldBeAligned() {
		if (bits == null)
			return true;
		return false;
	}

	/**
	 * For example, readBits(3) over byte 0xB4 (10110100) loads 8 bits and returns 101, which is 5.
	 */
	private int readAlignedBits(int bitCount) throws IOException {
		bits = new BitSet();
		this.bitCount = 0;
		bitsInSet = 0;
		bitsAlreadyUsed = 0;

		readBitsTillItsEnough(bitCount, 0);

		bitsAlreadyUsed = bitCount;
		return getValueFromBits(0, bitCount);
	}

	/**
	 * Continuing the example, readBits(4) finds 5 bits left and returns bits 3 to 6, 1010, which
	 * is 10.
	 */
	private int readUnalignedBits(int bitCount) throws IOException {
		int bitsLeft = bitsInSet - bitsAlreadyUsed;
		if (bitCount <= bitsLeft) {
			bitsAlreadyUsed += bitCount;
			return getValueFromBits(bitsAlreadyUsed - bitCount,
					bitsAlreadyUsed);
		}

		readBitsTillItsEnough(bitCount, bitsLeft);

		bitsAlreadyUsed += bitCount;
		return getValueFromBits(bitsAlreadyUsed - bitCount, bitsAlreadyUsed);
	}

	/**
	 * Reads whole bytes until the missing bits are covered; for example, 12 requested with 5 left
	 * needs 7 more, so one byte is read.
	 */
	private void readBitsTillItsEnough(int bitsToRead, int bitsLeft)
			throws IOException {
		bitsToRead -= bitsLeft;
		while (bitsToRead > 0) {
			bytesRead++;
			byte nextByte = stream.readByte();
			for (int i = 7; i >= 0; --i)
				bits.set(bitCount++, ((nextByte >> i) & 1) > 0);
			bitsToRead -= 8;
			bitsInSet += 8;
		}
	}

	/**
	 * The bit at end-1 becomes the lowest bit of the result.
	 */
	private int getValueFromBits(int start, int end) {
		int result = 0;
		int order = 0;
		for (int i = end - 1; i >= start; i--)
			result += (bits.get(i) ? 1 : 0) << order++;
		return result;
	}

	/* (non-Javadoc)
	 * @see com.mitator.fdt.core.binary.BinaryStream#readByteArray(int)
	 */
	@Override
	public byte[] readByteArray(int byteCount) {
		try {
			return tryReadByteArray(byteCount);
		} catch (IOException e) {
			throw new BinaryStreamException(e,bytesRead);
		}
	}

	private byte[] tryReadByteArray(int byteCount) throws IOException {
		bits = null;
		byte[] result = readBytesInChunks(byteCount);
		// Counted only after the whole array arrives, so a failure reports the count from before
		// it.
		this.bytesRead += result.length;
		return result;
	}

	private byte[] readBytesInChunks(int byteCount) throws IOException {
		// Capping the buffer at 8192 bytes means output grows only as data arrives rather than
		// allocating byteCount up front; a count of 0 yields an empty array.
		byte[] buffer = new byte[Math.min(byteCount, 8192)];
		ByteArrayOutputStream out = new ByteArrayOutputStream(buffer.length);
		int remaining = byteCount;
		while (remaining > 0) {
			int count = stream.read(buffer, 0, Math.min(remaining, buffer.length));
			if (count < 0)
				throw new EOFException();
			out.write(buffer, 0, count);
			remaining -= count;
		}
		return out.toByteArray();
	}

	/* (non-Javadoc)
	 * @see com.mitator.fdt.core.binary.BinaryStream#readDouble()
	 */
	@Override
	public double readDouble() {
		try {
			return tryReadDouble();
		} catch (IOException e) {
			throw new BinaryStreamException(e,bytesRead);
		}
	}

	private double tryReadDouble() throws IOException {
		bits = null;
		// Stored reversed, so the first byte read is least significant: bytes 00 00 00 00 00 00 F0
		// 3F yield 1.0.
		int[] bytes = new int[8];
		bytes[7] = tryReadUnsignedByte();
		bytes[6] = tryReadUnsignedByte();
		bytes[5] = tryReadUnsignedByte();
		bytes[4] = tryReadUnsignedByte();
		bytes[3] = tryReadUnsignedByte();
		bytes[2] = tryReadUnsignedByte();
		bytes[1] = tryReadUnsignedByte();
		bytes[0] = tryReadUnsignedByte();

		long dLong = 0L;
		for (final int b : bytes){
			dLong <<= 8;
			dLong += b;
		}

		return Double.longBitsToDouble(dLong);
	}

	/* (non-Javadoc)
	 * @see com.mitator.fdt.core.binary.BinaryStream#readDoubleArray(int)
	 */
	@Override
	public double[] readDoubleArray(int doubleCount) {
		try {
			return tryReadDoubleArray(doubleCount);
		} catch (IOException e) {
			throw new BinaryStreamException(e,bytesRead);
		}
	}

	private double[] tryReadDoubleArray(int doubleCount) throws IOException {
		// Grows by doubling, capped at doubleCount, as doubles arrive; for example, 3000 gives
		// capacities 1024, 2048, 3000.
		double[] result = new double[Math.min(doubleCount, 1024)];
		for (int n = 0; n < doubleCount; ++n) {
			if (n == result.length)
				result = Arrays.copyOf(result,
						(int) Math.min((long) doubleCount, 2L * result.length));
			result[n] = tryReadDouble();
		}
		return result;
	}

	/* (non-Javadoc)
	 * @see com.mitator.fdt.core.binary.BinaryStream#readUTF8String(int)
	 */
	@Override
	public String readUTF8String(int byteCount) {
		try {
			return tryReadUTF8String(byteCount);
		} catch (UnsupportedEncodingException e) {
			throw new BinaryStreamException(e,bytesRead);
		} catch (IOException e) {
			throw new BinaryStreamException(e,bytesRead);
		}
	}

	private String tryReadUTF8String(int byteCount) throws IOException,
			UnsupportedEncodingException {
		bits = null;
		byte[] b = readBytesInChunks(byteCount);
		bytesRead += byteCount;

		return new String(b, 0, b.length, "UTF8");
	}

	/* (non-Javadoc)
	 * @see com.mitator.fdt.core.binary.BinaryStream#readNullTerminatedString()
	 */
	@Override
	public String readNullTerminatedString() {
		try {
			return tryReadNullTerminatedString();
		} catch (UnsupportedEncodingException e) {
			throw new BinaryStreamException(e,bytesRead);
		} catch (IOException e) {
			throw new BinaryStreamException(e,bytesRead);
		}
	}

	private String tryReadNullTerminatedString() throws IOException,
			UnsupportedEncodingException {
		bits = null;
		List<Byte> bytes = new ArrayList<Byte>();
		int read = 0;
		byte next = -1;
		// The terminator is stored too and then dropped by b.length - 1; for example, bytes 41 42
		// 00 give AB.
		while (next != 0) {
			next = stream.readByte();
			bytes.add(next);
			read++;
		}
		// Added only after the terminator, so an EOF mid-string reports the count from before the
		// string.
		bytesRead += read;
		byte[] b = new byte[bytes.size()];
		for (int n = 0; n < bytes.size(); n++)
			b[n] = bytes.get(n);
		return new String(b, 0, b.length - 1, "ASCII");
	}

	/* (non-Javadoc)
	 * @see com.mitator.fdt.core.binary.BinaryStream#switchToZIPMode()
	 */
	@Override
	public void switchToZIPMode() {
		// The inflater reads baseStream directly, so decompression starts after the last byte
		// consumed; the outer buffer gives hasMoreContent its mark support.
		stream = new DataInputStream(new BufferedInputStream(
				new InflaterInputStream(baseStream)));
	}

	/* (non-Javadoc)
	 * @see com.mitator.fdt.core.binary.BinaryStream#hasMoreContent()
	 */
	@Override
	public boolean hasMoreContent() {
		try {
			return tryHasMoreContent();
		} catch (IOException e) {
			throw new BinaryStreamException(e,bytesRead);
		}
	}

	private boolean tryHasMoreContent() throws IOException {
		// mark and reset peek one byte without consuming it, leaving bytesRead and pending bits
		// unchanged.
		stream.mark(1);
		int b = stream.read();
		stream.reset();
		if (b != -1)
			return true;
		return false;
	}

	/* (non-Javadoc)
	 * @see com.mitator.fdt.core.binary.BinaryStream#skip(int)
	 */
	@Override
	public void skip(int byteCount) {
		try {
			trySkip(byteCount);
		} catch (IOException e) {
			throw new BinaryStreamException(e,bytesRead);
		}
	}

	private void trySkip(int byteCount) throws IOException {
		bits = null;
		// skipBytes may skip fewer bytes at end of input without throwing, and skipped bytes are
		// not added to bytesRead.
		stream.skipBytes(byteCount);
	}
}
