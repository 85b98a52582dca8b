package com.veltetra.cats.jsf.impl.servermode.fbdefines.tds;

import com.google.flatbuffers.Table;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class TdsRecordList extends Table {
    public static TdsRecordList getRootAsTdsRecordList(ByteBuffer _bb) {
        TdsRecordList obj = new TdsRecordList();
        _bb.order(ByteOrder.LITTLE_ENDIAN);
        ByteBuffer byteBuffer = _bb;
        int bufferStart = _bb.getInt(_bb.position()) + _bb.position();
        TdsRecordList result = obj;
        obj.bb_pos = bufferStart;
        obj.bb = byteBuffer;
        return result;
    }

    public final TdsRecord getRecord(int j) {
        TdsRecord obj = new TdsRecord();
        TdsRecordList self = this;
        int i = j;
        TdsRecord tdsRecord = obj;
        int o = __offset(4);
        // Creates a new TdsRecord per call; j must be below getRecordCount(), and element j sits
        // at vector start plus 4×j.
        return o != 0 ? tdsRecord.wrap(self.__indirect(self.__vector(o) + (i << 2)), self.bb) : null;
    }

    public final int getRecordCount() {
        int o = __offset(4);
        // An absent vector counts as 0, matching getRecord's null.
        return o != 0 ? __vector_len(o) : 0;
    }
}
