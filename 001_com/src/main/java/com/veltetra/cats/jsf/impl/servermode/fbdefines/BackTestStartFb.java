/*
 * Views a two-string table, with key in slot 0 and value in slot 1, that a parent reaches through
 * a vector. Static helpers each write one table or offset vector into a FlatBufferBuilder and
 * return its offset. init rebinds the same object to a new position, which is how
 * AlgoInstanceQueryRequest.params reuses one instance across elements.
 */
package com.veltetra.cats.jsf.impl.servermode.fbdefines;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;

public final class BackTestStartFb extends Table {    
    /**
     * _i is the absolute byte position of the table in _bb, such as the value __indirect returns
     * for a vector element.
     */
    public final BackTestStartFb init(int _i, ByteBuffer _bb) {
        __reset(_i, _bb); return this;
    }
    
    public final String key() { 
        int o = __offset(4);
        return o != 0 ? __string(o + bb_pos) : null;
    }
    
    public final String value() { 
        int o = __offset(6);    
        return o != 0 ? __string(o + bb_pos) : null;
    }
        
    // Each builder helper below writes one table and returns its offset.
    public static int createBackTestStartFb(FlatBufferBuilder builder, int requestId, int catsAcct, int userToken, int algoId,
                                                int beginDate, int endDate, int frequency, int benchmark,
                                                double buyCommission, double sellCommission, double minCommission, double buyTax,
                                                double sellTax, double rf, double initBalance,
                                                int clAlgoInstanceId,
                                                int initPositions,
                                                int params) {
        builder.startTable(18);
            // The eight-byte doubles go in before the four-byte fields to keep padding small; the
            // vtable records each field by slot, so call order does not change what readers see. A
            // value of exactly 0.0 is not written.
            builder.addDouble(14, initBalance, 0.0);
            builder.addDouble(13, rf, 0.0);
            builder.addDouble(12, sellTax, 0.0);
            builder.addDouble(11, buyTax, 0.0);
            builder.addDouble(10, minCommission, 0.0);
            builder.addDouble(9, sellCommission, 0.0);
            builder.addDouble(8, buyCommission, 0.0);
            builder.addOffset(17, params, 0);
            builder.addOffset(16, initPositions, 0);
            builder.addOffset(15, clAlgoInstanceId, 0);
            builder.addOffset(7, benchmark, 0);
            builder.addOffset(6, frequency, 0);
            builder.addInt(5, endDate, 0);
            builder.addInt(4, beginDate, 0);
            builder.addOffset(3, algoId, 0);
            builder.addOffset(2, userToken, 0);
            builder.addOffset(1, catsAcct, 0);
            builder.addOffset(0, requestId, 0);
        return builder.endTable();
    }
    
    // Vector elements are added in reverse order.
    public static int createOffsetVector(FlatBufferBuilder builder, int[] values) { 
        // Reversed because the builder writes from the back, which leaves values[0] at element 0.
        // An empty array yields a zero-length vector.
        builder.startVector(4, values.length, 4);
        for (int i = values.length - 1; i >= 0; i--){
                   builder.addOffset(values[i]);        
        }
        return builder.endVector();    
    }
    
    public static int createBackTestStartFb(FlatBufferBuilder builder, int request, int pwdKey, int requestId) {
        builder.startTable(3);
            // All three arguments are offsets, read back at vtable offsets 8, 6 and 4.
            builder.addOffset(2, requestId, 0);
            builder.addOffset(1, pwdKey, 0);
            builder.addOffset(0, request, 0);
        return builder.endTable();
    }
    
    public static int createPurchaseNewStockItem(FlatBufferBuilder builder, int symbol, boolean allAmount, int qty, int startTime,
                                                                   int endTime, int extParam, int entrustWay, int ip, int mac,
                                                                   int hdSerial) {
        // The one-byte allAmount (slot 1) is written last, after the four-byte fields, following the
        // same wide-first order.
        builder.startTable(10);
            builder.addOffset(9, hdSerial, 0);
            builder.addOffset(8, mac, 0);
            builder.addOffset(7, ip, 0);
            builder.addOffset(6, entrustWay, 0);
            builder.addOffset(5, extParam, 0);
            builder.addOffset(4, endTime, 0);
            builder.addOffset(3, startTime, 0);
            // qty is a scalar in slot 2; a qty of 0 is not written and reads back as 0.
            builder.addInt(2, qty, 0);
            builder.addOffset(0, symbol, 0);
            builder.addBoolean(1, allAmount, false);
        return builder.endTable();
    }
    
    public static int createDoubleParam(FlatBufferBuilder builder, int key, double value) {
        builder.startTable(2);
            // The eight-byte value goes in before the four-byte key offset, and a value of 0.0 is
            // left out as the default.
            builder.addDouble(1, value, 0.0);
            builder.addOffset(0, key, 0);
        return builder.endTable();
    }
    
    public static int create(FlatBufferBuilder builder, int field0, int field1, int field2, int field3, int field4) {
        builder.startTable(5);
            // field3 and field4 are stored inline as integers, while field0 to field2 are offsets.
            builder.addInt(4,  field4, 0);
            builder.addInt(3,  field3, 0);
            builder.addOffset(2,  field2, 0);
            builder.addOffset(1,  field1, 0);
            builder.addOffset(0,  field0, 0);
        return builder.endTable();
    }
}
