/*
 * Decodes an IData's raw bytes as doubles, eight bytes each, in ByteBuffer's default big-endian
 * order; length/8 rounds down, so up to seven trailing bytes are dropped.
 */
package org.ixvero.core.plugins;

import java.nio.ByteBuffer;

import org.ixvero.core.common.IData;

public class DoubleArrayBigEndian implements IPlugin {

    public String getMimeType() {
        return "data/double_array";
    }

    public double[] transformData(IData idata) {
        byte[] data = idata.getRawData();
        ByteBuffer bb = ByteBuffer.wrap(data);
        double[] dest = new double[data.length/8];
        bb.asDoubleBuffer().get(dest);
        return dest;
    }
}
