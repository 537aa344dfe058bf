package org.ixvero.impl.gui.docking;

import com.vlsolutions.swing.docking.DockKey;
import com.vlsolutions.swing.docking.Dockable;

import java.util.ResourceBundle;

import javax.swing.ImageIcon;

import org.syntax.jedit.JEditTextArea;

/**
 * The main panel as a dock element to include in the docking framework. Note
 * that this class must implement the {@link Dockable}
 * interface from the docking framework.
 * 
 */
public class JEditorDock implements Dockable {

	/**
	 * The dock key identifying this dock element
	 */
	private DockKey key = new DockKey("editor"); //$NON-NLS-1$
	
	/**
	 * The main panel for this dock component
	 */
	private JEditTextArea editor = null;
	
	
	/**
	 * Creates a new instance of the editor dock element
	 */
	public JEditorDock() {
		// Unlike the debug and desktop docks, the editor is not wrapped in a scroll pane. It is
		// docked directly.
		editor = new JEditTextArea();
		
		// A missing SDASGui bundle or "dock.key.editor" key throws MissingResourceException here.
		key.setName(ResourceBundle.getBundle("org/ixvero/impl/gui/resources/SDASGui").getString("dock.key.editor")); //$NON-NLS-1$ //$NON-NLS-2$
		// The tooltip reuses the localised name, so setName must run first.
		key.setTooltip(key.getName());
		key.setIcon(new ImageIcon(getClass().getResource("/org/ixvero/impl/gui/resources/editor16.png"))); //$NON-NLS-1$
		key.setCloseEnabled(false);
	}
	
	/* (non-Javadoc)
	 * @see com.vlsolutions.swing.docking.Dockable#getComponent()
	 */
	public JEditTextArea getComponent() {
		// Returns the editor itself, which is the component placed in the dock.
		return editor;
	}
	
	/**
	 * Method that returns the dock key for this dock element
	 * @return The dock key identifying this dockable
	 */
	public DockKey getDockKey() {
		return key;
	}
}
