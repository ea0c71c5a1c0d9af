/*
 * A dialog for editing a place of the net; which controls are shown depends on the place's class.
 * A TB place (pn.tb.logic.PNLPlace) edits a list of token intervals instead of a marking. An EvPN
 * place (pn.evpn.logic.PNLPlace) also gets a kind choice of P, Pe or Pf and a function text. The
 * constructor copies the place's values into the controls, and nothing reaches the place until OK
 * calls apply; Cancel discards every edit. The constructor does not show the dialog, showDialog
 * does.
 */
package pn.dialogs;

import java.awt.Color;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JColorChooser;

import pn.logic.IPNLPlace;
import pn.logic.PNLPetriNet;
import pn.logic.PNLVertex;

/**
 * Dialog editing a place: name, colour, marking (GPN, EvPN),
 * kind P/Pe/Pf with its function (EvPN) and token intervals (TB).
 */
@SuppressWarnings("serial")
public class PlaceDialog extends javax.swing.JDialog {

    /** The edited place */
    private final PNLVertex place;
    /** The net of the place */
    private final PNLPetriNet net;
    /** The chosen colour */
    private Color color;
    /** TB token intervals {min, max}, in the order of the list */
    private final ArrayList<int[]> tokens = new ArrayList<int[]>();
    /**
     * The display text of each interval, kept at the same index as its int pair in tokens. Every
     * add or remove must change both lists together.
     */
    private final DefaultListModel<String> tokenModel = new DefaultListModel<String>();

    /** Creates new form PlaceDialog */
    public PlaceDialog(java.awt.Frame parent, boolean modal, PNLVertex place, PNLPetriNet net) {
        // initComponents must run before any value is loaded, because it creates the controls and
        // the marking spinner's model.
        super(parent, modal);
        this.place = place;
        this.net = net;
        initComponents();
        boolean tb = place instanceof pn.tb.logic.PNLPlace;
        boolean evpn = place instanceof pn.evpn.logic.PNLPlace;
        // The name is editable, while the id goes into a label and is shown read-only.
        jTextField1.setText(place.getName());
        jLabel7.setText(place.getId());
        // The colour is only staged here; the place receives it in apply.
        color = place.getColor();
        jButton3.setBackground(color);
        // The place must implement IPNLPlace, or this cast throws ClassCastException. For a TB
        // place the value is loaded but the spinner is hidden.
        jSpinner1.setValue(((IPNLPlace) place).getTokens());
        jLabel3.setVisible(!tb);
        jSpinner1.setVisible(!tb);
        jLabel4.setVisible(evpn);
        jComboBox1.setVisible(evpn);
        jLabel5.setVisible(evpn);
        jTextField2.setVisible(evpn);
        if (evpn) {
            pn.evpn.logic.PNLPlace p = (pn.evpn.logic.PNLPlace) place;
            // The place type is used as the combo index: 0 is P, 1 is Pe and 2 is Pf. A type
            // outside 0..2 makes setSelectedIndex throw IllegalArgumentException.
            jComboBox1.setSelectedIndex(p.getType());
            // A function is shown only for Pe and Pf; a P place starts with an empty field.
            jTextField2.setText(p.getType() > 0 ? p.getFunction() : "");
        }
        jLabel6.setVisible(tb);
        jScrollPane1.setVisible(tb);
        jSpinner2.setVisible(tb);
        jSpinner3.setVisible(tb);
        jButton4.setVisible(tb);
        jButton5.setVisible(tb);
        if (tb) {
            pn.tb.logic.PNLPlace p = (pn.tb.logic.PNLPlace) place;
            // Each existing token's min and max is loaded as an interval, keeping the place's
            // token order.
            for (int i = 0; i < p.getTokens(); i++)
                addInterval(p.getToken(i).getMinValue(), p.getToken(i).getMaxValue());
        }
        // Called directly with a null event to set whether the function field is enabled. This
        // matters for non-EvPN places, whose combo keeps its default P and so leaves the field
        // disabled.
        jComboBox1ActionPerformed(null);
        // Packing after the visibility changes sizes the dialog to the controls that stay visible.
        pack();
    }

