package org.ixvero.impl.gui.dataviewer;

import java.beans.Beans;
import java.util.Hashtable;
import java.util.Vector;

import org.ixvero.core.common.IData;
import org.ixvero.core.common.IHEvent;
import org.ixvero.impl.gui.SDASPanel;

public abstract class DataHelper {

    /**
     * Short, int, long and float arrays are widened into a new double array. A double[] comes back
     * as the same array, and any other type gives null.
     */
    public static double[] getDoubleArray(Object data) {
        double[] array = null;
        if (data instanceof short[]) {
            short[] s = (short[]) data;
            array = new double[s.length];
            for (int i = 0; i < array.length; i++) {
                array[i] = s[i];
            }
        } else if (data instanceof int[]) {
            int[] in = (int[]) data;
            array = new double[in.length];
            for (int i = 0; i < array.length; i++) {
                array[i] = in[i];
            }
        }  else if (data instanceof long[]) {
            long[] in = (long[]) data;
            array = new double[in.length];
            for (int i = 0; i < array.length; i++) {
                array[i] = in[i];
            }
        } else if (data instanceof float[]) {
            float[] f = (float[]) data;
            array = new double[f.length];
            for (int i = 0; i < array.length; i++) {
                array[i] = f[i];
            }
        } else if (data instanceof double[]) {
            array = (double[]) data;
        }
        return array;
    }

    public static double[] getTimeArray(IData dataStruct, String event) {
        long tstart = dataStruct.getTStart().getTimeInNanos();
        long tend = dataStruct.getTEnd().getTimeInNanos();
        int len = getLength(dataStruct.getData());
        // The long division truncates to whole nanoseconds before the switch to microseconds. For
        // example, a 1,000,000 ns span over 3 samples gives 333333 ns, which is 333.333 µs. The
        // data must hold at least one sample.
        float tbs = (tend - tstart) / len;
        tbs = tbs / 1000f;
        //If event is specified, try to find it.
        //If found, the times start at the offset from the event time.
        float delay = 0;
        // Only the first event with a matching ID is used. With no match, or a null event, the
        // times start at 0.
        if (event != null) {
            IHEvent[] evts = dataStruct.getEvents();
            for (int i = 0; i < evts.length; i++) {
                if (evts[i].getUniqueID().equals(event)) {
                    // This is the data start relative to the event, in microseconds. It is
                    // positive when the data begins after the event.
                    delay = (tstart - evts[i].getTimeStamp().getTimeInNanos()) / 1000f;
                    break;
                }
            }
        }
        double[] time = new double[len];
        time[0] = delay;
        // Each time adds the step to the one before it, so float rounding builds up along long
        // arrays.
        for (int i = 1; i < time.length; i++) {
            time[i] = time[i - 1] + tbs;
        }
        return time;
    }

    /**
     * Data that is not a primitive array counts as a single sample.
     */
    public static int getLength(Object data) {
        if (data instanceof byte[]) {
            return ((byte[]) data).length;
        } else if (data instanceof short[]) {
            return ((short[]) data).length;
        } else if (data instanceof int[]) {
            return ((int[]) data).length;
        }  else if (data instanceof long[]) {
            return ((long[]) data).length;
        } else if (data instanceof float[]) {
            return ((float[]) data).length;
        } else if (data instanceof double[]) {
            return ((double[]) data).length;
        } else {
            return 1;
        }
    }
    /**
     * This is keyed by bean name and holds the first instance created for each name.
     */
    private static Hashtable<String, SDASPanel> pluginsCache = new Hashtable<String, SDASPanel>();

    /**
     * Initializes the SDASPanel specified in the location String. location
     * should be the name of a Java Bean. Already loaded panels are cached and
     * a new copy of the cached panel is returned.
     * @param location The Java Bean name of the SDAS Panel to be initialized.
     * @param cl The class loader used to instantiate the bean.
     * @return an initialized SDASPanel initialized as a Java Bean, or null if 
     * the location is invalid (for example, the SDASPanel could not be created, 
     * could not be initialized from the location, or it was not
     * an instance of SDASPanel).
     */
    public static SDASPanel getPlugin(String location, ClassLoader cl) {
        // The first request returns the instance that goes into the cache, and later requests get
        // newCopy() of it. Hashtable locks each call but not this check-then-put pair.
        if (pluginsCache.get(location) != null) {
            return pluginsCache.get(location).newCopy();
        }
        try {
            Object bean = Beans.instantiate(cl, location);
            if (Beans.isInstanceOf(bean, SDASPanel.class)) {
                pluginsCache.put(location, (SDASPanel) bean);
                return (SDASPanel) bean;
            }
            return null;
        } catch (Exception e) {
            System.out.println("Couldn't init SDASPanel bean :" + location);
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The system property named by the MIME type lists bean names separated by ';'. Names that
     * fail to load are skipped, so the result can be empty. It is null for a blank type or an
     * unset property.
     */
    public static SDASPanel[] getPanels(String mimeType, ClassLoader cl) {
        if (mimeType == null || mimeType.trim().length() < 1) {
            return null;
        }
        String loc = System.getProperty(mimeType);//It points to Java Beans
        if (loc == null) {
            return null;
        }

        String[] locs = loc.split(";");//Multiple viewers for the same mimetype
        Vector<SDASPanel> v = new Vector<SDASPanel>();
        SDASPanel panel = null;
        for (int i = 0; i < locs.length; i++) {
            panel = getPlugin(locs[i], cl);
            if (panel != null) {
                v.add(panel);
            }
        }
        return v.toArray(new SDASPanel[v.size()]);
    }
}
