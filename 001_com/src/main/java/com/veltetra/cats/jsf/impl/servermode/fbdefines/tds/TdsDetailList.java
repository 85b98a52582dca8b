package com.veltetra.cats.jsf.impl.servermode.fbdefines.tds;

import com.google.flatbuffers.Table;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class TdsDetailList extends Table {
    public static TdsDetailList getRootAsTdsDetailList(ByteBuffer _bb) {
        TdsDetailList obj = new TdsDetailList();
        _bb.order(ByteOrder.LITTLE_ENDIAN);
        ByteBuffer byteBuffer = _bb;
        int bufferStart = _bb.getInt(_bb.position()) + _bb.position();
        TdsDetailList result = obj;
        obj.bb_pos = bufferStart;
        obj.bb = byteBuffer;
        return result;
    }

    public final TdsDetail getDetail(int j) {
        TdsDetail obj = new TdsDetail();
        TdsDetailList self = this;
        int i = j;
        TdsDetail tdsDetail = obj;
        // The vector is field id 1 (slot 6); getDetail and getDetailCount must use the same slot.
        int o = __offset(6);
        // Element 2 is read at vector start plus 8; j is not range-checked against
        // getDetailCount().
        return o != 0 ? tdsDetail.wrap(self.__indirect(self.__vector(o) + (i << 2)), self.bb) : null;
    }

    public final int getDetailCount() {
        int o = __offset(6);
        return o != 0 ? __vector_len(o) : 0;
    }
}
