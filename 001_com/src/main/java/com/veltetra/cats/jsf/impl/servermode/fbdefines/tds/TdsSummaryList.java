package com.veltetra.cats.jsf.impl.servermode.fbdefines.tds;

import com.google.flatbuffers.Table;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class TdsSummaryList extends Table {
    public static TdsSummaryList getRootAsTdsSummaryList(ByteBuffer _bb) {
        TdsSummaryList obj = new TdsSummaryList();
        _bb.order(ByteOrder.LITTLE_ENDIAN);
        ByteBuffer byteBuffer = _bb;
        int bufferStart = _bb.getInt(_bb.position()) + _bb.position();
        TdsSummaryList result = obj;
        obj.bb_pos = bufferStart;
        obj.bb = byteBuffer;
        return result;
    }

    public final TdsSummary getSummary(int j) {
        TdsSummary obj = new TdsSummary();
        TdsSummaryList self = this;
        int i = j;
        TdsSummary tdsSummary = obj;
        int o = __offset(6);
        // Returns a fresh TdsSummary per call, or null when the vector is absent; keep j below
        // getSummaryCount().
        return o != 0 ? tdsSummary.wrap(self.__indirect(self.__vector(o) + (i << 2)), self.bb) : null;
    }

    public final int getSummaryCount() {
        int o = __offset(6);
        // Shares slot 6 with getSummary; an absent vector reports 0 elements.
        return o != 0 ? __vector_len(o) : 0;
    }
}
