package com.veltetra.cats.jsf.impl.servermode.fbdefines;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;

public final class BackTestStartFb extends Table {    
    /**
     * Repositions this wrapper at absolute index _i and returns it for reuse.
     */
    public final BackTestStartFb init(int _i, ByteBuffer _bb) {
        __reset(_i, _bb); return this;
    }
    
    /**
     * Slots 0 and 1 both return null when the string is absent.
     */
    public final String key() { 
        int o = __offset(4);
        return o != 0 ? __string(o + bb_pos) : null;
    }
    
    public final String value() { 
        int o = __offset(6);    
        return o != 0 ? __string(o + bb_pos) : null;
    }
        
    // Each builder helper below writes one table and returns its offset.
    public static int createBackTestStartFb(FlatBufferBuilder filedFlatBufferBuilder, int mtPrcIntensity, int mtPrcVar,       int mtPrcMean,  int field1,
                                                int field2,        int spPercent,      int slPercent,   int csVar,
                                                double tpPercent,  double oReprice,    double fsPrc,    double ltPrcMean,
                                                double ltPrcVar,   double ltPrcIntensity, double ltPercent,
                                                int csIntensity,
                                                int field4,
                                                int field5) {
        // There are eighteen slots. The eight-byte doubles are written first, then the four-byte
        // values, because writing wider fields first keeps alignment padding small.
        filedFlatBufferBuilder.startTable(18);
            filedFlatBufferBuilder.addDouble(14,      ltPercent, 0.0);
            filedFlatBufferBuilder.addDouble(13, ltPrcIntensity, 0.0);
            filedFlatBufferBuilder.addDouble(12,      ltPrcVar, 0.0);
            filedFlatBufferBuilder.addDouble(11,     ltPrcMean, 0.0);
            filedFlatBufferBuilder.addDouble(10,      fsPrc, 0.0);
            filedFlatBufferBuilder.addDouble(9,      oReprice, 0.0);
            filedFlatBufferBuilder.addDouble(8,      tpPercent, 0.0);
            filedFlatBufferBuilder.addOffset(17,      field5, 0);
            filedFlatBufferBuilder.addOffset(16,      field4, 0);
            filedFlatBufferBuilder.addOffset(15, csIntensity, 0);
            filedFlatBufferBuilder.addOffset(7,    csVar, 0);
            filedFlatBufferBuilder.addOffset(6,      slPercent, 0);
            filedFlatBufferBuilder.addInt(5,      spPercent, 0);
            filedFlatBufferBuilder.addInt(4,     field2, 0);
            filedFlatBufferBuilder.addOffset(3,         field1, 0);
            filedFlatBufferBuilder.addOffset(2,        mtPrcMean, 0);
            filedFlatBufferBuilder.addOffset(1,         mtPrcVar, 0);
            filedFlatBufferBuilder.addOffset(0,    mtPrcIntensity, 0);
        return filedFlatBufferBuilder.endTable();
    }
    
    // Vector elements are added in reverse order.
    public static int createOffsetVector(FlatBufferBuilder builder, int[] values) { 
        // A null values array throws NullPointerException. An empty one skips the loop.
        builder.startVector(4, values.length, 4);
        for (int i = values.length - 1; i >= 0; i--){
                   builder.addOffset(values[i]);        
        }
        return builder.endVector();    
    }
    
    /**
     * Slot placement here is the reverse of the eighteen-slot version: mtPrcMean is slot 0 and
     * mtPrcIntensity is slot 2.
     */
    public static int createBackTestStartFb(FlatBufferBuilder builder, int      mtPrcMean,  int mtPrcVar,    int mtPrcIntensity) {
        builder.startTable(3);
            builder.addOffset(2,  mtPrcIntensity, 0);
            builder.addOffset(1,     mtPrcVar, 0);
            builder.addOffset(0,    mtPrcMean, 0);
        return builder.endTable();
    }
    
    public static int createPurchaseNewStockItem(FlatBufferBuilder builder, int      mtPrcMean,  boolean is_day, int mtPrcVar,    int mtPrtIntensity,
                                                                   int mtPrcPlace, int slExp,  int spExp,   int tpExp,    int slPercent,
                                                                   int tpPercent) {
        // The one-byte is_day (slot 1) is written last, after the four-byte fields, following the
        // same wide-first order.
        builder.startTable(10);
            builder.addOffset(9,  tpPercent, 0);
            builder.addOffset(8,  slPercent, 0);
            builder.addOffset(7,  tpExp, 0);
            builder.addOffset(6,  spExp, 0);
            builder.addOffset(5,  slExp, 0);
            builder.addOffset(4,  mtPrcPlace, 0);
            builder.addOffset(3,   mtPrtIntensity, 0);
            builder.addInt(2,    mtPrcVar, 0);
            builder.addOffset(0,   mtPrcMean, 0);
            builder.addBoolean(1,  is_day, false);
        return builder.endTable();
    }
    
    /**
     * The double in slot 1 is written before the int in slot 0, keeping the wide-first order.
     */
    public static int createDoubleParam(FlatBufferBuilder builder, int      mtPrcMean,    double  cs_mean) {
        builder.startTable(2);
            builder.addDouble(1,         cs_mean, 0.0);
            builder.addOffset(0,      mtPrcMean, 0);
        return builder.endTable();
    }
    
    /**
     * Slots 0 to 4 take field0 to field4 in argument order.
     */
    public static int create(FlatBufferBuilder builder, int field0, int field1, int field2, int field3, int field4) {
        builder.startTable(5);
            builder.addInt(4,  field4, 0);
            builder.addInt(3,  field3, 0);
            builder.addOffset(2,  field2, 0);
            builder.addOffset(1,  field1, 0);
            builder.addOffset(0,  field0, 0);
        return builder.endTable();
    }
}
