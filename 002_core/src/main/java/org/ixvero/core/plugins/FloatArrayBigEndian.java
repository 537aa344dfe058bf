/*
 * Decodes an IData's raw bytes as floats, four bytes each, in ByteBuffer's default big-endian
 * order; length/4 rounds down, so up to three trailing bytes are dropped.
 */
package org.ixvero.core.plugins;

import java.nio.ByteBuffer;

import org.ixvero.core.common.IData;

public class FloatArrayBigEndian implements IPlugin {

    public String getMimeType() {
        return "data/float_array";
    }

    public float[] transformData(IData idata) {
        byte[] data = idata.getRawData();
        ByteBuffer bb = ByteBuffer.wrap(data);
        float[] dest = new float[data.length/4];
        bb.asFloatBuffer().get(dest);
        return dest;
    }
}
