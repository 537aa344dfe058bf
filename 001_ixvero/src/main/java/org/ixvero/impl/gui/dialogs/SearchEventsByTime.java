/*
 * Shows a dialog where the user picks a start and an end date from two pop-up calendars and sets
 * each time with hour, minute and second spinners. Search then queries the client for events in
 * that window on a background thread and lists them in a table. OK or a double-click stores the
 * chosen row's unique ID and event number and hides the dialog, and the caller reads them through
 * the two getters once a modal setVisible returns. getDialog hands out one shared instance, so the
 * calendars, the spinners, the table and the last selection all carry over from one showing to the
 * next.
 */
package org.ixvero.impl.gui.dialogs;

import com.toedter.calendar.JCalendar;

import java.util.Calendar;

import javax.swing.table.DefaultTableModel;

import org.ixvero.core.client.SDASClient;
import org.ixvero.core.common.IHEvent;
import org.ixvero.core.time.Date;
import org.ixvero.core.time.Time;
import org.ixvero.core.time.TimeStamp;

/**
 * Dialog used to search events by time 
 */
public class SearchEventsByTime extends javax.swing.JDialog {

    /**
     * Set by the three-argument constructor only after the two-argument constructor has finished,
     * so it is still null while the widgets are built; only search() reads it.
     */
    private SDASClient sdasClient = null;
    /**
     * Holds the From date; it is read by updateDateFields for display and by search to build the
     * start timestamp.
     */
    private JCalendar startCalendar = null;
    private JCalendar endCalendar = null;
    
    /**
     * Result of the last OK with a row selected: the value in column 0 of that row. Cancel sets it
     * back to null.
     */
    private String eventUniqueID = null;
    /**
     * Column 1 of the row chosen by the last OK, as text. Cancel leaves it unchanged.
     */
    private String eventNumber = null;

    /**
     * Shared instance returned by getDialog; it is created on the first call and then kept for the
     * life of the class.
     */
    private static SearchEventsByTime singleton = null;
    
    /** Get singleton of the dialog */
    public static SearchEventsByTime getDialog(java.awt.Frame parent,
            boolean modal, SDASClient sdasClient)
    {
        // Only the first call builds the dialog, so later calls get the same instance and their
        // parent, modal flag and client are ignored.
        if(singleton == null){
                singleton = new SearchEventsByTime(parent,modal,sdasClient);
        }
        return singleton;
    }
    
    /** Creates new form */
    private SearchEventsByTime(java.awt.Frame parent, boolean modal)
    {
        super(parent, modal);
        initComponents();
        // Swaps the four-row placeholder model set in initComponents for the three-column
        // read-only model; updateTable, clearTable and OK all cast the table's model to
        // DefaultTableModel, which ResultTableModel extends.
        jTableResults.setModel(new ResultTableModel());
        setLocationRelativeTo(parent);
        
        // Starts the From calendar one day back: 24*60*60*1000 is 86,400,000 ms, which still fits
        // in an int, subtracted from the current time.
        startCalendar = new JCalendar(new java.util.Date(System.currentTimeMillis()-24*60*60*1000));
        // The calendar fills the centre of its own modal pop-up, and pack sizes that pop-up to the
        // calendar before it is first shown.
        jDialogTStart.add(startCalendar,java.awt.BorderLayout.CENTER);
        jDialogTStart.setLocationRelativeTo(this);
        jDialogTStart.pack();
        
        endCalendar = new JCalendar(new java.util.Date());
        jDialogTEnd.add(endCalendar,java.awt.BorderLayout.CENTER);
        jDialogTEnd.setLocationRelativeTo(this);
        jDialogTEnd.pack();
        
        
        // Each spinner is bounded to a valid clock range (hours 0-23, minutes and seconds 0-59),
        // so search can build Time values without range checks; the starting window is 14:30:00 to
        // 19:15:00.
        jSpinnerFromHours.setModel(new javax.swing.SpinnerNumberModel(14, 0, 23, 1));
        jSpinnerFromMinutes.setModel(new javax.swing.SpinnerNumberModel(30, 0, 59, 1));
        jSpinnerFromSeconds.setModel(new javax.swing.SpinnerNumberModel(0, 0, 59, 1));
        jSpinnerToHours.setModel(new javax.swing.SpinnerNumberModel(19, 0, 23, 1));
        jSpinnerToMinutes.setModel(new javax.swing.SpinnerNumberModel(15, 0, 59, 1));
        jSpinnerToSeconds.setModel(new javax.swing.SpinnerNumberModel(0, 0, 59, 1));
        
        // Must come after both calendars exist, because it reads their dates to fill the two
        // read-only text fields.
        updateDateFields();
        pack();
    }

