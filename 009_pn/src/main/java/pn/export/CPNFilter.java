package pn.export;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter for CPN Tools nets: shows directories and *.cpn files.
 */
public class CPNFilter extends FileFilter {

    @Override
    public boolean accept(File f) {
        return f.isDirectory() || f.getName().toLowerCase().endsWith(".cpn");
    }

    @Override
    public String getDescription() {
        return "CPN Tools net (*.cpn)";
    }
}
