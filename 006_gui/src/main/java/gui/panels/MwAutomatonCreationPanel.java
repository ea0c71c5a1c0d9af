/*
 * Collects the options for building an Mw automaton from a Petri net: check boxes for
 * visualisation, for reusing equivalent states and for a partial automaton, a spinner for the
 * state limit, and four radio buttons that pick one kind of decomposition. The getters read the
 * widgets directly, so callers get the selection as it stands when they ask. Choosing a
 * decomposition enables the synchronic-transition controls only for the structural kind and asks
 * the wizard reached through the descriptor to recompute its buttons. That refresh happens only
 * after setMacd has been called; before then the listener just toggles the controls.
 */
package gui.panels;

import gui.descriptors.MwAutomatonCreationDescriptor;

import javax.swing.GroupLayout;
import javax.swing.SpinnerNumberModel;

import pn.modules.pn.Impl.PetriNet;

/**
 * Settings of the Mw automaton creation: visualisation, equivalence check,
 * maximum number of states, partial Mw automaton and the kind of
 * decomposition.
 */
public class MwAutomatonCreationPanel extends javax.swing.JPanel {

    /**
     * Descriptor through which the wizard is reached; it stays null until setMacd, and
     * decompositionChanged checks for that.
     */
    private MwAutomatonCreationDescriptor macd;

    /** Creates new form MwAutomatonCreationPanel */
    public MwAutomatonCreationPanel(PetriNet pn) {
        initComponents();
        // The spinner starts at 1 and is capped at pn.transition_pocet, with Math.max keeping the
        // upper bound at least 1 so that a value of 0 there still gives a valid model whose
        // minimum does not exceed its maximum.
        synTransSpinner.setModel(new SpinnerNumberModel(1, 1, Math.max(1, pn.transition_pocet), 1));
        // Runs the listener once with no event so the synchronic-transition controls start
        // disabled, matching the preselected no-decomposition button; macd is still null here, so
        // no wizard refresh happens.
        decompositionChanged(null);
    }

    public void setMacd(MwAutomatonCreationDescriptor macd) {
        this.macd = macd;
    }

    public boolean isDecomposition() {
        // Any of the other three radio buttons counts as decomposition, since the button group
        // keeps one selected. Marking decomposition has no getter of its own: it is the case where
        // this returns true while isStructuralDecomposition and isCustomDecomposition both return
        // false.
        return !noDecomposition.isSelected();
    }

    public boolean getVisualize() {
        return visualize.isSelected();
    }

    public boolean getEquiCheck() {
        return equiCheck.isSelected();
    }

    public int getMaxNumStates() {
        // The model set in initComponents holds Integers, so the cast holds and the value lies
        // between 2 and Integer.MAX_VALUE.
        return (Integer) maxStates.getValue();
    }

    public boolean getBuildPartialMw() {
        return partialMw.isSelected();
    }

    public boolean isExactNumberSynTransitions() {
        return exactSynTrans.isSelected();
    }

    public int getNumberSynTransitions() {
        // The spinner keeps and returns its value even while it is disabled because another
        // decomposition is chosen.
        return (Integer) synTransSpinner.getValue();
    }

    public boolean isStructuralDecomposition() {
        return structuralDecomposition.isSelected();
    }

