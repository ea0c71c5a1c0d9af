/*
 * Provides a plugin panel with one icon button that launches the Petri Net to B-AMN conversion.
 * Clicking the button calls open(), which pulls the selected nets from the first registered
 * response listener and checks the first net's type. It then shows a SelectDialog for the
 * conversion options and, unless the dialog was canceled, opens a BFrame built from that net and
 * those options. The mainFrame and selectDialog fields carry this state between open() and
 * close(), and a listener must be registered through addResponseListener before open() is called.
 */
package pn;

import java.util.ArrayList;

import javax.swing.GroupLayout;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import pn.modules.IModule;
import pn.modules.IResponseListener;
import pn.modules.pn.IPetriNet;

/**
 * The main class of the application
 */
public class ModuleImpl extends javax.swing.JPanel implements IModule {

    /**
     * Created on the first addResponseListener call; only the first listener is ever used, to
     * request nets.
     */
    private ArrayList<IResponseListener> responseListeners;
    /**
     * Holds the conversion window from the most recent open() that was not canceled; close() hides
     * this window.
     */
    BFrame mainFrame;
    SelectDialog selectDialog;
    private javax.swing.JButton button;

    /**
     * Creates the control panel of the module
     */
    public ModuleImpl() {
        initComponents();
    }

    /**
     * Ignored; nets are requested from the response listener instead.
     */
    public void addPetriNet(IPetriNet p) {}

    public String getHTMLDescription() {
        return "<html><h1>PN to B-AMN conversion module</h1>"
                + "<p>"
                + "&nbsp;"
                + "</p>"
                + "<p>"
                + "This module provides functionality for converting Generalized Petri Nets (GPN) and Evaluative Petri Nets (EvPN) to B-Abstract Machines (B-AMN)."
                + "</p>"
                + "<p>"
                + "&nbsp;"
                + "</p>"
                + "<p>"
                + "&nbsp;"
                + "</p>"
                + "<p>"
                + "Author: Jane Doe"
                + "</p>";
    }

    public void addResponseListener(IResponseListener listener) {
        if(responseListeners == null)
            responseListeners = new ArrayList<>();
        responseListeners.add(listener);
    }

    public void executeCommand(String command) {}

    /**
     * Opens the dialog for selecting various options for the PN to B-AMN conversion
     */
    public void open() {
        // requestPetriNets() is called again for each check below, and only element 0 of the
        // returned list is used, so a non-null result must also be non-empty.
        if(responseListeners.get(0).requestPetriNets() == null)
            JOptionPane.showMessageDialog(this.getParent().getParent(), "No Petri Net selected. "
                + "Please select or create a net.", "No net selected", JOptionPane.WARNING_MESSAGE);
        else {
            // Only the type "TB" is rejected; every other type continues, and "GPN" also gets
            // setGPNstuff() applied to the dialog.
            if(!responseListeners.get(0).requestPetriNets().get(0).getType().equals("TB")) {
                selectDialog = new SelectDialog(mainFrame, true);
                selectDialog.setLocationRelativeTo(mainFrame);
                if(responseListeners.get(0).requestPetriNets().get(0).getType().equals("GPN"))
                    selectDialog.setGPNstuff();
                selectDialog.setVisible(true);
                // The dialog's canceled, func and deadlock fields are read once setVisible(true)
                // returns.
                if(!selectDialog.canceled) {
                    mainFrame = new BFrame(responseListeners.get(0).requestPetriNets().get(0), selectDialog.func, selectDialog.deadlock);
                    mainFrame.setVisible(true);
                    // DISPOSE_ON_CLOSE releases the window when it is closed, and the module panel
                    // stays open.
                    mainFrame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
                }
                // Runs on both paths, so a new dialog is built on every open() call.
                selectDialog.dispose();
            } else
                JOptionPane.showMessageDialog(this.getParent().getParent(), "The selected Petri Net is not an EvPN or GPN", "Wrong Petri Net", JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * Hides the conversion window
     */
    public void close() {
        // Hides the window without disposing it.
        if(mainFrame != null)
            mainFrame.setVisible(false);
    }

    /**
     * Returns the name of the application
     * @return the name of the application
     */
    public String getName() {
        return "PN to B-AMN conversion";
    }

    public JComponent getControlPanel() {
        return this;
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        button = new javax.swing.JButton();

        button.setFont(new java.awt.Font("Tahoma", 1, 12));
        // The image is loaded from the classpath at /pn/img/button.png and must be present there.
        button.setIcon(new javax.swing.ImageIcon(getClass().getResource("/pn/img/button.png")));
        button.setToolTipText("PN to B-AMN conversion");
        button.setMargin(new java.awt.Insets(2, 5, 2, 5));
        button.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buttonActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The button starts at its preferred size, with minimum widths of 63 and heights of 29,
        // and can grow up to Short.MAX_VALUE in both directions.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(button, GroupLayout.PREFERRED_SIZE, 63, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(button, GroupLayout.PREFERRED_SIZE, 29, Short.MAX_VALUE)
        );
        }

    /**
     * Opens the conversion dialog when the module button is clicked
     * @param evt the button action event
     */
    private void buttonActionPerformed(java.awt.event.ActionEvent evt) {
        this.open();
    }

    /**
     * Only "_sk" and "_eng" are recognised; any other prefix returns null.
     */
    public String getName(String prefix) {
        String languageName = null;
        if(prefix.equals("_sk"))
            languageName = "Konverzia z PN do B-AMN";
        if(prefix.equals("_eng"))
            languageName = "PN to B-AMN conversion";
        return languageName;
    }

    public String getHTMLHelpSK() {
        return "modules/modulesHelp/bamn_sk.html";
    }

    public String getHTMLHelpENG() {
        return "modules/modulesHelp/bamn_eng.html";
    }

    public String getTarget() {
        return "bamn";
    }
}
