package valbevio;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter for PNML files: shows directories and *.pnml files.
 * Two filters are told apart by identity (ModuleImpl compares the chosen one).
 */
public class PNMLFilter extends FileFilter
{
    private String description;
    
    public PNMLFilter (String description)
    {
        this.description = description;
    }
    
    public boolean accept (File f)
    {
        return f.isDirectory () || f.getName ().toLowerCase ().endsWith (".pnml");
    }
    
    public String getDescription ()
    {
        return description + " (*.pnml)";
    }
}
