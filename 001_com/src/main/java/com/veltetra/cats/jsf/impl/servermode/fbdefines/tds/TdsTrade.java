/*
 * Reads one trade record from a FlatBuffers table. Either getRootAsTdsTrade puts a new view on the
 * buffer's root table, or TdsTradeList calls wrap to point a view at a vector element. Each
 * accessor finds its field through the vtable slot and reads the shared buffer on every call.
 * Strings come back decoded, or null when absent; numbers come back as 0 when absent. The buffer
 * must not change while views made from it are in use.
 */
package com.veltetra.cats.jsf.impl.servermode.fbdefines.tds;

import com.google.flatbuffers.Table;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class TdsTrade extends Table {
    public static TdsTrade getRootAsTdsTrade(ByteBuffer _bb) {
        TdsTrade obj = new TdsTrade();
        // Sets the caller's buffer to little-endian, and that order stays in effect after return.
        _bb.order(ByteOrder.LITTLE_ENDIAN);
        ByteBuffer byteBuffer = _bb;
        // Adding position to the offset stored at position gives the start of the root table.
        int bufferStart = _bb.getInt(_bb.position()) + _bb.position();
        TdsTrade result = obj;
        obj.init(bufferStart, byteBuffer);
        return result;
    }

    /**
     * Both entry points go through here, so the view's buffer and table position are set in one
     * place.
     */
    private void init(int _i, ByteBuffer _bb) {
        __reset(_i, _bb);
    }

    /**
     * TdsTradeList uses this to move the view onto a vector element; it returns this.
     */
    public final TdsTrade wrap(int _i, ByteBuffer _bb) {
        init(_i, _bb);
        return this;
    }

    public final String acctType() {
        // Slot 4 is field id 0; slots step by two bytes per field id, up to 26 for field 11.
        int o = __offset(4);
        // The field holds an offset to the string; __string follows it and decodes the bytes as
        // UTF-8, building a new String on each call.
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public final String acct() {
        int o = __offset(6);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public final String symbol() {
        int o = __offset(8);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    /**
     * An absent numeric field reads as 0 or 0.0, the same as a stored zero.
     */
    public final long quantity() {
        int o = __offset(10);
        // Reads eight bytes at the field's position in the buffer's byte order, which the root
        // accessor of this type or of TdsTradeList set to little-endian.
        return o != 0 ? bb.getLong(o + bb_pos) : 0L;
    }

    public final double price() {
        int o = __offset(12);
        return o != 0 ? bb.getDouble(o + bb_pos) : 0.0D;
    }

    public final double balance() {
        int o = __offset(14);
        return o != 0 ? bb.getDouble(o + bb_pos) : 0.0D;
    }

    public final String tradeSide() {
        int o = __offset(16);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public final String tradeType() {
        int o = __offset(18);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public final String orderNo() {
        int o = __offset(20);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public final String tradeNo() {
        int o = __offset(22);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public final String time() {
        int o = __offset(24);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public final String extAcct() {
        // Slot 26 is the last field this reader knows; fields a writer adds after it are ignored
        // here.
        int o = __offset(26);
        return o != 0 ? __string(o + bb_pos) : null;
    }
}
