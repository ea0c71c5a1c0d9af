/*
 * A dialog that asks for the name and comment of a recorded simulation and passes them to a
 * SimulationRecorder. The simulation id is generated when the dialog object is created. The
 * constructor stores {id, "", ""} in the recorder before building and showing the dialog. So
 * Cancel, or closing the window, still leaves the recorder with the id and an empty name and
 * comment. OK replaces that with {id, name, comment} as typed. When modal, the constructor returns
 * only after the dialog is disposed.
 */
package pn.dialogs;

import javax.swing.GroupLayout;

import pn.simulation.SimulationRecorder;
import pn.util.NameGenerator;

/**
 * Dialog asking the name and comment of a recorded simulation.
 * It shows itself from the constructor.
 */
@SuppressWarnings("serial")
public class NameAndCommentSimulationDialog extends javax.swing.JDialog {

    /** The recorder that gets the metadata */
    private final SimulationRecorder recorder;
    /** The generated simulation id */
    private final String id = NameGenerator.getSimulationName();

    /** Creates new form NameAndCommentSimulationDialog and shows it */
    public NameAndCommentSimulationDialog(java.awt.Frame parent, boolean modal, SimulationRecorder recorder) {
        // Field initializers have already run at this point, so id holds the generated name for
        // the metadata and the title.
        super(parent, modal);
        this.recorder = recorder;
        // This default is set before the dialog is shown, so the recorder has metadata even if the
        // user never presses OK.
        recorder.setSimulationMetadata(new String[] {id, "", ""});
        initComponents();
        pack();
        setLocationRelativeTo(parent);
        setVisible(true);
    }

    /** This method is called from within the constructor to initialize the form. */
    private void initComponents() {//GEN-BEGIN:initComponents
        jLabel1 = new javax.swing.JLabel();
        jTextField1 = new javax.swing.JTextField();
        jLabel2 = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        jTextArea1 = new javax.swing.JTextArea();
        jButton1 = new javax.swing.JButton();
        jButton2 = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // The title includes the generated id, so the user sees which simulation is being named.
        setTitle("Record simulation " + id);
        jLabel1.setText("Name:");
        // The field's preferred width comes from twenty columns.
        jTextField1.setColumns(20);
        jLabel2.setText("Comment:");
        jTextArea1.setColumns(20);
        jTextArea1.setRows(4);
        // The four-row comment area wraps long lines instead of scrolling sideways.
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

        // Labels form one column and the inputs a second column; the buttons sit in a trailing row
        // below.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel1)
                    .addComponent(jLabel2))
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jTextField1)
                    .addComponent(jScrollPane1)))
            .addGroup(layout.createSequentialGroup()
                .addComponent(jButton1)
                .addComponent(jButton2))
        );
        layout.setVerticalGroup(
            layout.createSequentialGroup()
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jLabel1)
                .addComponent(jTextField1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jLabel2)
                .addComponent(jScrollPane1))
            .addGap(18, 18, 18)
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jButton1)
                .addComponent(jButton2))
        );
    }//GEN-END:initComponents

    /** OK: stores the name and comment */
    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
        // The array order is {id, name, comment}. Empty inputs give empty strings, matching the
        // default set in the constructor.
        recorder.setSimulationMetadata(new String[] {id, jTextField1.getText(), jTextArea1.getText()});
        dispose();
    }//GEN-LAST:event_jButton1ActionPerformed

    /** Cancel: keeps the id only */
    private void jButton2ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton2ActionPerformed
        // Only disposes; the {id, "", ""} metadata from the constructor stays in the recorder.
        dispose();
    }//GEN-LAST:event_jButton2ActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton jButton1;
    private javax.swing.JButton jButton2;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTextArea jTextArea1;
    private javax.swing.JTextField jTextField1;
    // End of variables declaration//GEN-END:variables
}