    /** Centres and shows the dialog. */
    public void showDialog() {
        // Centring on the parent happens each time the dialog is shown.
        setLocationRelativeTo(getParent());
        setVisible(true);
    }

    /** Writes the edited values into the place and repaints the net. */
    void apply() {
        // The name, colour, tokens and kind are all written before net.refresh(), so the refresh
        // sees every change.
        place.setName(jTextField1.getText());
        place.setColor(color);
        if (place instanceof pn.tb.logic.PNLPlace) {
            pn.tb.logic.PNLPlace p = (pn.tb.logic.PNLPlace) place;
            // All existing tokens are removed and the list is added back in order, so the place
            // ends up holding exactly the listed intervals. For example, 3 old tokens and 2 listed
            // intervals means 3 removals and then 2 additions.
            while (p.getTokens() > 0)
                p.removeToken(0);
            for (int[] t : tokens)
                p.addToken(t[0], t[1]);
        } else {
            ((IPNLPlace) place).setTokens((Integer) jSpinner1.getValue());
        }
        if (place instanceof pn.evpn.logic.PNLPlace) {
            pn.evpn.logic.PNLPlace p = (pn.evpn.logic.PNLPlace) place;
            // The new kind is stored first, so the check below reads the kind just chosen. A
            // function is written only for Pe and Pf.
            p.setType(jComboBox1.getSelectedIndex());
            if (p.getType() > 0)
                p.setFunction(jTextField2.getText(), (pn.evpn.logic.PNLPetriNet) net);
        }
        net.refresh();
    }

    private void addInterval(int min, int max) {
        // The pair and its text are appended together, which keeps the indices of the two lists
        // aligned.
        tokens.add(new int[] {min, max});
        tokenModel.addElement("[" + min + ", " + max + "]");
    }

