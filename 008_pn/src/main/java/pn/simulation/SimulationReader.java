package pn.simulation;

import java.io.File;

import javax.swing.JOptionPane;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import pn.dialogs.SimulationDialog;
import pn.logic.IPNLTransition;

/**
 * Class reading XML file with simulation
 * and setting it into simulation dialog
 */
public class SimulationReader {

    File file;
    Simulation simulation;
    SimulationDialog simDialog;
    private final SimPanel simPanel;
    /**
     * The counter is a short, so it can address at most 32767 firings.
     */
    short indexOfNextTransition;

    /**
     * @param simPanel - needed for finding proper transitions
     */
    SimulationReader(SimPanel simPanel) {
        this.simPanel = simPanel;
    }

    /**
     * reads the xml file and creates the simulation object
     * @param filePath - path of simulation xml file
     * @throws Exception if the file can not be read or lacks an expected element
     */
    public void read(String filePath) throws Exception {
        file = new File(filePath);
        if (file == null) {
            throw new Exception("File not found!");
        }
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // do not resolve external entities or DTDs from the simulation file
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(file);
            doc.getDocumentElement().normalize();
            // A missing element makes item(0) return null, and the resulting NullPointerException
            // is caught and rethrown below. Its message may be null in the error dialog.
            Element main = (Element) doc.getElementsByTagName("simulation").item(0);
            Element header = (Element) main.getElementsByTagName("header").item(0);
            simulation = new Simulation();
            // A missing id attribute yields an empty string under DOM rules, not null.
            simulation.id = main.getAttribute("id");
            simulation.name = ((Element) header.getElementsByTagName("name").item(0)).getElementsByTagName("text").item(0).getTextContent();
            simulation.comment = ((Element) header.getElementsByTagName("comment").item(0)).getElementsByTagName("text").item(0).getTextContent();
            Element sequence = (Element) main.getElementsByTagName("firingSequence").item(0);

            // getElementsByTagName searches all descendants, not only direct children.
            for (int i = 0; i < sequence.getElementsByTagName("firing").getLength(); i++) {
                // Each firing needs a transition element with an id and a comment element; the
                // comment text is taken as is.
                simulation.addFiring(((Element) ((Element) sequence.getElementsByTagName("firing").item(i)).getElementsByTagName("transition").item(0)).getAttribute("id"), ((Element) sequence.getElementsByTagName("firing").item(i)).getElementsByTagName("comment").item(0).getTextContent());
            }

        } catch (Exception e) {
            System.out.println("error onCreatePNSLReader: " + e.toString());
            // The exception is rethrown so SimPanel shows the error and does not start a replay.
            throw e;
        }
    }

    /**
     * opens the simulation dialog for the loaded simulation
     */
    public void simulate()
    {
        // Replay always starts from the first firing.
        indexOfNextTransition = 0;

        // The dialog is modal, so setVisible() blocks until the user closes it.
        simDialog = new SimulationDialog(null, true, this, simulation);
        simDialog.setVisible(true);

    }

    /**
     * fire next transition in simulation, if it exists
     */
    public void executeNextStep() {
        if (indexOfNextTransition < simulation.firingSequence.size()) {
            // The index advances even if the transition is missing, so an unknown ID is reported
            // once and then skipped. Past the end of the sequence, nothing happens.
            IPNLTransition t = simPanel.getTransitionByID(simulation.firingSequence.get(indexOfNextTransition++).transition);
            if (t != null) {
                simPanel.getSimulator().fire(t);
                simPanel.refreshNet();
            } else {
                JOptionPane.showMessageDialog(null, "Could not find transition with ID " + this.simulation.firingSequence.get(indexOfNextTransition - 1).transition + ".", "Simulation error", JOptionPane.OK_OPTION);
            }
        }
    }

    /**
     * The panel restarts the simulation from the restored net, and the index is reset so the
     * replay matches that fresh marking.
     */
    public void reset() {
        simPanel.reset();
        indexOfNextTransition = 0;

    }

    public short getIndexOfNextTransition() {
        return indexOfNextTransition;
    }
}
