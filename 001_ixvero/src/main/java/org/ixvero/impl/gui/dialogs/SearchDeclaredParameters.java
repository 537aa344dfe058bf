/*
 * Lets the user pick any number of declared parameters. searchParameters asks the SDASClient for
 * matches by unique id, name or description and lists them in a read-only ResultTableModel table.
 * OK, or a double-click on the table, stores the unique ids of all selected rows; Cancel or
 * closing from the title bar stores null. The dialog is one shared instance whose client is
 * replaced on each getDialog call. Callers show it and then read getSelectedParameterUniqueIDs,
 * which keeps the last result until the next OK or Cancel. Pressing Enter in the search field runs
 * the same search as the Search button.
 */
package org.ixvero.impl.gui.dialogs;

import javax.swing.table.DefaultTableModel;

import org.ixvero.core.client.SDASClient;
import org.ixvero.core.common.IParameter;

/**
 * Dialog used to search the declared parameters by unique id, name or description.
 */
public class SearchDeclaredParameters extends javax.swing.JDialog {

    /**
     * Replaced on each getDialog call, so a search always goes to the client passed most recently.
     */
    private SDASClient sdasClient = null;

    /**
     * Null before the first OK and after Cancel; after OK it is an array that may be empty.
     */
    private String[] parameterUniqueIDs = null;

    /**
     * Shared instance returned by getDialog. Only the first call's parent and modal flag are used;
     * every call sets the client, so a new connection is searched.
     */
    private static SearchDeclaredParameters singleton = null;

    /** Get singleton of the dialog */
    public static SearchDeclaredParameters getDialog(java.awt.Frame parent, boolean modal, SDASClient sdasClient) {
        if (singleton == null) {
            singleton = new SearchDeclaredParameters(parent, modal);
        }
        // Runs on every call, including the first one that just created the instance.
        singleton.sdasClient = sdasClient;
        return singleton;
    }

    /** Creates new form SearchDeclaredParameters */
    private SearchDeclaredParameters(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        // The table gets its real model only after this call, in the constructor.
        initComponents();
        // Replaces the placeholder model built in initComponents.
        jTableResults.setModel(new ResultTableModel());
        setLocationRelativeTo(parent);
    }

