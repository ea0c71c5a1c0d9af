/*
 * Makes a Swing file chooser list directories and files ending in .pnsl, compared without regard
 * to case.
 */
package pn.simulation;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File filter of recorded simulations (*.pnsl)
 */
public class PNSLFilter extends FileFilter {

	public boolean accept(File f) {
		return f.isDirectory() || f.getName().toLowerCase().endsWith(".pnsl");
	}

	public String getDescription() {
		return "PNtool simulation (*.pnsl)";
	}
}