    /** This method is called from within the constructor to initialize the form. */
    private void initComponents() {//GEN-BEGIN:initComponents
        jLabel1 = new javax.swing.JLabel();
        jLabel7 = new javax.swing.JLabel();
        jLabel8 = new javax.swing.JLabel();
        jTextField1 = new javax.swing.JTextField();
        jLabel2 = new javax.swing.JLabel();
        jButton3 = new javax.swing.JButton();
        jLabel3 = new javax.swing.JLabel();
        jSpinner1 = new javax.swing.JSpinner();
        jLabel4 = new javax.swing.JLabel();
        jComboBox1 = new javax.swing.JComboBox<String>();
        jLabel5 = new javax.swing.JLabel();
        jTextField2 = new javax.swing.JTextField();
        jLabel6 = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        jList1 = new javax.swing.JList<String>();
        jSpinner2 = new javax.swing.JSpinner();
        jSpinner3 = new javax.swing.JSpinner();
        jButton4 = new javax.swing.JButton();
        jButton5 = new javax.swing.JButton();
        jButton1 = new javax.swing.JButton();
        jButton2 = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Place");
        jLabel1.setText("Id:");
        jLabel8.setText("Name:");
        jTextField1.setColumns(15);
        jLabel2.setText("Colour:");
        jButton3.setText("...");
        jButton3.setToolTipText("Choose the colour");
        jButton3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });
        jLabel3.setText("Marking:");
        // The marking starts at 0, has no upper limit and moves in steps of 1.
        jSpinner1.setModel(new javax.swing.SpinnerNumberModel(0, 0, null, 1));
        jLabel4.setText("Kind:");
        // The order of these items defines the index used as the place type.
        jComboBox1.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "P", "Pe", "Pf" }));
        jComboBox1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jComboBox1ActionPerformed(evt);
            }
        });
        jLabel5.setText("Function:");
        jLabel6.setText("Tokens [min, max]:");
        // Because the list shows tokenModel, added and removed intervals appear at once.
        jList1.setModel(tokenModel);
        jList1.setVisibleRowCount(5);
        jScrollPane1.setViewportView(jList1);
        jSpinner2.setToolTipText("min");
        jSpinner3.setToolTipText("max");
        jButton4.setText("Add");
        jButton4.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton4ActionPerformed(evt);
            }
        });
        jButton5.setText("Remove");
        jButton5.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton5ActionPerformed(evt);
            }
        });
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
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel1)
                    .addComponent(jLabel8)
                    .addComponent(jLabel2)
                    .addComponent(jLabel3)
                    .addComponent(jLabel4)
                    .addComponent(jLabel5)
                    .addComponent(jLabel6))
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel7)
                    .addComponent(jTextField1)
                    .addComponent(jButton3)
                    .addComponent(jSpinner1, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jComboBox1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jTextField2)
                    .addComponent(jScrollPane1)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jSpinner2, GroupLayout.PREFERRED_SIZE, 55, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jSpinner3, GroupLayout.PREFERRED_SIZE, 55, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jButton4)
                        .addComponent(jButton5))))
            .addGroup(layout.createSequentialGroup()
                .addComponent(jButton1)
                .addComponent(jButton2))
        );
        layout.setVerticalGroup(
            layout.createSequentialGroup()
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jLabel1)
                .addComponent(jLabel7))
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jLabel8)
                .addComponent(jTextField1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jLabel2)
                .addComponent(jButton3))
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jLabel3)
                .addComponent(jSpinner1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jLabel4)
                .addComponent(jComboBox1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jLabel5)
                .addComponent(jTextField2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jLabel6)
                .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE))
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jSpinner2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jSpinner3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jButton4)
                .addComponent(jButton5))
            .addGap(18, 18, 18)
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jButton1)
                .addComponent(jButton2))
        );
    }//GEN-END:initComponents

    /** OK: applies the changes and closes */
    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
        apply();
        dispose();
    }//GEN-LAST:event_jButton1ActionPerformed

    /** Cancel: closes without changes */
    private void jButton2ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton2ActionPerformed
        dispose();
    }//GEN-LAST:event_jButton2ActionPerformed

    /** Colour button: opens a colour chooser */
    private void jButton3ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton3ActionPerformed
        // The chooser returns null when cancelled, and the previous colour is then kept.
        Color c = JColorChooser.showDialog(this, "Colour", color);
        if (c != null) {
            color = c;
            jButton3.setBackground(c);
        }
    }//GEN-LAST:event_jButton3ActionPerformed

    /** Add: adds the interval [min, max] */
    private void jButton4ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton4ActionPerformed
        // The spinners use the default unbounded integer model. The two values are put in order,
        // so min 5 and max 2 are stored as [2, 5].
        int a = (Integer) jSpinner2.getValue(), b = (Integer) jSpinner3.getValue();
        addInterval(Math.min(a, b), Math.max(a, b));
    }//GEN-LAST:event_jButton4ActionPerformed

    /** Remove: removes the selected interval */
    private void jButton5ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton5ActionPerformed
        // The selected interval is removed from both lists at the same index; with no selection
        // nothing changes.
        int i = jList1.getSelectedIndex();
        if (i >= 0) {
            tokens.remove(i);
            tokenModel.remove(i);
        }
    }//GEN-LAST:event_jButton5ActionPerformed

    /** Kind: the function is edited only for Pe and Pf */
    private void jComboBox1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jComboBox1ActionPerformed
        // Index 0 (P) disables the function field; Pe and Pf enable it.
        jTextField2.setEnabled(jComboBox1.getSelectedIndex() > 0);
    }//GEN-LAST:event_jComboBox1ActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    javax.swing.JButton jButton1;
    javax.swing.JButton jButton2;
    javax.swing.JButton jButton3;
    javax.swing.JButton jButton4;
    javax.swing.JButton jButton5;
    javax.swing.JComboBox<String> jComboBox1;
    javax.swing.JLabel jLabel1;
    javax.swing.JLabel jLabel2;
    javax.swing.JLabel jLabel3;
    javax.swing.JLabel jLabel4;
    javax.swing.JLabel jLabel5;
    javax.swing.JLabel jLabel6;
    javax.swing.JLabel jLabel7;
    javax.swing.JLabel jLabel8;
    javax.swing.JList<String> jList1;
    javax.swing.JScrollPane jScrollPane1;
    javax.swing.JSpinner jSpinner1;
    javax.swing.JSpinner jSpinner2;
    javax.swing.JSpinner jSpinner3;
    javax.swing.JTextField jTextField1;
    javax.swing.JTextField jTextField2;
    // End of variables declaration//GEN-END:variables
}
