package org.ixvero.impl.gui.table;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;

/**
 * Prints a table as it shows on screen, shrunk to the page width when wider, with its header on
 * top of every page.
 */
public class TablePrinter implements Printable {

	private JTable table = null;

	public TablePrinter(JTable table) {
		this.table = table;
	}

	public int print(Graphics g, PageFormat pageFormat, int pageIndex) {
		Graphics2D g2 = (Graphics2D) g;
		JTableHeader header = table.getTableHeader();
		int headerHeight = header.getHeight();
		int rowHeight = table.getRowHeight();
		double scale = Math.min(1.0, pageFormat.getImageableWidth() / table.getWidth());
		int rowsPerPage = Math.max(1, (int) ((pageFormat.getImageableHeight() / scale - headerHeight) / rowHeight));
		// An empty table still prints one page with its header.
		int pages = Math.max(1, (table.getRowCount() + rowsPerPage - 1) / rowsPerPage);
		if (pageIndex >= pages) {
			return NO_SUCH_PAGE;
		}
		g2.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
		g2.scale(scale, scale);
		header.print(g2);
		// The rows of this page are moved up under the header and everything else is clipped.
		int top = pageIndex * rowsPerPage * rowHeight;
		g2.translate(0, headerHeight - top);
		g2.clipRect(0, top, table.getWidth(), rowsPerPage * rowHeight);
		table.print(g2);
		return PAGE_EXISTS;
	}
}
