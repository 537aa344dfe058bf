/*
 * A dialog that collects a parameter id, an event id, an event number and a variable name, and on
 * OK turns them into a few lines of script text that call SDASServer.getData and extractData.
 * Callers get one shared instance from getDialog, show it modally, then read getCode, which is
 * null after Cancel, or read the field getters. The three search buttons open other modal dialogs
 * with the same parent and client and copy the chosen value back into the matching text field.
 * With codeGen false, the variable name field and both check boxes are disabled and the variable
 * name is no longer required.
 */
package org.ixvero.impl.gui.dialogs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.ixvero.core.client.SDASClient;

public class DataSnippet extends JDialog {

    /**
     * Passed to every search dialog; it stays null when the public two-argument constructor is
     * used.
     */
    private SDASClient sdasClient = null;

    /**
     * Set by the first getDialog call of either overload; later calls return it and ignore their
     * parent, modal, client and codeGen arguments.
     */
    private static DataSnippet singleton = null;

    /**
     * Kept so the search dialogs can use the same owner frame.
     */
    private Frame parent = null;

    /**
     * The generated snippet; null until OK passes validation, and set back to null by Cancel or by
     * a failed validation.
     */
    private String code = null;

    /**
     * When false, hasEmptyFields accepts an empty variable name.
     */
    private boolean codeGen = true;

    /**
     * Método estático construtor de uma janela de DataSnippet, a janela é um
     * singleton
     * 
     * @param parent
     * @param modal
     * 
     */

    public static DataSnippet getDialog(Frame parent, boolean modal, SDASClient sdasClient) {
        // Lazy creation: whichever overload runs first fixes the client and the codeGen mode for
        // the rest of the run.
        if (singleton == null) {
            singleton = new DataSnippet(parent, modal, sdasClient);
        }
        return singleton;
    }

    public static DataSnippet getDialog(Frame parent, boolean modal, SDASClient sdasClient, boolean codeGen) {
        if (singleton == null) {
            singleton = new DataSnippet(parent, modal, sdasClient, codeGen);
        }
        return singleton;
    }

    /**
     * Cria um DataSnippet novo.
     * 
     * @param parent
     * @param modal
     * 
     */
    public DataSnippet(Frame parent, boolean modal) {
        super(parent, modal);
        this.parent = parent;
        initComponents();
        // initComponents already packs; this second pack sizes the dialog once construction is
        // complete.
        pack();
    }

    /**
     * Cria um DataSnippet novo.
     * 
     * @param parent
     * @param modal
     * 
     */
    private DataSnippet(Frame parent, boolean modal, SDASClient sdasClient) {
        // Delegating first builds the components, so the client is only stored on a dialog that
        // already has its fields.
        this(parent, modal);
        this.sdasClient = sdasClient;
    }

