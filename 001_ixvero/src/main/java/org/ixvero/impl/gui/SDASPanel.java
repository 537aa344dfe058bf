package org.ixvero.impl.gui;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

import org.ixvero.core.common.IData;

/**
 * The interface that MUST be implemented for developers to be
 * able to add a tab to the multimedia panel.
 */

public interface SDASPanel {

    /**
     * In order for a class to fit into the multimedia panel it
     *  must have an associated JPanel
     *
     * @return The JPanel associated with the object
     */
    public JPanel getPanel();
    
    /**
     * In order for a class to fit into the multimedia panel it
     *  must have an associated name for the tab that the data will
     * be plotted in.
     *
     * @return The name
     */
    public String getTitle();

    /**
     * In order for a class to fit into the multimedia panel it
     *  must have an associated icon for the tab that the data will
     * be plotted in.
     *
     * @return The icon
     */
    public ImageIcon getIcon();
    
    
    /**
     * This method is for passing new data to the JPanel
     *
     * @param data the new data
     */
    public void setData(IData data);
    
    /**
     * This method is for updating the listener implemented by the JPanel
     *
     * @param eventID the identifier of the event
     */
    public void updateEvent(String eventID);
    
    /**
     * Creates a new instance of the concrete panel
     */
    public SDASPanel newCopy();
}
