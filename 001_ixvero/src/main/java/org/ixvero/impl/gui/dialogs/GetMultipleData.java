/*
 * Collects a list of parameter unique ids, one event unique id and an event number from three text
 * fields; search buttons open the parameter and event search dialogs to fill them. getDialog hands
 * out one shared instance and sets the current client on it each time. The caller shows the
 * dialog, then reads getSelectedEvent: null means Cancel or a title-bar close, and otherwise
 * getSelectedParameters and getSelectedEventNumber hold what OK parsed. Stored values stay between
 * showings, so a later Cancel nulls only the event and leaves the earlier parameters and number.
 */
package org.ixvero.impl.gui.dialogs;

import org.ixvero.core.client.SDASClient;

/**
 * Dialog that chooses several parameters and one event to download.
 */
public class GetMultipleData extends javax.swing.JDialog {

    /**
     * Passed to both search dialogs.
     */
    private SDASClient sdasClient = null;

    /**
     * Set only by a valid OK and left as it was by Cancel, so callers check getSelectedEvent
     * first.
     */
    private String[] parameters = null;

    /**
     * Null before the first OK and after every Cancel; this is how callers tell the two outcomes
     * apart.
     */
    private String eventUniqueID = null;

    /**
     * Stays 0 until the first valid OK.
     */
    private int eventNumber = 0;

    /**
     * Used as the owner of the search dialogs the buttons open.
     */
    private java.awt.Frame parent = null;

    /**
     * Shared instance returned by getDialog. Only the first call's parent and modal flag are used;
     * every call sets the client.
     */
    private static GetMultipleData singleton = null;

    /** Get singleton of the dialog */
    public static GetMultipleData getDialog(java.awt.Frame parent, boolean modal, SDASClient sdasClient) {
        if (singleton == null) {
            singleton = new GetMultipleData(parent, modal);
        }
        // Set on every call, so searches made after a reconnect use the new client and not the one
        // in use when the dialog was built.
        singleton.sdasClient = sdasClient;
        return singleton;
    }

    /** Creates new form GetMultipleData */
    private GetMultipleData(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        this.parent = parent;
        // The components and the pack in initComponents must come first, because
        // setLocationRelativeTo centres the window using its packed size.
        initComponents();
        setLocationRelativeTo(parent);
    }

