/*
 * Drives the snippet dialog the way a user would. Each of its three search buttons opens a modal
 * search dialog, the row picked there lands in a text field, and OK turns the fields into code
 * lines that getCode returns. The second test builds the dialog without a server and checks the
 * variant that looks up the highest event number. Every UI step runs on the event dispatch thread
 * through the ViewerSteps helpers. A click that opens a modal dialog goes through clickLater, so
 * the test thread stays free to fill in that dialog while it waits.
 */
package org.ixvero.impl.gui.dialogs;

import static org.ixvero.impl.gui.dataviewer.ViewerSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.ixvero.impl.cfn.TestServer;
import org.junit.Test;

/** The snippet's fields filled through its three search buttons, its text, its error. */
public class DataSnippetTest {

    /**
     * The generated code is expected to join its lines with the platform separator, so building
     * the expected text from this constant keeps the comparisons valid on any system.
     */
    private static final String LS = System.lineSeparator();

    /** Searches the text in a search dialog that is on screen, picks the first row and presses OK. */
    private static void searchAndPick(Object dialog, String text) throws Exception {
        // Both search dialogs that use this helper have fields with these same names, so one
        // helper serves the parameter search and the event search.
        JTextField field = get(dialog, "jTextFieldSearch");
        JTable table = get(dialog, "jTableResults");
        edt(() -> field.setText(text));
        click(dialog, "jButtonSearch");
        // Row 0 has to exist, so the search text must match at least one entry on the test server.
        edt(() -> table.setRowSelectionInterval(0, 0));
        click(dialog, "jButtonOK");
    }

    @Test
    public void searchButtonsFillTheFieldsOkGivesTheSnippetAndAnEmptyNameGivesTheError() throws Exception {
        DataSnippet snippet = DataSnippet.getDialog(null, true, TestServer.reader());
        JTextField parameter = get(snippet, "jTextFieldParameter");
        JTextField event = get(snippet, "jTextFieldEvent");
        JTextField number = get(snippet, "jTextFieldEventNumber");
        JTextField name = get(snippet, "jTextFieldVarName");
        // The dialog is modal, so setVisible(true) blocks until it closes; invokeAndWait here
        // would hang the test, and invokeLater does not.
        SwingUtilities.invokeLater(() -> snippet.setVisible(true));
        waitUntil(snippet::isShowing);

        clickLater(snippet, "jButtonSearchParameter");
        searchAndPick(showing(SearchDeclaredParameters.class), "TEST.HW1.CH1");
        waitUntil(() -> parameter.getText().equals("TEST.HW1.CH1"));
        clickLater(snippet, "jButtonSearchEvent");
        searchAndPick(showing(SearchDeclaredEvents.class), "0x0000");
        waitUntil(() -> event.getText().equals("0x0000"));
        clickLater(snippet, "jButtonSearchEventNumber");
        SearchEventsByTime times = showing(SearchEventsByTime.class);
        // The hours 9 to 12 must hold exactly two events, because searchWindow waits for two rows.
        // Picking event number 1 must then write "1" into the snippet's number field.
        SearchEventsByTimeTest.searchWindow(times, 9, 12);
        SearchEventsByTimeTest.pick(times, 1);
        waitUntil(() -> number.getText().equals("1"));

        edt(() -> name.setText("ch1"));
        click(snippet, "jButtonOK");
        // click waits for the OK handler through invokeAndWait, so the dialog is already hidden
        // when this check runs.
        assertFalse(snippet.isShowing());
        assertEquals("%ch1" + LS + "ch1_struct = SDASServer.getData(\"TEST.HW1.CH1\",\"0x0000\",1)" + LS
                + "ch1 = extractData(ch1_struct)" + LS + "ch1_time = getTimeArray(ch1_struct,\"0x0000\")",
                snippet.getCode());

        // Reopened and closed from the title bar: no snippet, as with Cancel.
        SwingUtilities.invokeLater(() -> snippet.setVisible(true));
        waitUntil(snippet::isShowing);
        // A WINDOW_CLOSING event stands in for the title-bar close button, which must leave
        // getCode null just as Cancel does.
        edt(() -> snippet.dispatchEvent(new WindowEvent(snippet, WindowEvent.WINDOW_CLOSING)));
        waitUntil(() -> !snippet.isShowing());
        assertNull(snippet.getCode());

        SwingUtilities.invokeLater(() -> snippet.setVisible(true));
        waitUntil(snippet::isShowing);
        edt(() -> name.setText(" "));
        // The empty-name error is a modal message box, so the click must not wait for it to close.
        // A single space is expected to count as an empty name.
        clickLater(snippet, "jButtonOK");
        JOptionPane error = showing(JOptionPane.class);
        assertEquals(ResourceBundle.getBundle("org/ixvero/impl/gui/resources/SDASGui").getString("empty.fields"),
                error.getMessage());
        edt(() -> error.setValue(JOptionPane.OK_OPTION));
        // After the message box closes, the snippet must still be open and still have no code, so
        // the user can fix the name.
        waitUntil(() -> snippet.getCode() == null);
        assertTrue(snippet.isShowing());

        // After a pick, Cancel of the number search and a title-bar close of the event search keep what was typed.
        edt(() -> {
            event.setText("0x0009");
            number.setText("55");
        });
        clickLater(snippet, "jButtonSearchEvent");
        SearchDeclaredEvents events = showing(SearchDeclaredEvents.class);
        edt(() -> events.dispatchEvent(new WindowEvent(events, WindowEvent.WINDOW_CLOSING)));
        waitUntil(() -> !events.isShowing());
        clickLater(snippet, "jButtonSearchEventNumber");
        click(showing(SearchEventsByTime.class), "jButtonCancel");
        // An empty step run through invokeAndWait lets the events already queued by the cancel
        // finish before the fields are read.
        edt(() -> {});
        assertEquals("0x0009", event.getText());
        assertEquals("55", number.getText());
        click(snippet, "jButtonCancel");
    }

    @Test
    public void maxEventOptionLooksTheNumberUpAndTheTimeLineCanBeLeftOut() throws Exception {
        // The constructor without a reader is enough here, because with the max option the number
        // is looked up by the generated code rather than by the dialog.
        DataSnippet snippet = new DataSnippet(null, true);
        JCheckBox max = get(snippet, "jCheckBoxMaxEventNumber");
        JCheckBox time = get(snippet, "jCheckBoxGenerateTime");
        JTextField number = get(snippet, "jTextFieldEventNumber");
        JTextField parameter = get(snippet, "jTextFieldParameter");
        JTextField event = get(snippet, "jTextFieldEvent");
        JTextField name = get(snippet, "jTextFieldVarName");
        edt(() -> {
            parameter.setText("P");
            event.setText("E");
            name.setText("ip");
            max.setSelected(true);
            time.setSelected(false);
        });
        // With the max option set, the number field must be read-only. The expected code first
        // asks searchMaxEventNumber for the number, passes that variable to getData, and has no
        // getTimeArray line because time generation is off.
        assertFalse(number.isEditable());
        click(snippet, "jButtonOK");
        assertEquals("%ip max_event" + LS + "ip_max_event = SDASServer.searchMaxEventNumber(\"E\")" + LS
                + "%ip" + LS + "ip_struct = SDASServer.getData(\"P\",\"E\",ip_max_event)" + LS
                + "ip = extractData(ip_struct)" + LS, snippet.getCode());
    }
}
