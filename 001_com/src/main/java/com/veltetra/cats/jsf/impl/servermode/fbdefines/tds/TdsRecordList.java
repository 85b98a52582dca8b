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
        obj.__reset(bufferStart, byteBuffer);
        return result;
    }

    public final TdsAlgoInstance records(int j) {
        TdsAlgoInstance obj = new TdsAlgoInstance();
        TdsRecordList self = this;
        int i = j;
        TdsAlgoInstance tdsAlgoInstance = obj;
        int o = __offset(4);
        // Creates a new TdsAlgoInstance per call; j must be below recordsLength(), and element j sits
        // at vector start plus 4×j.
        return o != 0 ? tdsAlgoInstance.wrap(self.__indirect(self.__vector(o) + (i << 2)), self.bb) : null;
    }

    public final int recordsLength() {
        int o = __offset(4);
        // An absent vector counts as 0, matching records's null.
        return o != 0 ? __vector_len(o) : 0;
    }
}
