package org.ixvero.impl.gui.table;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;

import javax.swing.JTable;

/**
 * Copies the selected cells of a table to the system clipboard in a form spreadsheets paste.
 */
public class ExcelAdapter {

	private JTable table = null;

	public ExcelAdapter(JTable table) {
		this.table = table;
	}

	/**
	 * One line per selected row, ended by a newline, with the row's selected cells joined by tabs.
	 */
	public void copyToClipBoard() {
		StringBuilder text = new StringBuilder();
		int[] rows = table.getSelectedRows();
		for (int i = 0; i < rows.length; i++) {
			String sep = "";
			for (int j = 0; j < table.getColumnCount(); j++) {
				if (table.isCellSelected(rows[i], j)) {
					text.append(sep).append(table.getValueAt(rows[i], j));
					sep = "\t";
				}
			}
			text.append("\n");
		}
		StringSelection selection = new StringSelection(text.toString());
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, selection);
	}
}
