/*
 * Reads one request table out of a little-endian FlatBuffers buffer and writes assorted other
 * tables and offset vectors through static FlatBufferBuilder helpers.
 * getRootAsAlgoInstanceQueryRequest locates the root table, and each accessor then looks its field
 * up in the vtable and falls back to null, false or 0 when the field is absent. The table helpers
 * call startTable and the vector helpers call startVector. So every string, table or vector they
 * reference must already be built in the same builder, and no other table may be open at the call.
 */
package com.veltetra.cats.jsf.impl.servermode.fbdefines;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class AlgoInstanceQueryRequest extends Table {
    /**
     * The four bytes at the buffer's position hold the root table's offset relative to that
     * position, so with position 0 and a stored 12 the table starts at byte 12. Setting the order
     * changes the caller's buffer as well.
     */
    public static AlgoInstanceQueryRequest getRootAsAlgoInstanceQueryRequest(ByteBuffer _bb) { 
        AlgoInstanceQueryRequest obj = new AlgoInstanceQueryRequest();
        _bb.order(ByteOrder.LITTLE_ENDIAN);
        obj.__reset(_bb.getInt(_bb.position()) + _bb.position(), _bb);
        return obj;
    }
    
    public final String algoId() { 
        // Vtable offsets are 4 plus twice the slot index, so 4 is slot 0. __offset returns 0 when
        // the field was never written, and the accessor then returns null.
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
    
    public final boolean stopped() { 
        int o = __offset(10); 
        // Any nonzero byte reads as true, and an absent field reads as false.
        return (o != 0 && 0!=bb.get(o+bb_pos));
    }
    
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
        // For j = 2 the element's offset sits at __vector(o) + 8, and __indirect adds the relative
        // offset stored there to reach the element table.
        return o != 0 ? obj.init(__indirect(__vector(o) + j * 4), bb) : null; 
    }
    
    public final int paramsLength() { 
        int o = __offset(16); 
        return o != 0 ? __vector_len(o) : 0;
    }
    
    public final int startTime() { 
        int o = __offset(18); 
        // A missing field and a stored 0 both read as 0.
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
    public static int createStringPair(FlatBufferBuilder builder, int key, int value) {
        // Argument order is slot order. key lands in slot 0 and is read back at vtable
        // offset 4, and value at offset 6.
        builder.startTable(2);
        // addOffset leaves the slot unwritten when the offset equals the default 0, so passing 0
        // makes the reader see the field as absent.
        builder.addOffset(1, value, 0);
        builder.addOffset(0, key, 0);
        return builder.endTable();
    }
    
    /**
     * portfolioId, symbol, extParam and remark map to slots 0 to 3, at vtable offsets 4, 6, 8 and 10.
     */
    public static int createComponent(FlatBufferBuilder builder, int portfolioId, int symbol, int extParam, int remark) {
        builder.startTable(4);
        builder.addOffset(3, remark, 0);
        builder.addOffset(2, extParam, 0);
        builder.addOffset(1, symbol, 0);
        builder.addOffset(0, portfolioId, 0);
        return builder.endTable();
    }
    
    /**
     * Same body, and so the same layout, as createStringPair.
     */
    public static int createStringPairEntry(FlatBufferBuilder builder, int key, int value) {
        builder.startTable(2);
        builder.addOffset(1, value, 0);
        builder.addOffset(0, key, 0);
        return builder.endTable();
    }
    
    /**
     * Same layout as createComponent.
     */
    public static int createQueryAlgoBackTestRequest(FlatBufferBuilder builder, int requestId, int catsAcct, int userToken, int instanceId) {
        builder.startTable(4);
        builder.addOffset(3, instanceId, 0);
        builder.addOffset(2, userToken, 0);
        builder.addOffset(1, catsAcct, 0);
        builder.addOffset(0, requestId, 0);
        return builder.endTable();
    }
    
    /**
     * Writes a standalone one-slot table holding params rather than adding a field to a table
     * being built; it fails if another table is still open.
     */
    public static int addParams(FlatBufferBuilder builder, int params) {
        builder.startTable(1);
        builder.addOffset(0, params, 0);
        return builder.endTable();
    }
    
    /**
     * Writes an ordinary two-slot table with request in slot 0 and text in slot 1. It does not
     * call builder.finish, so the root must still be finished before the bytes are read.
     */
    public static int finish(FlatBufferBuilder builder, int request, int text) {
        builder.startTable(2);
        builder.addOffset(1, text, 0);
        builder.addOffset(0, request, 0);
        return builder.endTable();
    }
    
    /**
     * functionName is slot 0 and params is slot 1, so the read order is the reverse of
     * the write order.
     */
    public static int createAlgoInstanceQueryRequest(FlatBufferBuilder builder, int functionName, int params) {
        builder.startTable(2);
        builder.addOffset(1, params, 0);
        builder.addOffset(0, functionName, 0);
        return builder.endTable();
    }
    
    public static int createAlgoInstanceQueryRequest(FlatBufferBuilder builder, int request) {
        builder.startTable(1);
        builder.addOffset(0, request, 0);
        return builder.endTable();
    }
    
    // Vector elements are added in reverse order.
    public static int createParamsVector(FlatBufferBuilder builder, int[] data) { 
        builder.startVector(4, data.length, 4);
        // The builder grows from the back of its buffer, so adding data[length-1] first leaves
        // data[0] at index 0. An empty array gives a zero-length vector.
        for (int i = data.length - 1; i >= 0; i--){
            builder.addOffset(data[i]);
        }
        return builder.endVector();
        
    }
    
    /**
     * sql, keys and values occupy slots 0 to 2, read back at offsets 4, 6 and 8.
     */
    public static int createSqlQueryRequest(FlatBufferBuilder builder, int sql, int keys, int values) {
        builder.startTable(3);
        builder.addOffset(2, values, 0);
        builder.addOffset(1, keys, 0);
        builder.addOffset(0, sql, 0);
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
    
    public static int createAlgoInstanceQueryRequest(FlatBufferBuilder builder, int version, int buildVersion, int clientName, int address) {
        builder.startTable(4);
        builder.addOffset(3, address, 0);
        builder.addOffset(2, clientName, 0);
        builder.addOffset(1, buildVersion, 0);
        // version is a scalar stored inline by addInt, unlike the three offset slots. A version of
        // 0 is omitted and still reads back as 0.
        builder.addInt(0, version, 0);
        return builder.endTable();
    }
    
    public static int createExt(FlatBufferBuilder builder, int position, int lot, int pageCtrl, int rowIdOffset, int rowCountOffset) {
        builder.startTable(5);
        // rowCountOffset and rowIdOffset go through addInt, so they are stored inline as plain
        // integers in slots 4 and 3, while slots 0 to 2 hold offsets.
        builder.addInt(4, rowCountOffset, 0);
        builder.addInt(3, rowIdOffset, 0);
        builder.addOffset(2, pageCtrl, 0);
        builder.addOffset(1, lot, 0);
        builder.addOffset(0, position, 0);
        return builder.endTable();
    }
}