    private void initComponents() {
        jPanel1 = new javax.swing.JPanel();
        jComboBoxSearchBy = new javax.swing.JComboBox();
        jTextFieldSearch = new javax.swing.JTextField();
        jButtonSearch = new javax.swing.JButton();
        jScrollPane1 = new javax.swing.JScrollPane();
        jTableResults = new javax.swing.JTable();
        jPanel2 = new javax.swing.JPanel();
        jButtonOK = new javax.swing.JButton();
        jButtonCancel = new javax.swing.JButton();

        // Closing from the title bar acts like Cancel.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        // Each label looks the same bundle up again by name.
        setTitle(java.util.ResourceBundle.getBundle("org/ixvero/impl/gui/resources/SDASGui").getString("search.parameters.title"));
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                // The event argument is null; the cancel handler never reads it.
                jButtonCancelActionPerformed(null);
            }
        });

        // The item order is the order searchParameters tests the selected index in.
        jComboBoxSearchBy.setModel(new javax.swing.DefaultComboBoxModel(new String[] {
            java.util.ResourceBundle.getBundle("org/ixvero/impl/gui/resources/SDASGui").getString("search.by.unique.id"),
            java.util.ResourceBundle.getBundle("org/ixvero/impl/gui/resources/SDASGui").getString("search.by.name"),
            java.util.ResourceBundle.getBundle("org/ixvero/impl/gui/resources/SDASGui").getString("search.by.description")
        }));
        jPanel1.add(jComboBoxSearchBy);

        jTextFieldSearch.setColumns(18);
        // A JTextField fires its ActionListener when Enter is pressed, so Enter searches.
        jTextFieldSearch.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonSearchActionPerformed(evt);
            }
        });

        jPanel1.add(jTextFieldSearch);

        jButtonSearch.setText(java.util.ResourceBundle.getBundle("org/ixvero/impl/gui/resources/SDASGui").getString("search"));
        jButtonSearch.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonSearchActionPerformed(evt);
            }
        });

        jPanel1.add(jButtonSearch);

        getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);

        // Placeholder with two empty rows; the constructor replaces it with ResultTableModel
        // before the dialog can be shown.
        jTableResults.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {null, null, null},
                {null, null, null}
            },
            new String [] {
                "Title 1", "Title 2", "Title 3"
            }
        ));
        // The second press of a double-click reports a click count of 2, which
        // jTableResultsMousePressed checks for.
        jTableResults.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent evt) {
                jTableResultsMousePressed(evt);
            }
        });

        // pack() uses this preferred size for the result area.
        jScrollPane1.setPreferredSize(new java.awt.Dimension(500, 200));
        jScrollPane1.setViewportView(jTableResults);

        getContentPane().add(jScrollPane1, java.awt.BorderLayout.CENTER);

        jPanel2.setBorder(new javax.swing.border.LineBorder(new java.awt.Color(0, 0, 0)));
        jButtonOK.setText(java.util.ResourceBundle.getBundle("org/ixvero/impl/gui/resources/SDASGui").getString("ok"));
        jButtonOK.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonOKActionPerformed(evt);
            }
        });

        jPanel2.add(jButtonOK);

        jButtonCancel.setText(java.util.ResourceBundle.getBundle("org/ixvero/impl/gui/resources/SDASGui").getString("cancel"));
        jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonCancelActionPerformed(evt);
            }
        });

        jPanel2.add(jButtonCancel);

        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

        pack();
    }

    private void jTableResultsMousePressed(java.awt.event.MouseEvent evt) {
        // Only an exact count of 2 confirms; a third rapid press reports 3 and is ignored.
        if (evt.getClickCount() == 2) {
            // A double-click acts like OK.
            jButtonOKActionPerformed(null);
        }
    }

    private void jButtonSearchActionPerformed(java.awt.event.ActionEvent evt) {
        searchParameters();
    }

    private void jButtonCancelActionPerformed(java.awt.event.ActionEvent evt) {
        // Null marks a cancelled choice, which callers can tell apart from an empty selection
        // after OK.
        parameterUniqueIDs = null;
        setVisible(false);
    }

    /**
     * Keeps the unique ids of the selected rows, an empty array when no row is selected.
     */
    private void jButtonOKActionPerformed(java.awt.event.ActionEvent evt) {
        int[] rows = jTableResults.getSelectedRows();
        // One slot per selected row; for example, rows {0, 2} give a two-element array of their
        // column 0 ids.
        parameterUniqueIDs = new String[rows.length];
        for (int i = 0; i < rows.length; i++) {
            // Column 0 is the unique id cell that searchParameters fills first.
            parameterUniqueIDs[i] = (String) jTableResults.getModel().getValueAt(rows[i], 0);
        }
        setVisible(false);
    }

    private void searchParameters() {
        // Surrounding spaces never reach the server; an empty field is sent as an empty string.
        String search = jTextFieldSearch.getText().trim();
        IParameter[] results = null;
        // Index 0 searches by unique id and 1 by name; any other index, including -1, searches by
        // description.
        switch (jComboBoxSearchBy.getSelectedIndex()) {
            case 0:
                results = sdasClient.searchParametersByUniqueID(search);
                break;
            case 1:
                results = sdasClient.searchParametersByName(search);
                break;
            default:
                results = sdasClient.searchParametersByDescription(search);
        }
        DefaultTableModel dtm = (DefaultTableModel) jTableResults.getModel();
        // Clears the old rows first, so a null result leaves the table empty.
        dtm.setRowCount(0);
        // A null result leaves the table empty.
        if (results == null) {
            return;
        }
        for (int i = 0; i < results.length; i++) {
            // Each IParameter supplies its three cells through getInfo(), in the column order of
            // ResultTableModel.
            dtm.addRow(new Object[]{results[i].getInfo().getUniqueID(), results[i].getInfo().getName(), results[i].getInfo().getDescription()});
        }
    }

    /**
     * The unique ids chosen with OK, or null after Cancel.
     */
    public String[] getSelectedParameterUniqueIDs() {
        // Returns the stored array itself, not a copy.
        return parameterUniqueIDs;
    }

    /**
     * Read-only model of the unique id, name and description columns. Its headers come from the
     * GUI resource bundle.
     */
    private class ResultTableModel extends DefaultTableModel {

        /**
         * The headers are read from the bundle each time an instance is built, which happens once,
         * in the constructor.
         */
        String colNames[] = {
            java.util.ResourceBundle.getBundle("org/ixvero/impl/gui/resources/SDASGui").getString("search.by.unique.id"),
            java.util.ResourceBundle.getBundle("org/ixvero/impl/gui/resources/SDASGui").getString("name"),
            java.util.ResourceBundle.getBundle("org/ixvero/impl/gui/resources/SDASGui").getString("description")
        };

        /**
         * The inherited model holds no column identifiers; this override makes the table show
         * three columns, and addRow sizes each row to this count.
         */
        public int getColumnCount() {
            return colNames.length;
        }

        public String getColumnName(int col) {
            // Valid for columns 0 to 2; any other index throws ArrayIndexOutOfBoundsException.
            return colNames[col];
        }

        public boolean isCellEditable(int row, int col) {
            // No cell opens an editor, so a double-click only selects and confirms.
            return false;
        }
    }

    private javax.swing.JButton jButtonCancel;
    private javax.swing.JButton jButtonOK;
    private javax.swing.JButton jButtonSearch;
    private javax.swing.JComboBox jComboBoxSearchBy;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTable jTableResults;
    private javax.swing.JTextField jTextFieldSearch;
}
