package unnamed;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter that shows folders and the files with one of the given extensions.
 */
public final class ExtensionFileFilter extends FileFilter {

	private String description;
	private String[] extensions;

	public ExtensionFileFilter(String description, String... extensions) {
		this.description = description;
		this.extensions = extensions;
	}

	@Override
	public boolean accept(File file) {
		if (file.isDirectory()) {
			return true;
		}
		// Lowercased, so extensions must be given in lower case and without the dot; "pdf" accepts
		// "a.PDF".
		String name = file.getName().toLowerCase();
		for (int i = 0; i < extensions.length; i++) {
			// The dot is required, so "pdf" rejects "apdf".
			if (name.endsWith("." + extensions[i])) {
				return true;
			}
		}
		return false;
	}

	@Override
	public String getDescription() {
		return description;
	}
}
