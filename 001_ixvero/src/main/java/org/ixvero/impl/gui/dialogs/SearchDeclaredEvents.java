/*
 * Lets the user pick one declared event. search() asks the SDASClient for matches by the criterion
 * chosen in the combo box and fills a read-only table with unique id, name and description. OK
 * keeps the unique id of the selected row, while Cancel or closing from the title bar clears it.
 * The dialog is one lazily created shared instance, so eventUniqueID keeps its value between
 * showings until OK with a selection or Cancel replaces it. Callers show the dialog and then read
 * getSelectedParameterUniqueID; on a modal dialog setVisible(true) returns only once OK or Cancel
 * hides it.
 */
package org.ixvero.impl.gui.dialogs;

import javax.swing.table.DefaultTableModel;

import org.ixvero.core.client.SDASClient;
import org.ixvero.core.utils.IDescriptorUID;

/**
 * Dialog used to search declared events by unique id, name or description. The unique id of the
 * chosen event comes back from getSelectedParameterUniqueID.
 */
public class SearchDeclaredEvents extends javax.swing.JDialog {

    /**
     * Client used by every search, fixed when the shared instance is built.
     */
    private SDASClient sdasClient = null;

    /**
     * Unique id taken from column 0 on OK; null until a row is confirmed and again after Cancel.
     */
    private String eventUniqueID = null;

    /**
     * Shared instance returned by getDialog. Only the first call's parent, modal flag and client
     * are used; later arguments are ignored.
     */
    private static SearchDeclaredEvents singleton = null;

    /** Get singleton of the dialog */
    public static SearchDeclaredEvents getDialog(java.awt.Frame parent,
            boolean modal, SDASClient sdasClient)
    {
        if(singleton == null){
                singleton = new SearchDeclaredEvents(parent, modal, sdasClient);
        }
        return singleton;
    }

    /** Creates the dialog bound to the given client */
    private SearchDeclaredEvents(java.awt.Frame parent, boolean modal, SDASClient sdasClient)
    {
        // The JDialog constructor must run first, before the widgets are built.
        super(parent, modal);
        this.sdasClient = sdasClient;
        initComponents();
        // Runs after pack() in initComponents, so the centring uses the final packed size.
        setLocationRelativeTo(parent);
    }

    private void initComponents() {
        // Supplies every visible label; a missing key throws MissingResourceException and the
        // dialog is never built.
        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("org/ixvero/impl/gui/resources/SDASGui");
        jTextFieldSearch = new javax.swing.JTextField(18);
        // The item order is the order search tests the selected index in.
        jComboBoxSearchBy = new javax.swing.JComboBox(new String[]{bundle.getString("search.by.unique.id"),
            bundle.getString("search.by.name"), bundle.getString("search.by.description")});
        jButtonSearch = new javax.swing.JButton(bundle.getString("search"));
        jButtonOK = new javax.swing.JButton(bundle.getString("ok"));
        jButtonCancel = new javax.swing.JButton(bundle.getString("cancel"));
        // Read-only columns: unique id, name and description.
        jTableResults = new javax.swing.JTable(new DefaultTableModel(new String[]{bundle.getString("search.by.unique.id"),
            bundle.getString("name"), bundle.getString("description")}, 0){
            public boolean isCellEditable(int row, int col){
                return false;
            }
        });

        // Closing from the title bar acts like Cancel.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                // doClick runs Cancel's listener, so the stored id is cleared just as with the
                // button.
                jButtonCancel.doClick();
            }
        });
        setTitle(bundle.getString("search.declared.events.title"));

        javax.swing.JPanel jPanelSearch = new javax.swing.JPanel();
        jPanelSearch.add(jComboBoxSearchBy);
        jPanelSearch.add(jTextFieldSearch);
        jPanelSearch.add(jButtonSearch);
        getContentPane().add(jPanelSearch, java.awt.BorderLayout.NORTH);

        javax.swing.JScrollPane jScrollPane = new javax.swing.JScrollPane(jTableResults);
        // pack() sizes the dialog from this preferred size of the result area.
        jScrollPane.setPreferredSize(new java.awt.Dimension(500, 150));
        getContentPane().add(jScrollPane, java.awt.BorderLayout.CENTER);

        javax.swing.JPanel jPanelButtons = new javax.swing.JPanel();
        jPanelButtons.setBorder(new javax.swing.border.LineBorder(new java.awt.Color(0, 0, 0)));
        jPanelButtons.add(jButtonOK);
        jPanelButtons.add(jButtonCancel);
        getContentPane().add(jPanelButtons, java.awt.BorderLayout.SOUTH);

        jButtonSearch.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                search();
            }
        });
        jButtonOK.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // With no row selected, the previous selection stays and the dialog still closes.
                if(jTableResults.getSelectedRow() != -1){
                    // Column 0 holds the unique id that search() put first in each row.
                    eventUniqueID = (String)jTableResults.getValueAt(jTableResults.getSelectedRow(), 0);
                }
                // Only hides the dialog; the shared instance and its results stay for the next
                // showing.
                setVisible(false);
            }
        });
        jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                eventUniqueID = null;
                setVisible(false);
            }
        });
        pack();
    }

    public String getSelectedParameterUniqueID(){
        return eventUniqueID;
    }

    private void search(){
        // Surrounding spaces never reach the server; an empty field is sent as an empty string.
        String text = jTextFieldSearch.getText().trim();
        IDescriptorUID[] results;
        // Index 0 searches by unique id and 1 by name; any other index, including -1 when nothing
        // is selected, searches by description.
        switch(jComboBoxSearchBy.getSelectedIndex()){
            case 0:
                results = sdasClient.searchDeclaredEventsByUniqueID(text);
                break;
            case 1:
                results = sdasClient.searchDeclaredEventsByName(text);
                break;
            default:
                results = sdasClient.searchDeclaredEventsByDescription(text);
        }
        DefaultTableModel dtm = (DefaultTableModel)jTableResults.getModel();
        // Clears the old rows before the null check, so a failed search never leaves stale results
        // on screen.
        dtm.setRowCount(0);
        // A null result leaves the table empty.
        if(results == null){
            return;
        }
        for(int i = 0; i < results.length; i++){
            // Cells follow the table's column order: unique id, name, description.
            dtm.addRow(new Object[]{results[i].getUniqueID(), results[i].getName(), results[i].getDescription()});
        }
    }

    private javax.swing.JButton jButtonCancel;
    private javax.swing.JButton jButtonOK;
    private javax.swing.JButton jButtonSearch;
    private javax.swing.JComboBox jComboBoxSearchBy;
    private javax.swing.JTable jTableResults;
    private javax.swing.JTextField jTextFieldSearch;
}
