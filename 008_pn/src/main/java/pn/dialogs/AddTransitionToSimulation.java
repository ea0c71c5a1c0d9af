/*
 * A dialog that shows the id of a fired transition and asks for a comment. The constructor builds,
 * sizes, centres and shows it. When modal is true, the constructor blocks until OK, Cancel or
 * window close, so getComment can be read right after it returns. Only OK sets the comment; Cancel
 * and closing the window leave it null. When modal is false, the constructor returns at once and
 * the comment stays null until OK is pressed.
 */
package pn.dialogs;

import javax.swing.GroupLayout;

/**
 * Dialog asking the comment of a transition fired while recording a simulation.
 * It shows itself from the constructor.
 */
@SuppressWarnings("serial")
public class AddTransitionToSimulation extends javax.swing.JDialog {

    /** The comment, null when cancelled */
    private String comment;

    /** Creates new form AddTransitionToSimulation and shows it */
    public AddTransitionToSimulation(java.awt.Frame parent, boolean modal, String transitionId) {
        // The parent and modality must go to JDialog before any component is built.
        super(parent, modal);
        initComponents();
        // The label can be filled only after initComponents has created it.
        jLabel2.setText(transitionId);
        // Packing after the id is set sizes the dialog to fit it. Centring after pack uses the
        // final size.
        pack();
        setLocationRelativeTo(parent);
        // Showing is the last step, because a modal dialog blocks here until it is disposed.
        setVisible(true);
    }

    /** @return the comment of the fired transition, null when cancelled */
    public String getComment() {
        return comment;
    }

    /** This method is called from within the constructor to initialize the form. */
    private void initComponents() {//GEN-BEGIN:initComponents
        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        jTextArea1 = new javax.swing.JTextArea();
        jButton1 = new javax.swing.JButton();
        jButton2 = new javax.swing.JButton();

        // Closing the window disposes the dialog without touching the comment, which matches
        // Cancel.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Fired transition");
        jLabel1.setText("Transition:");
        jLabel3.setText("Comment:");
        jTextArea1.setColumns(20);
        jTextArea1.setRows(3);
        // Long comments wrap inside the three-row, twenty-column area instead of scrolling
        // sideways.
        jTextArea1.setLineWrap(true);
        jScrollPane1.setViewportView(jTextArea1);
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

        // Labels form one column and their fields a second column. The OK and Cancel row is
        // aligned to the trailing edge.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel1)
                    .addComponent(jLabel3))
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel2)
                    .addComponent(jScrollPane1)))
            .addGroup(layout.createSequentialGroup()
                .addComponent(jButton1)
                .addComponent(jButton2))
        );
        layout.setVerticalGroup(
            layout.createSequentialGroup()
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jLabel1)
                .addComponent(jLabel2))
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jLabel3)
                .addComponent(jScrollPane1))
            .addGap(18, 18, 18)
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jButton1)
                .addComponent(jButton2))
        );
    }//GEN-END:initComponents

    /** OK: keeps the comment */
    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
        // getText gives an empty string when nothing was typed, so OK with no text yields ""
        // rather than null. That keeps it distinct from a cancel.
        comment = jTextArea1.getText();
        dispose();
    }//GEN-LAST:event_jButton1ActionPerformed

    /** Cancel: no comment */
    private void jButton2ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton2ActionPerformed
        // The comment keeps its null value, which marks a cancel.
        dispose();
    }//GEN-LAST:event_jButton2ActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton jButton1;
    private javax.swing.JButton jButton2;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTextArea jTextArea1;
    // End of variables declaration//GEN-END:variables
}
