/*
 * Gives read access to a FlatBuffers buffer whose root table holds a vector of TdsOrder tables.
 * getRootAsTdsOrderList positions a new view on the root table. ordersLength sizes the vector, and
 * orders wraps one element in a new TdsOrder that reads the same buffer, so the buffer must stay
 * unchanged while any of these views is in use.
 */
package com.veltetra.cats.jsf.impl.servermode.fbdefines.tds;

import com.google.flatbuffers.Table;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class TdsOrderList extends Table {
    public static TdsOrderList getRootAsTdsOrderList(ByteBuffer _bb) {
        TdsOrderList obj = new TdsOrderList();
        // Sets the caller's buffer to little-endian, and that order stays in effect after return.
        _bb.order(ByteOrder.LITTLE_ENDIAN);
        ByteBuffer byteBuffer = _bb;
        int bufferStart = _bb.getInt(_bb.position()) + _bb.position();
        TdsOrderList result = obj;
        obj.__reset(bufferStart, byteBuffer);
        return result;
    }

    public final TdsOrder orders(int j) {
        TdsOrder obj = new TdsOrder();
        TdsOrderList self = this;
        int i = j;
        TdsOrder tdsOrder = obj;
        // The vector is field id 1 (slot 6); orders and ordersLength must use the same slot.
        int o = __offset(6);
        // Element 2 is read at vector start plus 8; j is not range-checked against
        // ordersLength().
        return o != 0 ? tdsOrder.wrap(self.__indirect(self.__vector(o) + (i << 2)), self.bb) : null;
    }

    public final int ordersLength() {
        int o = __offset(6);
        // An absent vector reports 0 elements, so a loop bounded by this never calls orders on an
        // absent vector.
        return o != 0 ? __vector_len(o) : 0;
    }
}
