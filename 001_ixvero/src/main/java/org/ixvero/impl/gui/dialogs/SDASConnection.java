/*
 * Builds an SDASClient from a host, a port and, if one is typed, a credentials file path, and
 * keeps it for the caller. getDialog returns one shared instance, whose fields keep the last typed
 * values. OK tries to connect at once and hides the dialog only if that succeeds. Cancel and a
 * title-bar close clear the client. Once setVisible returns, the caller reads getConnection, which
 * is null unless the last closing was a successful OK.
 */
package org.ixvero.impl.gui.dialogs;

import org.ixvero.core.client.SDASClient;

/**
 * Dialog that connects to an SDAS server from a host, a port and an optional credentials file.
 */
public class SDASConnection extends javax.swing.JDialog {

    /**
     * Replaced by each successful OK and nulled by Cancel or a failed connection, so a client from
     * before a failure is never returned.
     */
    private SDASClient sdasClient = null;

    /**
     * Shared instance returned by getDialog. Only the first call's parent and modal flag are used.
     */
    private static SDASConnection singleton = null;

    /** Get singleton of the dialog */
    public static SDASConnection getDialog(java.awt.Frame parent, boolean modal) {
        // Later calls get the same dialog, with its fields still holding what was last typed.
        if (singleton == null) {
            singleton = new SDASConnection(parent, modal);
        }
        return singleton;
    }

    /** Creates new form SDASConnection */
    private SDASConnection(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        // Components and the pack in initComponents come first, because setLocationRelativeTo
        // centres the window using its packed size.
        initComponents();
        setLocationRelativeTo(parent);
    }

    private void initComponents() {
        jPanel1 = new javax.swing.JPanel();
        jLabelHost = new javax.swing.JLabel();
        jTextFieldHost = new javax.swing.JTextField();
        jLabelPort = new javax.swing.JLabel();
        jTextFieldPort = new javax.swing.JTextField();
        jLabelCredentials = new javax.swing.JLabel();
        jTextFieldCredentials = new javax.swing.JTextField();
        jPanel2 = new javax.swing.JPanel();
        jButtonOK = new javax.swing.JButton();
        jButtonCancel = new javax.swing.JButton();

        // Closing from the title bar acts like Cancel.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        // Every text comes from the SDASGui resource bundle, and a missing key throws
        // MissingResourceException while the dialog is being built.
        setTitle(java.util.ResourceBundle.getBundle("org/ixvero/impl/gui/resources/SDASGui").getString("connect.title"));
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                jButtonCancelActionPerformed(null);
            }
        });

        // Three grid rows, each a right-aligned label in column 0 and a text field in column 1.
        jPanel1.setLayout(new java.awt.GridBagLayout());

        jLabelHost.setText(java.util.ResourceBundle.getBundle("org/ixvero/impl/gui/resources/SDASGui").getString("host"));
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        jPanel1.add(jLabelHost, gridBagConstraints);

        jTextFieldHost.setColumns(18);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        jPanel1.add(jTextFieldHost, gridBagConstraints);

        jLabelPort.setText(java.util.ResourceBundle.getBundle("org/ixvero/impl/gui/resources/SDASGui").getString("port"));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        jPanel1.add(jLabelPort, gridBagConstraints);

        jTextFieldPort.setColumns(18);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        jPanel1.add(jTextFieldPort, gridBagConstraints);

        jLabelCredentials.setText(java.util.ResourceBundle.getBundle("org/ixvero/impl/gui/resources/SDASGui").getString("credentials.file"));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        jPanel1.add(jLabelCredentials, gridBagConstraints);

        jTextFieldCredentials.setColumns(18);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        jPanel1.add(jTextFieldCredentials, gridBagConstraints);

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

    private void jButtonCancelActionPerformed(java.awt.event.ActionEvent evt) {
        // A cancelled dialog gives no connection.
        sdasClient = null;
        // Hiding the modal dialog lets the caller's setVisible(true) return and read the null
        // client.
        setVisible(false);
    }

    /**
     * An empty host, a port that is not a number or a failed connection shows an error and keeps
     * the dialog open. An empty credentials field connects without credentials.
     */
    private void jButtonOKActionPerformed(java.awt.event.ActionEvent evt) {
        // Host and credentials are trimmed, so a credentials path of spaces only counts as empty.
        String host = jTextFieldHost.getText().trim();
        String credentials = jTextFieldCredentials.getText().trim();
        int port = 0;
        if (host.length() == 0) {
            showError(java.util.ResourceBundle.getBundle("org/ixvero/impl/gui/resources/SDASGui").getString("empty.host"));
            return;
        }
        try {
            // Any int is accepted here, including 0, negative values and values above 65535; only
            // text that is not a number, or that overflows int, fails.
            port = Integer.parseInt(jTextFieldPort.getText().trim());
        } catch (NumberFormatException e) {
            showError(java.util.ResourceBundle.getBundle("org/ixvero/impl/gui/resources/SDASGui").getString("invalid.number"));
            return;
        }
        // Any exception from either SDASClient constructor is caught and shown after the
        // connection.failed text, and the dialog stays open for another try.
        try {
            if (credentials.length() == 0) {
                sdasClient = new SDASClient(host, port);
            } else {
                sdasClient = new SDASClient(host, port, credentials);
            }
            // Hidden only once the client exists, so closing through OK always leaves a client for
            // getConnection.
            setVisible(false);
        } catch (Exception e) {
            // Cleared so that a failed attempt does not leave an earlier OK's client for
            // getConnection to return.
            sdasClient = null;
            // The exception is joined through its toString, so the message shows its class name
            // and its detail text.
            showError(java.util.ResourceBundle.getBundle("org/ixvero/impl/gui/resources/SDASGui").getString("connection.failed") + " " + e);
        }
    }

    private void showError(String message) {
        javax.swing.JOptionPane.showMessageDialog(this, message,
                java.util.ResourceBundle.getBundle("org/ixvero/impl/gui/resources/SDASGui").getString("error"),
                javax.swing.JOptionPane.ERROR_MESSAGE);
    }

    /**
     * The client made by the last OK, or null after Cancel or before any connection.
     */
    public SDASClient getConnection() {
        // Read by the caller after the modal dialog closes.
        return sdasClient;
    }

    private javax.swing.JButton jButtonCancel;
    private javax.swing.JButton jButtonOK;
    private javax.swing.JLabel jLabelCredentials;
    private javax.swing.JLabel jLabelHost;
    private javax.swing.JLabel jLabelPort;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JTextField jTextFieldCredentials;
    private javax.swing.JTextField jTextFieldHost;
    private javax.swing.JTextField jTextFieldPort;
}
