package com.google.flatbuffers;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CoderResult;

/**
 * Base class for reading table fields from a buffer.
 */
public class d {
	/**
	 * Each thread gets its own decoder, because a CharsetDecoder keeps state between calls.
	 */
	private static final ThreadLocal<CharsetDecoder> c = new e();
	/**
	 * A per-thread char buffer that is reused, grown when too small and never shrunk.
	 */
	private static final ThreadLocal<CharBuffer> d;
	/**
	 * Position of the table in the buffer.
	 */
	protected int a;
	protected ByteBuffer b;

	static{
		new f();
		d = new ThreadLocal<>();
	}

	/**
	 * Get the field's offset from the vtable, or 0 if the field is absent.
	 */
	protected final int b(int bbFieldIndex){
		// The table holds a signed offset back to its vtable, and the vtable's first short is its
		// size in bytes. An index at or past that size means the field is absent. These reads use
		// b's own byte order.
		int vtablePos = a - b.getInt(a);
		return bbFieldIndex < b.getShort(vtablePos) ? b.getShort(vtablePos + bbFieldIndex) : 0;
	}

	/** Resolve an offset stored at the specified buffer position. */
	protected final int c(int position){
		// For example, position 100 holding 24 resolves to 124.
		return position + b.getInt(position);
	}

	/** Fetch a String from the buffer given its start position. */
	protected final String d(int position){
		CharsetDecoder readCharsetDecoder = c.get();
		// The reset is required because the decoder is reused across calls.
		readCharsetDecoder.reset();

		position += b.getInt(position);

		// The duplicate leaves b's position and limit untouched. The string is a 4-byte length
		// followed by that many bytes.
		ByteBuffer byteBuffer = b.duplicate().order(ByteOrder.LITTLE_ENDIAN);
		int length = byteBuffer.getInt(position);

		byteBuffer.position(position + 4);
		byteBuffer.limit(position + 4 + length);

		CharBuffer charBuffer;
		// UTF-8 yields at most one char per byte, so the buffer needs length chars; a length of 0
		// gives "".
		int maxCharsLength = (int)(length * readCharsetDecoder.maxCharsPerByte());
		charBuffer = d.get();
		if(charBuffer == null || charBuffer.capacity() < maxCharsLength){
			charBuffer = CharBuffer.allocate(maxCharsLength);
			d.set(charBuffer);
		}
		charBuffer.clear();

		try{
			CoderResult cr;
			cr = readCharsetDecoder.decode(byteBuffer, charBuffer, true);
			// Malformed bytes raise an exception because the decoder reports errors; it is
			// rethrown unchecked.
			if(!cr.isUnderflow()) cr.throwException();
		} catch(CharacterCodingException x){
			throw new RuntimeException(x);
		}

		// The String is a copy, so reusing the buffer on the next call is harmless.
		return charBuffer.flip().toString();
	}

	/** Get the length of a vector. */
	protected final int e(int position){
		int vectorOffset;
		int vectorStart;

		// position is relative to the table start a. The vector's 4-byte length sits at its
		// resolved start.
		vectorOffset = position + a;
		vectorStart = vectorOffset + b.getInt(vectorOffset);
		return b.getInt(vectorStart);
	}

	/** Get the buffer position of the first element of a vector. */
	protected final int f(int position){
		int vectorOffset;
		int vectorStart;

		vectorOffset = position + a;
		vectorStart = vectorOffset + b.getInt(vectorOffset);
		// For example, a vector starting at 200 has its first element at 204.
		return (vectorStart) + 4;// skip length
	}
}
