/*
 * Switches the net in the selected editor between edit and simulation mode, and picks a simulator
 * from the net-type combo box. It also steps that simulator forward, and records or replays firing
 * sequences. Turning the toggle on runs start(), which backs up the net at most once per session,
 * builds the simulator and tells the main frame to enter simulation. Turning it off runs stop(),
 * which saves any open recording and has the main frame stop and reset. For replay, a
 * SimulationReader loads a file and fires transitions back through getTransitionByID, getSimulator
 * and refreshNet. The toggle's selected state is the only "simulating" flag, so update() leaves
 * the controls alone while it is set.
 */
package pn.simulation;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle;

import pn.Editor;
import pn.MainFrame;
import pn.dialogs.NameAndCommentSimulationDialog;
import pn.logic.PNLPetriNet;
import pn.logic.IPNLTransition;

/**
 * Petri net simulation panel
 * handles GUI with buttons and calls/controls 'Simulator' class 
 */
public class SimPanel extends javax.swing.JPanel {
    
    /** Simulator used SimPanel instance */
    private Simulator simulator;
    /** Reference to Petri net which is currently simulated */
    private PNLPetriNet petriNetRef;
    
    /** MainFrame reference */
    private MainFrame parent;
    
    /** Editor with simulated petri net */
    private Editor editor;

    /** for recording of the simulation */
    private SimulationRecorder simulationRecorder;
    
    /** True if net has been backuped (before starting the simulation should be made backup). */
    private boolean netIsBackedUp;
    
    /** 
     * Creates new form SimPanel 
     */
    public SimPanel() {
        // The builder creates every control disabled except the combo box's model; update()
        // enables the toggle, combo box and open button once a main frame editor is selected.
        initComponents();
        // False means the next start() must ask the main frame for a backup before the net is
        // changed by firing.
        netIsBackedUp = false;
    }
    
    /** 
     * Stores a reference to parent (MainFrame)
     */
    public void setMainFrame(MainFrame mainFrame) {
        // Must be called before update(), start() or any handler runs, because they all
        // dereference parent.
        this.parent = mainFrame;
    }
    
