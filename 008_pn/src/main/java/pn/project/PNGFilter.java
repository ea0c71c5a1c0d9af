/*
 * Makes a Swing file chooser list directories and files ending in .png, compared without regard to
 * case.
 */
package pn.project;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File filter for PNG images
 *
 */
public class PNGFilter extends FileFilter {

    @Override
    public boolean accept(File f) {
        return f.isDirectory() || f.getName().toLowerCase().endsWith(".png");
    }

    @Override
    public String getDescription() {
        return "PNG image (*.png)";
    }
}
