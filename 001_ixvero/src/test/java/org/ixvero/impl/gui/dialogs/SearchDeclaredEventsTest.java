/*
 * Checks the declared-events search dialog against the test server. Each of its three search modes
 * must find the same single event, and after OK the dialog returns that event's unique id. The
 * dialog is modal, so it is shown with invokeLater, and every field change runs on the event
 * thread.
 */
package org.ixvero.impl.gui.dialogs;

import static org.ixvero.impl.gui.dataviewer.ViewerSteps.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.ixvero.impl.cfn.TestServer;
import org.junit.Test;

/** Declared events found by unique id, name or description; the chosen unique id comes back. */
public class SearchDeclaredEventsTest {

    @Test
    public void eachSearchModeFindsTheEventAndOkReturnsItsUniqueId() throws Exception {
        SearchDeclaredEvents dialog = SearchDeclaredEvents.getDialog(null, true, TestServer.reader());
        SwingUtilities.invokeLater(() -> dialog.setVisible(true));
        waitUntil(dialog::isShowing);
        JComboBox<?> searchBy = get(dialog, "jComboBoxSearchBy");
        JTextField field = get(dialog, "jTextFieldSearch");
        JTable table = get(dialog, "jTableResults");

        String[] searches = {"0x0001", "Calibration", "Calibration run"};
        // The mode index is the combo box's item index, and each index gets its own search text:
        // the id, the name and then the description of the same event.
        for (int mode = 0; mode < searches.length; mode++) {
            int index = mode;
            edt(() -> {
                searchBy.setSelectedIndex(index);
                field.setText(searches[index]);
            });
            click(dialog, "jButtonSearch");
            assertEquals(1, table.getRowCount());
            assertArrayEquals(new Object[] {"0x0001", "Calibration", "Calibration run"},
                    new Object[] {table.getValueAt(0, 0), table.getValueAt(0, 1), table.getValueAt(0, 2)});
        }
        edt(() -> table.setRowSelectionInterval(0, 0));
        click(dialog, "jButtonOK");

        // The selection is read only after the dialog is hidden, once the OK handler has stored
        // it.
        waitUntil(() -> !dialog.isShowing());
        assertEquals("0x0001", dialog.getSelectedParameterUniqueID());
    }
}
