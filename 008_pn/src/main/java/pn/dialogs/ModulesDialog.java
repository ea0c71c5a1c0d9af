/*
 * A dialog listing the loaded modules, showing the HTML description of the selected one, and
 * removing a module after confirmation. The list holds the names from ModuleCtrl.getNames(), and a
 * list index is used directly as a ModuleCtrl index. The list must therefore be reloaded after
 * every change to the controller. The constructor builds and centres the dialog but does not show
 * it. After a removal, a MainFrame owner also rebuilds its module bar and help.
 */
package pn.dialogs;

import javax.swing.GroupLayout;
import javax.swing.JOptionPane;

import pn.MainFrame;
import pn.modules.ModuleCtrl;

/**
 * Dialog so zoznamom nacitanych modulov, ich popisom a odstranenim modulu
 * 
 */
public class ModulesDialog extends javax.swing.JDialog {

    /**Spravca modulov*/
    private ModuleCtrl moduleCtrl;

    /**
     * Creates new form ModulesDialog
     */
    public ModulesDialog(java.awt.Frame parent, boolean modal, ModuleCtrl moduleCtrl) {
        // moduleCtrl must be stored before the list is filled. The list can be filled only once
        // initComponents has created it.
        super(parent, modal);
        this.moduleCtrl = moduleCtrl;
        initComponents();
        jList1.setListData(moduleCtrl.getNames());
        // Centring happens here, but the caller has to make the dialog visible.
        setLocationRelativeTo(parent);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        jScrollPane1 = new javax.swing.JScrollPane();
        jList1 = new javax.swing.JList<String>();
        jScrollPane2 = new javax.swing.JScrollPane();
        jEditorPane1 = new javax.swing.JEditorPane();
        jButtonRemove = new javax.swing.JButton();
        jButtonClose = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Modules");

        // Single selection ensures getSelectedIndex names exactly one module.
        jList1.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        jList1.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
            public void valueChanged(javax.swing.event.ListSelectionEvent evt) {
                jList1ValueChanged(evt);
            }
        });
        jScrollPane1.setViewportView(jList1);

        jEditorPane1.setEditable(false);
        // With the HTML content type, the module descriptions are rendered rather than shown as
        // raw markup.
        jEditorPane1.setContentType("text/html");
        jScrollPane2.setViewportView(jEditorPane1);

        jButtonRemove.setText("Remove");
        jButtonRemove.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonRemoveActionPerformed(evt);
            }
        });

        jButtonClose.setText("Close");
        jButtonClose.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // Close only disposes the dialog; nothing in the controller changes.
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
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 160, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 340, Short.MAX_VALUE))
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(jButtonRemove)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButtonClose)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 260, Short.MAX_VALUE)
                    .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 260, Short.MAX_VALUE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jButtonRemove)
                    .addComponent(jButtonClose))
                .addContainerGap())
        );

        // Packing runs before the constructor fills the list. The scroll pane sizes given in the
        // layout decide the dialog size.
        pack();
    }// </editor-fold>

    private void jList1ValueChanged(javax.swing.event.ListSelectionEvent evt) {
        // The index is -1 when nothing is selected.
        int i = jList1.getSelectedIndex();
        // With no selection the pane is cleared; otherwise it shows the description of the module
        // at the same index.
        jEditorPane1.setText(i < 0 ? "" : moduleCtrl.getModule(i).getHTMLDescription());
        // Moving the caret to the start scrolls a long description back to its top.
        jEditorPane1.setCaretPosition(0);
    }

    private void jButtonRemoveActionPerformed(java.awt.event.ActionEvent evt) {
        int i = jList1.getSelectedIndex();
        // Nothing happens without a selection. The module is removed only when the user answers
        // Yes; No or closing the prompt keeps it.
        if (i >= 0 && JOptionPane.showConfirmDialog(this, "Remove module " + moduleCtrl.getNames()[i] + "?",
                "Remove module", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
            removeModule(i);
        }
    }

    /**
     * Odstrani modul zo zoznamu aj zo zlozky modulov a obnovi okno programu
     * @param index Index modulu
     */
    public void removeModule(int index) {
        // The controller is changed first, then the names are reloaded, so list indices match
        // module indices again.
        moduleCtrl.removeModule(index);
        jList1.setListData(moduleCtrl.getNames());
        // getParent is the owner frame passed to the constructor. Only a MainFrame owner gets its
        // module bar and help rebuilt; with any other owner only the list is updated.
        if (getParent() instanceof MainFrame) {
            ((MainFrame) getParent()).fillModuleBar();
            ((MainFrame) getParent()).generateHelp();
        }
    }

    // Variables declaration - do not modify
    private javax.swing.JButton jButtonClose;
    private javax.swing.JButton jButtonRemove;
    private javax.swing.JEditorPane jEditorPane1;
    private javax.swing.JList<String> jList1;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    // End of variables declaration
}
