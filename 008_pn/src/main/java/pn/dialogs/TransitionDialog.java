/*
 * Edits a transition's name and colour and, when it is a pn.tb.logic.PNLTransition, its output
 * function. The constructor copies the current values into the widgets and hides the function row
 * for any other vertex kind. The colour button stores the chosen colour in a field without
 * touching the transition, so nothing changes until OK calls apply. apply writes the name, colour
 * and function and then refreshes the net. Cancel and the window's close button dispose the dialog
 * without writing anything.
 */
package pn.dialogs;

import java.awt.Color;

import javax.swing.GroupLayout;
import javax.swing.JColorChooser;

import pn.logic.PNLPetriNet;
import pn.logic.PNLVertex;

/**
 * Dialog editing a transition: name, colour and the output function (TB).
 */
@SuppressWarnings("serial")
public class TransitionDialog extends javax.swing.JDialog {

    /** The edited transition */
    private final PNLVertex transition;
    /** The net of the transition */
    private final PNLPetriNet net;
    /** The chosen colour */
    private Color color;

    /** Creates new form TransitionDialog */
    public TransitionDialog(java.awt.Frame parent, boolean modal, PNLVertex transition, PNLPetriNet net) {
        super(parent, modal);
        this.transition = transition;
        this.net = net;
        // The widgets are created first; the lines below fill them from the transition.
        initComponents();
        // This flag decides whether the function row is shown. apply repeats the same instanceof
        // test, so the two must stay in step.
        boolean tb = transition instanceof pn.tb.logic.PNLTransition;
        jLabel5.setText(transition.getId());
        jTextField1.setText(transition.getName());
        // The colour is kept in this field and is not written back, so Cancel leaves the
        // transition's colour unchanged.
        color = transition.getColor();
        jButton3.setBackground(color);
        // GroupLayout ignores invisible components by default, so hiding both the label and the
        // field removes the whole row.
        jLabel4.setVisible(tb);
        jTextField2.setVisible(tb);
        if (tb)
            jTextField2.setText(((pn.tb.logic.PNLTransition) transition).getFunction());
        // pack runs after the visibility changes, so a hidden function row does not add height to
        // the window.
        pack();
    }

    /** Centres and shows the dialog. */
    public void showDialog() {
        // The dialog is centred when shown, on the owner passed to the constructor.
        setLocationRelativeTo(getParent());
        // For a modal dialog this call blocks until the dialog is disposed by OK, Cancel or the
        // close button.
        setVisible(true);
    }

    /** Writes the edited values into the transition and repaints the net. */
    void apply() {
        // The name is written as typed; no trimming or empty check is made here.
        transition.setName(jTextField1.getText());
        transition.setColor(color);
        if (transition instanceof pn.tb.logic.PNLTransition)
            ((pn.tb.logic.PNLTransition) transition).setFunction(jTextField2.getText(), (pn.tb.logic.PNLPetriNet) net);
        // refresh runs after all the setters, so the net is redrawn once with every new value in
        // place.
        net.refresh();
    }

    /** This method is called from within the constructor to initialize the form. */
    private void initComponents() {//GEN-BEGIN:initComponents
        jLabel1 = new javax.swing.JLabel();
        jLabel5 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jTextField1 = new javax.swing.JTextField();
        jLabel3 = new javax.swing.JLabel();
        jButton3 = new javax.swing.JButton();
        jLabel4 = new javax.swing.JLabel();
        jTextField2 = new javax.swing.JTextField();
        jButton1 = new javax.swing.JButton();
        jButton2 = new javax.swing.JButton();

        // Closing from the title bar behaves like Cancel: apply is not called.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Transition");
        jLabel1.setText("Id:");
        jLabel2.setText("Name:");
        jTextField1.setColumns(15);
        jLabel3.setText("Colour:");
        jButton3.setText("...");
        jButton3.setToolTipText("Choose the colour");
        jButton3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });
        jLabel4.setText("Function:");
        jTextField2.setToolTipText("Output interval from the input places' Ids, e.g. P0+2*P1");
        jButton1.setText("OK");
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });
        jButton2.setText("Cancel");
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        // Labels form one column and the editors the next; the trailing outer group puts OK and
        // Cancel at the right edge below them.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel1)
                    .addComponent(jLabel2)
                    .addComponent(jLabel3)
                    .addComponent(jLabel4))
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel5)
                    .addComponent(jTextField1)
                    .addComponent(jButton3)
                    .addComponent(jTextField2)))
            .addGroup(layout.createSequentialGroup()
                .addComponent(jButton1)
                .addComponent(jButton2))
        );
        // The text fields are held at their preferred height so they do not stretch vertically,
        // and an 18-pixel gap separates the buttons from the fields.
        layout.setVerticalGroup(
            layout.createSequentialGroup()
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jLabel1)
                .addComponent(jLabel5))
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jLabel2)
                .addComponent(jTextField1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jLabel3)
                .addComponent(jButton3))
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jLabel4)
                .addComponent(jTextField2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
            .addGap(18, 18, 18)
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jButton1)
                .addComponent(jButton2))
        );
    }//GEN-END:initComponents

    /** OK: applies the changes and closes */
    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
        // The edits are written into the transition first, and only then is the window closed.
        apply();
        dispose();
    }//GEN-LAST:event_jButton1ActionPerformed

    /** Cancel: closes without changes */
    private void jButton2ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton2ActionPerformed
        dispose();
    }//GEN-LAST:event_jButton2ActionPerformed

    /** Colour button: opens a colour chooser */
    private void jButton3ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton3ActionPerformed
        // showDialog returns null when the chooser is cancelled; the check keeps the previous
        // colour in that case.
        Color c = JColorChooser.showDialog(this, "Colour", color);
        if (c != null) {
            color = c;
            // This is only a preview; the transition receives the colour when OK runs apply.
            jButton3.setBackground(c);
        }
    }//GEN-LAST:event_jButton3ActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    javax.swing.JButton jButton1;
    javax.swing.JButton jButton2;
    javax.swing.JButton jButton3;
    javax.swing.JLabel jLabel1;
    javax.swing.JLabel jLabel2;
    javax.swing.JLabel jLabel3;
    javax.swing.JLabel jLabel4;
    javax.swing.JLabel jLabel5;
    javax.swing.JTextField jTextField1;
    javax.swing.JTextField jTextField2;
    // End of variables declaration//GEN-END:variables
}
