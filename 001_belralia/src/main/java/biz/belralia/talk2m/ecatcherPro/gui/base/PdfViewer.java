package biz.belralia.talk2m.ecatcherPro.gui.base;

import java.io.File;
import java.io.IOException;

import org.icepdf.ri.viewer.Launcher;

/**
 * Quick and dirty PDF (icepdf) viewer opener
 * Open PDF viewer from the "classic" application.
 */
public class PdfViewer {
	private PdfViewer() {
	}

	// Starts the icePdf viewer in a separate java process
	public  static void open(File contentFile) throws IOException {
		// The viewer runs in its own JVM with the same class path, and this call returns without
		// waiting for it; the fixed java.exe name only fits a Windows runtime.
		Runtime.getRuntime().exec(new String[]{
		new File(new File(System.getProperty("java.home"), "bin"), "java.exe").getAbsolutePath(),
		"-cp", System.getProperty("java.class.path"), 
		"-Dapplication.showLocalStorageDialogs=false", 
		Launcher.class.getName(),
		"-loadfile",contentFile.getAbsolutePath()});
	}
}
