package galvitra.pnml;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter for PNML files: shows directories and *.pnml files.
 */
public class PNMLFilter extends FileFilter {

    private String description;

    public PNMLFilter(String description) {
        this.description = description;
    }

    @Override
    public boolean accept(File f) {
        return f.isDirectory() || f.getName().toLowerCase().endsWith(".pnml");
    }

    @Override
    public String getDescription() {
        return description + " (*.pnml)";
    }
}