    /** Creates the dialog bound to the given client */
    private SearchEventsByTime(java.awt.Frame parent, boolean modal, SDASClient sdasClient) 
    {
        // Runs the full widget setup first; the client is stored only afterwards.
        this(parent, modal);
        this.sdasClient = sdasClient;
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        jDialogTStart = new javax.swing.JDialog();
        jDialogTEnd = new javax.swing.JDialog();
        jPanel3 = new javax.swing.JPanel();
        jButtonOK = new javax.swing.JButton();
        jButtonCancel = new javax.swing.JButton();
        jPanel4 = new javax.swing.JPanel();
        jPanel1 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jTextFieldDateFrom = new javax.swing.JTextField();
        jLabel2 = new javax.swing.JLabel();
        jTextFieldDateTo = new javax.swing.JTextField();
        jPanel2 = new javax.swing.JPanel();
        jButtonSearch = new javax.swing.JButton();
        jButtonClear = new javax.swing.JButton();
        jButtonSelectDateFrom = new javax.swing.JButton();
        jButtonSelectDateTo = new javax.swing.JButton();
        jSpinnerFromHours = new javax.swing.JSpinner();
        jSpinnerFromMinutes = new javax.swing.JSpinner();
        jSpinnerFromSeconds = new javax.swing.JSpinner();
        jSpinnerToHours = new javax.swing.JSpinner();
        jSpinnerToMinutes = new javax.swing.JSpinner();
        jSpinnerToSeconds = new javax.swing.JSpinner();
        jScrollPane1 = new javax.swing.JScrollPane();
        jTableResults = new javax.swing.JTable();

        // Both date pop-ups are modal, so showing one blocks the select button's handler until the
        // user closes it.
        jDialogTStart.setTitle(java.util.ResourceBundle.getBundle("org/ixvero/impl/gui/resources/SDASGui").getString("search.events.select.date"));
        jDialogTStart.setModal(true);
        jDialogTEnd.setTitle(java.util.ResourceBundle.getBundle("org/ixvero/impl/gui/resources/SDASGui").getString("search.events.select.date"));
        jDialogTEnd.setModal(true);
        // Closing from the title bar acts like Cancel.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                jButtonCancel.doClick();
            }
        });
        setTitle(java.util.ResourceBundle.getBundle("org/ixvero/impl/gui/resources/SDASGui").getString("search.declared.events.title"));
        jPanel3.setBorder(new javax.swing.border.LineBorder(new java.awt.Color(0, 0, 0)));
        jButtonOK.setText(java.util.ResourceBundle.getBundle("org/ixvero/impl/gui/resources/SDASGui").getString("ok"));
        jButtonOK.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonOKActionPerformed(evt);
            }
        });

        jPanel3.add(jButtonOK);

        jButtonCancel.setText(java.util.ResourceBundle.getBundle("org/ixvero/impl/gui/resources/SDASGui").getString("cancel"));
        jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonCancelActionPerformed(evt);
            }
        });

        jPanel3.add(jButtonCancel);

        getContentPane().add(jPanel3, java.awt.BorderLayout.SOUTH);

        jPanel4.setLayout(new java.awt.BorderLayout());

        jPanel1.setLayout(new java.awt.GridBagLayout());

        jLabel1.setText(java.util.ResourceBundle.getBundle("org/ixvero/impl/gui/resources/SDASGui").getString("search.events.from"));
        java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints1.insets = new java.awt.Insets(3, 3, 3, 3);
        jPanel1.add(jLabel1, gridBagConstraints1);

        jTextFieldDateFrom.setColumns(12);
        // The date fields are read-only and only show the calendar choice; the dates can be
        // changed only through the calendar pop-ups.
        jTextFieldDateFrom.setEditable(false);
        jTextFieldDateFrom.setHorizontalAlignment(javax.swing.JTextField.CENTER);
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.insets = new java.awt.Insets(3, 3, 3, 3);
        jPanel1.add(jTextFieldDateFrom, gridBagConstraints1);

        jLabel2.setText(java.util.ResourceBundle.getBundle("org/ixvero/impl/gui/resources/SDASGui").getString("search.events.to"));
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints1.insets = new java.awt.Insets(3, 3, 3, 3);
        jPanel1.add(jLabel2, gridBagConstraints1);

        jTextFieldDateTo.setColumns(12);
        jTextFieldDateTo.setEditable(false);
        jTextFieldDateTo.setHorizontalAlignment(javax.swing.JTextField.CENTER);
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.insets = new java.awt.Insets(3, 3, 3, 3);
        jPanel1.add(jTextFieldDateTo, gridBagConstraints1);

        jPanel2.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));

        jButtonSearch.setText(java.util.ResourceBundle.getBundle("org/ixvero/impl/gui/resources/SDASGui").getString("search"));
        jButtonSearch.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonSearchActionPerformed(evt);
            }
        });

        jPanel2.add(jButtonSearch);

        jButtonClear.setText(java.util.ResourceBundle.getBundle("org/ixvero/impl/gui/resources/SDASGui").getString("clear"));
        jButtonClear.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonClearActionPerformed(evt);
            }
        });

        jPanel2.add(jButtonClear);

        // The Search and Clear panel spans four columns under the two date rows and fills its
        // cell.
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.gridwidth = 4;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.insets = new java.awt.Insets(3, 3, 3, 3);
        jPanel1.add(jPanel2, gridBagConstraints1);

        jButtonSelectDateFrom.setIcon(new javax.swing.ImageIcon(getClass().getResource("/org/ixvero/impl/gui/resources/datechooser16.gif")));
        jButtonSelectDateFrom.setMaximumSize(new java.awt.Dimension(26, 26));
        jButtonSelectDateFrom.setMinimumSize(new java.awt.Dimension(26, 26));
        jButtonSelectDateFrom.setPreferredSize(new java.awt.Dimension(26, 26));
        jButtonSelectDateFrom.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonSelectDateFromActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.insets = new java.awt.Insets(3, 3, 3, 3);
        jPanel1.add(jButtonSelectDateFrom, gridBagConstraints1);

        jButtonSelectDateTo.setIcon(new javax.swing.ImageIcon(getClass().getResource("/org/ixvero/impl/gui/resources/datechooser16.gif")));
        jButtonSelectDateTo.setMaximumSize(new java.awt.Dimension(26, 26));
        jButtonSelectDateTo.setMinimumSize(new java.awt.Dimension(26, 26));
        jButtonSelectDateTo.setPreferredSize(new java.awt.Dimension(26, 26));
        jButtonSelectDateTo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonSelectDateToActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.insets = new java.awt.Insets(3, 3, 3, 3);
        jPanel1.add(jButtonSelectDateTo, gridBagConstraints1);

        // The From spinners are added with default constraints, while the To spinners below get
        // explicit columns 3 to 5 of row 1.
        jPanel1.add(jSpinnerFromHours, new java.awt.GridBagConstraints());

        jPanel1.add(jSpinnerFromMinutes, new java.awt.GridBagConstraints());

        jPanel1.add(jSpinnerFromSeconds, new java.awt.GridBagConstraints());

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 3;
        gridBagConstraints1.gridy = 1;
        jPanel1.add(jSpinnerToHours, gridBagConstraints1);

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 4;
        gridBagConstraints1.gridy = 1;
        jPanel1.add(jSpinnerToMinutes, gridBagConstraints1);

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 5;
        gridBagConstraints1.gridy = 1;
        jPanel1.add(jSpinnerToSeconds, gridBagConstraints1);

        jPanel4.add(jPanel1, java.awt.BorderLayout.CENTER);

        // This placeholder model with four empty rows is replaced in the constructor right after
        // initComponents returns.
        jTableResults.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
            },
            new String [] {
                "Title 1", "Title 2", "Title 3", "Title 4"
            }
        ));
        // A mouse-press listener is used rather than a selection listener so that a double-click
        // can confirm the row under the pointer.
        jTableResults.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent evt) {
                jTableResultsMousePressed(evt);
            }
        });

        jScrollPane1.setViewportView(jTableResults);

        jPanel4.add(jScrollPane1, java.awt.BorderLayout.SOUTH);

        getContentPane().add(jPanel4, java.awt.BorderLayout.CENTER);

        pack();
    }//GEN-END:initComponents

