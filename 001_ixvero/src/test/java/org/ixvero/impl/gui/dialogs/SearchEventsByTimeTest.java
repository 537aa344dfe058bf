package org.ixvero.impl.gui.dialogs;

import static org.ixvero.impl.gui.dataviewer.ViewerSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.event.WindowEvent;
import java.util.GregorianCalendar;

import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.ixvero.impl.cfn.TestServer;
import org.junit.Test;

import com.toedter.calendar.JCalendar;

/** Events in a time window come from the server; the chosen number comes back. */
public class SearchEventsByTimeTest {

    /** Sets the window on 2026-01-01 from one time to the other and searches it. */
    static void searchWindow(SearchEventsByTime dialog, int fromHour, int toHour) throws Exception {
        click(dialog, "jButtonClear");
        JCalendar start = get(dialog, "startCalendar");
        JCalendar end = get(dialog, "endCalendar");
        JSpinner from = get(dialog, "jSpinnerFromHours");
        JSpinner to = get(dialog, "jSpinnerToHours");
        edt(() -> {
            start.setCalendar(new GregorianCalendar(2026, 0, 1));
            end.setCalendar(new GregorianCalendar(2026, 0, 1));
            from.setValue(fromHour);
            to.setValue(toHour);
        });
        click(dialog, "jButtonSearch");
        JTable table = get(dialog, "jTableResults");
        waitUntil(() -> table.getRowCount() == 2);
    }

    /** Picks the row whose event number is the given one and presses OK. */
    static void pick(SearchEventsByTime dialog, int number) throws Exception {
        JTable table = get(dialog, "jTableResults");
        edt(() -> {
            for (int row = 0; row < table.getRowCount(); row++) {
                if (table.getValueAt(row, 1).equals(number)) {
                    table.setRowSelectionInterval(row, row);
                }
            }
        });
        click(dialog, "jButtonOK");
    }

    @Test
    public void windowGivenLatestFirstFindsBothEventsAndReturnsThePickedOne() throws Exception {
        SearchEventsByTime dialog = SearchEventsByTime.getDialog(null, true, TestServer.reader());
        SwingUtilities.invokeLater(() -> dialog.setVisible(true));
        waitUntil(dialog::isShowing);

        searchWindow(dialog, 12, 9);
        pick(dialog, 2);

        waitUntil(() -> !dialog.isShowing());
        assertEquals("2", dialog.getSelectedEventNumber());
        assertEquals("0x0000", dialog.getSelectedParameterUniqueID());

        // Reopened and closed from the title bar: no pick, as with Cancel.
        SwingUtilities.invokeLater(() -> dialog.setVisible(true));
        waitUntil(dialog::isShowing);
        edt(() -> dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING)));
        waitUntil(() -> !dialog.isShowing());
        assertNull(dialog.getSelectedParameterUniqueID());
    }
}