    /**
     * Cria um DataSnippet novo.
     * 
     * @param parent
     * @param modal
     * 
     */
    private DataSnippet(Frame parent, boolean modal, SDASClient sdasClient, boolean codeGen) {
        this(parent, modal);
        this.sdasClient = sdasClient;
        // The fields disabled here exist only because this(parent, modal) has already run
        // initComponents.
        if (!codeGen) {
            jTextFieldVarName.setEnabled(false);
            jCheckBoxGenerateTime.setEnabled(false);
            jCheckBoxMaxEventNumber.setEnabled(false);
        }
        this.codeGen = codeGen;
    }

    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">
    private void initComponents() {

        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        jTextFieldParameter = new JTextField();
        jButtonSearchParameter = new JButton();
        jLabel2 = new JLabel();
        jTextFieldEvent = new JTextField();
        jButtonSearchEvent = new JButton();
        jLabel3 = new JLabel();
        jTextFieldEventNumber = new JTextField();
        jButtonSearchEventNumber = new JButton();
        jCheckBoxMaxEventNumber = new JCheckBox();
        jCheckBoxGenerateTime = new JCheckBox();
        jLabel4 = new JLabel();
        jTextFieldVarName = new JTextField();
        jPanel2 = new JPanel();
        jButtonOK = new JButton();
        jButtonCancel = new JButton();

        // Closing from the title bar acts like Cancel.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent evt) {
                // doClick runs the Cancel handler, so closing the window also clears code and
                // hides the dialog instead of disposing it.
                jButtonCancel.doClick();
            }
        });
        // Every visible text comes from the SDASGui resource bundle; a missing key throws
        // MissingResourceException while the dialog is being built.
        setTitle(ResourceBundle.getBundle("org/ixvero/impl/gui/resources/SDASGui")
                .getString("data.snippet"));
        // Grid: rows 0 to 2 hold parameter, event and event number, each with a search button in
        // column 2; row 3 holds the variable name; rows 4 and 5 hold the two check boxes across
        // columns 1 and 2.
        jPanel1.setLayout(new GridBagLayout());

        jLabel1.setText(ResourceBundle.getBundle("org/ixvero/impl/gui/resources/SDASGui").getString(
                "parameter.uniqueid"));
        GridBagConstraints gridBagConstraints;
        // gridx and gridy are left at RELATIVE here, so this label and the next field fill row 0,
        // columns 0 and 1.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        jPanel1.add(jLabel1, gridBagConstraints);

        jTextFieldParameter.setColumns(18);
        
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        jPanel1.add(jTextFieldParameter, gridBagConstraints);

        jButtonSearchParameter.setIcon(new ImageIcon(getClass()
                .getResource("/org/ixvero/impl/gui/resources/search18.png")));
        // Minimum, preferred and maximum are all 26 by 26 so the layout keeps the icon button
        // square.
        jButtonSearchParameter.setMaximumSize(new Dimension(26, 26));
        jButtonSearchParameter.setMinimumSize(new Dimension(26, 26));
        jButtonSearchParameter.setPreferredSize(new Dimension(26, 26));
        jButtonSearchParameter.addActionListener(new ActionListener() {

            @Override
			public void actionPerformed(ActionEvent evt) {
                jButtonSearchParameterActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        jPanel1.add(jButtonSearchParameter, gridBagConstraints);

        jLabel2.setText(ResourceBundle.getBundle("org/ixvero/impl/gui/resources/SDASGui").getString(
                "event.uniqueid"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        jPanel1.add(jLabel2, gridBagConstraints);

        jTextFieldEvent.setColumns(18);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        jPanel1.add(jTextFieldEvent, gridBagConstraints);

        jButtonSearchEvent.setIcon(new ImageIcon(getClass()
                .getResource("/org/ixvero/impl/gui/resources/search18.png")));
        jButtonSearchEvent.setMaximumSize(new Dimension(26, 26));
        jButtonSearchEvent.setMinimumSize(new Dimension(26, 26));
        jButtonSearchEvent.setPreferredSize(new Dimension(26, 26));
        jButtonSearchEvent.addActionListener(new ActionListener() {

            @Override
			public void actionPerformed(ActionEvent evt) {
                jButtonSearchEventActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        jPanel1.add(jButtonSearchEvent, gridBagConstraints);

        jLabel3.setText(ResourceBundle.getBundle("org/ixvero/impl/gui/resources/SDASGui").getString(
                "event.number"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        jPanel1.add(jLabel3, gridBagConstraints);

        jTextFieldEventNumber.setColumns(18);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        jPanel1.add(jTextFieldEventNumber, gridBagConstraints);

        jButtonSearchEventNumber.setIcon(new ImageIcon(getClass()
                .getResource("/org/ixvero/impl/gui/resources/search18.png")));
        jButtonSearchEventNumber.setMaximumSize(new Dimension(26, 26));
        jButtonSearchEventNumber.setMinimumSize(new Dimension(26, 26));
        jButtonSearchEventNumber.setPreferredSize(new Dimension(26, 26));
        jButtonSearchEventNumber.addActionListener(new ActionListener() {

            @Override
			public void actionPerformed(ActionEvent evt) {
                jButtonSearchEventNumberActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        jPanel1.add(jButtonSearchEventNumber, gridBagConstraints);

        jCheckBoxMaxEventNumber.setText(ResourceBundle.getBundle(
                "org/ixvero/impl/gui/resources/SDASGui").getString("snippet.use.max.event"));
        jCheckBoxMaxEventNumber.addChangeListener(new ChangeListener() {

            @Override
			public void stateChanged(ChangeEvent evt) {
                jCheckBoxMaxEventNumberStateChanged(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        // Spanning two columns and anchored EAST puts the check box under both the text field and
        // the search button, aligned right.
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        jPanel1.add(jCheckBoxMaxEventNumber, gridBagConstraints);

        // Selected by default, so the _time line is added unless the user clears it.
        jCheckBoxGenerateTime.setSelected(true);
        jCheckBoxGenerateTime.setText(ResourceBundle.getBundle(
                "org/ixvero/impl/gui/resources/SDASGui").getString("snippet.generate.time"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        jPanel1.add(jCheckBoxGenerateTime, gridBagConstraints);

        jLabel4.setText(ResourceBundle.getBundle("org/ixvero/impl/gui/resources/SDASGui").getString(
                "variable.name"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        // Placed on row 3 by gridy even though it is added after the check boxes; the add order
        // does not decide the position.
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        jPanel1.add(jLabel4, gridBagConstraints);

        jTextFieldVarName.setColumns(18);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        jPanel1.add(jTextFieldVarName, gridBagConstraints);

        getContentPane().add(jPanel1, BorderLayout.CENTER);

        jPanel2.setBorder(new LineBorder(new Color(0, 0, 0)));
        jButtonOK.setText(ResourceBundle.getBundle("org/ixvero/impl/gui/resources/SDASGui").getString(
                "ok"));
        jButtonOK.addActionListener(new ActionListener() {

            @Override
			public void actionPerformed(ActionEvent evt) {
                jButtonOKActionPerformed(evt);
            }
        });

        jPanel2.add(jButtonOK);

        jButtonCancel.setText(ResourceBundle.getBundle("org/ixvero/impl/gui/resources/SDASGui")
                .getString("cancel"));
        jButtonCancel.addActionListener(new ActionListener() {

            @Override
			public void actionPerformed(ActionEvent evt) {
                jButtonCancelActionPerformed(evt);
            }
        });

        jPanel2.add(jButtonCancel);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);
        // Packing here sizes the dialog to the preferred sizes set above, including the 18-column
        // fields.
        pack();
    }// </editor-fold>
//GEN-END:initComponents

    private void jButtonCancelActionPerformed(ActionEvent evt) {// GEN-FIRST:event_jButtonCancelActionPerformed
        // Clearing code tells the caller that the dialog ended without a snippet.
        code = null;
        setVisible(false);
    }// GEN-LAST:event_jButtonCancelActionPerformed

    private void jButtonOKActionPerformed(ActionEvent evt) {// GEN-FIRST:event_jButtonOKActionPerformed
        // The dialog only hides when generateCode produced text; on empty fields the error box has
        // already been shown and the dialog stays open for corrections.
        generateCode();
        if (code != null) {
            setVisible(false);
        }
    }// GEN-LAST:event_jButtonOKActionPerformed

    private void jCheckBoxMaxEventNumberStateChanged(ChangeEvent evt) {// GEN-FIRST:event_jCheckBoxMaxEventNumberStateChanged
        // setEditable rather than setEnabled: the old text stays visible and the search button
        // still writes into the field, but generateCode ignores it while the box is checked.
        jTextFieldEventNumber.setEditable(!jCheckBoxMaxEventNumber.isSelected());
    }

    private void jButtonSearchEventActionPerformed(ActionEvent evt) {// GEN-FIRST:event_jButtonSearchEventActionPerformed
        // The search dialog is modal, so setVisible blocks until it closes and the selection is
        // read afterwards; a null result leaves the field as it was.
        SearchDeclaredEvents search = SearchDeclaredEvents.getDialog(parent, true, sdasClient);
        search.setVisible(true);
        String result = search.getSelectedParameterUniqueID();
        if (result != null) {
            jTextFieldEvent.setText(result);
        }
    }// GEN-LAST:event_jButtonSearchEventActionPerformed

    private void jButtonSearchEventNumberActionPerformed(ActionEvent evt) {// GEN-FIRST:event_jButtonSearchEventNumberActionPerformed
        // Also modal; the event number is copied only after the dialog closes.
        SearchEventsByTime search = SearchEventsByTime.getDialog(parent, true, sdasClient);
        search.setVisible(true);
        // Its unique id is null after a cancel, and then the field keeps its text.
        if (search.getSelectedParameterUniqueID() != null) {
            jTextFieldEventNumber.setText(search.getSelectedEventNumber());
        }
    }// GEN-LAST:event_jButtonSearchEventNumberActionPerformed

    private void jButtonSearchParameterActionPerformed(ActionEvent evt) {// GEN-FIRST:event_jButtonSearchParameterActionPerformed
        SearchDeclaredParameters search = SearchDeclaredParameters.getDialog(parent, true,
                sdasClient);
        search.setVisible(true);
        // Only the first of the selected ids is used; a null or empty array leaves the field
        // unchanged.
        String[] result = search.getSelectedParameterUniqueIDs();
        if ((result != null) && (result.length > 0)) {
            jTextFieldParameter.setText(result[0]);
        }
    }// GEN-LAST:event_jButtonSearchParameterActionPerformed

    /**
     * Parameter and event are always required, the variable name only in codeGen mode, and the
     * event number only when the max-event box is clear; trimming makes whitespace-only text count
     * as empty. It also shows the error box as a side effect.
     */
    private boolean hasEmptyFields() {
        if ((jTextFieldParameter.getText().trim().length() == 0)
                || (jTextFieldEvent.getText().trim().length() == 0)
                || ((jTextFieldVarName.getText().trim().length() == 0) && (codeGen))
                || ((jTextFieldEventNumber.getText().trim().length() == 0) && (!jCheckBoxMaxEventNumber
                        .isSelected()))) {
            JOptionPane.showMessageDialog(this, ResourceBundle.getBundle(
                    "org/ixvero/impl/gui/resources/SDASGui").getString("empty.fields"),
                    ResourceBundle.getBundle("org/ixvero/impl/gui/resources/SDASGui")
                            .getString("error"), JOptionPane.ERROR_MESSAGE);
            return true;
        }
        return false;
    }

    private void generateCode() {
        // Returning with code null is what keeps the OK handler from hiding the dialog.
        if (hasEmptyFields()) {
            code = null;
            return;
        } 
        
        // Lines are joined with the platform separator; the last line gets none.
        String LS = System.getProperty("line.separator");
        String var = jTextFieldVarName.getText().trim();
        // Example with var x, parameter P, event E, number 5, time on and max off: "%x", then
        // x_struct = SDASServer.getData("P","E",5), then x = extractData(x_struct), then x_time =
        // getTimeArray(x_struct,"E").
        String var_struct = var + "_struct";
        String eventUID = jTextFieldEvent.getText().trim();
        // The event number is inserted into the text as typed, without quotes and without a check
        // that it is numeric.
        String eventNumber = jTextFieldEventNumber.getText().trim();
        String parameterUID = jTextFieldParameter.getText().trim();

        // With max checked and var x, two extra lines come first: "%x max_event" and x_max_event =
        // SDASServer.searchMaxEventNumber("E"); getData then gets x_max_event as its third
        // argument instead of the typed number.
        if (jCheckBoxMaxEventNumber.isSelected()) {
            code = "%" + var + " max_event" + LS;
            code += var + "_max_event = " + "SDASServer.searchMaxEventNumber" + "(\"" + eventUID
                    + "\")" + LS;
            eventNumber = var + "_max_event";
        } else {
            // Starting from an empty string lets the lines below append with += in both branches.
            code = "";
        }

        code += "%" + var + LS;
        code += var_struct + " = SDASServer.getData(\"" + parameterUID + "\",\"" + eventUID + "\","
                + eventNumber + ")" + LS;
        code += var + " = extractData(" + var_struct + ")" + LS;
        if (jCheckBoxGenerateTime.isSelected()) {
            // The time line has no separator after it, so the snippet ends without a trailing
            // newline either way.
            code += var + "_time = getTimeArray(" + var_struct + ",\"" + eventUID + "\")";
        }
    }

    //Methods to retrieve information
    public String getCode() {
        // The shared instance keeps this value between showings until the next OK or Cancel, so
        // read it right after setVisible returns.
        return code;
    }

    public String getParameterUniqueID() {
        // Reads the live field text whether the dialog ended with OK or Cancel.
        return jTextFieldParameter.getText().trim();
    }

    public String getEventUniqueID() {
        return jTextFieldEvent.getText().trim();
    }

    /**
     * Returns 0 when the field is empty or not an integer, e.g. "12a" gives 0 while " 7 " gives 7
     * after trimming; the max-event box is not consulted.
     */
    public int getEventNumber() {
        int evtNum = 0;
        try {
            evtNum = Integer.parseInt(jTextFieldEventNumber.getText().trim());
        } catch (Exception e) {
        }
        return evtNum;
    }

   

    public static void main(String args[]) {
        EventQueue.invokeLater(new Runnable() {

            @Override
			public void run() {
                try {
                    // Calls the private constructor directly, so this instance does not become the
                    // shared one.
                    DataSnippet snippet = new DataSnippet(new JFrame(), true, new SDASClient("sdas-server.example",
                            8888));
                    // Modal: returns once OK, Cancel or close hides the dialog.
                    snippet.setVisible(true);
                    System.out.println(snippet.getCode());
                    // The hidden dialog stays displayable and the event thread keeps running, so
                    // the program exits explicitly once the code is printed.
                    System.exit(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * All fields below are created in initComponents; the codeGen constructor disables the
     * variable name field and both check boxes after that.
     */
    private JButton jButtonCancel; // GEN-BEGIN:variables

    private JButton jButtonOK;

    private JButton jButtonSearchEvent;

    private JButton jButtonSearchEventNumber;

    private JButton jButtonSearchParameter;

    private JCheckBox jCheckBoxGenerateTime;

    private JCheckBox jCheckBoxMaxEventNumber;

    private JLabel jLabel1;

    private JLabel jLabel2;

    private JLabel jLabel3;

    private JLabel jLabel4;

    private JPanel jPanel1;

    private JPanel jPanel2;

    private JTextField jTextFieldEvent;

    private JTextField jTextFieldEventNumber;

    private JTextField jTextFieldParameter;

    private JTextField jTextFieldVarName;

    // GEN-END:variables
}
