package org.ixvero.impl.gui.docking;

import com.vlsolutions.swing.docking.DockKey;
import com.vlsolutions.swing.docking.Dockable;

import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JScrollPane;

import org.ixvero.impl.gui.mdi.MDIDesktopPane;

/**
 * The main panel as a dock element to include in the docking framework. Note
 * that this class must implement the {@link Dockable}
 * interface from the docking framework.
 * 
 */
public class JDesktopDock implements Dockable {

	/**
	 * The dock key identifying this dock element
	 */
	private DockKey key = new DockKey("desktop"); //$NON-NLS-1$
	
	/**
	 * The main panel for this dock component
	 */
	private MDIDesktopPane desktop = null;
	
	/**
	 * The scroll pane for the main panel
	 */
	private JScrollPane scrollPane = null;
	
	/**
	 * Creates a new instance of the desktop dock element
	 */
	public JDesktopDock() {
		// The desktop is kept in its own field so getDesktop can hand out the pane itself rather
		// than its scroll pane.
		desktop = new MDIDesktopPane();
		
		// getComponent returns this scroll pane, not the desktop, so the framework docks the
		// scrolled view.
		scrollPane = new JScrollPane(desktop);
		
		// The name is read from the SDASGui bundle. A missing bundle or "dock.key.desktop" key
		// throws MissingResourceException.
		key.setName(ResourceBundle.getBundle("org/ixvero/impl/gui/resources/SDASGui").getString("dock.key.desktop")); //$NON-NLS-1$ //$NON-NLS-2$
		// The tooltip reuses the localised name, so it must come after setName.
		key.setTooltip(key.getName());
		// A missing icon resource makes getResource return null and the ImageIcon constructor
		// fails.
		key.setIcon(new ImageIcon(getClass().getResource("/org/ixvero/impl/gui/resources/desktop16.png"))); //$NON-NLS-1$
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
	 * Method that returns the main desktop panel contained within this dock element
	 * @return The main desktop pane for this dock element
	 */
	public MDIDesktopPane getDesktop() {
		return desktop;
	}
	
	/**
	 * Method that returns the dock key for this dock element
	 * @return The dock key identifying this dockable
	 */
	public DockKey getDockKey() {
		return key;
	}
}
