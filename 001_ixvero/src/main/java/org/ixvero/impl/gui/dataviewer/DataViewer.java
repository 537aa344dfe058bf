/*
 * Main Swing window of the data viewer: a toolbar for connecting, searching, downloading and
 * arranging frames, an MDI desktop inside a scroll pane, and a status bar. The connect dialog sets
 * sdasClient, which enables search and download. A download picks parameters and an event in a
 * dialog, fetches on a worker thread through getData, then opens one PluginJIF per parameter on
 * the desktop from the event thread. The constructor registers viewer beans per MIME type as
 * system properties, and PluginJIF looks up its panels through them.
 */
package org.ixvero.impl.gui.dataviewer;

import javax.swing.JInternalFrame;

import org.ixvero.core.client.SDASClient;
import org.ixvero.core.common.IData;
import org.ixvero.impl.gui.dialogs.GetMultipleData;
import org.ixvero.impl.gui.dialogs.SDASConnection;
import org.ixvero.impl.gui.dialogs.SearchDeclaredParameters;
import org.ixvero.impl.gui.mdi.MDIDesktopPane;

/**
 * sdasClient is protected and getData is overridable, so a subclass can change how downloads are
 * fetched while keeping the rest of the window.
 */
public class DataViewer extends javax.swing.JFrame {

    /**
     * Null until the connect dialog returns a connection; search and download stay disabled while
     * it is null, since their handlers pass it on and getData calls it directly.
     */
    protected SDASClient sdasClient = null;
    /**
     * Created in the constructor after initComponents, because it is installed into
     * jScrollPaneViewer, which initComponents creates.
     */
    private MDIDesktopPane desktop = null;
    /**
     * A field initializer, so the icon is loaded before the constructor body runs.
     */
    private java.awt.Image appIcon = new javax.swing.ImageIcon(getClass().getResource("/org/ixvero/impl/gui/resources/dataviewer32.png")).getImage();

    /** Creates new form DataViewer */
    public DataViewer() {
        // Each key is a MIME type and each value a semicolon-separated list of bean class names
        // that DataHelper.getPanels reads; for these five array types a frame gets a chart tab and
        // then a table tab, if both beans load. They must be set before any PluginJIF is built.
        System.setProperty("data/short_array", "org.ixvero.impl.gui.chart.ChartPanel;org.ixvero.impl.gui.table.XYTable");
        System.setProperty("data/int_array", "org.ixvero.impl.gui.chart.ChartPanel;org.ixvero.impl.gui.table.XYTable");
        System.setProperty("data/long_array", "org.ixvero.impl.gui.chart.ChartPanel;org.ixvero.impl.gui.table.XYTable");
        System.setProperty("data/float_array", "org.ixvero.impl.gui.chart.ChartPanel;org.ixvero.impl.gui.table.XYTable");
        System.setProperty("data/double_array", "org.ixvero.impl.gui.chart.ChartPanel;org.ixvero.impl.gui.table.XYTable");
        // Must run before the next lines, which use jScrollPaneViewer and the frame that
        // initComponents sets up.
        initComponents();
        setIconImage(appIcon);
        desktop = new MDIDesktopPane();
        jScrollPaneViewer.setViewportView(desktop);

        desktop.setBackground(new java.awt.Color(153, 153, 255));
    }