    /** 
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        jButton5 = new javax.swing.JButton();
        jToggleButton1 = new javax.swing.JToggleButton();
        jButton1 = new javax.swing.JButton();
        jButton2 = new javax.swing.JButton();
        jButton3 = new javax.swing.JButton();
        jComboBox1 = new javax.swing.JComboBox();
        jButton_openSimulation = new javax.swing.JButton();
        jButton_startRecording = new javax.swing.JButton();
        jButton_stopRecording = new javax.swing.JButton();

        jButton5.setText("jButton5");

        setBorder(javax.swing.BorderFactory.createTitledBorder("Simulation"));
        setToolTipText("Simulation panel");
        // Fixed preferred size of 460 by 63 pixels, which fits one row of controls.
        setPreferredSize(new java.awt.Dimension(460, 63));
        jToggleButton1.setText("On/Off");
        jToggleButton1.setToolTipText("Turn on/off the simulation");
        jToggleButton1.setEnabled(false);
        jToggleButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jToggleButton1ActionPerformed(evt);
            }
        });

        jButton1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/pn/simulation/icons/rst.png")));
        jButton1.setToolTipText("Restart");
        jButton1.setEnabled(false);
        jButton1.setMargin(new java.awt.Insets(0, 0, 0, 0));
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        jButton2.setIcon(new javax.swing.ImageIcon(getClass().getResource("/pn/simulation/icons/fwd.png")));
        jButton2.setToolTipText("Do one step in simulation");
        jButton2.setEnabled(false);
        jButton2.setMargin(new java.awt.Insets(0, 0, 0, 0));
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        jButton3.setIcon(new javax.swing.ImageIcon(getClass().getResource("/pn/simulation/icons/ffwd.png")));
        jButton3.setToolTipText("Jump 5 steps forward in simulation");
        jButton3.setEnabled(false);
        jButton3.setMargin(new java.awt.Insets(0, 0, 0, 0));
        jButton3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });

        // Starting model only; update() replaces it whenever the selected editor's net type is
        // read.
        jComboBox1.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "GPN", "EvPN" }));
        jComboBox1.setToolTipText("Net types");
        jComboBox1.setEnabled(false);

        // The open button stays disabled until update() finds a selected editor, and it is
        // disabled again while recording.
        jButton_openSimulation.setIcon(new javax.swing.ImageIcon(getClass().getResource("/pn/simulation/icons/open.png")));
        jButton_openSimulation.setToolTipText("Open simulation file");
        jButton_openSimulation.setEnabled(false);
        jButton_openSimulation.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton_openSimulationActionPerformed(evt);
            }
        });

        // The record buttons are pinned to 25 by 25 pixels here, but the horizontal layout below
        // widens them to 31 and 27.
        jButton_startRecording.setIcon(new javax.swing.ImageIcon(getClass().getResource("/pn/simulation/icons/control_pause_record.png")));
        jButton_startRecording.setToolTipText("Start recording of simulation");
        jButton_startRecording.setEnabled(false);
        jButton_startRecording.setMaximumSize(new java.awt.Dimension(25, 25));
        jButton_startRecording.setMinimumSize(new java.awt.Dimension(25, 25));
        jButton_startRecording.setPreferredSize(new java.awt.Dimension(25, 25));
        jButton_startRecording.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton_startRecordingActionPerformed(evt);
            }
        });

        jButton_stopRecording.setIcon(new javax.swing.ImageIcon(getClass().getResource("/pn/simulation/icons/control_stop_square.png")));
        jButton_stopRecording.setToolTipText("Stop recording of simulation");
        jButton_stopRecording.setEnabled(false);
        jButton_stopRecording.setMaximumSize(new java.awt.Dimension(25, 25));
        jButton_stopRecording.setMinimumSize(new java.awt.Dimension(25, 25));
        jButton_stopRecording.setPreferredSize(new java.awt.Dimension(25, 25));
        jButton_stopRecording.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton_stopRecordingActionPerformed(evt);
            }
        });

        // One horizontal row: combo box 116 wide, toggle, the three step buttons, then open and
        // the two record buttons, with the trailing gap absorbing extra width.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jComboBox1, GroupLayout.PREFERRED_SIZE, 116, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(jToggleButton1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jButton1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButton2)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButton3)
                .addGap(18, 18, 18)
                .addComponent(jButton_openSimulation)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButton_startRecording, GroupLayout.PREFERRED_SIZE, 31, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButton_stopRecording, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // Vertically every control sits in one parallel group, so the row is as tall as its
        // tallest control.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(jComboBox1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jToggleButton1))
                    .addComponent(jButton1)
                    .addComponent(jButton2)
                    .addComponent(jButton3)
                    .addComponent(jButton_openSimulation)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(jButton_startRecording, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jButton_stopRecording, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
    }//GEN-END:initComponents

    /** 
     * Handle button click on 'Restart' button
     */
    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
        reset();
    }//GEN-LAST:event_jButton1ActionPerformed

    /** 
     * Handle button click on 'Forward' button
     */
    private void jButton2ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton2ActionPerformed
        // One firing step; the fast-forward button below passes 5 to the same method.
        forward (1);
    }//GEN-LAST:event_jButton2ActionPerformed

    /** 
     * Handle button click on 'Fast forward' button (5 steps)
     */
    private void jButton3ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton3ActionPerformed
        forward(5);
    }//GEN-LAST:event_jButton3ActionPerformed

    /** 
     * Handle On/Off action by enabling/disabling buttons etc.
     */
    private void jToggleButton1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jToggleButton1ActionPerformed
        // The order matters: start() sets petriNetRef, and only after that can the net be
        // repainted with the new simulator in place.
        if (jToggleButton1.isSelected() == true) {
            start();
            // The main toolbars are disabled while simulating so the net cannot be edited mid-run.
            setToolbarEnabled(false);
            petriNetRef.getGrPetriNet().repaintAll();
        } else {
            // stop() saves any running recording before the toolbars come back.
            stop();
            setToolbarEnabled(true);
        }
    }//GEN-LAST:event_jToggleButton1ActionPerformed

    /**
     * Loads a saved firing sequence and replays it on the selected net through a dialog.
     */
    private void jButton_openSimulationActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton_openSimulationActionPerformed
        JFileChooser fc = new JFileChooser();
        fc.setFileFilter(new PNSLFilter());
        // Relative path, so the chooser opens in the process's working directory.
        fc.setCurrentDirectory(new File("./"));
        int result = fc.showOpenDialog(null);
        if (result == JFileChooser.APPROVE_OPTION) {
            SimulationReader sr = new SimulationReader(this);
            String filePath = fc.getSelectedFile().getAbsolutePath();
            // If reading fails, the method returns here before any simulation state is touched, so
            // the net stays in edit mode.
            try {
                sr.read(filePath);
            } catch (Exception e) {
                   System.out.println("error on Importing Simulation File: " + e.toString() + "; " + filePath);
                   JOptionPane.showMessageDialog(parent, "Simulation file can not be opened: " + e.getMessage(), "Error!", JOptionPane.ERROR_MESSAGE);
                   return;
            }
            // Puts the panel into simulation state before the replay dialog can fire any
            // transition through getSimulator().
            startSimulationFromFile();
            // The reader starts its index at 0 and builds the replay dialog; its executeNextStep
            // fires each transition through this panel.
            sr.simulate();
        }
    }//GEN-LAST:event_jButton_openSimulationActionPerformed

    /**
     * Starts a recording session by attaching a fresh recorder to the current simulator.
     */
    private void jButton_startRecordingActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton_startRecordingActionPerformed
        // While recording, the step buttons and the open button stay disabled until the stop
        // handler enables them again.
        jButton_startRecording.setEnabled(false);
        jButton_stopRecording.setEnabled(true);
        jButton2.setEnabled(false);
        jButton3.setEnabled(false);
        jButton_openSimulation.setEnabled(false);
        // Needs a simulator from start(); the record button is enabled only by start().
        simulator.setSimulationIsRecorded(true);
        simulationRecorder = new SimulationRecorder();
        simulator.setSimulationRecorder(simulationRecorder);
        
        // The dialog gets the same recorder instance the simulator now holds.
        new NameAndCommentSimulationDialog(null, true, simulationRecorder);
        
    }//GEN-LAST:event_jButton_startRecordingActionPerformed

    /**
     * Ends a recording session and saves it; stop() and reset() also call this with a null event,
     * which is never read.
     */
    private void jButton_stopRecordingActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton_stopRecordingActionPerformed
        // Recording is switched off before saving, whether or not the save then succeeds.
        simulator.setSimulationIsRecorded(false);
        try {
            simulationRecorder.save(); // ukladani simulaciho souboru
        } catch (IOException ex) {
            Logger.getLogger(SimPanel.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(parent, "Simulation can not be saved: " + ex.getMessage(), "Error!", JOptionPane.ERROR_MESSAGE);
        }
        // Clearing the recorder is what the null checks in stop() and reset() test, so a recording
        // is saved at most once.
        simulationRecorder = null;
        
        // Buttons are restored even when the save failed, since the error was already reported.
        jButton_startRecording.setEnabled(true);
        jButton_stopRecording.setEnabled(false);
        jButton2.setEnabled(true);
        jButton3.setEnabled(true);
        jButton_openSimulation.setEnabled(true);
    }//GEN-LAST:event_jButton_stopRecordingActionPerformed

    /**
     * Enables/disables toolbars (From invoked object - mainframe).
     * @param b enable = true, disable = false
     */
    private void setToolbarEnabled (boolean b) {
        parent.setToolbarEnabled(b);
    }
    
    /**
     * Updates panel and turns on/off (enables/disables) buttons according to 
     * actual selection etc.
     */
    public void update() {
        // While simulating, the combo box and its model are left unchanged, even if the user picks
        // another editor.
        if (isSimulating() == true) {
            return;
        }
        // The three enable states all follow whether the main frame has a selected editor.
        jToggleButton1.setEnabled (parent.getSelectedEditor() != null);
        jComboBox1.setEnabled (parent.getSelectedEditor() != null);
        jButton_openSimulation.setEnabled (parent.getSelectedEditor() != null);
        editor = parent.getSelectedEditor();
        if (editor != null) {
            // The model is rebuilt on every call, so the selection returns to "GPN" at index 0. An
            // "EvPN" net offers 2 entries, a "TB" net 4, and any other type only "GPN".
            if (editor.getPetriNet().getType().equals("EvPN") == true) {
                jComboBox1.setModel(new javax.swing.DefaultComboBoxModel(new String[] {
                    "GPN", "EvPN"}));
            } else if (editor.getPetriNet().getType().equals("TB") == true) {
                jComboBox1.setModel(new javax.swing.DefaultComboBoxModel(new String[] {
                    "GPN", "TB Weak", "TB Weak monoton.", "TB Strong" }));
                } else {
                    jComboBox1.setModel(new javax.swing.DefaultComboBoxModel(new String[] {
                        "GPN"}));
                }
            
            // Compared against the editor read a few lines above.
            if (editor != parent.getSelectedEditor()) {
                jButton1.setEnabled(false);
                jButton2.setEnabled(false);
                jButton3.setEnabled(false);
                jToggleButton1.setEnabled(false);
            } else {
                jToggleButton1.setEnabled(true);
            }
        }
    }
    
    /**
     * Stores petri net reference in 'petriNetRef' field
     * @param net Interesting Petri net
     */
    public void setPetriNet(PNLPetriNet net) {
        petriNetRef = net;
    }
    
    /**
     * @return Simulator (class which makes simulation)
     */
    public Simulator getSimulator() {
        // Null until start() or startSimulationFromFile() has run chooseSimulator().
        return simulator;
    }
    
    /**
     * Start simulation and take actual (selected) Petri net from parent.
     * (Switch to simulation mode)
     */
    private void start() {
        // The title uses the editor's net name, while the simulated net is taken from the main
        // frame just below.
        editor = parent.getSelectedEditor();
        // For example, with "TB Strong" selected the border reads "TB Strong Simulation " followed
        // by the net name.
        setBorder(BorderFactory.createTitledBorder((String) jComboBox1.getSelectedItem() + " Simulation " + editor.getPetriNet().getName()));
        petriNetRef = parent.getPetriNet();
        // Only the first start() of a session makes a backup; reset() and stop() clear the flag so
        // the next start backs up again.
        if(netIsBackedUp == false) {
            netIsBackedUp = true;
            parent.backupPetriNet();
        }
        
        // The combo box stays locked while simulating, so the simulator type cannot change under a
        // running net.
        jComboBox1.setEnabled(false);
        jButton1.setEnabled(true);
        jButton2.setEnabled(true);
        jButton3.setEnabled(true);
        jButton_startRecording.setEnabled(true);
        jButton_stopRecording.setEnabled(false);
        
        // The simulator must exist before the main frame enters simulation mode.
        chooseSimulator();
        parent.startSimulation();
    }
    
    /**
     * Creates the simulator chosen in the combo box for 'petriNetRef'
     */
    private void chooseSimulator() {
        // Index 0 always means the general simulator.
        if (jComboBox1.getSelectedIndex() == 0) {
            simulator = new Simulator (petriNetRef);
        } else if (jComboBox1.getSelectedIndex() == 1) {
            if (petriNetRef instanceof pn.evpn.logic.PNLPetriNet) {
                simulator = new pn.simulation.evpn.Simulator ((pn.evpn.logic.PNLPetriNet) petriNetRef);
            } else {
                simulator = new pn.simulation.tb.Simulator ((pn.tb.logic.PNLPetriNet) petriNetRef, false, false);
            }
        } else if (jComboBox1.getSelectedIndex() == 2) {
            if (petriNetRef instanceof pn.tb.logic.PNLPetriNet) {
                simulator = new pn.simulation.tb.Simulator ((pn.tb.logic.PNLPetriNet) petriNetRef, true, false);
            }
        } else {
            if (petriNetRef instanceof pn.tb.logic.PNLPetriNet) {
                simulator = new pn.simulation.tb.Simulator ((pn.tb.logic.PNLPetriNet) petriNetRef, true, true);
            }
        }
        
     
    }
    
    /**
     * Enters simulation state for a file replay without going through the toggle's action handler.
     */
    private void startSimulationFromFile()
    {
        editor = parent.getSelectedEditor();
        setBorder(BorderFactory.createTitledBorder((String) jComboBox1.getSelectedItem() + " Simulation " + editor.getPetriNet().getName()));
        petriNetRef = parent.getPetriNet();
        if(netIsBackedUp == false) {
            netIsBackedUp = true;
            parent.backupPetriNet();
        }
       
        jComboBox1.setEnabled(false);
        // Setting the toggle this way does not call its action listener, so start() is not run and
        // isSimulating() still reports true.
        jToggleButton1.setSelected(true);   
        // Uses whatever simulator type the combo box currently shows.
        chooseSimulator();

        // Same order as the toggle handler: lock the toolbars, then repaint the net.
        setToolbarEnabled(false);
        petriNetRef.getGrPetriNet().repaintAll();
    }
    
    /**
     * Stops simulation
     * (returns to the edit mode)
     */
    private void stop() {
        // An open recording is saved first, while the simulator and recorder still exist.
        if (simulationRecorder != null) {
            jButton_stopRecordingActionPerformed(null); // the recording is saved as by the Stop button
        }
        setBorder(BorderFactory.createTitledBorder("Simulation"));
        jComboBox1.setEnabled(true);
        jButton1.setEnabled(false);
        jButton2.setEnabled(false);
        jButton3.setEnabled(false);
        
        jButton_startRecording.setEnabled(false);
        jButton_stopRecording.setEnabled(false);
        
        // The main frame leaves simulation mode and then resets.
        parent.stopSimulation();
        parent.reset();
        // The next start() will make a fresh backup.
        netIsBackedUp = false;
        // getAssignedEditor() returns null in edit mode.
        editor = null;
    }
    
    /**
     * Start the forward simulation for n steps.
     * @param step Number of steps.
     */
    public void forward(int step) {
        // The simulator fires up to step transitions; the net is refreshed only once, after all of
        // them.
        simulator.forward(step);
        petriNetRef.refresh();
        parent.selectionChanged(null); // the properties table shows the new marking
    }
    
    /**
     * Restarts the current simulation: saves any recording, has the main frame reset, then runs
     * start() again for a new backup and a new simulator.
     */
    public void reset() {
        if (simulationRecorder != null) {
            jButton_stopRecordingActionPerformed(null); // the recording is saved as by the Stop button
        }
        parent.reset();
        // Cleared before start() so that start() backs up the freshly reset net.
        netIsBackedUp = false;
        start();
    }
    
    /**
     * @return Editor which is assigned to this simulation.
     */
    public Editor getAssignedEditor() {
        // Set by start() or startSimulationFromFile() and cleared by stop(); update() also sets it
        // when the panel is not simulating.
        return editor;
    }
    
    /**
     * @return TRUE (if simulation is running)
     * @return FALSE (if simulation is not running)
     */
    public boolean isSimulating() {
        // Stays true after a file replay because the toggle was selected in code.
        return jToggleButton1.isSelected();
    }
   
    /**
     * Looks up a vertex by ID and returns it only if it is a transition. Unknown IDs and places
     * both give null, which SimulationReader reports as a missing transition.
     */
    public IPNLTransition getTransitionByID(String ID)
    {
        if(petriNetRef.getVertexById(ID) instanceof IPNLTransition)
            return (IPNLTransition)petriNetRef.getVertexById(ID);
        else
            return null;
    }
    
    /**
     * Used after each replayed firing to redraw the net and refresh the properties table, the same
     * two steps forward() ends with.
     */
    public void refreshNet()
    {
        petriNetRef.refresh();
        parent.selectionChanged(null); // the properties table shows the new marking
    }
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton jButton1;
    private javax.swing.JButton jButton2;
    private javax.swing.JButton jButton3;
    private javax.swing.JButton jButton5;
    private javax.swing.JButton jButton_openSimulation;
    private javax.swing.JButton jButton_startRecording;
    private javax.swing.JButton jButton_stopRecording;
    private javax.swing.JComboBox jComboBox1;
    private javax.swing.JToggleButton jToggleButton1;
    // End of variables declaration//GEN-END:variables
    
}
