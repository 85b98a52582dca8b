package com.google.flatbuffers;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 小端在前的缓冲区分配器
 */
public final class c implements b{
	public c(){}

	/**
	 * 分配指定大小的小端缓冲区
	 * @param capacity The size of the new buffer.
	 * @return    小端模式的缓冲区.
	 */
	@Override
    public ByteBuffer a(int capacity){
		// This gives a zero-filled heap buffer at position 0 in little-endian order, the order
		// d(int) forces when reading strings.
		return ByteBuffer.allocate(capacity).order(ByteOrder.LITTLE_ENDIAN);
	}
};
