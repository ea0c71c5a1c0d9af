/*
 * Replays a recorded firing sequence through a SimulationReader, listing each recorded firing and
 * marking the one that will fire next. The constructor fills the id, name and comment fields and a
 * numbered list from the Simulation, then stores the list length as the step count. Next and Reset
 * pass the request to the reader and then call update. update reads the reader's next index and
 * compares it with that count to select the list row, set the status label and enable or disable
 * Next. The reader holds the replay position; the dialog itself keeps only the fixed step count.
 */
package pn.dialogs;

import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;

import pn.simulation.Simulation;
import pn.simulation.SimulationReader;

/**
 * Dialog replaying a recorded simulation step by step.
 */
@SuppressWarnings("serial")
public class SimulationDialog extends javax.swing.JDialog {

    /** The reader firing the steps */
    private final SimulationReader reader;
    /** Number of recorded steps */
    private int steps;

    /** Creates new form SimulationDialog */
    public SimulationDialog(java.awt.Frame parent, boolean modal, SimulationReader reader, Simulation sim) {
        super(parent, modal);
        this.reader = reader;
        // Every widget field such as jLabel4 or jList1 is null until initComponents runs, so it
        // must come before any of them is used.
        initComponents();
        DefaultListModel<String> model = new DefaultListModel<String>();
        // A null sim leaves the model empty, so steps becomes 0 and update disables Next from the
        // start.
        if (sim != null) {
            jLabel4.setText(sim.id);
            jLabel5.setText(sim.name);
            jTextArea1.setText(sim.comment);
            // Each entry is numbered from 1 using the model size before insertion. For example,
            // the third firing of transition T2 with comment "x" becomes "3. T2 - x"; a null or
            // empty comment adds no dash.
            for (Simulation.Firing f : sim.firingSequence)
                model.addElement((model.size() + 1) + ". " + f.transition
                        + (f.comment == null || f.comment.isEmpty() ? "" : " - " + f.comment));
        } else {
            jTextArea1.setText("The simulation file could not be read.");
        }
        jList1.setModel(model);
        // steps is fixed here from the list length and never changes afterwards; update treats any
        // reader index at or above it as the end.
        steps = model.size();
        // The first sync reads the reader's current index instead of assuming index 0.
        update();
        // pack runs after the text and list contents are set, so their preferred sizes decide the
        // window size.
        pack();
        setLocationRelativeTo(parent);
    }

    /** Shows the position of the next step. */
    private void update() {
        // The reader's zero-based index of the next transition is the only source of the replay
        // position.
        int next = reader.getIndexOfNextTransition();
        // Next is enabled only while the index lies inside the list; with 5 steps it is disabled
        // once the index reaches 5.
        jButton1.setEnabled(next < steps);
        if (next < steps) {
            jList1.setSelectedIndex(next);
            jList1.ensureIndexIsVisible(next);
            // The label shows one-based positions: index 0 of 5 steps reads "Next step: 1 of 5".
            jLabel6.setText("Next step: " + (next + 1) + " of " + steps);
        } else {
            // Past the last step no row stays selected, so the list shows no pending firing.
            jList1.clearSelection();
            jLabel6.setText("End of simulation (" + steps + " steps)");
        }
    }

    /** This method is called from within the constructor to initialize the form. */
    private void initComponents() {//GEN-BEGIN:initComponents
        jLabel1 = new javax.swing.JLabel();
        jLabel4 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jLabel5 = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        jTextArea1 = new javax.swing.JTextArea();
        jScrollPane2 = new javax.swing.JScrollPane();
        jList1 = new javax.swing.JList<String>();
        jLabel6 = new javax.swing.JLabel();
        jButton1 = new javax.swing.JButton();
        jButton2 = new javax.swing.JButton();
        jButton3 = new javax.swing.JButton();

        // Closing from the title bar disposes the dialog, just as the Close button does.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Simulation replay");
        jLabel1.setText("Id:");
        jLabel2.setText("Name:");
        jLabel3.setText("Comment:");
        jTextArea1.setEditable(false);
        jTextArea1.setColumns(25);
        jTextArea1.setRows(3);
        jTextArea1.setLineWrap(true);
        jScrollPane1.setViewportView(jTextArea1);
        jList1.setVisibleRowCount(8);
        // Keyboard focus never goes to the list; its selection is set by update.
        jList1.setFocusable(false);
        jScrollPane2.setViewportView(jList1);
        jButton1.setText("Next");
        jButton1.setToolTipText("Fire the next transition");
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });
        jButton2.setText("Reset");
        jButton2.setToolTipText("Restore the net and start again");
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });
        jButton3.setText("Close");
        jButton3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        // Labels and their values form two columns in the upper rows, the list and the status
        // label span the width, and the buttons sit in a row aligned to the right edge.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel1)
                    .addComponent(jLabel2)
                    .addComponent(jLabel3))
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel4)
                    .addComponent(jLabel5)
                    .addComponent(jScrollPane1)))
            .addComponent(jScrollPane2)
            .addComponent(jLabel6)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addComponent(jButton1)
                .addComponent(jButton2)
                .addComponent(jButton3))
        );
        // Rows stack from top to bottom in the same order; the comment row aligns the tops of the
        // label and the text area rather than their baselines.
        layout.setVerticalGroup(
            layout.createSequentialGroup()
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jLabel1)
                .addComponent(jLabel4))
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jLabel2)
                .addComponent(jLabel5))
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jLabel3)
                .addComponent(jScrollPane1))
            .addComponent(jScrollPane2)
            .addComponent(jLabel6)
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jButton1)
                .addComponent(jButton2)
                .addComponent(jButton3))
        );
    }//GEN-END:initComponents

    /** Next: fires the next recorded transition */
    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
        // The reader advances its own index and update then reads it back, so this order matters:
        // updating first would still show the old step.
        reader.executeNextStep();
        update();
    }//GEN-LAST:event_jButton1ActionPerformed

    /** Reset: restores the net and goes back to the first step */
    private void jButton2ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton2ActionPerformed
        // After the reader resets, update reselects the row its index now points to and enables
        // Next again if any steps exist.
        reader.reset();
        update();
    }//GEN-LAST:event_jButton2ActionPerformed

    /** Close */
    private void jButton3ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton3ActionPerformed
        // Closing does not reset the reader, so it stays at whatever position the replay reached.
        dispose();
    }//GEN-LAST:event_jButton3ActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton jButton1;
    private javax.swing.JButton jButton2;
    private javax.swing.JButton jButton3;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JList<String> jList1;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JTextArea jTextArea1;
    // End of variables declaration//GEN-END:variables
}
