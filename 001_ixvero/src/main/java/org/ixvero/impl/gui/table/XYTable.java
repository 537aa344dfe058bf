/*
 * Shows a time series as a read-only two-column table of time and value strings. A toolbar offers
 * copy, select all, print and save as CSV. setData takes the first event's time array and the
 * value array from an IData and passes both to the inner ResultTableModel, which the JTable
 * renders and saveData walks row by row. Copying goes through an ExcelAdapter bound to the same
 * JTable, and printing wraps the table in a TablePrinter.
 */
package org.ixvero.impl.gui.table;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileWriter;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.table.DefaultTableModel;

import org.ixvero.core.common.IData;
import org.ixvero.impl.gui.SDASPanel;
import org.ixvero.impl.gui.dataviewer.DataHelper;

public class XYTable extends JPanel implements SDASPanel {

	private JToolBar jToolBar;
	private JToolBar jToolBar2;
	private JButton jButtonSave;
	private JButton jButtonPrint;
	private JTable jTableResults;
	private JToolBar jToolBar3;
	private JButton jButtonSelectAll;
	private JButton jButtonCopy;
	private JScrollPane jScrollPane1;


	private ExcelAdapter excelAdapter = null;

	/**
	 * Holds the x and y arrays behind the table, and is also what saveData reads, so the file
	 * matches what the table shows.
	 */
	private ResultTableModel tableModel = null;
	
	private IData dataStruct = null;

	/** Creates new form XYTable */
	public XYTable() {
		initComponents();
		excelAdapter = new ExcelAdapter(jTableResults);
		tableModel = new ResultTableModel();
		// Replaces the four-by-four placeholder model that initComponents installs, so the table
		// stays empty until setData supplies values.
		jTableResults.setModel(tableModel);
		
	}