private void jTableResultsMousePressed(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jTableResultsMousePressed
    // The second press of a double-click has a click count of 2 and acts as OK; OK does not read
    // its event, so passing null is fine.
    if(evt.getClickCount() == 2){
        jButtonOKActionPerformed(null);
    }
}//GEN-LAST:event_jTableResultsMousePressed

private void jButtonCancelActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonCancelActionPerformed
    // Clearing the ID is how callers tell a cancel from a confirmed choice; the event number from
    // an earlier OK stays as it was.
    eventUniqueID = null;
    setVisible(false);
}//GEN-LAST:event_jButtonCancelActionPerformed

private void jButtonOKActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonOKActionPerformed
    // getSelectedRow returns -1 when no row is selected; then both stored values keep what they
    // held before and the dialog still closes.
    if(jTableResults.getSelectedRow() != -1){
        // Column 0 holds the unique ID and column 1 holds the Integer event number, which toString
        // turns into text such as "42".
        eventUniqueID = 
            (String)((DefaultTableModel)jTableResults.getModel()).getValueAt(jTableResults.getSelectedRow(), 0);
        eventNumber = 
            ((DefaultTableModel)jTableResults.getModel()).getValueAt(jTableResults.getSelectedRow(), 1).toString();
    }
    setVisible(false);
}//GEN-LAST:event_jButtonOKActionPerformed

