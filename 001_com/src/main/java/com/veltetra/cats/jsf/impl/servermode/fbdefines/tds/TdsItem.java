package com.veltetra.cats.jsf.impl.servermode.fbdefines.tds;

import com.google.flatbuffers.Table;
import java.nio.ByteBuffer;

public final class TdsItem extends Table {
    /**
     * Has no root accessor; TdsRecord.getItem positions it on a vector element through this
     * method.
     */
    public final void wrap(int _i, ByteBuffer _bb) {
        bb_pos = _i;
        bb = _bb;
    }

    public final String getName() {
        int o = __offset(4);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public final String getValue() {
        int o = __offset(6);
        return o != 0 ? __string(o + bb_pos) : null;
    }
}
