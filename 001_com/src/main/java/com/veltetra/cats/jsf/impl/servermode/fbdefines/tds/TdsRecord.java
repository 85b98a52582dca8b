package com.veltetra.cats.jsf.impl.servermode.fbdefines.tds;

import com.google.flatbuffers.Table;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class TdsRecord extends Table {
    public static TdsRecord getRootAsTdsRecord(ByteBuffer _bb) {
        TdsRecord obj = new TdsRecord();
        _bb.order(ByteOrder.LITTLE_ENDIAN);
        ByteBuffer byteBuffer = _bb;
        int bufferStart = _bb.getInt(_bb.position()) + _bb.position();
        TdsRecord result = obj;
        obj.init(bufferStart, byteBuffer);
        return result;
    }

    private void init(int _i, ByteBuffer _bb) {
        bb_pos = _i;
        bb = _bb;
    }

    /**
     * Repoints this view at another table so one instance can be reused across vector elements.
     */
    public final TdsRecord wrap(int _i, ByteBuffer _bb) {
        init(_i, _bb);
        return this;
    }

    public final String getKey() {
        int o = __offset(4);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public final String getLabel() {
        int o = __offset(6);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public final String getValue() {
        int o = __offset(8);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public final boolean isActive() {
        int o = __offset(10);
        // Stored as one byte; any nonzero value is true, and an absent field reads as false.
        return o != 0 && 0 != bb.get(o + bb_pos);
    }

    public final String getNote() {
        int o = __offset(14);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    /**
     * j must stay below getItemCount(); it is not range-checked here. Returns null only when the
     * vector is absent.
     */
    public final TdsItem getItem(int j) {
        TdsItem obj = new TdsItem();
        TdsRecord self = this;
        int i = j;
        TdsItem tdsItem = obj;
        int o = __offset(16);
        if (o != 0) {
            // Each vector element is a 4-byte offset, so item 3 is read at vector start plus 12
            // and then followed to its table.
            tdsItem.wrap(self.__indirect(self.__vector(o) + (i << 2)), self.bb);
            return tdsItem;
        }
        return null;
    }

    public final int getItemCount() {
        int o = __offset(16);
        return o != 0 ? __vector_len(o) : 0;
    }

    public final long getCreatedAt() {
        int o = __offset(18);
        return o != 0 ? bb.getLong(o + bb_pos) : 0L;
    }

    public final long getUpdatedAt() {
        int o = __offset(20);
        return o != 0 ? bb.getLong(o + bb_pos) : 0L;
    }

    public final long getStartTime() {
        int o = __offset(22);
        return o != 0 ? bb.getLong(o + bb_pos) : 0L;
    }

    public final long getEndTime() {
        int o = __offset(24);
        return o != 0 ? bb.getLong(o + bb_pos) : 0L;
    }
}
