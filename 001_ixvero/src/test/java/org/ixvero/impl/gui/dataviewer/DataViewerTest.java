/*
 * Drives the DataViewer window and its dialogs through the ViewerSteps helpers, which find
 * components by name, click, type and run code on the event thread. mainOpensTheWindow and
 * desktopArrangesAndClosesFrames need no server. The other tests reach TestServer, directly or
 * through connected, and read the sample data back through the window's dialogs, charts and
 * tables. The static download helper, which fills the download dialog, is shared with
 * DataViewerPlusTest. Each test hides its window on the event thread before it ends.
 */
package org.ixvero.impl.gui.dataviewer;

import static org.ixvero.impl.gui.dataviewer.ViewerSteps.*;
import static org.junit.Assert.*;

import java.awt.Frame;
import java.awt.Rectangle;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

import org.ixvero.impl.cfn.TestServer;
import org.ixvero.impl.gui.chart.ChartPanel;
import org.ixvero.impl.gui.chart.XYSeriesDataset;
import org.ixvero.impl.gui.dialogs.GetMultipleData;
import org.ixvero.impl.gui.dialogs.SearchDeclaredParameters;
import org.ixvero.impl.gui.mdi.MDIDesktopPane;
import org.ixvero.impl.gui.table.XYTable;
import org.jfree.chart.JFreeChart;
import org.junit.Test;

/** The viewer's window, its dialogs and its desktop against the test server. */
public class DataViewerTest {

    /** Main opens the window with its icon, tool tips and status text. */
    @Test
    public void mainOpensTheWindow() throws Exception {
        // Frames that existed before are kept, so the new window can be told apart from windows
        // left over from other tests.
        List<Frame> before = Arrays.asList(Frame.getFrames());
        DataViewer.main(new String[0]);
        // A one-element array, so the lambda below can assign the found window.
        DataViewer[] viewer = new DataViewer[1];
        waitUntil(() -> {
            for (Frame f : Frame.getFrames()) {
                if (f.getClass() == DataViewer.class && f.isShowing() && !before.contains(f)) viewer[0] = (DataViewer) f;
            }
            return viewer[0] != null;
        });
        edt(() -> { }); // the window is built on the event thread: read it after that thread's writes
        assertNotNull(viewer[0].getIconImage());
        JButton connect = get(viewer[0], "jButtonConnect");
        assertNotNull(connect.getIcon());
        assertEquals("Connect to an SDAS server", connect.getToolTipText());
        assertEquals("Stopped", ((JLabel) get(viewer[0], "jLabelStatus")).getText());
        assertFalse(((JButton) get(viewer[0], "jButtonSearch")).isEnabled());
        edt(() -> viewer[0].setVisible(false));
    }

    /** An empty host, a port that is no number and a closed port are refused; then a writer connects. */
    @Test
    public void connectDialogRefusesBadEntriesAndConnects() throws Exception {
        // This test builds its own viewer rather than using connected, so it starts the server
        // itself.
        TestServer.start();
        DataViewer viewer = new DataViewer();
        edt(() -> viewer.setVisible(true));
        clickLater(viewer, "jButtonConnect");
        // Each bad entry is submitted through the connect dialog, and dismissMessage returns the
        // text of the message that follows.
        clickLater(connect("", "" + TestServer.PORT, ""), "jButtonOK");
        assertEquals("Please enter the host.", dismissMessage());
        clickLater(connect(TestServer.HOST, "port", ""), "jButtonOK");
        assertEquals("Please enter a whole number.", dismissMessage());
        clickLater(connect(TestServer.HOST, "1", ""), "jButtonOK");
        // Port 1 is expected to have nothing listening on loopback, so the attempt fails.
        assertTrue(dismissMessage().startsWith("Could not connect:"));
        clickLater(connect(TestServer.HOST, "" + TestServer.PORT, TestServer.WRITER_CREDENTIALS), "jButtonOK");
        JButton download = get(viewer, "jButtonGetMultipleData");
        // The download button becoming enabled marks the end of the connection; the test waits for
        // it rather than checking at once.
        waitUntil(download::isEnabled);
        assertNotNull(viewer.sdasClient);
        edt(() -> viewer.setVisible(false));
    }

    /** Parameters found by description and by name; the chosen rows come back. */
    @Test
    public void searchParametersGivesTheChosenRows() throws Exception {
        DataViewer viewer = connected(new DataViewer());
        clickLater(viewer, "jButtonSearch");
        SearchDeclaredParameters dialog = showing(SearchDeclaredParameters.class);
        JComboBox<?> by = get(dialog, "jComboBoxSearchBy");
        JTable table = get(dialog, "jTableResults");
        // Index 2 searches descriptions, and "Second" matches only CH2's "Second channel". Index 1
        // below searches names, and "Channel" matches Channel 1 and Channel 2 but not "Paging
        // probe".
        edt(() -> by.setSelectedIndex(2));
        type(dialog, "jTextFieldSearch", "Second");
        click(dialog, "jButtonSearch");
        assertEquals(1, table.getRowCount());
        assertEquals("Channel 2", table.getValueAt(0, 1));
        edt(() -> by.setSelectedIndex(1));
        type(dialog, "jTextFieldSearch", "Channel");
        click(dialog, "jButtonSearch");
        edt(table::selectAll);
        click(dialog, "jButtonOK");
        waitUntil(() -> !dialog.isShowing());
        // The chosen IDs are expected in row order.
        assertArrayEquals(new String[] { "TEST.HW1.CH1", "TEST.HW1.CH2" }, dialog.getSelectedParameterUniqueIDs());
        edt(() -> viewer.setVisible(false));
    }

