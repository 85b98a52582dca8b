package com.google.flatbuffers;

/**
 * 构建缓冲区: 短名方法转交给 FlatBufferBuilder
 */
public class a extends FlatBufferBuilder{
	public a(int initialSize){
		super(initialSize);
	}

	public int a(CharSequence s){
		return createString(s);
	}

	public void b(int numfields){
		startTable(numfields);
	}

	public void b(int slot, int off){
		addOffset(slot, off, 0);
	}

	public void a(int slot, int v){
		addInt(slot, v, 0);
	}

	public void a(int slot, double v){
		addDouble(slot, v, 0.0);
	}

	public void a(int slot, boolean v){
		addBoolean(slot, v, false);
	}

	public int b(){
		return endTable();
	}

	public void a(int elemSize, int numElems, int alignment){
		startVector(elemSize, numElems, alignment);
	}

	public void a(int off){
		addOffset(off);
	}

	public int a(){
		return endVector();
	}

	public void c(int root){
		finish(root);
	}

	public byte[] c(){
		return sizedByteArray();
	}
}
