package biz.belralia.talk2m.ecatcherPro.gui.pages.account.m2webskin;

import java.io.File;

import javax.swing.filechooser.FileFilter;

import org.apache.commons.io.FilenameUtils;

/**
 * File chooser filter for M2Web skin files: shows folders, to browse through them, and zip
 * archives, the form a skin is uploaded and downloaded in.
 */
public class SkinFileFilter extends FileFilter {

	private static final String EXTENSION = "zip"; //$NON-NLS-1$

	@Override
	public boolean accept(File f) {
		// The extension is compared ignoring case, so "Skin.ZIP" is accepted. A file name without
		// a dot has an empty extension and is rejected.
		return f.isDirectory() || EXTENSION.equalsIgnoreCase(FilenameUtils.getExtension(f.getName()));
	}

	@Override
	public String getDescription() {
		return "*." + EXTENSION; //$NON-NLS-1$
	}
}
