package com.veltetra.cats.jsf.impl.servermode.fbdefines;

import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class AlgoInstanceQueryRequest extends Table {
    public static AlgoInstanceQueryRequest getRootAsAlgoInstanceQueryRequest(ByteBuffer _bb) { 
        AlgoInstanceQueryRequest obj = new AlgoInstanceQueryRequest();
        _bb.order(ByteOrder.LITTLE_ENDIAN);
        obj.__reset(_bb.getInt(_bb.position()) + _bb.position(), _bb);
        return obj;
    }
    
    public final String algoId() { 
        int o = __offset(4); 
        return o != 0 ? __string(o+bb_pos) : null;
    }
    
    public final String algoInstanceId() { 
        int o = __offset(6); 
        return o != 0 ? __string(o+bb_pos) : null;
    }
    
    public final String catsAcct() { 
        int o = __offset(8); 
        return o != 0 ? __string(o+bb_pos) : null;
    }
    
    /**
     * Any nonzero byte reads as true, and an absent field reads as false.
     */
    public final boolean stopped() { 
        int o = __offset(10); 
        return (o != 0 && 0!=bb.get(o+bb_pos));
    }
    
    /**
     * Offset 14 is slot 5. Offset 12 (slot 4) has no accessor.
     */
    public final String message() { 
        int o = __offset(14); 
        return o != 0 ? __string(o+bb_pos) : null;
    }
    
    /**
     * Elements are tables reached through four-byte offsets. obj is reused and returned, so read
     * it before the next call. j must be below paramsLength().
     */
    public final BackTestStartFb params(BackTestStartFb obj, int j) { 
        int o = __offset(16); 
        return o != 0 ? obj.init(__indirect(__vector(o) + j * 4), bb) : null; 
    }
    
    /**
     * Returns 0 for both an absent vector and an empty one.
     */
    public final int paramsLength() { 
        int o = __offset(16); 
        return o != 0 ? __vector_len(o) : 0;
    }
    
    public final int startTime() { 
        int o = __offset(18); 
        return o != 0 ? bb.getInt(o + bb_pos) : 0;
    }
    
    public final int stopTime() { 
        int o = __offset(20); 
        return o != 0 ? bb.getInt(o + bb_pos) : 0;
    }
    
    public final int date() { 
        int o = __offset(22); 
        return o != 0 ? bb.getInt(o + bb_pos) : 0;
    }
    
    public final int time() { 
        int o = __offset(24); 
        return o != 0 ? bb.getInt(o + bb_pos) : 0;
    }
    
    public final String subReqId() { 
        int o = __offset(26); 
        return o != 0 ? __string(o+bb_pos) : null;
    }
    
    public final boolean isHistPubFinished() { 
        int o = __offset(28); 
        return (o != 0 && 0!=bb.get(o+bb_pos));
    }
    
    // Each builder helper below writes one table, highest slot first, and returns its offset.
    public static int createStringPair(com.google.flatbuffers.a builder, int pageNumber, int pageSize) {
        // Argument order is slot order. pageNumber lands in slot 0 and is read back at vtable
        // offset 4, and pageSize at offset 6.
        builder.b(2);
        builder.b(1, pageSize);
        builder.b(0, pageNumber);
        return builder.b();
    }
    
    /**
     * page, order, desc and pageCtrl map to slots 0 to 3, at vtable offsets 4, 6, 8 and 10.
     */
    public static int createComponent(com.google.flatbuffers.a builder, int page, int order, int desc, int pageCtrl) {
        builder.b(4);
        builder.b(3, pageCtrl);
        builder.b(2, desc);
        builder.b(1, order);
        builder.b(0, page);
        return builder.b();
    }
    
    /**
     * Same body, and so the same layout, as createStringPair.
     */
    public static int createStringPairEntry(com.google.flatbuffers.a builder, int pageNumber, int pageSize) {
        builder.b(2);
        builder.b(1, pageSize);
        builder.b(0, pageNumber);
        return builder.b();
    }
    
    /**
     * Same layout as createComponent.
     */
    public static int createQueryAlgoBackTestRequest(com.google.flatbuffers.a builder, int page, int order, int desc, int pageCtrl) {
        builder.b(4);
        builder.b(3, pageCtrl);
        builder.b(2, desc);
        builder.b(1, order);
        builder.b(0, page);
        return builder.b();
    }
    
    public static int addParams(com.google.flatbuffers.a builder, int apiVersion) {
        builder.b(1);
        builder.b(0, apiVersion);
        return builder.b();
    }
    
    public static int finish(com.google.flatbuffers.a builder, int stockNumber, int qty) {
        builder.b(2);
        builder.b(1, qty);
        builder.b(0, stockNumber);
        return builder.b();
    }
    
    /**
     * hedgedAccRows is slot 0 and equityDetailRows is slot 1, so the read order is the reverse of
     * the write order.
     */
    public static int createAlgoInstanceQueryRequest(com.google.flatbuffers.a builder, int hedgedAccRows, int equityDetailRows) {
        builder.b(2);
        builder.b(1, equityDetailRows);
        builder.b(0, hedgedAccRows);
        return builder.b();
    }
    
    public static int createAlgoInstanceQueryRequest(com.google.flatbuffers.a builder, int field0) {
        builder.b(1);
        builder.b(0, field0);
        return builder.b();
    }
    
    // Vector elements are added in reverse order.
    public static int createParamsVector(com.google.flatbuffers.a builder, int[] data) { 
        // A null array throws NullPointerException here. An empty one skips the loop.
        builder.a(4, data.length, 4);
        for (int i = data.length - 1; i >= 0; i--){
            builder.a(data[i]);
        }
        return builder.a();
        
    }
    
    /**
     * field0 to field2 occupy slots 0 to 2, read back at offsets 4, 6 and 8.
     */
    public static int createSqlQueryRequest(com.google.flatbuffers.a builder, int field0, int field1, int field2) {
        builder.b(3);
        builder.b(2, field2);
        builder.b(1, field1);
        builder.b(0, field0);
        return builder.b();
    }
    
    /**
     * Same loop as createParamsVector.
     */
    public static int createListVector(com.google.flatbuffers.a builder, int[] data) { 
        builder.a(4, data.length, 4);
        for (int i = data.length - 1; i >= 0; i--){
            builder.a(data[i]);
        }
        return builder.a();
    }
    
    public static int createAlgoInstanceQueryRequest(com.google.flatbuffers.a builder, int field0, int field1, int field2, int field3) {
        builder.b(4);
        builder.b(3, field3);
        builder.b(2, field2);
        builder.b(1, field1);
        builder.a(0, field0);
        return builder.b();
    }
    
    public static int createExt(com.google.flatbuffers.a builder, int position, int lot, int pageCtrl, int rowIdOffset, int rowCountOffset) {
        builder.b(5);
        builder.a(4, rowCountOffset);
        builder.a(3, rowIdOffset);
        builder.b(2, pageCtrl);
        builder.b(1, lot);
        builder.b(0, position);
        return builder.b();
    }
}
