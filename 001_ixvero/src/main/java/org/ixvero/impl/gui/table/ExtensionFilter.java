package org.ixvero.impl.gui.table;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter that shows folders and the files ending with one extension.
 */
public class ExtensionFilter extends FileFilter {

	private String extension = null;

	private String description = "";

	/**
	 * The extension is given without its dot, for example "csv". The type is not used.
	 */
	public ExtensionFilter(String extension, int type) {
		this.extension = extension;
	}

	public boolean accept(File f) {
		return f.isDirectory() || f.getName().toLowerCase().endsWith("." + extension.toLowerCase());
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getExtension() {
		return extension;
	}
}