private void jButtonSelectDateToActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonSelectDateToActionPerformed
    // The modal pop-up blocks here until it is closed, so updateDateFields then reads whatever
    // date the End calendar holds; there is no separate cancel for the date pick.
    jDialogTEnd.setVisible(true);
    updateDateFields();
}//GEN-LAST:event_jButtonSelectDateToActionPerformed

private void jButtonSelectDateFromActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonSelectDateFromActionPerformed
    jDialogTStart.setVisible(true);
    updateDateFields();
}//GEN-LAST:event_jButtonSelectDateFromActionPerformed

private void jButtonSearchActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonSearchActionPerformed
    search();
}//GEN-LAST:event_jButtonSearchActionPerformed

private void jButtonClearActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonClearActionPerformed
    // Resets every spinner to 00:00:00 and empties the results; the calendar dates and any stored
    // selection are not touched.
    clearAllFields();
    clearTable();
}//GEN-LAST:event_jButtonClearActionPerformed

    public String getSelectedParameterUniqueID(){
        // Null before any OK with a selected row and after Cancel.
        return eventUniqueID;
    }
    
    public String getSelectedEventNumber(){
        return eventNumber;
    }
    
    private void clearAllFields(){
        jSpinnerFromHours.setValue( new Integer(0));
        jSpinnerFromMinutes.setValue( new Integer(0));
        jSpinnerFromSeconds.setValue( new Integer(0));
        jSpinnerToHours.setValue( new Integer(0));
        jSpinnerToMinutes.setValue( new Integer(0));
        jSpinnerToSeconds.setValue( new Integer(0));
    }
    
    private void updateDateFields(){
        // Calendar.MONTH counts from zero, so 1 is added for display: month value 2 is shown as 3,
        // giving day/month/year text with no zero padding, such as "5/3/" followed by the year.
        int sday = startCalendar.getCalendar().get(Calendar.DAY_OF_MONTH);
        int smonth = startCalendar.getCalendar().get(Calendar.MONTH)+1;
        int syear = startCalendar.getCalendar().get(Calendar.YEAR);
        
        int eday = endCalendar.getCalendar().get(Calendar.DAY_OF_MONTH);
        int emonth = endCalendar.getCalendar().get(Calendar.MONTH)+1;
        int eyear = endCalendar.getCalendar().get(Calendar.YEAR);
        
        jTextFieldDateFrom.setText(sday+"/"+smonth+"/"+syear);
        jTextFieldDateTo.setText(eday+"/"+emonth+"/"+eyear);
    }
    
    
    private void search(){
        // Search stays disabled until the results are posted back, so the button cannot start a
        // second query while one is running.
        jButtonSearch.setEnabled(false);
        // The client call runs on its own thread so the dialog keeps repainting and responding
        // while the query runs.
        new Thread(){
            public void run(){
                int sday = startCalendar.getCalendar().get(Calendar.DAY_OF_MONTH);
                // Unlike the display code, the zero-based month is passed to Date unchanged.
                int smonth = startCalendar.getCalendar().get(Calendar.MONTH);
                int syear = startCalendar.getCalendar().get(Calendar.YEAR);
        
                int eday = endCalendar.getCalendar().get(Calendar.DAY_OF_MONTH);
                int emonth = endCalendar.getCalendar().get(Calendar.MONTH);
                int eyear = endCalendar.getCalendar().get(Calendar.YEAR);
                
                // Spinner values come from SpinnerNumberModel with Integer bounds, so the Integer
                // casts hold.
                int shour = ((Integer)jSpinnerFromHours.getValue()).intValue();
                int sminute = ((Integer)jSpinnerFromMinutes.getValue()).intValue(); 
                int ssecond = ((Integer)jSpinnerFromSeconds.getValue()).intValue();
                int ehour = ((Integer)jSpinnerToHours.getValue()).intValue();
                int eminute = ((Integer)jSpinnerToMinutes.getValue()).intValue(); 
                int esecond = ((Integer)jSpinnerToSeconds.getValue()).intValue();

                
                TimeStamp tstart = new TimeStamp(new Date(syear, smonth, sday), new Time(shour, sminute, ssecond));
                TimeStamp tend = new TimeStamp(new Date(eyear, emonth, eday), new Time(ehour, eminute, esecond));
                
                // the server expects the earlier timestamp first
                final IHEvent[] results;
                // If the user sets From to 14:30 today and To to 19:15 yesterday, the start is
                // later than the end, so the two timestamps are swapped in the call; equal
                // timestamps take the else branch, which passes the same values.
                if(tstart.getTimeInMillis() < tend.getTimeInMillis()){
                    results = sdasClient.searchEventsByEventTimeWindow(tstart, tend);
                }else{
                    results = sdasClient.searchEventsByEventTimeWindow(tend, tstart);
                }
                // The table and the button change on the event thread.
                java.awt.EventQueue.invokeLater(new Runnable(){
                    public void run(){
                        updateTable(results);
                        jButtonSearch.setEnabled(true);
                        // Selecting the first row lets OK return it at once without an extra
                        // click.
                        if(jTableResults.getRowCount() > 0){
                            jTableResults.setRowSelectionInterval(0, 0);
                        }
                    }
                });
            }
        }.start();
    }
    
    private void updateTable(IHEvent[] results){
        // A null result keeps the previous rows on screen, while an empty array clears the table
        // and adds nothing.
        if(results == null){
            return;
        }
        clearTable();
        DefaultTableModel dtm = (DefaultTableModel) jTableResults.getModel();
        for(int i=0; i < results.length; i++){
            // Each row is unique ID, event number as an Integer, then the timestamp object, in the
            // same column order that OK reads.
            dtm.addRow(new Object[]{results[i].getUniqueID(), new Integer(results[i].getEventNumber()) , results[i].getTimeStamp()});
        }
    }
    
    private void clearTable(){
        DefaultTableModel dtm = (DefaultTableModel) jTableResults.getModel();
        // The row count is taken once before the loop because each removeRow(0) shrinks the table;
        // removing row 0 that many times empties it.
        int nrows = jTableResults.getRowCount();
        for(int i=0; i < nrows; i++){
            dtm.removeRow(0);
        }
    }
    
    
    /**
     * DefaultTableModel sizes each added row to getColumnCount(), so reporting three columns here
     * keeps all three values of every row passed to addRow; the column names come from the same
     * resource bundle as the other labels.
     */
    private class ResultTableModel extends DefaultTableModel{
        String colNames[] = {
            java.util.ResourceBundle.getBundle("org/ixvero/impl/gui/resources/SDASGui").
                    getString("search.by.unique.id"),
            java.util.ResourceBundle.getBundle("org/ixvero/impl/gui/resources/SDASGui").
                    getString("search.events.evtNumberLabel"),
            java.util.ResourceBundle.getBundle("org/ixvero/impl/gui/resources/SDASGui").
                    getString("timestamp")
        };

        public ResultTableModel(){
            super();
        }

        public int getColumnCount(){
            return colNames.length;
        }

        public String getColumnName(int col){
            return colNames[col];
        }

        /**
         * Every cell is read-only, so a double-click opens no editor and only the mouse listener
         * handles it.
         */
        public boolean isCellEditable(int row, int col){
            return false;
        }

        /**
         * Every column is reported as String, including the Integer event number and the
         * timestamp.
         */
        public Class getColumnClass(int colindex){
            return String.class;
        }
    }

    /**
     * Standalone launch: builds a dialog directly with a client for a fixed host and port,
     * bypassing getDialog.
     */
    public static void main(final String args[]) {
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                try{
                    SearchEventsByTime pSearchWindow = new SearchEventsByTime(new javax.swing.JFrame(), true, new SDASClient("sdas-server.example", 8888)); 
                    // The dialog is modal, so this call blocks until OK, Cancel or the close box
                    // hides it, and only then is the event number printed and the process exited.
                    pSearchWindow.setVisible(true);
                    System.out.println(pSearchWindow.getSelectedEventNumber());
                    System.exit(0);
                }catch(Exception e){
                    // Any exception while building the client or the dialog is printed and the
                    // process is not exited.
                    e.printStackTrace();
                }
            }
        });
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton jButtonCancel;
    private javax.swing.JButton jButtonClear;
    private javax.swing.JButton jButtonOK;
    private javax.swing.JButton jButtonSearch;
    private javax.swing.JButton jButtonSelectDateFrom;
    private javax.swing.JButton jButtonSelectDateTo;
    private javax.swing.JDialog jDialogTEnd;
    private javax.swing.JDialog jDialogTStart;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JSpinner jSpinnerFromHours;
    private javax.swing.JSpinner jSpinnerFromMinutes;
    private javax.swing.JSpinner jSpinnerFromSeconds;
    private javax.swing.JSpinner jSpinnerToHours;
    private javax.swing.JSpinner jSpinnerToMinutes;
    private javax.swing.JSpinner jSpinnerToSeconds;
    private javax.swing.JTable jTableResults;
    private javax.swing.JTextField jTextFieldDateFrom;
    private javax.swing.JTextField jTextFieldDateTo;
    // End of variables declaration//GEN-END:variables

}
