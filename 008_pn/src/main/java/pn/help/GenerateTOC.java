/*
 * Writes a JavaHelp table-of-contents XML file for one language suffix, "_sk" or "_eng". The
 * constructor fixes the target path and calls save at once. save joins three pieces: the fixed
 * header for that language, module entries built by generate from the helps supplied by
 * ModuleCtrl, and closing tags. Module entries are numbered under chapter 5 in list order. An
 * unknown suffix raises HelpException, while I/O errors are only printed.
 */
package pn.help;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import pn.modules.ModuleCtrl;

/**
 * Class for generating XML file determining structure of modules' TOC
 */
public class GenerateTOC {
    /**
     * Slovak header with the XML declaration, DOCTYPE, root item and fixed chapters 1 to 4; it
     * ends with chapter 5's tag left open for module entries. Characters outside Latin-1 are
     * written as numeric character references because writeBytes keeps only the low byte of each
     * char.
     */
    private static final String staticTOCpartSK =
    "<?xml version='1.0' encoding='ISO-8859-1'  ?>\n" +
    "<!DOCTYPE toc\n"+
    "  PUBLIC \"-//Sun Microsystems Inc.//DTD JavaHelp TOC Version 2.0//EN\"\n" +
    "         \"../dtd/toc_2_0.dtd\">\n" +
    "<toc version=\"2.0\">\n"+
    "   <tocitem image=\"img.toplevelfolder\" target=\"index_sk\" text=\"Pomocn\u00edk pre PNTool2.1\">\n\n"+

        "       <tocitem text=\"1. &#268;o je PNTool2.1 a na &#269;o ho m\u00f4&#382;ete pou&#382;i&#357;?\" target=\"index_sk\"/>\n\n"+
        
        "       <tocitem text=\"2. Vytv\u00e1ranie a editovanie projektov\" target=\"edit_sk\" expand=\"true\">\n"+
            "           <tocitem text=\"2.1 - Prid\u00e1vanie miest\" target=\"edit.places_sk\"/>\n"+
            "           <tocitem text=\"2.2 - Prid\u00e1vanie prechodov\" target=\"edit.transitions_sk\"/>\n"+
            "           <tocitem text=\"2.3 - Prid\u00e1vanie hran\" target=\"edit.edges_sk\"/>\n"+
            "           <tocitem text=\"2.4 - Odstr\u00e1nenie komponentov\" target=\"edit.remove_sk\"/>\n"+            
        "       </tocitem>\n\n"+

        "       <tocitem text=\"3. Simul\u00e1cia v PNTools2.1\" target=\"simulation_sk\"/>\n\n"+

        "       <tocitem text=\"4. &#268;o s\u00fa moduly a ako ich spusti&#357;?\" target=\"modules_sk\"/>\n\n"+

        "       <tocitem text=\"5. Dostupn\u00e9 moduly\" target=\"\" expand=\"true\">";

    /**
     * English counterpart with the same structure, also ending on the open chapter 5 item.
     */
    private static final String staticTOCpartENG =
    "<?xml version='1.0' encoding='ISO-8859-1'  ?>\n" +
    "<!DOCTYPE toc\n"+
    "PUBLIC \"-//Sun Microsystems Inc.//DTD JavaHelp TOC Version 2.0//EN\"\n" +
    "\"../dtd/toc_2_0.dtd\">\n" +
    "<toc version=\"2.0\">\n\n"+

    "<tocitem image=\"img.toplevelfolder\" target=\"index_eng\" text=\"Help for PNTool2.1\">\n\n"+

        "    <tocitem text=\"1. What is PNTool2.1 and what can you do with this application?\" target=\"index_eng\"/>\n\n"+

        "    <tocitem text=\"2. Creating and editing projects\" target=\"edit_eng\" expand=\"true\">\n"+
            "        <tocitem text=\"2.1 - Addig places\" target=\"edit.places_eng\"/>\n"+
            "        <tocitem text=\"2.2 - Adding transitions\" target=\"edit.transitions_eng\"/>\n"+
            "        <tocitem text=\"2.3 - Adding edges\" target=\"edit.edges_eng\"/>\n"+
            "        <tocitem text=\"2.4 - Removing components\" target=\"edit.remove_eng\"/>\n"+
        "    </tocitem>\n\n"+

