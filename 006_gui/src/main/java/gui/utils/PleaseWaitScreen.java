package gui.utils;

import java.lang.reflect.InvocationTargetException;

import javax.swing.GroupLayout;
import javax.swing.SwingUtilities;

/**
 * Modal "Please wait" dialog shown while a worker thread computes; the worker
 * hides it with <code>setVisible(false)</code>, also before it was shown.
 */
public class PleaseWaitScreen extends javax.swing.JDialog {

    /**
     * Volatile because it is written by the worker and read on the event thread.
     */
    private volatile boolean hidden = false;

    /** Creates new form PleaseWaitScreen */
    public PleaseWaitScreen(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        // initComponents does not pack, so the dialog is sized here.
        pack();
    }

    /**
     * Showing is skipped once the dialog was hidden; hiding and showing run on
     * the event thread, so a hide never overtakes the show it follows.
     */
    @Override
    public void setVisible(boolean b) {
        if (!b) {
            // Set at once on the calling thread, so a show that runs later sees it and is skipped.
            hidden = true;
            // Queued behind any pending show; a modal show keeps pumping events, so this hide ends
            // it.
            SwingUtilities.invokeLater(() -> super.setVisible(false));
        } else if (!SwingUtilities.isEventDispatchThread()) {
            try {
                // The show moves to the event thread; for a modal dialog the caller waits until it
                // is hidden.
                SwingUtilities.invokeAndWait(() -> setVisible(true));
            } catch (InterruptedException | InvocationTargetException ex) {
                // On interruption or failure the trace is printed and the dialog may stay unshown.
                ex.printStackTrace();
            }
        } else if (!hidden) {
            super.setVisible(true);
        }
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jLabel1 = new javax.swing.JLabel();
        jProgressBar1 = new javax.swing.JProgressBar();

        // Closing from the title bar does nothing; only setVisible(false) removes the dialog.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle("Please wait");
        setResizable(false);

        jLabel1.setText("Please wait, computing...");

        jProgressBar1.setIndeterminate(true);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel1)
                    .addComponent(jProgressBar1, GroupLayout.DEFAULT_SIZE, 250, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jProgressBar1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel jLabel1;
    private javax.swing.JProgressBar jProgressBar1;
    // End of variables declaration//GEN-END:variables
}
