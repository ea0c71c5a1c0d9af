/*
 * Stub IModule for the tests: the methods for commands, nets, listeners, open and close do
 * nothing, and only the identity answers matter, namely the name "Test module", one button as
 * control panel and help pages under modules/modulesHelp.
 */
package pn;

import javax.swing.JButton;
import javax.swing.JComponent;

import pn.modules.IModule;
import pn.modules.IResponseListener;
import pn.modules.pn.IPetriNet;

/**
 * A module for the tests: MainFrameTest puts it into ./modules/ as a jar
 */
public class ModuleImpl implements IModule {
    /**
     * The same button is returned on every call, so the frame always shows this one component.
     */
    private JButton button = new JButton("Test");

    public void addPetriNet(IPetriNet pn) { }
    public void addResponseListener(IResponseListener r) { }
    public void executeCommand(String command) { }
    public void open() { }
    public void close() { }
    public String getName() { return "Test module"; }
    public String getName(String languagePrefix) { return getName(); }
    public JComponent getControlPanel() { return button; }
    public String getHTMLDescription() { return "<b>Test module</b>"; }
    /**
     * HelpTest writes both help pages before it generates help, so their map ids resolve to real
     * files.
     */
    public String getHTMLHelpSK() { return "modules/modulesHelp/test_sk.html"; }
    public String getHTMLHelpENG() { return "modules/modulesHelp/test_eng.html"; }
    public String getTarget() { return "test"; }
}
