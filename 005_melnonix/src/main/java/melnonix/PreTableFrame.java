package melnonix;

import javax.swing.table.DefaultTableModel;

/**
 * Window listing the lines of a PRE table (with the EvPN columns for an EvPN table).
 */
public class PreTableFrame extends javax.swing.JFrame {

    /**
     * Creates the window showing the given table.
     * @param table the table to list
     * @param title window title
     */
    public PreTableFrame(PreTable table, String title) {
        initComponents();
        setTitle(title);
        boolean evpn = table instanceof EvPNPreTable;
        DefaultTableModel model = new DefaultTableModel(evpn
                ? new Object[]{"Place", "Function", "Transition", "Value", "d / w"}
                : new Object[]{"Place", "Transition", "Value"}, 0) {
            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };
        for (int i = 0; i < table.getLinesCount(); i++) {
            Line l = table.getLine(i);
            if (evpn) {
                EvPNLine e = (EvPNLine) l;
                model.addRow(new Object[]{e.getPlaceId(), e.getPlace2Id(), e.getTransitionId(), e.getValue(), e.isD() ? "d" : (e.isW() ? "w" : "0")});
            } else {
                model.addRow(new Object[]{l.getPlaceId(), l.getTransitionId(), l.getValue()});
            }
        }
        jTable1.setModel(model);
        setLocationRelativeTo(null);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jScrollPane1 = new javax.swing.JScrollPane();
        jTable1 = new javax.swing.JTable();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        jScrollPane1.setViewportView(jTable1);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTable jTable1;
    // End of variables declaration//GEN-END:variables
}
