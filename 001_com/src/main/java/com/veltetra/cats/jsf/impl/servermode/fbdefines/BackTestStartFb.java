package com.veltetra.cats.jsf.impl.servermode.fbdefines;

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
    public static int createBackTestStartFb(com.google.flatbuffers.a filedFlatBufferBuilder, int mtPrcIntensity, int mtPrcVar,       int mtPrcMean,  int field1,
                                                int field2,        int spPercent,      int slPercent,   int csVar,
                                                double tpPercent,  double oReprice,    double fsPrc,    double ltPrcMean,
                                                double ltPrcVar,   double ltPrcIntensity, double ltPercent,
                                                int csIntensity,
                                                int field4,
                                                int field5) {
        // There are eighteen slots. The eight-byte doubles are written first, then the four-byte
        // values, because writing wider fields first keeps alignment padding small.
        filedFlatBufferBuilder.b(18);
            filedFlatBufferBuilder.a(14,      ltPercent);
            filedFlatBufferBuilder.a(13, ltPrcIntensity);
            filedFlatBufferBuilder.a(12,      ltPrcVar);
            filedFlatBufferBuilder.a(11,     ltPrcMean);
            filedFlatBufferBuilder.a(10,      fsPrc);
            filedFlatBufferBuilder.a(9,      oReprice);
            filedFlatBufferBuilder.a(8,      tpPercent);
            filedFlatBufferBuilder.b(17,      field5);
            filedFlatBufferBuilder.b(16,      field4);
            filedFlatBufferBuilder.b(15, csIntensity);
            filedFlatBufferBuilder.b(7,    csVar);
            filedFlatBufferBuilder.b(6,      slPercent);
            filedFlatBufferBuilder.a(5,      spPercent);
            filedFlatBufferBuilder.a(4,     field2);
            filedFlatBufferBuilder.b(3,         field1);
            filedFlatBufferBuilder.b(2,        mtPrcMean);
            filedFlatBufferBuilder.b(1,         mtPrcVar);
            filedFlatBufferBuilder.b(0,    mtPrcIntensity);
        return filedFlatBufferBuilder.b();
    }
    
    // Vector elements are added in reverse order.
    public static int createOffsetVector(com.google.flatbuffers.a builder, int[] values) { 
        // A null values array throws NullPointerException. An empty one skips the loop.
        builder.a(4, values.length, 4);
        for (int i = values.length - 1; i >= 0; i--){
                   builder.a(values[i]);        
        }
        return builder.a();    
    }
    
    /**
     * Slot placement here is the reverse of the eighteen-slot version: mtPrcMean is slot 0 and
     * mtPrcIntensity is slot 2.
     */
    public static int createBackTestStartFb(com.google.flatbuffers.a builder, int      mtPrcMean,  int mtPrcVar,    int mtPrcIntensity) {
        builder.b(3);
            builder.b(2,  mtPrcIntensity);
            builder.b(1,     mtPrcVar);
            builder.b(0,    mtPrcMean);
        return builder.b();
    }
    
    public static int createPurchaseNewStockItem(com.google.flatbuffers.a builder, int      mtPrcMean,  boolean is_day, int mtPrcVar,    int mtPrtIntensity,
                                                                   int mtPrcPlace, int slExp,  int spExp,   int tpExp,    int slPercent,
                                                                   int tpPercent) {
        // The one-byte is_day (slot 1) is written last, after the four-byte fields, following the
        // same wide-first order.
        builder.b(10);
            builder.b(9,  tpPercent);
            builder.b(8,  slPercent);
            builder.b(7,  tpExp);
            builder.b(6,  spExp);
            builder.b(5,  slExp);
            builder.b(4,  mtPrcPlace);
            builder.b(3,   mtPrtIntensity);
            builder.a(2,    mtPrcVar);
            builder.b(0,   mtPrcMean);
            builder.a(1,  is_day);
        return builder.b();
    }
    
    /**
     * The double in slot 1 is written before the int in slot 0, keeping the wide-first order.
     */
    public static int createDoubleParam(com.google.flatbuffers.a builder, int      mtPrcMean,    double  cs_mean) {
        builder.b(2);
            builder.a(1,         cs_mean);
            builder.b(0,      mtPrcMean);
        return builder.b();
    }
    
    /**
     * Slots 0 to 4 take field0 to field4 in argument order.
     */
    public static int create(com.google.flatbuffers.a builder, int field0, int field1, int field2, int field3, int field4) {
        builder.b(5);
            builder.a(4,  field4);
            builder.a(3,  field3);
            builder.b(2,  field2);
            builder.b(1,  field1);
            builder.b(0,  field0);
        return builder.b();
    }
}
