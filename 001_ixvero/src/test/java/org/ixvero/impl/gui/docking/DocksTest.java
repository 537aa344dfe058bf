/*
 * Builds the four dock types on the event thread and checks each dock key's name, tooltip, icon
 * and that closing is turned off. One dock is added to a DockingDesktop to show that its component
 * ends up inside the desktop's component tree. A second test feeds an XYSeriesDataset that has
 * only y values into a JFreeChart line chart.
 */
package org.ixvero.impl.gui.docking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.SwingUtilities;

import org.ixvero.impl.gui.chart.XYSeriesDataset;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.plot.PlotOrientation;
import org.junit.Test;

import com.vlsolutions.swing.docking.Dockable;
import com.vlsolutions.swing.docking.DockingDesktop;

/** The four docks build with their names and icons and dock in a docking desktop; XYSeriesDataset feeds a chart. */
public class DocksTest {

    @Test
    public void docksHaveTheirNamesAndIcons() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // Two classes named JDesktopDock come from different packages. The one in the mdi
            // package is the dock expected to be named "Data View".
            Dockable[] docks = {new JDesktopDock(), new org.ixvero.impl.gui.mdi.JDesktopDock(), new JDebugDock(),
                new JEditorDock()};
            String[] names = {"Desktop", "Data View", "Debug", "Editor"};
            DockingDesktop desktop = new DockingDesktop();
            desktop.addDockable(docks[2]);
            for (int i = 0; i < docks.length; i++) {
                assertEquals(names[i], docks[i].getDockKey().getName());
                assertEquals(names[i], docks[i].getDockKey().getTooltip());
                assertTrue(docks[i].getDockKey().getIcon().getIconWidth() > 0);
                assertFalse(docks[i].getDockKey().isCloseEnabled());
            }
            assertTrue(SwingUtilities.isDescendingFrom(docks[2].getComponent(), desktop));
        });
    }

    @Test
    public void datasetWithOnlyYValuesIsDrawnAgainstTheIndex() {
        // With null x values, each y is expected to be drawn at its index, so the third point
        // reads x 2 and y 7. Rendering to an image makes the chart read the whole dataset first.
        XYSeriesDataset data = new XYSeriesDataset(null, new double[] {5, 6, 7});
        ChartFactory.createXYLineChart("", "", "", data, PlotOrientation.VERTICAL, false, false, false)
                .createBufferedImage(200, 100);
        assertEquals(2, data.getXValue(0, 2), 0);
        assertEquals(7, data.getYValue(0, 2), 0);
    }
}