        "    <tocitem text=\"3. Simulation in PNTools2.1\" target=\"simulation_eng\"/>\n\n"+

        "    <tocitem text=\"4. What is module and how to run it?\" target=\"modules_eng\"/>\n\n"+

        "    <tocitem text=\"5. Available modules\" target=\"\" expand=\"true\">";

    /**
     * Reset to "\n" on every generate call, so it holds only the latest module entries.
     */
    private String middleTOCPart = null;
    private ModuleCtrl moduleCtrl;
    private File file;

    /**
     * Constructor which creates file
     * @param lang
     * @param moduleCtrl
     * @throws pn.help.HelpException
     */
    public GenerateTOC(String lang, ModuleCtrl moduleCtrl) throws HelpException {
        this.moduleCtrl = moduleCtrl;
        // Relative path resolved against the working directory, e.g. "_sk" gives
        // help/helpSetTOC_sk.xml.
        file = new File("help/helpSetTOC" + lang+".xml");
        // Constructing the object is enough to regenerate the file.
        save(lang);
    }

    /**
     * Method saving whole file
     * @param lang
     * @throws pn.help.HelpException 
     */
    private void save(String lang) throws HelpException {
        try {
            FileOutputStream fos = new FileOutputStream(file);
            DataOutputStream dos = new DataOutputStream(fos);
            
            // Matching is exact and case-sensitive, and lang must be non-null.
            if(lang.equals("_sk"))
            {
                // The appended tags close chapter 5, then the root item, then the toc element, in
                // that order.
                dos.writeBytes(staticTOCpartSK + generate(lang) + 
                        "    </tocitem>\n" +
                        "</tocitem>\n</toc>");
            }
            else
                if(lang.equals("_eng"))
            {
                dos.writeBytes(staticTOCpartENG + generate(lang) + 
                        "    </tocitem>\n" +
                        "\n"+
                        "</tocitem>\n</toc>");
            }
            else
            throw new HelpException("Wrong language prefix!");
                
            // Closing the DataOutputStream flushes it and also closes fos beneath it.
            dos.close();
            fos.close();
        } catch (IOException ex) {
            // The IOException is printed and not rethrown, so the constructor still returns
            // normally; only HelpException reaches the caller.
            System.out.println("Error: " + ex.getMessage());
        }
    }

    /**
     * Method which generates dynamic content of TOC file depending on the language version
     * @param lang
     * @return dynamic content
     * @throws pn.help.HelpException
     */
    private String generate(String lang) throws HelpException {
    // List order sets the numbering of the entries.
    ArrayList<ModuleHelp> helps = moduleCtrl.getHelps();
    middleTOCPart = "\n";

    //additional variable for getting index of the module - according to its position it has different text
    int i = 1;

    //slovak content
    if(lang.equals("_sk"))
    {
        for (ModuleHelp help : helps) {
            // Helps without a target are skipped and use no number, e.g. targets "a", null, "b"
            // with "_eng" give 5.1 targeting "a_eng" and 5.2 targeting "b_eng".
            if(help.getTarget() != null) {
                 middleTOCPart += "        <tocitem text=\"5." + i + " - " + help.getName(lang) +
                           "\" target=\"" + help.getTarget() + lang + "\" />\n";
                 i++;
            }
        }
    }
    else
        //english content
        if(lang.equals("_eng"))
    {
         for (ModuleHelp help : helps) {
            if(help.getTarget() != null) {
                 middleTOCPart += "        <tocitem text=\"5." + i + " - " + help.getName(lang) +
                           "\" target=\"" + help.getTarget() + lang + "\" />\n";
                 i++;
            }
         }
    }
    else throw new HelpException("Wrong prefix: " + lang);
    
    return middleTOCPart;
    }
}