    public boolean isCustomDecomposition() {
        return customDecomposition.isSelected();
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        buttonGroup1 = new javax.swing.ButtonGroup();
        visualize = new javax.swing.JCheckBox();
        equiCheck = new javax.swing.JCheckBox();
        partialMw = new javax.swing.JCheckBox();
        jLabel1 = new javax.swing.JLabel();
        maxStates = new javax.swing.JSpinner();
        jSeparator1 = new javax.swing.JSeparator();
        noDecomposition = new javax.swing.JRadioButton();
        markingDecomposition = new javax.swing.JRadioButton();
        structuralDecomposition = new javax.swing.JRadioButton();
        customDecomposition = new javax.swing.JRadioButton();
        jLabel2 = new javax.swing.JLabel();
        synTransSpinner = new javax.swing.JSpinner();
        exactSynTrans = new javax.swing.JCheckBox();

        visualize.setText("Visualize Mw Automaton creation (computation report and steps)");

        equiCheck.setText("Reuse equivalent states during creation (equivalence check)");

        partialMw.setText("Build partial Mw Automaton (stop at the first non-omegalized state covering the examined vector)");

        jLabel1.setText("Maximum number of states:");

        // Starts at 10000 states, steps by 100 and accepts nothing below 2.
        maxStates.setModel(new SpinnerNumberModel(10000, 2, Integer.MAX_VALUE, 100));

        // One shared listener serves all four radio buttons, so every change of decomposition goes
        // through decompositionChanged.
        java.awt.event.ActionListener decompositionListener = new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                decompositionChanged(evt);
            }
        };

        // Grouping makes the four decomposition choices mutually exclusive, with noDecomposition
        // as the initial selection.
        buttonGroup1.add(noDecomposition);
        noDecomposition.setSelected(true);
        noDecomposition.setText("Do NOT use decomposition");
        noDecomposition.addActionListener(decompositionListener);

        buttonGroup1.add(markingDecomposition);
        markingDecomposition.setText("T-Junc decomposition dependant on initial marking");
        markingDecomposition.addActionListener(decompositionListener);

        buttonGroup1.add(structuralDecomposition);
        structuralDecomposition.setText("T-Junc decomposition dependant on structure (synchronic transitions)");
        structuralDecomposition.addActionListener(decompositionListener);

        buttonGroup1.add(customDecomposition);
        customDecomposition.setText("Custom decomposition (places are grouped by hand)");
        customDecomposition.addActionListener(decompositionListener);

        jLabel2.setText("Number of synchronic transitions:");

        exactSynTrans.setText("Exact number");

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The synchronic-transition row is indented by 25 beneath the structural option, to show
        // that it belongs to that choice.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(visualize)
                    .addComponent(equiCheck)
                    .addComponent(partialMw)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel1)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(maxStates, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE))
                    .addComponent(jSeparator1)
                    .addComponent(noDecomposition)
                    .addComponent(markingDecomposition)
                    .addComponent(structuralDecomposition)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(25, 25, 25)
                        .addComponent(jLabel2)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(synTransSpinner, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(exactSynTrans))
                    .addComponent(customDecomposition))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // Rows stack top to bottom in the same order as the horizontal group lists them, and the
        // label rows are aligned on the text baseline.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(visualize)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(equiCheck)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(partialMw)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(maxStates, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addComponent(noDecomposition)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(markingDecomposition)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(structuralDecomposition)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(synTransSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(exactSynTrans))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(customDecomposition)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * The three synchronic-transition controls follow the structural button. Then
     * Wizard.resetButtons rereads the current descriptor's next and back panels; the null checks
     * cover the constructor call and a descriptor that is not yet registered with a wizard.
     */
    private void decompositionChanged(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_decompositionChanged
        jLabel2.setEnabled(structuralDecomposition.isSelected());
        synTransSpinner.setEnabled(structuralDecomposition.isSelected());
        exactSynTrans.setEnabled(structuralDecomposition.isSelected());
        if (macd != null && macd.getWizard() != null) {
            macd.getWizard().resetButtons();
        }
    }//GEN-LAST:event_decompositionChanged

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.JRadioButton customDecomposition;
    private javax.swing.JCheckBox equiCheck;
    private javax.swing.JCheckBox exactSynTrans;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JRadioButton markingDecomposition;
    private javax.swing.JSpinner maxStates;
    private javax.swing.JRadioButton noDecomposition;
    private javax.swing.JCheckBox partialMw;
    private javax.swing.JRadioButton structuralDecomposition;
    /**
     * Its model is set in the constructor rather than here, because its upper bound comes from the
     * net.
     */
    private javax.swing.JSpinner synTransSpinner;
    private javax.swing.JCheckBox visualize;
    // End of variables declaration//GEN-END:variables
}
