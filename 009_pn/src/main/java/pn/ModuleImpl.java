/*
 * Swing panel module that writes a Petri net to a CPN file. Clicking its button clears the held
 * net, asks each registered listener for nets and keeps the first net of the last non-null list.
 * It then calls open(), which warns on non-GPN types, lets the user pick a path, forces a .cpn
 * extension and hands the net to a CPNSaver. The petriNet field is shared by addPetriNet, open,
 * close and the click handler, and open() needs it set first.
 */
package pn;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.GroupLayout;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import pn.export.CPNFilter;
import pn.export.CPNSaver;
import pn.modules.IModule;
import pn.modules.IResponseListener;
import pn.modules.pn.IPetriNet;

public class ModuleImpl extends javax.swing.JPanel implements IModule {
    
    /**
     * Set by addPetriNet or the click handler; cleared by close and at the start of each click.
     */
    private IPetriNet petriNet;
    /**
     * Polled in registration order on each click; a listener added twice is polled twice.
     */
    private ArrayList<IResponseListener> responseListeners;
    /**
     * Replaced on each approved save.
     */
    private CPNSaver saver;
    
    public ModuleImpl() {
        initComponents();
        responseListeners = new ArrayList<IResponseListener>();
    }

    public String getHTMLDescription() {
        return "<html><h1>Module for saving Petri net in CPN format</h1>Author: Alex Sample</html>";
    }

    public String getHTMLHelpSK() {
        return "modules/modulesHelp/pnCPNexport_sk.html";
    }

    public String getHTMLHelpENG() {
        return "modules/modulesHelp/pnCPNexport_eng.html";
    }

    public String getTarget() {
        return "pnCPNexport";
    }

    public void addPetriNet(IPetriNet pn) {
        this.petriNet = pn;
    }

    public void addResponseListener(IResponseListener r) {
        responseListeners.add(r);
    }

    /**
     * Ignores every command string.
     */
    public void executeCommand(String command) {
    }

    public void open() {
        // Non-GPN nets are still exported after the warning. A net must be set first, because
        // getType is called on it.
        if(!petriNet.getType().equals("GPN")) {
            JOptionPane.showMessageDialog(null, "Only general Petri nets (GPN) can be completely exported.\nYou may continue but non-GPN information will not be saved.", "Warning!", JOptionPane.WARNING_MESSAGE);
        }
        JFileChooser fc = new JFileChooser();
        fc.setFileFilter(new CPNFilter());
        // The dialog starts in the working directory and suggests the net's name plus .cpn.
        fc.setCurrentDirectory(new File("./"));
        fc.setSelectedFile(new File(petriNet.getName()+".cpn"));
        int result = fc.showSaveDialog(null);
        // On cancel or a dialog error, nothing is written.
        if(result == JFileChooser.APPROVE_OPTION) {
            String filePath = fc.getSelectedFile().getAbsolutePath();
            // Appends .cpn unless the text after the last dot is exactly cpn: net.cpn stays as it
            // is, net.txt becomes net.txt.cpn, and net becomes net.cpn.
            int i = filePath.lastIndexOf('.');
            if(i>-1 && i<filePath.length()) {
                if(!filePath.substring(i+1).equals("cpn"))
                    filePath += ".cpn";
            }else
                filePath += ".cpn";
            saver = new CPNSaver(petriNet);
            try {
                saver.save(filePath);
                JOptionPane.showMessageDialog(null, "Petri net has been exported successfully.", getName(), JOptionPane.INFORMATION_MESSAGE);
            } catch (FileNotFoundException ex) {
                Logger.getLogger(ModuleImpl.class.getName()).log(Level.SEVERE, null, ex);
            } catch (IOException ex) {
                Logger.getLogger(ModuleImpl.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    public void close() {
        // open() cannot run again until a new net is added.
        petriNet = null;
    }
    
    /**
     * Overrides Component.getName as well as the interface method, so this fixed string is also
     * the panel's component name and the success dialog's title.
     */
    @Override
    public String getName() {
        return "CPN Saver";
    }
    
    /**
     * Accepts the same values as IModule's prefix constants; any other prefix returns null.
     */
    public String getName(String languagePrefix) {
        String languageName = null;
        if (languagePrefix.equals("_sk")) {
            languageName = "Export do CPN";
        }
        if (languagePrefix.equals("_eng")) {
            languageName = "Export to CPN";
        }
        return languageName;
    }

    public JComponent getControlPanel() {
        return this;
    }

    /** Builds the export button and lays it out in this panel.
     */
    private void initComponents() {

        jButton1 = new javax.swing.JButton();

        // The icon is read from the classpath under /pn/export.
        jButton1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/pn/export/CPN Tools.png"))); // NOI18N
        jButton1.setToolTipText("Export to CPN");
        jButton1.setMargin(new java.awt.Insets(0, 0, 0, 0));
        jButton1.setMaximumSize(new java.awt.Dimension(70, 30));
        jButton1.setMinimumSize(new java.awt.Dimension(53, 30));
        jButton1.setPreferredSize(new java.awt.Dimension(60, 30));
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        // The button fills the panel both ways and prefers a size of 60 by 30.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jButton1, GroupLayout.DEFAULT_SIZE, 60, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jButton1, GroupLayout.DEFAULT_SIZE, 30, Short.MAX_VALUE)
        );
    }

private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {
    // Cleared first so that, when no listener supplies a list, open() is skipped instead of
    // reusing an earlier net.
    petriNet = null;
    // Each non-null list replaces the net, so if listeners A then B both answer, B's first net is
    // exported.
    for(int i=0;i<responseListeners.size();i++) {
        ArrayList<IPetriNet> petriNets = responseListeners.get(i).requestPetriNets();
        if(petriNets != null) {
            this.addPetriNet(petriNets.get(0));
        }
    }
    if(petriNet != null) {
        this.open();
    }
}

    private javax.swing.JButton jButton1;

}
