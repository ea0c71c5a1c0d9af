/*
 * Writes the JavaHelp map file help/helpSetMap.jhm by joining a fixed block of mapID entries for
 * the built-in Slovak and English pages with entries generated from the module helps that the
 * ModuleCtrl returns. The constructor stores the controller and writes the file at once, and
 * save() can be called again to regenerate it. For each module help that has a target, generate()
 * adds one Slovak entry and one English entry whose URLs are file URIs built from canonical paths.
 */
package pn.help;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import pn.modules.ModuleCtrl;

/**
 * Class for generating MAP file of implemented helps
 */
public class GenerateMapFile {
    /**
     * Opens the map element but leaves it unclosed, because save() appends the generated entries
     * and then the closing tag, so these pieces must stay in that order.
     */
    private static final String staticMapPart =
    "<?xml version='1.0' encoding='UTF-8' ?>\n" +
    "<!DOCTYPE map\n" +
    " PUBLIC \"-//Sun Microsystems Inc.//DTD JavaHelp Map Version 2.0//EN\"\n" +
    " \"http://java.sun.com/javase/technologies/desktop/javahelp/map_2_0.dtd\">\n\n" +
    "<map version=\"2.0\">\n" +

    "     <mapID target=\"index_sk\" url=\"content/index_sk.html\" />\n" +
    "     <mapID target=\"index_eng\" url=\"content/index_eng.html\" />\n\n" +

    "     <mapID target=\"edit_sk\" url=\"content/edit_sk.html\" />\n" +
    "     <mapID target=\"edit.places_sk\" url=\"content/edit.places_sk.html\" />\n" +
    "     <mapID target=\"edit.transitions_sk\" url=\"content/edit.transitions_sk.html\" />\n" +
    "     <mapID target=\"edit.edges_sk\" url=\"content/edit.edges_sk.html\" />\n" +
    "     <mapID target=\"edit.remove_sk\" url=\"content/edit.remove_sk.html\" />\n" +
    "     <mapID target=\"simulation_sk\" url=\"content/simulation_sk.html\" />\n" +
    "     <mapID target=\"modules_sk\" url=\"content/modules_sk.html\" />\n" +

    "     <mapID target=\"edit_eng\" url=\"content/edit_eng.html\" />\n" +
    "     <mapID target=\"edit.places_eng\" url=\"content/edit.places_eng.html\" />\n" +
    "     <mapID target=\"edit.transitions_eng\" url=\"content/edit.transitions_eng.html\" />\n" +
    "     <mapID target=\"edit.edges_eng\" url=\"content/edit.edges_eng.html\" />\n" +
    "     <mapID target=\"edit.remove_eng\" url=\"content/edit.remove_eng.html\" />\n" +
    "     <mapID target=\"simulation_eng\" url=\"content/simulation_eng.html\" />\n" +
    "     <mapID target=\"modules_eng\" url=\"content/modules_eng.html\" />";


    private String middleMapPart;
    private ModuleCtrl moduleCtrl;
    private File file;

    /**
     * Constructor
     * @param moduleCtrl
     */
    public GenerateMapFile(ModuleCtrl moduleCtrl) {
        this.moduleCtrl = moduleCtrl;
        // The relative path is resolved against the working directory, so the help directory must
        // already exist there for the write to succeed.
        file = new File("help/helpSetMap.jhm");
        // The file therefore reflects the helps the controller returns at construction time.
        save();
    }

    /**
     * Saving map file
     */
    public void save(){
        try {
            FileOutputStream fos = new FileOutputStream(file);
            DataOutputStream dos = new DataOutputStream(fos);
            //static part, then generated module entries, then closing tag
            dos.writeBytes(staticMapPart + generate() + "\n</map>");
            dos.close();
            fos.close();
        } catch (IOException ex) {
            // A failed write is only printed, so the map file may be missing or partly written.
            System.out.println("Error: " + ex.getMessage());
        }
    }

    /**
     *
     * @return actual dynamic part
     */
    private String generate() {
        ArrayList<ModuleHelp> helps = moduleCtrl.getHelps();
        // This is reset on each call, so repeated saves do not pile up entries from earlier runs.
        middleMapPart = "\n";

        //for all moduleHelps
        for(ModuleHelp help : helps) {
            // Helps with a null target are skipped; a target "x" yields the ids "x_sk" and
            // "x_eng".
            if(help.getTarget() != null) { //does the moduleHelp contain any help?
                //slovak
                middleMapPart += "\n"
                                + "     <mapID target=\"" + help.getTarget()
                                + "_sk\" url=\"" + new File(help.getPath("_sk")).toURI() + "\" />";
                //english
                middleMapPart += "\n"
                                + "     <mapID target=\"" + help.getTarget()
                                + "_eng\" url=\"" + new File(help.getPath("_eng")).toURI() + "\" />";
            }
        }
        return middleMapPart;
    }
}
