package org.ixvero.impl.gui.dataviewer;

import static org.ixvero.impl.gui.dataviewer.ViewerSteps.*;
import static org.junit.Assert.*;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.print.PrinterJob;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.print.StreamPrintServiceFactory;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JTable;

import org.ixvero.core.common.IData;
import org.ixvero.impl.cfn.TestServer;
import org.ixvero.impl.gui.table.TablePrinter;
import org.ixvero.impl.gui.table.XYTable;
import org.junit.Test;

/** The table tab of a downloaded parameter saves CSV, prints, selects all and copies. */
public class XYTableTest {

    /** Saves through the table's file chooser as the given name and waits for the saved file. */
    static void save(XYTable table, File file, File saved) throws Exception {
        clickLater(table, "jButtonSave");
        JFileChooser chooser = showing(JFileChooser.class);
        edt(() -> {
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
        waitUntil(() -> saved.length() > 0);
    }

    @Test
    public void tableSavesPrintsSelectsAndCopies() throws Exception {
        IData data = TestServer.reader().getData("TEST.HW1.CH1", "0x0000", 1)[0];
        XYTable table = new XYTable();
        JFrame frame = new JFrame();
        edt(() -> {
            table.setData(data);
            frame.add(table);
            frame.pack();
            frame.setVisible(true);
        });
        JTable results = get(table, "jTableResults");
        // The model's columns: times under "Time (us)", values under an empty name.
        assertEquals(2, results.getColumnCount());
        assertEquals("Time (us)", results.getColumnName(0));
        assertEquals("", results.getColumnName(1));
        double[] time = DataHelper.getTimeArray(data, "0x0000");
        String[] rows = new String[3];
        for (int i = 0; i < 3; i++) rows[i] = time[i] + "," + (3 + 2 * i) + ".0";

        // ".csv" is added when missing, also after a "csv" without the dot, and not doubled when typed.
        File dir = Files.createTempDirectory("csv").toFile();
        save(table, new File(dir, "run"), new File(dir, "run.csv"));
        save(table, new File(dir, "typed.csv"), new File(dir, "typed.csv"));
        save(table, new File(dir, "rescsv"), new File(dir, "rescsv.csv"));
        assertEquals(List.of(rows), Files.readAllLines(new File(dir, "run.csv").toPath()));
        assertEquals(List.of(rows), Files.readAllLines(new File(dir, "typed.csv").toPath()));
        assertEquals(3, dir.list().length);

        click(table, "jButtonSelectAll");
        click(table, "jButtonCopy");
        String copied = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
        assertEquals(String.join("\n", rows).replace(',', '\t') + "\n", copied);

        // The print button's printable, sent to a PostScript stream: one page for three rows.
        ByteArrayOutputStream ps = new ByteArrayOutputStream();
        PrinterJob job = PrinterJob.getPrinterJob();
        job.setPrintService(StreamPrintServiceFactory.lookupStreamPrintServiceFactories(null, "application/postscript")[0].getPrintService(ps));
        job.setPrintable(new TablePrinter(results));
        job.print();
        assertTrue(ps.toString().startsWith("%!PS") && ps.toString().contains("%%Page: 1 1"));
        assertFalse(ps.toString().contains("%%Page: 2"));
        edt(frame::dispose);
    }
}
