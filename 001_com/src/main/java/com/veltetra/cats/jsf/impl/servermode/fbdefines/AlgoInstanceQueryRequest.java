package com.veltetra.cats.jsf.impl.servermode.fbdefines;

import com.google.flatbuffers.FlatBufferBuilder;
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
    public static int createStringPair(FlatBufferBuilder builder, int pageNumber, int pageSize) {
        // Argument order is slot order. pageNumber lands in slot 0 and is read back at vtable
        // offset 4, and pageSize at offset 6.
        builder.startTable(2);
        builder.addOffset(1, pageSize, 0);
        builder.addOffset(0, pageNumber, 0);
        return builder.endTable();
    }
    
    /**
     * page, order, desc and pageCtrl map to slots 0 to 3, at vtable offsets 4, 6, 8 and 10.
     */
    public static int createComponent(FlatBufferBuilder builder, int page, int order, int desc, int pageCtrl) {
        builder.startTable(4);
        builder.addOffset(3, pageCtrl, 0);
        builder.addOffset(2, desc, 0);
        builder.addOffset(1, order, 0);
        builder.addOffset(0, page, 0);
        return builder.endTable();
    }
    
    /**
     * Same body, and so the same layout, as createStringPair.
     */
    public static int createStringPairEntry(FlatBufferBuilder builder, int pageNumber, int pageSize) {
        builder.startTable(2);
        builder.addOffset(1, pageSize, 0);
        builder.addOffset(0, pageNumber, 0);
        return builder.endTable();
    }
    
    /**
     * Same layout as createComponent.
     */
    public static int createQueryAlgoBackTestRequest(FlatBufferBuilder builder, int page, int order, int desc, int pageCtrl) {
        builder.startTable(4);
        builder.addOffset(3, pageCtrl, 0);
        builder.addOffset(2, desc, 0);
        builder.addOffset(1, order, 0);
        builder.addOffset(0, page, 0);
        return builder.endTable();
    }
    
    public static int addParams(FlatBufferBuilder builder, int apiVersion) {
        builder.startTable(1);
        builder.addOffset(0, apiVersion, 0);
        return builder.endTable();
    }
    
    public static int finish(FlatBufferBuilder builder, int stockNumber, int qty) {
        builder.startTable(2);
        builder.addOffset(1, qty, 0);
        builder.addOffset(0, stockNumber, 0);
        return builder.endTable();
    }
    
    /**
     * hedgedAccRows is slot 0 and equityDetailRows is slot 1, so the read order is the reverse of
     * the write order.
     */
    public static int createAlgoInstanceQueryRequest(FlatBufferBuilder builder, int hedgedAccRows, int equityDetailRows) {
        builder.startTable(2);
        builder.addOffset(1, equityDetailRows, 0);
        builder.addOffset(0, hedgedAccRows, 0);
        return builder.endTable();
    }
    
    public static int createAlgoInstanceQueryRequest(FlatBufferBuilder builder, int field0) {
        builder.startTable(1);
        builder.addOffset(0, field0, 0);
        return builder.endTable();
    }
    
    // Vector elements are added in reverse order.
    public static int createParamsVector(FlatBufferBuilder builder, int[] data) { 
        // A null array throws NullPointerException here. An empty one skips the loop.
        builder.startVector(4, data.length, 4);
        for (int i = data.length - 1; i >= 0; i--){
            builder.addOffset(data[i]);
        }
        return builder.endVector();
        
    }
    
    /**
     * field0 to field2 occupy slots 0 to 2, read back at offsets 4, 6 and 8.
     */
    public static int createSqlQueryRequest(FlatBufferBuilder builder, int field0, int field1, int field2) {
        builder.startTable(3);
        builder.addOffset(2, field2, 0);
        builder.addOffset(1, field1, 0);
        builder.addOffset(0, field0, 0);
        return builder.endTable();
    }
    
    /**
     * Same loop as createParamsVector.
     */
    public static int createListVector(FlatBufferBuilder builder, int[] data) { 
        builder.startVector(4, data.length, 4);
        for (int i = data.length - 1; i >= 0; i--){
            builder.addOffset(data[i]);
        }
        return builder.endVector();
    }
    
    public static int createAlgoInstanceQueryRequest(FlatBufferBuilder builder, int field0, int field1, int field2, int field3) {
        builder.startTable(4);
        builder.addOffset(3, field3, 0);
        builder.addOffset(2, field2, 0);
        builder.addOffset(1, field1, 0);
        builder.addInt(0, field0, 0);
        return builder.endTable();
    }
    
    public static int createExt(FlatBufferBuilder builder, int position, int lot, int pageCtrl, int rowIdOffset, int rowCountOffset) {
        builder.startTable(5);
        builder.addInt(4, rowCountOffset, 0);
        builder.addInt(3, rowIdOffset, 0);
        builder.addOffset(2, pageCtrl, 0);
        builder.addOffset(1, lot, 0);
        builder.addOffset(0, position, 0);
        return builder.endTable();
    }
}
