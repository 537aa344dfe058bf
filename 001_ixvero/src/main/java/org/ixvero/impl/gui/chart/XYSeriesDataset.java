/*
 * Adapts one or two caller-owned double arrays into a single-series JFreeChart XY dataset, holding
 * them by reference, so later edits show on the next read. Item count comes from yy, else xx, else
 * zero. When only one array is set, its values become Y and X is the item index. Each setter fires
 * a dataset change so listening charts redraw.
 */
package org.ixvero.impl.gui.chart;

import org.jfree.data.DomainOrder;
import org.jfree.data.xy.AbstractXYDataset;

/**
 * Binds a data series to double arrays, without copying any arrays.
 * 
 */
public class XYSeriesDataset extends AbstractXYDataset {

    private String seriesName = "";
    private double[] xx = null;
    private double[] yy = null;

    public XYSeriesDataset(double[] xx, double[] yy) {
        this.xx = xx;
        this.yy = yy;
        fireDatasetChanged();
    }

    @Override
    public int getItemCount(int series) {
        if (yy != null) {
            return yy.length;
        } else if (xx != null) {
            return xx.length;
        }
        return 0;
    }

    public int getSeriesCount() {
        return 1;
    }

    @Override
    public double getXValue(int series, int item) {
        // With either array null, X is the item index itself, for example 0, 1, 2.
        return (xx != null && yy != null) ? xx[item] : item;

    }

    @Override
    public double getYValue(int series, int item) {
        // When yy is null, xx supplies Y, so a lone xx array is plotted as Y against its own
        // index.
        return (yy != null) ? yy[item] : xx[item];

    }

    public DomainOrder getDomainOrder() {
        return DomainOrder.ASCENDING;

    }

    public Comparable getSeriesKey(int series) {
        return "";
    }

    public Number getY(int series, int item) {
        return new Double(getYValue(series, item));
    }

    public Number getX(int series, int item) {
        return new Double(getXValue(series, item));
    }

    public void setXX(double[] xx) {
        this.xx = xx;
        fireDatasetChanged();
    }

    public void setYY(double[] yy) {
        this.yy = yy;
        fireDatasetChanged();
    }
}
