package org.ixvero.impl.gui.dataviewer;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.ixvero.core.common.Data;
import org.ixvero.core.common.HEvent;
import org.ixvero.core.common.IHEvent;
import org.ixvero.core.plugins.PluginCenter;
import org.ixvero.core.plugins.ShortArrayBigEndian;
import org.ixvero.core.time.Date;
import org.ixvero.core.time.Time;
import org.ixvero.core.time.TimeStamp;
import org.ixvero.impl.splitdata.SplitDataHandler;
import org.junit.Test;

/** The viewer's rules: the time axis of a data and reads across split files. */
public class DataViewerRulesTest {

    /** Four samples over 4 us starting 2 us after the event: times from the event, or from 0 without it. */
    @Test
    public void timeArrayStartsAtTheMatchingEventOrAtZero() {
        PluginCenter.addPlugin(new ShortArrayBigEndian());
        IHEvent[] events = { new HEvent(1, "0x0000", new TimeStamp(new Date(2026, 0, 1), new Time(10, 0, 0)), null) };
        TimeStamp start = new TimeStamp(new Date(2026, 0, 1), new Time(10, 0, 0, 0, 2));
        TimeStamp end = new TimeStamp(new Date(2026, 0, 1), new Time(10, 0, 0, 0, 6));
        Data data = new Data("P", start, end, events, "data/short_array", "short", "", "", new byte[8], null, null);
        assertArrayEquals(new double[] { 2, 3, 4, 5 }, DataHelper.getTimeArray(data, "0x0000"), 1e-6);
        assertArrayEquals(new double[] { 0, 1, 2, 3 }, DataHelper.getTimeArray(data, "0x0001"), 1e-6);
    }

    @Test
    public void splitDataReadsAcrossAFileBoundary() throws Exception {
        File dir = Files.createTempDirectory("split").toFile();
        Files.write(new File(dir, "p.00").toPath(), "abcd".getBytes());
        Files.write(new File(dir, "p.01").toPath(), "efgh".getBytes());
        assertEquals("cdef", new String(new SplitDataHandler(dir + "/p").getData(2, 4)));
        // The range runs into a part p.02 that is not there.
        assertNull(new SplitDataHandler(dir + "/p").getData(6, 4));
    }
}