    /** Fills the download dialog and presses OK. */
    static void download(DataViewer viewer, String parameters, String event, String number) throws Exception {
        // The dialog's OK is pressed with clickLater, and the method returns without waiting for
        // the result; callers wait for frames, files or a message themselves.
        clickLater(viewer, "jButtonGetMultipleData");
        GetMultipleData dialog = showing(GetMultipleData.class);
        type(dialog, "jTextFieldParameters", parameters);
        type(dialog, "jTextFieldEvent", event);
        type(dialog, "jTextFieldEventNumber", number);
        clickLater(dialog, "jButtonOK");
    }

    /** An empty field is refused; two parameters open two frames, each with a chart and a table tab. */
    @Test
    public void downloadOpensAFramePerParameter() throws Exception {
        DataViewer viewer = connected(new DataViewer());
        MDIDesktopPane desktop = get(viewer, "desktop");
        download(viewer, "", "0x0000", "1");
        // The refused dialog stays open, so it is cancelled before the next attempt.
        assertEquals("Please fill in every field.", dismissMessage());
        click(showing(GetMultipleData.class), "jButtonCancel");
        // Two parameters separated by a comma and a space are expected to open one frame each.
        download(viewer, "TEST.HW1.CH1, TEST.HW1.CH2", "0x0000", "1");
        waitUntil(() -> desktop.getAllFrames().length == 2);
        for (JInternalFrame frame : desktop.getAllFrames()) {
            JTabbedPane tabs = get(frame, "jTabbedPane");
            assertEquals(2, tabs.getTabCount());
            JFreeChart chart = get(tabs.getComponentAt(0), "chart");
            XYSeriesDataset data = (XYSeriesDataset) chart.getXYPlot().getDataset();
            JTable table = get(tabs.getComponentAt(1), "jTableResults");
            assertTrue(tabs.getComponentAt(0) instanceof ChartPanel && tabs.getComponentAt(1) instanceof XYTable);
            boolean ch1 = chart.getTitle().getText().equals("TEST.HW1.CH1");
            // CH1 shows its first cluster's three shorts through 2*x+1: 1, 2, 3 become 3, 5, 7.
            // CH2 shows its two doubles, 0.5 and 1.5, unchanged.
            assertEquals(ch1 ? 3 : 2, data.getItemCount(0));
            assertEquals(ch1 ? 7.0 : 1.5, data.getYValue(0, data.getItemCount(0) - 1), 0);
            assertEquals(ch1 ? "3.0" : "0.5", table.getValueAt(0, 1));
        }
        edt(() -> viewer.setVisible(false));
    }

    /** New frames, tile, tile vertical, tile horizontal, cascade and close all on the viewer's desktop. */
    @Test
    public void desktopArrangesAndClosesFrames() throws Exception {
        DataViewer viewer = new DataViewer();
        MDIDesktopPane desktop = get(viewer, "desktop");
        edt(() -> {
            viewer.setVisible(true);
            for (int i = 0; i < 3; i++) {
                JInternalFrame frame = new JInternalFrame("" + i);
                frame.setVisible(true);
                desktop.add(frame);
            }
        });
        JInternalFrame[] frames = desktop.getAllFrames();
        int w = desktop.getWidth(), h = desktop.getHeight();
        // Each new frame comes in front, one step down and right of the one before.
        assertEquals(new Rectangle(48, 48, w * 2 / 3, h * 2 / 3), frames[0].getBounds());
        click(viewer, "jButtonTile");
        // Tile makes a 2x2 grid; for example, on an 800x600 desktop frames[1] is at (400,0) with
        // size 400x300.
        assertEquals(new Rectangle(w / 2, 0, w / 2, h / 2), frames[1].getBounds());
        assertEquals(new Rectangle(0, h / 2, w / 2, h / 2), frames[2].getBounds());
        click(viewer, "jButtonTileV");
        // Vertical tiling makes three columns; integer division comes before the multiplication,
        // so the third column starts at 2*(w/3).
        assertEquals(new Rectangle(2 * (w / 3), 0, w / 3, h), frames[2].getBounds());
        click(viewer, "jButtonTileH");
        // Horizontal tiling makes three rows, and frames[1] fills the middle row.
        assertEquals(new Rectangle(0, h / 3, w, h / 3), frames[1].getBounds());
        click(viewer, "jButtonCascade");
        assertEquals(new Rectangle(48, 48, w * 2 / 3, h * 2 / 3), frames[0].getBounds());
        // After cascade, frames[2] is at the top-left corner and frames[0] is furthest down and
        // right.
        assertEquals(new Rectangle(0, 0, w * 2 / 3, h * 2 / 3), frames[2].getBounds());
        click(viewer, "jButtonCloseAll");
        assertEquals(0, desktop.getAllFrames().length);
        edt(() -> viewer.setVisible(false));
    }
}
