/*
 * Gives read access to a FlatBuffers buffer whose root table holds a vector of TdsTrade tables.
 * getRootAsTdsTradeList positions the view, tradesLength sizes the vector, and trades wraps one
 * element for reading.
 */
package com.veltetra.cats.jsf.impl.servermode.fbdefines.tds;

import com.google.flatbuffers.Table;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class TdsTradeList extends Table {
    public static TdsTradeList getRootAsTdsTradeList(ByteBuffer _bb) {
        TdsTradeList obj = new TdsTradeList();
        _bb.order(ByteOrder.LITTLE_ENDIAN);
        ByteBuffer byteBuffer = _bb;
        // For example, if position is 16 and the int stored there is 12, the root table starts at
        // 28.
        int bufferStart = _bb.getInt(_bb.position()) + _bb.position();
        TdsTradeList result = obj;
        obj.__reset(bufferStart, byteBuffer);
        return result;
    }

    public final TdsTrade trades(int j) {
        TdsTrade obj = new TdsTrade();
        TdsTradeList self = this;
        int i = j;
        TdsTrade tdsTrade = obj;
        // Each vector entry is a 4-byte offset, so element 3 sits at vector start plus 12 and
        // __indirect follows it to the table.
        int o = __offset(6);
        // Returns a fresh TdsTrade per call, or null when the vector is absent; keep j below
        // tradesLength().
        return o != 0 ? tdsTrade.wrap(self.__indirect(self.__vector(o) + (i << 2)), self.bb) : null;
    }

    public final int tradesLength() {
        int o = __offset(6);
        // Shares slot 6 with trades; an absent vector reports 0 elements.
        return o != 0 ? __vector_len(o) : 0;
    }
}
