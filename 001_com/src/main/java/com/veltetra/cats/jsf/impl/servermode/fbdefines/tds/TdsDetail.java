package com.veltetra.cats.jsf.impl.servermode.fbdefines.tds;

import com.google.flatbuffers.Table;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Every getter returns a default when its field is absent: null for strings, 0 for integers and
 * 0.0 for doubles. A stored zero and an absent field look the same.
 */
public final class TdsDetail extends Table {
    public static TdsDetail getRootAsTdsDetail(ByteBuffer _bb) {
        TdsDetail obj = new TdsDetail();
        _bb.order(ByteOrder.LITTLE_ENDIAN);
        ByteBuffer byteBuffer = _bb;
        int bufferStart = _bb.getInt(_bb.position()) + _bb.position();
        TdsDetail result = obj;
        obj.init(bufferStart, byteBuffer);
        return result;
    }

    private void init(int _i, ByteBuffer _bb) {
        bb_pos = _i;
        bb = _bb;
    }

    /**
     * TdsDetailList uses this to point the view at a vector element; it returns this for chaining.
     */
    public final TdsDetail wrap(int _i, ByteBuffer _bb) {
        init(_i, _bb);
        return this;
    }

    public final String getCode() {
        // The vtable slot is 4 + 2 × field id, so slot 4 is field 0 and slot 68 is field 32.
        int o = __offset(4);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public final String getTitle() {
        int o = __offset(6);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public final String getSymbol() {
        int o = __offset(8);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public final long getQuantity() {
        int o = __offset(10);
        return o != 0 ? bb.getLong(o + bb_pos) : 0L;
    }

    public final double getPrice() {
        // Reads eight bytes using the little-endian order set when the root was read.
        int o = __offset(12);
        return o != 0 ? bb.getDouble(o + bb_pos) : 0.0D;
    }

    public final String getCurrency() {
        int o = __offset(14);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public final String getExchange() {
        int o = __offset(16);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public final String getMarket() {
        int o = __offset(18);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public final String getSector() {
        int o = __offset(20);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public final long getVolume() {
        int o = __offset(22);
        return o != 0 ? bb.getLong(o + bb_pos) : 0L;
    }

    public final double getRate() {
        int o = __offset(24);
        return o != 0 ? bb.getDouble(o + bb_pos) : 0.0D;
    }

    /**
     * Read as a raw long; no conversion to a date type happens here.
     */
    public final long getSettlementDate() {
        int o = __offset(26);
        return o != 0 ? bb.getLong(o + bb_pos) : 0L;
    }

    public final String getComment() {
        int o = __offset(28);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    /**
     * Lot size is a 4-byte int, unlike the 8-byte long quantity and volume fields.
     */
    public final int getLotSize() {
        int o = __offset(30);
        return o != 0 ? bb.getInt(o + bb_pos) : 0;
    }

    public final String getIsin() {
        int o = __offset(32);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public final String getCusip() {
        int o = __offset(34);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public final String getSedol() {
        int o = __offset(36);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public final String getTicker() {
        int o = __offset(38);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public final String getDescription() {
        int o = __offset(40);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public final String getStatus() {
        int o = __offset(44);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public final String getNotes() {
        int o = __offset(50);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public final String getOwner() {
        int o = __offset(52);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public final long getTimestamp() {
        int o = __offset(54);
        return o != 0 ? bb.getLong(o + bb_pos) : 0L;
    }

    public final double getStrike() {
        int o = __offset(56);
        return o != 0 ? bb.getDouble(o + bb_pos) : 0.0D;
    }

    public final int getDecimals() {
        int o = __offset(58);
        return o != 0 ? bb.getInt(o + bb_pos) : 0;
    }

    public final String getRemark() {
        int o = __offset(60);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public final String getAlias() {
        int o = __offset(62);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public final String getAltCode() {
        int o = __offset(66);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public final String getVersionTag() {
        int o = __offset(68);
        return o != 0 ? __string(o + bb_pos) : null;
    }
}
