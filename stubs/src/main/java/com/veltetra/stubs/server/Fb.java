/*
 * Stand-in helper for the stand-in servers (the algo-trading, TDS and back-test servers): reads the
 * FlatBuffers request tables by slot number and writes the reply tables, with the plain
 * flatbuffers-java Table / FlatBufferBuilder API. Slot k is the field at vtable offset 4 + 2k.
 */
package com.veltetra.stubs.server;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

public final class Fb
{
	private Fb()
	{
	}

	/**
	 * A table read by slot number; absent scalars read as 0/false, absent strings and tables as null.
	 */
	public static final class T extends Table
	{
		T(ByteBuffer bb, int pos)
		{
			__reset(pos, bb);
		}

		public static T root(byte[] bytes)
		{
			ByteBuffer bb = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
			return new T(bb, bb.getInt(0));
		}

		private int at(int slot)
		{
			return __offset(4 + 2 * slot);
		}

		public String s(int slot)
		{
			int o = at(slot);
			return o != 0 ? __string(o + bb_pos) : null;
		}

		public int i(int slot)
		{
			int o = at(slot);
			return o != 0 ? bb.getInt(o + bb_pos) : 0;
		}

		public double d(int slot)
		{
			int o = at(slot);
			return o != 0 ? bb.getDouble(o + bb_pos) : 0.0;
		}

		public boolean z(int slot)
		{
			int o = at(slot);
			return o != 0 && bb.get(o + bb_pos) != 0;
		}

		public T t(int slot)
		{
			int o = at(slot);
			return o != 0 ? new T(bb, __indirect(o + bb_pos)) : null;
		}

		/** Length of the vector in the slot, 0 when absent. */
		public int n(int slot)
		{
			int o = at(slot);
			return o != 0 ? __vector_len(o) : 0;
		}

		/** Table element j of the vector in the slot. */
		public T t(int slot, int j)
		{
			return new T(bb, __indirect(__vector(at(slot)) + j * 4));
		}

		/** String element j of the vector in the slot. */
		public String s(int slot, int j)
		{
			return __string(__vector(at(slot)) + j * 4);
		}
	}

	/**
	 * Builds a finished buffer from a root table given as its slot values in slot order: null (absent),
	 * String, Integer, Long, Double, Boolean, Object[] (a nested table) or List (a vector of strings or
	 * of nested tables).
	 */
	public static byte[] bytes(Object... root)
	{
		FlatBufferBuilder b = new FlatBufferBuilder(256);
		b.finish(table(b, root));
		return b.sizedByteArray();
	}

	private static int table(FlatBufferBuilder b, Object[] slots)
	{
		int[] offs = new int[slots.length];
		for (int k = 0; k < slots.length; k++)
		{
			offs[k] = child(b, slots[k]);
		}
		b.startTable(slots.length);
		for (int k = 0; k < slots.length; k++)
		{
			Object v = slots[k];
			if (v instanceof Integer)
			{
				b.addInt(k, (Integer) v, 0);
			}
			else if (v instanceof Long)
			{
				b.addLong(k, (Long) v, 0L);
			}
			else if (v instanceof Double)
			{
				b.addDouble(k, (Double) v, 0.0);
			}
			else if (v instanceof Boolean)
			{
				b.addBoolean(k, (Boolean) v, false);
			}
			else if (v != null)
			{
				b.addOffset(k, offs[k], 0);
			}
		}
		return b.endTable();
	}

	private static int child(FlatBufferBuilder b, Object v)
	{
		if (v instanceof String)
		{
			return b.createString((String) v);
		}
		if (v instanceof Object[])
		{
			return table(b, (Object[]) v);
		}
		if (v instanceof List)
		{
			List<?> list = (List<?>) v;
			int[] elems = new int[list.size()];
			for (int j = 0; j < elems.length; j++)
			{
				elems[j] = child(b, list.get(j));
			}
			b.startVector(4, elems.length, 4);
			for (int j = elems.length - 1; j >= 0; j--)
			{
				b.addOffset(elems[j]);
			}
			return b.endVector();
		}
		return 0;
	}
}
