/*
 * Reads one algorithm instance table from a FlatBuffers buffer. The root getter sets little-endian
 * order and finds the table, scalar and string getters read their own slots, and params walks a
 * vector of TdsParam tables. An absent string reads as null, an absent number as 0 and an absent
 * flag as false.
 */
package com.veltetra.cats.jsf.impl.servermode.fbdefines.tds;

import com.google.flatbuffers.Table;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class TdsAlgoInstance extends Table {
    public static TdsAlgoInstance getRootAsTdsAlgoInstance(ByteBuffer _bb) {
        TdsAlgoInstance obj = new TdsAlgoInstance();
        _bb.order(ByteOrder.LITTLE_ENDIAN);
        ByteBuffer byteBuffer = _bb;
        // The root offset is stored as the first int at the current position, so a position of 8
        // holding 16 places the table at byte 24.
        int bufferStart = _bb.getInt(_bb.position()) + _bb.position();
        TdsAlgoInstance result = obj;
        obj.init(bufferStart, byteBuffer);
        return result;
    }

    /**
     * init is private, so outside code repoints the view through wrap, which also returns this.
     */
    private void init(int _i, ByteBuffer _bb) {
        __reset(_i, _bb);
    }

    /**
     * Repoints this view at another table so one instance can be reused across vector elements.
     */
    public final TdsAlgoInstance wrap(int _i, ByteBuffer _bb) {
        init(_i, _bb);
        return this;
    }

    public final String algoId() {
        int o = __offset(4);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public final String algoInstanceId() {
        int o = __offset(6);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public final String catsAcct() {
        int o = __offset(8);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public final boolean stopped() {
        int o = __offset(10);
        // Stored as one byte; any nonzero value is true, and an absent field reads as false.
        return o != 0 && 0 != bb.get(o + bb_pos);
    }

    public final String message() {
        // Offset 14 is field 5 by the rule offset = 4 + 2 × field.
        int o = __offset(14);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    /**
     * j must stay below paramsLength(); it is not range-checked here. Returns null only when the
     * vector is absent.
     */
    public final TdsParam params(int j) {
        // A new TdsParam is created on every call, so looping over many params allocates once per
        // element.
        TdsParam obj = new TdsParam();
        TdsAlgoInstance self = this;
        int i = j;
        TdsParam tdsParam = obj;
        int o = __offset(16);
        if (o != 0) {
            // Each vector element is a 4-byte offset, so item 3 is read at vector start plus 12
            // and then followed to its table.
            tdsParam.wrap(self.__indirect(self.__vector(o) + (i << 2)), self.bb);
            return tdsParam;
        }
        return null;
    }

    public final int paramsLength() {
        int o = __offset(16);
        return o != 0 ? __vector_len(o) : 0;
    }

    /**
     * These four times are eight-byte longs, while AlgoInstanceUpdate keeps its time fields as
     * int, so copying one into the other needs an explicit narrowing cast.
     */
    public final long startTime() {
        int o = __offset(18);
        return o != 0 ? bb.getLong(o + bb_pos) : 0L;
    }

    public final long stopTime() {
        int o = __offset(20);
        return o != 0 ? bb.getLong(o + bb_pos) : 0L;
    }

    public final long date() {
        int o = __offset(22);
        return o != 0 ? bb.getLong(o + bb_pos) : 0L;
    }

    public final long time() {
        int o = __offset(24);
        return o != 0 ? bb.getLong(o + bb_pos) : 0L;
    }
}
