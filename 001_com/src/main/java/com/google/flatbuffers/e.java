package com.google.flatbuffers;

import java.nio.charset.Charset;

/**
 * UTF8解码
 */
final class e extends ThreadLocal{
	/**
	 * Creates a new UTF-8 {@link java.nio.charset.CharsetDecoder decoder} instance.
	 *
	 * @return the decoder.
	 */
	@Override
	protected Object initialValue(){
		// newDecoder() reports malformed input by default, which is what makes d(int) throw.
		return Charset.forName("UTF-8").newDecoder();
	}
}
