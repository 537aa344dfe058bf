/*
 * Decodes an IData's raw bytes as ints, four bytes each, in ByteBuffer's default big-endian order;
 * length/4 rounds down, so up to three trailing bytes are dropped.
 */
package org.ixvero.core.plugins;

import java.nio.ByteBuffer;

import org.ixvero.core.common.IData;

public class IntArrayBigEndian implements IPlugin {

    public String getMimeType() {
        return "data/int_array";
    }

    public int[] transformData(IData idata) {
        byte[] data = idata.getRawData();
        ByteBuffer bb = ByteBuffer.wrap(data);
        int[] dest = new int[data.length/4];
        bb.asIntBuffer().get(dest);
        return dest;
    }
}
