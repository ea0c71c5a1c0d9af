/*
 * Provides a Swing panel holding one icon button that lets the user pick a PNML file and import
 * the Petri nets it contains. Clicking the button calls open(), which shows a file chooser and
 * hands the chosen path to PNMLReader. It then passes every net the reader returns to each
 * registered response listener, and any failure is shown in an error dialog. The remaining methods
 * report fixed names, help paths and a target string to the hosting program.
 */
package pn;

import java.io.File;
import java.util.ArrayList;

import javax.swing.GroupLayout;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import pn.modules.IModule;
import pn.modules.IResponseListener;
import pn.modules.pn.IPetriNet;

import galvitra.pnml.PNMLFilter;
import galvitra.pnml.PNMLReader;

/**
 * Module - PNML Import
 * 
 */
public class ModuleImpl extends javax.swing.JPanel implements IModule {

    /**
     * Nets given through addPetriNet; close() empties this list.
     */
    private ArrayList<IPetriNet> petriNets;
    /**
     * Receivers of every imported net, called in the order they were added.
     */
    private ArrayList<IResponseListener> responseListeners;

    public ModuleImpl() {
        initComponents();
        petriNets = new ArrayList<IPetriNet>();
        responseListeners = new ArrayList<IResponseListener>();
    }

    public String getHTMLDescription() {
        return "<html><h1>PNML Import module</h1>" +
                "Authors: Jan Novak, Eva Horvath</html>";
    }

    public String getHTMLHelpSK() {
        return "modules/modulesHelp/galvitra_sk.html";
    }

    public String getHTMLHelpENG() {
        return "modules/modulesHelp/galvitra_eng.html";
    }

    public String getTarget() {
        return "galvitra";
    }

    public void addPetriNet(IPetriNet petriNet) {
        this.petriNets.add(petriNet);
    }

    public void addResponseListener(IResponseListener listener) {
        responseListeners.add(listener);
    }

    public void executeCommand(String command) {
        
    }

    /**
     * Shows an open dialog filtered by PNMLFilter, starting in the process working directory.
     * Cancelling the dialog does nothing. On approval PNMLReader reads the whole file first. Each
     * net, in file order, then goes to every listener before the next net is handed out. Any
     * exception, whether from reading or from a listener, stops further delivery. The exception is
     * printed together with the path and shown in an error dialog titled with getName().
     */
    public void open() {
        JFileChooser fc = new JFileChooser();
        fc.setFileFilter(new PNMLFilter("Standard, or Tina PNML file"));
        fc.setCurrentDirectory(new File("./"));
        int result = fc.showOpenDialog(null);
        if (result == JFileChooser.APPROVE_OPTION) {
            String filePath = fc.getSelectedFile().getAbsolutePath();
            try {
                PNMLReader rf = new PNMLReader(filePath);
                ArrayList<IPetriNet> pns = rf.getPetriNets();
                for (int i = 0; i < pns.size(); i++) {
                    for (int j = 0; j < responseListeners.size(); j++) {
                        responseListeners.get(j).respond(pns.get(i));
                    }
                }
            } catch (Exception e) {
                System.out.println("error onImportPetriNet: " + e.toString() + "; " + filePath);
                JOptionPane.showMessageDialog(null, "Petri net can not be imported: " + e.getMessage(), getName(), JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    public void close() {
        petriNets.clear();
    }

    /**
     * Overrides the Swing component name with a fixed label, which also serves as the title of the
     * error dialog in open().
     */
    public String getName() {
        return "PNML Import";
    }

    /**
     * Returns the label for the language suffix "_sk" or "_eng", and null for any other suffix.
     */
    public String getName(String prefix) {
        String languageName = null;
        if (prefix.equals("_sk"))
            languageName = "Import z PNML";
        if (prefix.equals("_eng"))
            languageName = "Import from PNML";
        return languageName;
    }

    /**
     * The panel itself, containing only the import button, is the control handed to the host.
     */
    public JComponent getControlPanel() {
        return this;
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        jButton1 = new javax.swing.JButton();

        
        // The icon is loaded from a resource at the classpath root, so it must be packaged with
        // the module.
        jButton1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/galvitra/icon.png"))); // NOI18N
        jButton1.setToolTipText("Import from PNML");
        jButton1.setMargin(new java.awt.Insets(0, 0, 0, 0));
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The button fills the whole panel in both directions, with 59 by 37 as its preferred
        // size.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jButton1, GroupLayout.DEFAULT_SIZE, 59, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jButton1, GroupLayout.DEFAULT_SIZE, 37, Short.MAX_VALUE)
        );
    }

    /**
     * A button click runs the same import as a direct call to open().
     */
    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {
        open();
    }

    private javax.swing.JButton jButton1;
}
