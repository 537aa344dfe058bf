package org.ixvero.impl.gui.docking;

import com.vlsolutions.swing.docking.DockKey;
import com.vlsolutions.swing.docking.Dockable;

import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The main panel as a dock element to include in the docking framework. Note
 * that this class must implement the {@link Dockable}
 * interface from the docking framework.
 * 
 */
public class JDebugDock implements Dockable {

	/**
	 * The dock key identifying this dock element
	 */
	private DockKey key = new DockKey("debug"); //$NON-NLS-1$
	
	/**
	 * The main panel for this dock component
	 */
	private JTextArea debug = null;
	
	/**
	 * The scroll pane for the main panel
	 */
	private JScrollPane scrollPane = null;
	
	/**
	 * Creates a new instance of the debug dock element
	 */
	public JDebugDock() {
		// JTextArea(rows, columns): 30 rows by 8 columns. This only sets the preferred size; the
		// scroll pane below takes care of longer output.
		debug = new JTextArea(30, 8);
		
		// The docking framework displays whatever getComponent returns, so the text area is
		// wrapped here and the scroll pane is what gets docked.
		scrollPane = new JScrollPane(debug);
		
		// A missing SDASGui bundle or "dock.key.debug" entry throws MissingResourceException, and
		// no dock is built.
		key.setName(ResourceBundle.getBundle("org/ixvero/impl/gui/resources/SDASGui").getString("dock.key.debug")); //$NON-NLS-1$ //$NON-NLS-2$
		// The tooltip reuses the localised name, so it must be set after setName.
		key.setTooltip(key.getName());
		// If the icon resource is absent, getResource returns null and the ImageIcon constructor
		// fails.
		key.setIcon(new ImageIcon(getClass().getResource("/org/ixvero/impl/gui/resources/debug16.png"))); //$NON-NLS-1$
		// The user gets no close control for this dock.
		key.setCloseEnabled(false);
	}
	
	/* (non-Javadoc)
	 * @see com.vlsolutions.swing.docking.Dockable#getComponent()
	 */
	public JScrollPane getComponent() {
		return scrollPane;
	}
	
	/**
	 * Method that returns the main text area contained within this dock element
	 * @return The main text area for this dock element
	 */
	public JTextArea getTextArea() {
		return debug;
	}
	
	/**
	 * Method that returns the dock key for this dock element
	 * @return The dock key identifying this dockable
	 */
	public DockKey getDockKey() {
		return key;
	}
}