    /**
     * Builds three inner toolbars (server, data, window layout) inside a fixed outer bar, the
     * scrolling viewer in the center and a bordered status bar at the bottom; only connect and the
     * layout buttons start enabled.
     */
    private void initComponents() {
        jToolBar1 = new javax.swing.JToolBar();
        jToolBarSDAS = new javax.swing.JToolBar();
        jButtonConnect = new javax.swing.JButton();
        jButtonSearch = new javax.swing.JButton();
        jToolBarGetData = new javax.swing.JToolBar();
        jButtonGetMultipleData = new javax.swing.JButton();
        jToolBarView = new javax.swing.JToolBar();
        jButtonTile = new javax.swing.JButton();
        jButtonTileV = new javax.swing.JButton();
        jButtonTileH = new javax.swing.JButton();
        jButtonCascade = new javax.swing.JButton();
        jButtonCloseAll = new javax.swing.JButton();
        jScrollPaneViewer = new javax.swing.JScrollPane();
        jPanel1 = new javax.swing.JPanel();
        jLabelStatus = new javax.swing.JLabel();
        jProgressBarStatus = new javax.swing.JProgressBar();

        // Closing the window exits the JVM, which also ends any download thread still running.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("SDAS Data Viewer");
        // Only the outer bar is fixed; the three inner bars keep the default floatable setting.
        jToolBar1.setFloatable(false);
        jButtonConnect.setIcon(new javax.swing.ImageIcon(getClass().getResource("/org/ixvero/impl/gui/resources/connect18.png")));
        // Tooltips come from the SDASGui bundle; a missing bundle or key throws
        // MissingResourceException during construction.
        jButtonConnect.setToolTipText(java.util.ResourceBundle.getBundle("org/ixvero/impl/gui/resources/SDASGui").getString("tip.connect"));
        jButtonConnect.setBorderPainted(false);
        // Equal maximum, minimum and preferred sizes pin each icon button to 24x24 whatever the
        // layout does.
        jButtonConnect.setMaximumSize(new java.awt.Dimension(24, 24));
        jButtonConnect.setMinimumSize(new java.awt.Dimension(24, 24));
        jButtonConnect.setOpaque(false);
        jButtonConnect.setPreferredSize(new java.awt.Dimension(24, 24));
        jButtonConnect.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonConnectActionPerformed(evt);
            }
        });

        jToolBarSDAS.add(jButtonConnect);

        jButtonSearch.setIcon(new javax.swing.ImageIcon(getClass().getResource("/org/ixvero/impl/gui/resources/search18.png")));
        jButtonSearch.setToolTipText(java.util.ResourceBundle.getBundle("org/ixvero/impl/gui/resources/SDASGui").getString("tip.search"));
        jButtonSearch.setBorderPainted(false);
        // Starts disabled; toggleEnables turns it on once sdasClient is set.
        jButtonSearch.setEnabled(false);
        jButtonSearch.setMaximumSize(new java.awt.Dimension(24, 24));
        jButtonSearch.setMinimumSize(new java.awt.Dimension(24, 24));
        jButtonSearch.setOpaque(false);
        jButtonSearch.setPreferredSize(new java.awt.Dimension(24, 24));
        jButtonSearch.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonSearchActionPerformed(evt);
            }
        });

        jToolBarSDAS.add(jButtonSearch);

        jToolBar1.add(jToolBarSDAS);

        jButtonGetMultipleData.setIcon(new javax.swing.ImageIcon(getClass().getResource("/org/ixvero/impl/gui/resources/download18.png")));
        jButtonGetMultipleData.setToolTipText(java.util.ResourceBundle.getBundle("org/ixvero/impl/gui/resources/SDASGui").getString("tip.download"));
        jButtonGetMultipleData.setBorderPainted(false);
        jButtonGetMultipleData.setEnabled(false);
        jButtonGetMultipleData.setMaximumSize(new java.awt.Dimension(24, 24));
        jButtonGetMultipleData.setMinimumSize(new java.awt.Dimension(24, 24));
        jButtonGetMultipleData.setOpaque(false);
        jButtonGetMultipleData.setPreferredSize(new java.awt.Dimension(24, 24));
        jButtonGetMultipleData.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonGetMultipleDataActionPerformed(evt);
            }
        });

        jToolBarGetData.add(jButtonGetMultipleData);

        jToolBar1.add(jToolBarGetData);

        jButtonTile.setIcon(new javax.swing.ImageIcon(getClass().getResource("/org/ixvero/impl/gui/resources/application_view_tile.png")));
        jButtonTile.setToolTipText(java.util.ResourceBundle.getBundle("org/ixvero/impl/gui/resources/SDASGui").getString("tip.tile"));
        jButtonTile.setBorderPainted(false);
        jButtonTile.setMaximumSize(new java.awt.Dimension(24, 24));
        jButtonTile.setMinimumSize(new java.awt.Dimension(24, 24));
        jButtonTile.setOpaque(false);
        jButtonTile.setPreferredSize(new java.awt.Dimension(24, 24));
        jButtonTile.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonTileActionPerformed(evt);
            }
        });

        jToolBarView.add(jButtonTile);

        jButtonTileV.setIcon(new javax.swing.ImageIcon(getClass().getResource("/org/ixvero/impl/gui/resources/application_tile_vertical.png")));
        // Vertical and horizontal tiling reuse the plain tile tooltip key.
        jButtonTileV.setToolTipText(java.util.ResourceBundle.getBundle("org/ixvero/impl/gui/resources/SDASGui").getString("tip.tile"));
        jButtonTileV.setBorderPainted(false);
        jButtonTileV.setMaximumSize(new java.awt.Dimension(24, 24));
        jButtonTileV.setMinimumSize(new java.awt.Dimension(24, 24));
        jButtonTileV.setOpaque(false);
        jButtonTileV.setPreferredSize(new java.awt.Dimension(24, 24));
        jButtonTileV.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonTileVActionPerformed(evt);
            }
        });

        jToolBarView.add(jButtonTileV);

        jButtonTileH.setIcon(new javax.swing.ImageIcon(getClass().getResource("/org/ixvero/impl/gui/resources/application_tile_horizontal.png")));
        jButtonTileH.setToolTipText(java.util.ResourceBundle.getBundle("org/ixvero/impl/gui/resources/SDASGui").getString("tip.tile"));
        jButtonTileH.setBorderPainted(false);
        jButtonTileH.setMaximumSize(new java.awt.Dimension(24, 24));
        jButtonTileH.setMinimumSize(new java.awt.Dimension(24, 24));
        jButtonTileH.setOpaque(false);
        jButtonTileH.setPreferredSize(new java.awt.Dimension(24, 24));
        jButtonTileH.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonTileHActionPerformed(evt);
            }
        });

        jToolBarView.add(jButtonTileH);

        jButtonCascade.setIcon(new javax.swing.ImageIcon(getClass().getResource("/org/ixvero/impl/gui/resources/application_cascade.png")));
        jButtonCascade.setToolTipText(java.util.ResourceBundle.getBundle("org/ixvero/impl/gui/resources/SDASGui").getString("tip.cascade"));
        jButtonCascade.setBorderPainted(false);
        jButtonCascade.setMaximumSize(new java.awt.Dimension(24, 24));
        jButtonCascade.setMinimumSize(new java.awt.Dimension(24, 24));
        jButtonCascade.setOpaque(false);
        jButtonCascade.setPreferredSize(new java.awt.Dimension(24, 24));
        jButtonCascade.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonCascadeActionPerformed(evt);
            }
        });

        jToolBarView.add(jButtonCascade);

        jButtonCloseAll.setIcon(new javax.swing.ImageIcon(getClass().getResource("/org/ixvero/impl/gui/resources/application_delete.png")));
        jButtonCloseAll.setToolTipText(java.util.ResourceBundle.getBundle("org/ixvero/impl/gui/resources/SDASGui").getString("tip.remove"));
        jButtonCloseAll.setBorderPainted(false);
        jButtonCloseAll.setMaximumSize(new java.awt.Dimension(24, 24));
        jButtonCloseAll.setMinimumSize(new java.awt.Dimension(24, 24));
        jButtonCloseAll.setOpaque(false);
        jButtonCloseAll.setPreferredSize(new java.awt.Dimension(24, 24));
        jButtonCloseAll.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonCloseAllActionPerformed(evt);
            }
        });

        jToolBarView.add(jButtonCloseAll);

        jToolBar1.add(jToolBarView);

        getContentPane().add(jToolBar1, java.awt.BorderLayout.NORTH);

        // This preferred size sets the frame's initial size when pack runs.
        jScrollPaneViewer.setPreferredSize(new java.awt.Dimension(800, 600));
        getContentPane().add(jScrollPaneViewer, java.awt.BorderLayout.CENTER);

        jPanel1.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jPanel1.setBorder(new javax.swing.border.LineBorder(new java.awt.Color(0, 0, 0)));
        // Status starts as stopped; a download switches it to running until its results are added.
        jLabelStatus.setText(java.util.ResourceBundle.getBundle("org/ixvero/impl/gui/resources/SDASGui").getString("stopped"));
        jPanel1.add(jLabelStatus);

        jPanel1.add(jProgressBarStatus);

        getContentPane().add(jPanel1, java.awt.BorderLayout.SOUTH);

        pack();
    }

    /**
     * Layout buttons delegate to MDIDesktopPane and keep no state here.
     */
    private void jButtonTileVActionPerformed(java.awt.event.ActionEvent evt) {
        desktop.tileFramesVertical();
    }

    private void jButtonTileHActionPerformed(java.awt.event.ActionEvent evt) {
        desktop.tileFramesHorizontal();
    }

    /**
     * Works on the array snapshot from getAllFrames, so removing frames does not disturb the loop;
     * each frame is hidden and then detached from the desktop.
     */
    private void jButtonCloseAllActionPerformed(java.awt.event.ActionEvent evt) {
        JInternalFrame[] jifs = desktop.getAllFrames();
        for (int i = 0; i < jifs.length; i++) {
            jifs[i].setVisible(false);
            desktop.remove(jifs[i]);
        }
    }

    private void jButtonCascadeActionPerformed(java.awt.event.ActionEvent evt) {
        desktop.cascadeFrames();
    }

    private void jButtonTileActionPerformed(java.awt.event.ActionEvent evt) {
        desktop.tileWindows();
    }

    /**
     * Nothing is fetched if getSelectedEvent is null once setVisible returns.
     */
    private void jButtonGetMultipleDataActionPerformed(java.awt.event.ActionEvent evt) {
        final GetMultipleData gmd = GetMultipleData.getDialog(this, true, sdasClient);
        gmd.setVisible(true);
        if (gmd.getSelectedEvent() != null) {
            // Captured as final for the worker; the dialog object itself is read again in the
            // worker and on the event thread for the event ID and number.
            final String[] parameters = gmd.getSelectedParameters();
            // The status shows running before the worker starts, so the worker's stopped, set
            // when it finishes, always comes last.
            jLabelStatus.setText(java.util.ResourceBundle.getBundle("org/ixvero/impl/gui/resources/SDASGui").getString("running"));
            // Indeterminate mode shows an animated bar without a percentage, since the fetch
            // reports no progress.
            jProgressBarStatus.setIndeterminate(true);
            // A plain thread keeps the possibly slow fetch off the event thread, so the window
            // repaints and the bar animates meanwhile.
            new Thread() {

                @Override
                public void run() {
                    // If getData throws, the thread ends before invokeLater, so the status stays
                    // running and the bar indeterminate.
                    final IData[][] data = getData(parameters, gmd.getSelectedEvent(), gmd.getSelectedEventNumber());
                    // Frames and status change on the event thread.
                    java.awt.EventQueue.invokeLater(new Runnable() {

                        public void run() {
                            // Each parameter gets its own frame, matched to its data row by index.
                            addData(parameters, data, gmd.getSelectedEvent());
                            jLabelStatus.setText(java.util.ResourceBundle.getBundle("org/ixvero/impl/gui/resources/SDASGui").getString("stopped"));
                            jProgressBarStatus.setIndeterminate(false);
                        }
                    });
                }
            }.start();
        }
    }

    private void jButtonSearchActionPerformed(java.awt.event.ActionEvent evt) {
        SearchDeclaredParameters.getDialog(this, true, sdasClient).setVisible(true);
    }

    private void jButtonConnectActionPerformed(java.awt.event.ActionEvent evt) {
        connectToServer();
    }

    /**
     * Builds and shows the window on the event thread, as Swing components need.
     */
    public static void main(String args[]) {
        java.awt.EventQueue.invokeLater(new Runnable() {

            public void run() {
                new DataViewer().setVisible(true);
            }
        });
    }
    private javax.swing.JButton jButtonCascade;
    private javax.swing.JButton jButtonCloseAll;
    private javax.swing.JButton jButtonConnect;
    private javax.swing.JButton jButtonGetMultipleData;
    private javax.swing.JButton jButtonSearch;
    private javax.swing.JButton jButtonTile;
    private javax.swing.JButton jButtonTileH;
    private javax.swing.JButton jButtonTileV;
    private javax.swing.JLabel jLabelStatus;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JProgressBar jProgressBarStatus;
    private javax.swing.JScrollPane jScrollPaneViewer;
    private javax.swing.JToolBar jToolBar1;
    private javax.swing.JToolBar jToolBarGetData;
    private javax.swing.JToolBar jToolBarSDAS;
    private javax.swing.JToolBar jToolBarView;
    private static final boolean DEBUG = true;

    /**
     * sdasClient is replaced by whatever the dialog returns, so a null result disables search and
     * download again even if an earlier connection existed.
     */
    private void connectToServer() {
        SDASConnection sdasConn = SDASConnection.getDialog(this, true);
        sdasConn.setVisible(true);
        sdasClient = sdasConn.getConnection();

        toggleEnables(sdasClient != null);
    }

    /**
     * Both buttons share one state because both handlers need sdasClient.
     */
    private void toggleEnables(boolean enable) {
        jButtonSearch.setEnabled(enable);
        jButtonGetMultipleData.setEnabled(enable);
    }

    /**
     * Fetches the parameters' data for one event; row i belongs to parameters[i]. Subclasses may
     * return null, which opens no frame.
     */
    protected IData[][] getData(String[] parameters, String eventUniqueID, int eventNumber) {
        // No null check on sdasClient; the only caller shown is the download handler, whose button
        // is enabled just while sdasClient is set.
        return sdasClient.getMultipleData(parameters, eventUniqueID, eventNumber);
    }

    /**
     * Fetches one parameter; a null or empty result opens no frame, unlike the array path below,
     * where an empty row still opens a frame with the no-data label.
     */
    private void addData(String parameterUniqueID, String eventUniqueID, int eventNumber) {
        IData[] dataStruct = sdasClient.getData(parameterUniqueID, eventUniqueID, eventNumber);
        if (dataStruct == null || dataStruct.length == 0) {
            return;
        }
        addData(parameterUniqueID, dataStruct, eventUniqueID);
    }

    /**
     * PluginJIF builds its tabs in its constructor, so panel lookup and setData run here on the
     * calling thread; a JInternalFrame starts hidden, so setVisible is needed for it to appear
     * once added.
     */
    private void addData(String parameterUniqueID, IData[] dataStruct, String eventUniqueID) {
        PluginJIF jif = new PluginJIF(dataStruct, parameterUniqueID);
        jif.setVisible(true);
        desktop.add(jif);
    }

    /**
     * The two arrays must have equal length and matching order. A shorter dataStruct throws
     * ArrayIndexOutOfBoundsException, and a null one opens no frame.
     */
    private void addData(String[] parameterUniqueID, IData[][] dataStruct, String eventUniqueID) {
        if (dataStruct == null) {
            return;
        }
        // The loop is bounded by the parameter list, so extra rows in dataStruct are ignored; a
        // null row makes PluginJIF throw NullPointerException when it reads the row's length.
        for (int i = 0; i < parameterUniqueID.length; i++) {
            addData(parameterUniqueID[i], dataStruct[i], eventUniqueID);
        }
    }
}
