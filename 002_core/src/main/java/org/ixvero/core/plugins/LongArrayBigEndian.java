/*
 * Decodes an IData's raw bytes as longs, eight bytes each, in ByteBuffer's default big-endian
 * order; length/8 rounds down, so up to seven trailing bytes are dropped.
 */
package org.ixvero.core.plugins;

import java.nio.ByteBuffer;

import org.ixvero.core.common.IData;

public class LongArrayBigEndian implements IPlugin {

    public String getMimeType() {
        return "data/long_array";
    }

    public long[] transformData(IData idata) {
        byte[] data = idata.getRawData();
        ByteBuffer bb = ByteBuffer.wrap(data);
        long[] dest = new long[data.length/8];
        bb.asLongBuffer().get(dest);
        return dest;
    }
}
