package org.ixvero.impl.gui.dataviewer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.ArrayList;

import org.ixvero.core.common.IData;

/**
 * Data viewer that downloads the raw data of parameters into numbered files.
 */
public class DataViewerPlus extends DataViewer {

    private ArrayList<String> loadedData = null;
    private String filePath = "/tmp/";

    public DataViewerPlus() {
        super();
        loadedData = new ArrayList<String>();
    }

    public static void main(String args[]) {
        // The frame is built and shown on the event dispatch thread.
        java.awt.EventQueue.invokeLater(new Runnable() {

            public void run() {
                new DataViewerPlus().setVisible(true);
            }
        });
    }

    /**
     * A parameter is downloaded only if its base name is not already in loadedData. The result is
     * null, so no frame opens.
     */
    @Override
    protected IData[][] getData(String[] parameters, String eventUniqueID, int eventNumber) {
        IData[][] data = null;
        for (int i = 0; i < parameters.length; i++) {
            // Example: event "E", number 3 and parameter "p" give "/tmp//E_3/p". Canonical paths
            // later collapse the double slash.
            String baseName = filePath + '/' + eventUniqueID + '_' + eventNumber + '/' + parameters[i];
            if (!loadedData.contains(baseName)) {
                getNewData(parameters[i], eventUniqueID, eventNumber);
            }
        }
        return data;
    }

    private void getNewData(String parameterUniqueID, String eventUniqueID, int eventNumber) {
        String baseName = filePath + '/' + eventUniqueID + '_' + eventNumber + '/' + parameterUniqueID;
        int fileNumber = 0;
        NumberFormat nf = NumberFormat.getInstance();
        // File suffixes have at least two digits: 0 gives ".00" and 12 gives ".12".
        nf.setMinimumIntegerDigits(2);
        try {
            File baseDir = new File(filePath).getCanonicalFile();
            // The loop ends at the first cluster that comes back empty, or on an exception; a
            // failed download is not recorded in loadedData, so a later call fetches it again.
            while (true) {
                // The canonical form resolves ".." and links, so the containment check sees the
                // real location.
                File target = new File(baseName + "." + nf.format(fileNumber)).getCanonicalFile();
                if (!isInside(baseDir, target)) {
                    throw new IOException("Path outside of " + baseDir + ": " + target);
                }
                // The event folder is made before its first file.
                target.getParentFile().mkdirs();
                FileOutputStream fos = new FileOutputStream(target);
                // Each file holds one chunk, numbered by fileNumber and starting at 0.
                boolean read = sdasClient.getRawData(fos, parameterUniqueID, eventUniqueID, eventNumber, fileNumber, 1);
                fos.close();
                if (!read) {
                    throw new IOException("Download failed: " + target);
                }
                if (target.length() == 0) {
                    target.delete();
                    break;
                }
                fileNumber++;
            }
            loadedData.add(baseName);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * This walks the ancestors of target only, so target equal to baseDir gives false. Both files
     * must be canonical for equals to match.
     */
    private static boolean isInside(File baseDir, File target) {
        for (File f = target.getParentFile(); f != null; f = f.getParentFile()) {
            if (f.equals(baseDir)) {
                return true;
            }
        }
        return false;
    }

    private IData[][] getDataFromFile() {
        return null;
    }
}
