/*
 * Contract for a pluggable module: it receives a Petri net and response listeners, runs commands,
 * opens and closes, and supplies localized names, a control panel, an HTML description and help
 * paths.
 */
package pn.modules;

import javax.swing.JComponent;

import pn.modules.pn.IPetriNet;

public interface IModule {
    public static final String SLOVAK_PREFIX = "_sk";
    public static final String ENGLISH_PREFIX = "_eng";

    public void addPetriNet(IPetriNet pn);

    public void addResponseListener(IResponseListener r);

    public void executeCommand(String command);

    public void open();

    public void close();

    public String getName();

    public String getName(String languagePrefix);

    public JComponent getControlPanel();

    public String getHTMLDescription();

    public String getHTMLHelpSK();

    public String getHTMLHelpENG();

    public String getTarget();
}
