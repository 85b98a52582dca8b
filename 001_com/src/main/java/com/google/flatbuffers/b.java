package com.google.flatbuffers;

import java.nio.ByteBuffer;

/**
 * 分配缓冲区
 */
public interface b{
	/**
	 * 分配指定长度的缓冲区
	 *
	 * @param capacity 缓冲区的长度
	 * @return 缓冲区
	 */
	public ByteBuffer a(int capacity);
}
