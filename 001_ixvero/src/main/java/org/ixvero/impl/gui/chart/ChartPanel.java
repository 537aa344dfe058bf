package org.ixvero.impl.gui.chart;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

import org.ixvero.core.common.IData;
import org.ixvero.impl.gui.SDASPanel;
import org.ixvero.impl.gui.dataviewer.DataHelper;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;

/**
 * Panel that draws one line chart of y values against x values through an XYSeriesDataset.
 */
public class ChartPanel extends JPanel implements SDASPanel {

    private XYSeriesDataset dataset = null;

    private JFreeChart chart = null;

    /** Creates an empty chart; setData fills it */
    public ChartPanel() {
        this(null, null, "Time (us)", "", "");
    }

    /**
     * With xx null, the yy values are drawn against their index.
     */
    public ChartPanel(double[] xx, double[] yy, String xLabel, String yLabel, String title) {
        // The dataset draws a lone array, in either slot, against its index.
        dataset = (xx == null) ? new XYSeriesDataset(yy, null) : new XYSeriesDataset(xx, yy);
        chart = ChartFactory.createXYLineChart(title, xLabel, yLabel, dataset, PlotOrientation.VERTICAL, false, true, false);
        setLayout(new java.awt.BorderLayout());
        add(new org.jfree.chart.ChartPanel(chart), java.awt.BorderLayout.CENTER);
    }

    /**
     * Charts the data's values against the time array of its first event, titled with the
     * parameter and labelled with the units. A null argument is ignored.
     */
    public void setData(IData data) {
        if (data == null) {
            return;
        }
        chart.setTitle(data.getParameterUniqueID());
        chart.getXYPlot().getRangeAxis().setLabel(data.getUnits());
        dataset.setXX(DataHelper.getTimeArray(data, data.getEvents()[0].getUniqueID()));
        dataset.setYY(DataHelper.getDoubleArray(data.getData()));
    }

    public void updateEvent(String eventID) {
    }

    public String getTitle() {
        return "";
    }

    public JPanel getPanel() {
        return this;
    }

    public ImageIcon getIcon() {
        return new ImageIcon(this.getClass().getResource("/org/ixvero/impl/gui/resources/chart16.png"));
    }

    public SDASPanel newCopy() {
        return new ChartPanel();
    }
}
