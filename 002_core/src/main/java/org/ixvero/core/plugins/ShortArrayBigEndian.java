/*
 * Decodes an IData's raw bytes as shorts, two bytes each, in ByteBuffer's default big-endian
 * order; length/2 rounds down, so one trailing odd byte is dropped.
 */
package org.ixvero.core.plugins;

import java.nio.ByteBuffer;

import org.ixvero.core.common.IData;

public class ShortArrayBigEndian implements IPlugin {

    public String getMimeType() {
        return "data/short_array";
    }

    public short[] transformData(IData idata) {
        byte[] data = idata.getRawData();
        ByteBuffer bb = ByteBuffer.wrap(data);
        short[] dest = new short[data.length/2];
        bb.asShortBuffer().get(dest);
        return dest;
    }
}
