package org.ixvero.impl.gui.dataviewer;

import static org.ixvero.impl.gui.dataviewer.ViewerSteps.*;
import static org.junit.Assert.*;

import java.io.File;

import javax.swing.JLabel;

import org.ixvero.impl.gui.mdi.MDIDesktopPane;
import org.ixvero.impl.splitdata.SplitDataHandler;
import org.junit.Test;

/** DataViewerPlus downloads raw clusters into numbered files that SplitDataHandler reads back. */
public class DataViewerPlusTest {

    @Test
    public void downloadWritesNumberedFilesReadAcrossTheirBoundary() throws Exception {
        File folder = new File("/tmp/0x0000_1");
        for (String name : folder.exists() ? folder.list() : new String[0]) new File(folder, name).delete();
        folder.delete();
        DataViewerPlus viewer = connected(new DataViewerPlus());
        JLabel status = get(viewer, "jLabelStatus");
        DataViewerTest.download(viewer, "TEST.HW1.CH1", "0x0000", "1");
        waitUntil(() -> new File(folder, "TEST.HW1.CH1.02").exists() && status.getText().equals("Stopped"));
        // Three clusters of three shorts each, no fourth file, and no frame for the null data.
        assertEquals(3, folder.list().length);
        assertEquals(6, new File(folder, "TEST.HW1.CH1.00").length());
        assertEquals(0, ((MDIDesktopPane) get(viewer, "desktop")).getAllFrames().length);
        assertArrayEquals(new byte[] { 0, 3, 0, 4 }, new SplitDataHandler("/tmp/0x0000_1/TEST.HW1.CH1").getData(4, 4));
        edt(() -> viewer.setVisible(false));
    }
}
