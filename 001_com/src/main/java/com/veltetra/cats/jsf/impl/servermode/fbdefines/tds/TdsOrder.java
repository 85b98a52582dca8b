/*
 * Reads one order table in place from a FlatBuffers buffer. The root getter sets little-endian
 * order and finds the table, and each getter checks its vtable slot before reading, decoding
 * strings afresh on every call.
 */
package com.veltetra.cats.jsf.impl.servermode.fbdefines.tds;

import com.google.flatbuffers.Table;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Every getter returns a default when its field is absent: null for strings, 0 for integers and
 * 0.0 for doubles. A stored zero and an absent field look the same.
 */
public final class TdsOrder extends Table {
    public static TdsOrder getRootAsTdsOrder(ByteBuffer _bb) {
        TdsOrder obj = new TdsOrder();
        // Setting the order here also changes the caller's buffer, and the long and double getters
        // rely on it staying little-endian.
        _bb.order(ByteOrder.LITTLE_ENDIAN);
        ByteBuffer byteBuffer = _bb;
        // The first int at the position gives the root offset from that position, so a position of
        // 0 holding 28 puts the table at byte 28.
        int bufferStart = _bb.getInt(_bb.position()) + _bb.position();
        TdsOrder result = obj;
        obj.init(bufferStart, byteBuffer);
        return result;
    }

    /**
     * init stays private, so outside code goes through wrap.
     */
    private void init(int _i, ByteBuffer _bb) {
        __reset(_i, _bb);
    }

    /**
     * TdsOrderList uses this to point the view at a vector element; it returns this for chaining.
     */
    public final TdsOrder wrap(int _i, ByteBuffer _bb) {
        init(_i, _bb);
        return this;
    }

    public final String acctType() {
        // The vtable slot is 4 + 2 × field id, so slot 4 is field 0 and slot 68 is field 32.
        int o = __offset(4);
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
     * qty is an eight-byte long while OrderUpdateData.qty is an int, so a copy needs a narrowing
     * cast. filledQty, cancelQty and lastFilledQty follow the same pattern.
     */
    public final long qty() {
        int o = __offset(10);
        return o != 0 ? bb.getLong(o + bb_pos) : 0L;
    }

    public final double price() {
        // Reads eight bytes using the little-endian order set when the root was read.
        int o = __offset(12);
        return o != 0 ? bb.getDouble(o + bb_pos) : 0.0D;
    }

    public final String side() {
        int o = __offset(14);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public final String type() {
        int o = __offset(16);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public final String param() {
        int o = __offset(18);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    /**
     * Offset 20 is field 8, so orderNo is the ninth field.
     */
    public final String orderNo() {
        int o = __offset(20);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public final long filledQty() {
        int o = __offset(22);
        return o != 0 ? bb.getLong(o + bb_pos) : 0L;
    }

    public final double avgPrice() {
        int o = __offset(24);
        return o != 0 ? bb.getDouble(o + bb_pos) : 0.0D;
    }

    /**
     * Cancelled quantity, read as a raw long.
     */
    public final long cancelQty() {
        int o = __offset(26);
        return o != 0 ? bb.getLong(o + bb_pos) : 0L;
    }

    /**
     * orderTime, orderDate and lastTime are strings, so their format is whatever the writer
     * stored.
     */
    public final String orderTime() {
        int o = __offset(28);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    /**
     * Status is a 4-byte int, unlike the 8-byte long quantity fields.
     */
    public final int status() {
        int o = __offset(30);
        return o != 0 ? bb.getInt(o + bb_pos) : 0;
    }

    public final String corrType() {
        int o = __offset(32);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public final String corrID() {
        int o = __offset(34);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public final String orderDate() {
        int o = __offset(36);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public final String text() {
        int o = __offset(38);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    /**
     * catsAcct at offset 40 is field 18.
     */
    public final String catsAcct() {
        int o = __offset(40);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    /**
     * Offset 44 is field 20, so lastTime sits two slots after catsAcct.
     */
    public final String lastTime() {
        int o = __offset(44);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public final String counterOrderNo() {
        // counterOrderNo at offset 50 is field 23, and counterTradeNo at 52 is field 24.
        int o = __offset(50);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public final String counterTradeNo() {
        int o = __offset(52);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public final long lastFilledQty() {
        // lastFilledQty and lastAvgPrice each read eight bytes, a long and a double, from slots 54
        // and 56.
        int o = __offset(54);
        return o != 0 ? bb.getLong(o + bb_pos) : 0L;
    }

    public final double lastAvgPrice() {
        int o = __offset(56);
        return o != 0 ? bb.getDouble(o + bb_pos) : 0.0D;
    }

    /**
     * version is a four-byte int, like status.
     */
    public final int version() {
        int o = __offset(58);
        return o != 0 ? bb.getInt(o + bb_pos) : 0;
    }

    /**
     * payload and originalOrderNo are decoded into new Strings on each call, so a caller that
     * reads them often should keep the result.
     */
    public final String payload() {
        int o = __offset(60);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public final String originalOrderNo() {
        int o = __offset(62);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public final String stockAcct() {
        // Offset 66 is field 31, one slot before extAcct.
        int o = __offset(66);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public final String extAcct() {
        int o = __offset(68);
        return o != 0 ? __string(o + bb_pos) : null;
    }
}
