/*
 * Internal frame that shows one parameter's data as tabs. The MIME type of the first IData element
 * picks viewer panels through DataHelper.getPanels; each panel receives that element and becomes
 * an untitled icon tab. With no data or no registered panels, a single tab titled with the
 * parameter ID shows a no-data label. Only data[0] is displayed.
 */
package org.ixvero.impl.gui.dataviewer;

import javax.swing.JLabel;

import org.ixvero.core.common.IData;
import org.ixvero.impl.gui.SDASPanel;

public class PluginJIF extends javax.swing.JInternalFrame {

    private SDASPanel[] panels = null;

    public PluginJIF() {
        initComponents();
    }

    public PluginJIF(IData[] data, String parameterUniqueID) {
        this();
        if (data.length > 0) {
            IData dataStruct = data[0];
            panels = DataHelper.getPanels(dataStruct.getMimeType(), this.getClass().getClassLoader());

            // If every bean fails to load, getPanels returns an empty array, which passes this
            // check and leaves no tabs.
            if (panels != null) {
                for (int i = 0; i < panels.length; i++) {
                    panels[i].setData(dataStruct);
                    jTabbedPane.insertTab("", panels[i].getIcon(), panels[i].getPanel(), "", i);
                }
            } else {
                //No panel available. Display a message
                jTabbedPane.insertTab(parameterUniqueID, null, new JLabel("NO DATA AVAILABLE", JLabel.CENTER), null, 0);
            }
        } else {
            //No data available. Display a message
            jTabbedPane.insertTab(parameterUniqueID, null, new JLabel("NO DATA AVAILABLE", JLabel.CENTER), null, 0);
        }
        // Guards the empty case above, where selecting index 0 would fail.
        if (jTabbedPane.getTabCount() > 0) {
            jTabbedPane.setSelectedIndex(0);
        }
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        jTabbedPane = new javax.swing.JTabbedPane();

        setClosable(true);
        setIconifiable(true);
        setMaximizable(true);
        setResizable(true);
        getContentPane().add(jTabbedPane, java.awt.BorderLayout.CENTER);

        pack();
    }
    private javax.swing.JTabbedPane jTabbedPane;
}