    private void initComponents() {
        jPanel1 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jTextFieldParameters = new javax.swing.JTextField();
        jButtonSearchParameters = new javax.swing.JButton();
        jLabel2 = new javax.swing.JLabel();
        jTextFieldEvent = new javax.swing.JTextField();
        jButtonSearchEvent = new javax.swing.JButton();
        jLabel3 = new javax.swing.JLabel();
        jTextFieldEventNumber = new javax.swing.JTextField();
        jPanel2 = new javax.swing.JPanel();
        jButtonOK = new javax.swing.JButton();
        jButtonCancel = new javax.swing.JButton();

        // Closing from the title bar acts like Cancel.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        // Every text comes from the SDASGui resource bundle, and a missing key throws
        // MissingResourceException while the dialog is being built.
        setTitle(java.util.ResourceBundle.getBundle("org/ixvero/impl/gui/resources/SDASGui").getString("get.multiple.data.title"));
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                jButtonCancelActionPerformed(null);
            }
        });

        // Three grid rows: a right-aligned label in column 0, a field in column 1 and, in the
        // first two rows, a search button in column 2.
        jPanel1.setLayout(new java.awt.GridBagLayout());

        jLabel1.setText(java.util.ResourceBundle.getBundle("org/ixvero/impl/gui/resources/SDASGui").getString("parameters.uniqueids"));
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        jPanel1.add(jLabel1, gridBagConstraints);

        jTextFieldParameters.setColumns(24);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        jPanel1.add(jTextFieldParameters, gridBagConstraints);

        // The same 26 by 26 minimum, preferred and maximum size keeps the icon button square
        // whatever room the layout gives it.
        jButtonSearchParameters.setIcon(new javax.swing.ImageIcon(getClass().getResource("/org/ixvero/impl/gui/resources/search18.png")));
        jButtonSearchParameters.setMaximumSize(new java.awt.Dimension(26, 26));
        jButtonSearchParameters.setMinimumSize(new java.awt.Dimension(26, 26));
        jButtonSearchParameters.setPreferredSize(new java.awt.Dimension(26, 26));
        jButtonSearchParameters.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonSearchParametersActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        jPanel1.add(jButtonSearchParameters, gridBagConstraints);

        jLabel2.setText(java.util.ResourceBundle.getBundle("org/ixvero/impl/gui/resources/SDASGui").getString("event.uniqueid"));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        jPanel1.add(jLabel2, gridBagConstraints);

        jTextFieldEvent.setColumns(24);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        jPanel1.add(jTextFieldEvent, gridBagConstraints);

        // One search fills both the event unique id and the event number.
        jButtonSearchEvent.setIcon(new javax.swing.ImageIcon(getClass().getResource("/org/ixvero/impl/gui/resources/search18.png")));
        jButtonSearchEvent.setMaximumSize(new java.awt.Dimension(26, 26));
        jButtonSearchEvent.setMinimumSize(new java.awt.Dimension(26, 26));
        jButtonSearchEvent.setPreferredSize(new java.awt.Dimension(26, 26));
        jButtonSearchEvent.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonSearchEventActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        jPanel1.add(jButtonSearchEvent, gridBagConstraints);

        jLabel3.setText(java.util.ResourceBundle.getBundle("org/ixvero/impl/gui/resources/SDASGui").getString("event.number"));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        jPanel1.add(jLabel3, gridBagConstraints);

        jTextFieldEventNumber.setColumns(24);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        jPanel1.add(jTextFieldEventNumber, gridBagConstraints);

        getContentPane().add(jPanel1, java.awt.BorderLayout.CENTER);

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

    /**
     * The chosen unique ids are added after the ones already typed.
     */
    private void jButtonSearchParametersActionPerformed(java.awt.event.ActionEvent evt) {
        // The search dialog is created modal, so setVisible blocks until it closes and its
        // selection can be read straight after.
        SearchDeclaredParameters search = SearchDeclaredParameters.getDialog(parent, true, sdasClient);
        search.setVisible(true);
        String[] result = search.getSelectedParameterUniqueIDs();
        // With a null result the field keeps its text.
        if (result != null) {
            String text = jTextFieldParameters.getText().trim();
            for (int i = 0; i < result.length; i++) {
                // A comma is added only when text is not empty: from an empty field with ids a and
                // b the field reads "a,b", and from "x" it reads "x,a,b".
                text += (text.length() == 0 ? "" : ",") + result[i];
            }
            jTextFieldParameters.setText(text);
        }
    }

    private void jButtonSearchEventActionPerformed(java.awt.event.ActionEvent evt) {
        SearchEventsByTime search = SearchEventsByTime.getDialog(parent, true, sdasClient);
        search.setVisible(true);
        // Its unique id is null after a cancel, and then both fields keep their text.
        if (search.getSelectedParameterUniqueID() != null) {
            jTextFieldEvent.setText(search.getSelectedParameterUniqueID());
            // Both fields are filled from the same dialog, so the id and the number always come
            // from one choice.
            jTextFieldEventNumber.setText(search.getSelectedEventNumber());
        }
    }

    private void jButtonCancelActionPerformed(java.awt.event.ActionEvent evt) {
        // A null event tells the caller that nothing was chosen.
        eventUniqueID = null;
        // Hiding a modal dialog returns control to the caller's setVisible(true).
        setVisible(false);
    }

    /**
     * Parameters are separated by commas or spaces. An empty field or an event number that is not
     * a number shows an error and keeps the dialog open.
     */
    private void jButtonOKActionPerformed(java.awt.event.ActionEvent evt) {
        String parametersText = jTextFieldParameters.getText().trim();
        String event = jTextFieldEvent.getText().trim();
        String number = jTextFieldEventNumber.getText().trim();
        // All three fields are checked together, so one message covers any blank field.
        if (parametersText.length() == 0 || event.length() == 0 || number.length() == 0) {
            showError(java.util.ResourceBundle.getBundle("org/ixvero/impl/gui/resources/SDASGui").getString("empty.fields"));
            return;
        }
        try {
            // The field is assigned only when parsing succeeds, so a failure leaves every stored
            // value as it was; "07" gives 7, while "7.0" and "2147483648" fail.
            eventNumber = Integer.parseInt(number);
        } catch (NumberFormatException e) {
            showError(java.util.ResourceBundle.getBundle("org/ixvero/impl/gui/resources/SDASGui").getString("invalid.number"));
            return;
        }
        // Runs of commas and whitespace separate the ids, so "a, b  c" gives a, b and c.
        parameters = parametersText.split("[,\\s]+");
        // Set last, so a non-null getSelectedEvent means every value from this OK is in place.
        eventUniqueID = event;
        setVisible(false);
    }

    private void showError(String message) {
        javax.swing.JOptionPane.showMessageDialog(this, message,
                java.util.ResourceBundle.getBundle("org/ixvero/impl/gui/resources/SDASGui").getString("error"),
                javax.swing.JOptionPane.ERROR_MESSAGE);
    }

    public String[] getSelectedParameters() {
        return parameters;
    }

    /**
     * The event chosen with OK, or null after Cancel.
     */
    public String getSelectedEvent() {
        return eventUniqueID;
    }

    /**
     * Meaningful only when getSelectedEvent is not null; otherwise it may still hold an earlier
     * OK's number.
     */
    public int getSelectedEventNumber() {
        return eventNumber;
    }

    private javax.swing.JButton jButtonCancel;
    private javax.swing.JButton jButtonOK;
    private javax.swing.JButton jButtonSearchEvent;
    private javax.swing.JButton jButtonSearchParameters;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JTextField jTextFieldEvent;
    private javax.swing.JTextField jTextFieldEventNumber;
    private javax.swing.JTextField jTextFieldParameters;
}
