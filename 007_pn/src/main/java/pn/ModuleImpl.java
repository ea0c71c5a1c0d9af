/*
 * Collects the Petri nets handed to this module and, on open, writes them to PNML files through
 * PNMLSaver. Two text commands set a directory and a file name. If a file name is set, every
 * collected net goes into that one file; otherwise each net goes to its own file in the directory,
 * named after the net's id. close empties the collected list, so nets have to be added again
 * before the next open writes anything.
 */
package pn;

import java.util.ArrayList;

import javax.swing.JComponent;

import pn.modules.IModule;
import pn.modules.IResponseListener;
import pn.modules.pn.IPetriNet;

import valbevio.PNMLSaver;

public class ModuleImpl implements IModule {

    private ArrayList<IPetriNet> petriNets = new ArrayList<IPetriNet>();
    private ArrayList<IResponseListener> responseListeners = new ArrayList<IResponseListener>();
    private PNMLSaver saver;
    private String dirPath = "";
    /**
     * An empty filePath is what selects the one-file-per-net mode in open.
     */
    private String filePath = "";

    @Override
    public String getTarget() {
        return null;
    }

    @Override
    public String getName() {
        return "PNML Saver";
    }

    @Override
    public String getName(String lang) {
        return null;
    }

    @Override
    public String getHTMLDescription() {
        return "<html><h1>PN module that saves Petri Nets</h1>"
                + "This module is hidden, but it is essential for PNTool2.1."
                + "<BR><BR>"
                + "Author: Jan Novak"
                + "</html>";
    }

    @Override
    public String getHTMLHelpSK() {
        return null;
    }

    @Override
    public String getHTMLHelpENG() {
        return null;
    }

    @Override
    public JComponent getControlPanel() {
        return null;
    }

    @Override
    public void addPetriNet(IPetriNet pn) {
        petriNets.add(pn);
    }

    @Override
    public void addResponseListener(IResponseListener r) {
        responseListeners.add(r);
    }

    @Override
    public void executeCommand(String c) {
        String pathPrefix = "set path ";
        String fileNamePrefix = "set fname ";

        // Both prefix checks run on every command and are case-sensitive; anything else is
        // ignored. The rest of the text is kept exactly as given, so "set path out/dir" makes
        // dirPath "out/dir".
        if (c.startsWith(pathPrefix)) {
            dirPath = c.substring(pathPrefix.length());
        }
        if (c.startsWith(fileNamePrefix)) {
            filePath = c.substring(fileNamePrefix.length());
        }
    }

    @Override
    public void open() {
        for (int i = 0; i < petriNets.size(); i++) {

            String s = filePath;
            ArrayList<IPetriNet> nets = petriNets;
            // Per-net mode: with dirPath "out" and a net id "n1", this writes "out/n1.pnml"
            // containing only that net, using a one-element copy of the list.
            if (s.length() == 0) {
                s = dirPath + "/" + petriNets.get(i).getId() + ".pnml";
                nets = new ArrayList<IPetriNet>(petriNets.subList(i, i + 1));
            }

            saver = new PNMLSaver(s);
            saver.save(nets);
            // Single-file mode: the first pass has already saved the whole list into filePath, so
            // the loop stops; with no nets added, no file is written at all.
            if (filePath.length() > 0) {
                break; // all nets are in the one file
            }
        }
    }

    @Override
    public void close() {
        petriNets.clear();
    }
}
