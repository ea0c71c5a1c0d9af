/*
 * Shows a dialog that lists the places of a Petri net with an editable integer Subnet column. OK
 * copies each row's number into the dek field of the matching place; Cancel or closing the window
 * leaves the places untouched. getCustomDecomposition shows the dialog and reports whether OK was
 * pressed. Rows are filled in getPlaceOrderingAsStrings order and read back by index against
 * pn.place, so the two orders must match.
 */
package gui.utils;

import java.awt.EventQueue;

import javax.swing.GroupLayout;
import javax.swing.table.DefaultTableModel;

import pn.modules.pn.Impl.PetriNet;

/**
 * Dialog in which the user puts places into numbered groups; each group
 * becomes a subnet of the custom decomposition.
 */
public class CustomDecomposition extends javax.swing.JDialog {

    private PetriNet pn;
    /**
     * Set only by the OK handler; it stays false on Cancel or window close, and that is what
     * getCustomDecomposition reports.
     */
    private boolean decomposed = false;

    /** Creates new form CustomDecomposition */
    public CustomDecomposition(java.awt.Frame parent, boolean modal, PetriNet pn) {
        super(parent, modal);
        this.pn = pn;
        initComponents();
        DefaultTableModel model = (DefaultTableModel) placesTable.getModel();
        for (String place : pn.getPlaceOrderingAsStrings()) {
            // The Subnet cell starts empty, which OK turns into -1.
            model.addRow(new Object[]{place, null});
        }
        pack();
        setLocationRelativeTo(parent);
    }

    /**
     * Shows the dialog and waits for it to close.
     *
     * @return true if OK was pressed; the group of place i is then in
     * <code>pn.place[i].dek</code> (-1 for none)
     */
    public boolean getCustomDecomposition() {
        // setVisible blocks only for a modal dialog, so the flag reflects the user's choice only
        // when the dialog was created modal. Off the event thread, invokeAndWait runs setVisible
        // there and waits; if that throws, the stack trace is printed and the flag is returned as
        // it stands.
        if (EventQueue.isDispatchThread()) {
            setVisible(true);
        } else {
            try {
                EventQueue.invokeAndWait(() -> setVisible(true));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return decomposed;
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jLabel1 = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        placesTable = new javax.swing.JTable();
        okButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Custom decomposition");

        jLabel1.setText("Give each place the number of its subnet (0, 1, ...); places left empty are left out.");

        // Declaring the Subnet column as Integer makes the JTable edit it as a number, so cells
        // hold an Integer or null, matching the cast in the OK handler.
        placesTable.setModel(new DefaultTableModel(
            new Object [][] {
            },
            new String [] {
                "Place", "Subnet"
            }
        ) {
            Class[] types = new Class [] {
                java.lang.String.class, java.lang.Integer.class
            };
            // Only the Subnet column can be edited; place names stay fixed.
            boolean[] canEdit = new boolean [] {
                false, true
            };

            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        jScrollPane1.setViewportView(placesTable);

        okButton.setText("OK");
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });

        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // Cancel only disposes, leaving decomposed false and the places unchanged.
                dispose();
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel1)
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(okButton)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cancelButton)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 250, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(okButton)
                    .addComponent(cancelButton))
                .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents

    private void okButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_okButtonActionPerformed
        // Commits a cell that is still being typed in; otherwise that last edit would be missing
        // when the values are read.
        if (placesTable.isEditing()) {
            placesTable.getCellEditor().stopCellEditing();
        }
        // Reads row i for each i below pn.place_pocet, so the table needs at least that many rows
        // in place order. A null or negative group becomes -1: entries 0, empty, -3 and 2 give dek
        // values 0, -1, -1 and 2.
        for (int i = 0; i < pn.place_pocet; i++) {
            Integer group = (Integer) placesTable.getValueAt(i, 1);
            pn.place[i].dek = (group == null || group < 0) ? -1 : group;
        }
        // Set before dispose so that the waiting getCustomDecomposition returns true.
        decomposed = true;
        dispose();
    }//GEN-LAST:event_okButtonActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton cancelButton;
    private javax.swing.JButton okButton;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTable placesTable;
    // End of variables declaration//GEN-END:variables
}
