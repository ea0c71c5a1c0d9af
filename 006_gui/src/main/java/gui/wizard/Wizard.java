/*
 * Runs a multi-step dialog in which each registered descriptor's component becomes a card in a
 * CardLayout named by the id's toString, and the descriptor gets a reference back to the wizard.
 * setCurrentPanel calls the hide, display and displayed hooks around the card switch and sets Back
 * and Next from the descriptor's back and next ids. Next on a descriptor whose next id is FINISH
 * hides the panel and closes with the finish code, while Cancel or the window's close button
 * closes with the cancel code. showModalDialog returns the recorded code once the dialog is
 * disposed, so panels should be registered and a current panel set before it is called.
 */
package gui.wizard;

import java.awt.CardLayout;
import java.util.HashMap;

import javax.swing.GroupLayout;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * Wizard dialog: the registered panels are cards switched by the Back,
 * Next / Finish and Cancel buttons as their descriptors tell.
 */
public class Wizard {

    /**
     * Codes returned by showModalDialog; the error code is the initial value and remains unless
     * close runs.
     */
    private static final int FINISH_RETURN_CODE = 0;
    private static final int CANCEL_RETURN_CODE = 1;
    private static final int ERROR_RETURN_CODE = 2;

    /**
     * Maps each id to its descriptor; the id's toString also names the card, so ids need distinct
     * strings.
     */
    private HashMap<Object, WizardPanelDescriptor> panels = new HashMap<Object, WizardPanelDescriptor>();
    private WizardPanelDescriptor current;
    private int returnCode = ERROR_RETURN_CODE;

    /**
     * Creates the wizard dialog with no panels.
     */
    public Wizard() {
        // The dialog must exist before initComponents, which adds the listeners and the layout to
        // it.
        dialog = new JDialog();
        initComponents();
    }

    public JDialog getDialog() {
        return dialog;
    }

    /**
     * Adds a panel as a card and hands the wizard to its descriptor.
     */
    public void registerWizardPanel(Object id, WizardPanelDescriptor descriptor) {
        // The card name is id.toString(), the same name setCurrentPanel later shows.
        cardPanel.add(descriptor.getPanelComponent(), id.toString());
        descriptor.setWizard(this);
        panels.put(id, descriptor);
    }

    /**
     * Shows the panel with the given identifier; may be called from any thread.
     */
    public void setCurrentPanel(final Object id) {
        // Off the event thread the call is reposted to it and returns at once, so the switch
        // happens after this method has returned.
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    setCurrentPanel(id);
                }
            });
            return;
        }
        // The outgoing panel is told before current is replaced; on the first call there is none.
        if (current != null) {
            current.aboutToHidePanel();
        }
        // The id must have been registered, because current is used right after.
        current = panels.get(id);
        // Buttons reflect the new descriptor before its hooks run, so a hook can still override
        // Next through setNextFinishButtonEnabled.
        resetButtons();
        current.aboutToDisplayPanel();
        ((CardLayout) cardPanel.getLayout()).show(cardPanel, id.toString());
        current.displayingPanel();
    }

    /**
     * Shows the wizard and blocks until it is closed.
     *
     * @return FINISH_RETURN_CODE, CANCEL_RETURN_CODE or ERROR_RETURN_CODE
     */
    public int showModalDialog() {
        // A modal setVisible blocks until close disposes the dialog, so the returnCode read
        // afterwards is the one close stored.
        dialog.setModal(true);
        dialog.pack();
        dialog.setLocationRelativeTo(null);
        dialog.setVisible(true);
        return returnCode;
    }

    /**
     * Enables Back and Next as the current descriptor tells; Next reads
     * Finish on the last panel.
     */
    public void resetButtons() {
        // There is nothing to read before the first setCurrentPanel.
        if (current == null) {
            return;
        }
        Object next = current.getNextPanelDescriptor();
        backButton.setEnabled(current.getBackPanelDescriptor() != null);
        nextButton.setEnabled(next != null);
        // Compared by identity with the FINISH object, so only that exact object makes the button
        // read Finish.
        nextButton.setText(next == WizardPanelDescriptor.FINISH ? "Finish" : "Next >");
    }

    /**
     * Lets a panel allow or block Next apart from the descriptor; the next resetButtons overwrites
     * it.
     */
    public void setNextFinishButtonEnabled(boolean enabled) {
        nextButton.setEnabled(enabled);
    }

    /**
     * The code is stored before dispose so that the blocked setVisible in showModalDialog returns
     * with it.
     */
    private void close(int code) {
        returnCode = code;
        dialog.dispose();
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        cardPanel = new javax.swing.JPanel();
        separator = new javax.swing.JSeparator();
        backButton = new javax.swing.JButton();
        nextButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();

        // Closing through the title bar does nothing by itself; the listener below turns it into a
        // cancel.
        dialog.setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                close(CANCEL_RETURN_CODE);
            }
        });

        cardPanel.setLayout(new CardLayout());

        backButton.setText("< Back");
        backButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                backButtonActionPerformed(evt);
            }
        });

        nextButton.setText("Next >");
        nextButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                nextButtonActionPerformed(evt);
            }
        });

        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                close(CANCEL_RETURN_CODE);
            }
        });

        GroupLayout layout = new GroupLayout(dialog.getContentPane());
        dialog.getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(cardPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(separator)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(backButton)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(nextButton)
                .addGap(18, 18, 18)
                .addComponent(cancelButton)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(cardPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(separator, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(backButton)
                    .addComponent(nextButton)
                    .addComponent(cancelButton))
                .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents

    private void backButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_backButtonActionPerformed
        // Back is enabled only when the descriptor names a previous panel, and the id is checked
        // again here.
        Object id = current.getBackPanelDescriptor();
        if (id != null) {
            setCurrentPanel(id);
        }
    }//GEN-LAST:event_backButtonActionPerformed

    private void nextButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_nextButtonActionPerformed
        Object id = current.getNextPanelDescriptor();
        // The hide hook runs here because no setCurrentPanel follows to call it.
        if (id == WizardPanelDescriptor.FINISH) {
            current.aboutToHidePanel();
            close(FINISH_RETURN_CODE);
        } else if (id != null) {
            setCurrentPanel(id);
        }
    }//GEN-LAST:event_nextButtonActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JDialog dialog;
    private javax.swing.JPanel cardPanel;
    private javax.swing.JSeparator separator;
    private javax.swing.JButton backButton;
    private javax.swing.JButton nextButton;
    private javax.swing.JButton cancelButton;
    // End of variables declaration//GEN-END:variables
}