	private void initComponents() {
		jScrollPane1 = new JScrollPane();
		jTableResults = new JTable();
		jToolBar = new JToolBar();
		jToolBar2 = new JToolBar();
		jButtonSave = new JButton();
		jButtonPrint = new JButton();
		jToolBar3 = new JToolBar();
		jButtonSelectAll = new JButton();
		jButtonCopy = new JButton();
		
		setLayout(new java.awt.BorderLayout());

		jTableResults.setModel(new DefaultTableModel(
				new Object[][] { { null, null, null, null }, { null, null,
						null, null }, { null, null, null, null },
						{ null, null, null, null } }, new String[] { "Title 1",
								"Title 2", "Title 3", "Title 4" }));
		jScrollPane1.setViewportView(jTableResults);

		add(jScrollPane1, java.awt.BorderLayout.CENTER);

		jButtonSave.setIcon(new ImageIcon(this.getClass().getResource("/org/ixvero/impl/gui/resources/table_save.png")));
		jButtonSave.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jButtonSaveActionPerformed(evt);
			}
		});

		jToolBar2.add(jButtonSave);

		jButtonPrint.setIcon(new ImageIcon(this.getClass().getResource("/org/ixvero/impl/gui/resources/printer.png")));
		jButtonPrint.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jButtonPrintActionPerformed(evt);
			}
		});

		jToolBar2.add(jButtonPrint);

		jToolBar.add(jToolBar2);

		jButtonSelectAll.setIcon(new ImageIcon(this.getClass().getResource("/org/ixvero/impl/gui/resources/tableSelectAll16.gif")));
		jButtonSelectAll.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jButtonSelectAllActionPerformed(evt);
			}
		});

		jToolBar3.add(jButtonSelectAll);

		jButtonCopy.setIcon(new ImageIcon(this.getClass().getResource("/org/ixvero/impl/gui/resources/page_copy.png")));
		jButtonCopy.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jButtonCopyActionPerformed(evt);
			}
		});

		jToolBar3.add(jButtonCopy);

		jToolBar.add(jToolBar3);

		add(jToolBar, java.awt.BorderLayout.NORTH);
	}

	private void jButtonCopyActionPerformed(ActionEvent evt) {
		excelAdapter.copyToClipBoard();
	}

	private void jButtonSelectAllActionPerformed(ActionEvent evt) {
		jTableResults.selectAll();
	}

	private void jButtonPrintActionPerformed(ActionEvent evt) {
		PrinterJob job = PrinterJob.getPrinterJob();
		PageFormat pf = job.defaultPage();
		pf.setOrientation(PageFormat.PORTRAIT);
		// pageDialog returns the original PageFormat when the user cancels, so this identity check
		// lets printing go ahead only after page setup is confirmed; the print dialog then offers
		// a second chance to cancel.
		PageFormat pf2 = job.pageDialog(pf);
		if (pf2 != pf) {
			job.setPrintable(new TablePrinter(jTableResults), pf2);
			if (job.printDialog()) {
				try {
					job.print();
				} catch (PrinterException e) {
					JOptionPane.showMessageDialog(this, e);
				}
			}
		}
	}

	/**
	 * Asks for a target file through a save dialog limited to the CSV filter and writes the table
	 * there; a cancelled dialog does nothing.
	 */
	private void jButtonSaveActionPerformed(ActionEvent evt) {
		JFileChooser jFileChooserSave = new JFileChooser();
		ExtensionFilter csvFilter = new ExtensionFilter("csv", 0);
		csvFilter.setDescription(ResourceBundle.getBundle("org/cfn/scad/impl/plugins/resources/PluginsProps").getString("csv"));
		jFileChooserSave.setAcceptAllFileFilterUsed(false);
		jFileChooserSave.setDialogType(JFileChooser.SAVE_DIALOG);
		jFileChooserSave.setFileFilter(csvFilter);
		int returnValue = jFileChooserSave.showSaveDialog(this);
		String extension = null;
		if (returnValue == JFileChooser.APPROVE_OPTION) {
			extension = csvFilter.getExtension();
			
			String path = jFileChooserSave.getSelectedFile().getPath();
			// Drops a typed extension so it is not doubled; cutting four characters matches a dot
			// plus a three-letter extension, e.g. "run.csv" becomes "run" and is saved as
			// "run.csv", just as a plain "run" is.
			if (path.endsWith("." + extension))
				path = path.substring(0, path.length()-4);
			
			File saveFile = new File(path + "." + extension);

			saveData(saveFile);
		}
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
		return new ImageIcon(this.getClass().getResource("/org/ixvero/impl/gui/resources/table16.gif"));
	}

	public SDASPanel newCopy() {
		return new XYTable();
	}

	/**
	 * A null argument only logs a message and leaves the table as it was.
	 */
	public void setData(IData dataStruct) {
		if (dataStruct == null) {
			System.out.println("TABLE: NO DATA IS AVAILABLE...");
			return;
		}
	
		String eventUniqueID = dataStruct.getEvents()[0].getUniqueID();
		// X values go in before Y values because only setYValues fires the change that makes the
		// table recount rows and repaint.
		tableModel.setXValues(DataHelper.getTimeArray(dataStruct, eventUniqueID));
		tableModel.setYValues(DataHelper.getDoubleArray(dataStruct.getData()));
		
	}

	/**
	 * Row count follows the y array alone; both arrays are rendered as strings.
	 */
	private class ResultTableModel extends DefaultTableModel {
		double[] xx = null;

		double[] yy = null;

		String[] colNames = new String[]{"Time (us)", "" };

		public int getColumnCount() {
			return colNames.length;
		}

		public String getColumnName(int col) {
			// Even column indices get the time header and odd ones the blank value header, so with
			// two columns index 0 is time and index 1 is the value.
			return colNames[(col % colNames.length == 0) ? 0 : 1];
		}

		public boolean isCellEditable(int row, int col) {
			return false;
		}

		public Class getColumnClass(int colindex) {
			return String.class;
		}

		public void setXValues(double[] x) {      
			xx = x;
		}

		public void setYValues(double[] y) {
			yy = y;
			fireTableDataChanged();
		}

		public int getRowCount() {
			if (yy == null)
				return 0;
			return yy.length;
		}

		public Object getValueAt(int row, int col) {
			// Column 0 gives the x value and column 1 the y value, each turned into a string by
			// concatenation; rows past the end of the y array give an empty string.
			if ((col % 2 == 0) && (row < yy.length))
				return xx[row] + "";
			else if ((yy == null) || (row >= yy.length))
				return "";
			else
				return yy[row] + "";
		}
	}

	/**
	 * Writes one line per row with cells joined by commas and no header line, e.g. x 1.5 and y 2.0
	 * become "1.5,2.0" plus the platform line separator. Any exception is shown in an error
	 * dialog.
	 */
	private void saveData(File f) {
		try {
			FileWriter fw = new FileWriter(f);
			
			
			String LS = System.getProperty("line.separator");
			int rows = tableModel.getRowCount();
			int cols = tableModel.getColumnCount();
			for (int i = 0 ; i < rows ; i++) {
				for (int j = 0 ; j < cols - 1 ; j++) {					
					fw.write(tableModel.getValueAt(i,j) + ",");
				}
				fw.write(tableModel.getValueAt(i,cols-1) + LS);
			}
			fw.close();
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null,e.getLocalizedMessage(),ResourceBundle.getBundle("org/cfn/scad/impl/plugins/resources/PluginsProps").getString("error"),JOptionPane.ERROR_MESSAGE);
		}
	}

}
