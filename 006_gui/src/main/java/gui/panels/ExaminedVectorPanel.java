/*
 * Collects the settings for the final reachability step of a wizard: whether to test one marking
 * vector or only build the Mw automaton, the vector itself, and two optional GPU solver modes.
 * There is one labelled spinner per place, seeded with that place's current marking and laid out
 * in a horizontally scrolling strip. A comma-separated text field mirrors the spinners both ways.
 * Spinner changes rewrite the text, and a valid text pushes its values back into the spinners when
 * the field loses focus. Each text edit re-validates the field and asks the wizard to refresh its
 * buttons, which rely on canProceed. The GPU checkboxes can be enabled only when an OpenCL context
 * could be created, and their states go into static flags that FinalResultsPanel reads while
 * solving.
 */
package gui.panels;

import com.jogamp.opencl.CLContext;

import gui.wizard.WizardPanelDescriptor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import pn.modules.pn.Impl.PetriNet;

public class ExaminedVectorPanel extends JPanel {

    private PetriNet pn;
    /**
     * One spinner per place, at the same index as labels and as the net's place ordering; the text
     * field lists the values in this order.
     */
    private ArrayList<JSpinner> spinners;
    private ArrayList<JLabel> labels;
    private WizardPanelDescriptor pd;
    /**
     * Static, so the results panel reads it without a reference to this panel; set from the
     * Rational checkbox and reset to false by every constructor.
     */
    public static boolean GPU;
    /**
     * Static counterpart of GPU for the Real checkbox, also reset to false by every constructor.
     */
    public static boolean GPUREAL;
    /**
     * True only if the OpenCL probe in the last constructor run succeeded; it decides whether
     * search mode may enable the GPU checkboxes.
     */
    private static boolean openCLEnabled;
    private ButtonGroup buttonGroup1;
    private JLabel expLabel;
    private JCheckBox gpgpu;
    private JCheckBox gpgpureal;
    private JLabel jLabel1;
    private JPanel jPanel1;
    private JRadioButton jRadioButton1;
    private JRadioButton jRadioButton2;
    private JScrollPane jScrollPane1;
    private JSeparator jSeparator1;
    private JTextField jTextField1;

    public ExaminedVectorPanel(PetriNet pn) {
        // Minimum column width in characters, later converted to pixels.
        int maxlength = 5;
        this.pn = pn;
        this.GPU = false;
        this.GPUREAL = false;
        initComponents();
        this.spinners = new ArrayList<JSpinner>();
        this.labels = new ArrayList<JLabel>();
        int i = 0;
        // The index i pairs each name with pn.place[i], whose marking becomes the spinner's start
        // value. The range is 0 to Integer.MAX_VALUE in steps of 1, so negative counts cannot be
        // entered.
        for (String placeName : pn.getPlaceOrderingAsStrings()) {
            JLabel label = new JLabel();
            JSpinner spinner = new JSpinner();
            spinner.setModel(new SpinnerNumberModel(pn.place[i].marking, 0, Integer.MAX_VALUE, 1));
            spinner.addChangeListener(new ChangeListener() {

                public void stateChanged(ChangeEvent ce) {
                    spinnerStateChanged();
                }
            });
            label.setText(placeName);
            labels.add(label);
            spinners.add(spinner);
            // Tracks the longest place name in characters, so every column fits the widest label.
            if (maxlength < placeName.length()) {
                maxlength = placeName.length();
            }
            i++;
        }
        if (!this.labels.isEmpty()) {
            // Converts the character count to pixels using the first label's font size, and the +5
            // below becomes the gap between columns. Example: longest name of 8 characters, font
            // size 12 gives 96, then 101. Each label and spinner is then 96 wide at x = 10 +
            // 101*j. With no places the width stays 10.
            maxlength *= this.labels.get(0).getFont().getSize();
        }
        maxlength += 5;
        // jPanel1 has a null layout, so every child needs an explicit size and position: labels in
        // a row at y=10 and spinners below them at y=40.
        for (int j = 0; j < pn.getPlaceOrderingAsStrings().size(); j++) {
            labels.get(j).setSize(maxlength - 5, 20);
            labels.get(j).setLocation(10 + maxlength * j, 10);
            spinners.get(j).setSize(maxlength - 5, 20);
            spinners.get(j).setLocation(10 + maxlength * j, 40);
            jPanel1.add(labels.get(j));
            jPanel1.add(spinners.get(j));
        }
        if (this.spinners.size() > 0) {
            // Replaces the 10000-pixel placeholder width with the right edge of the last spinner
            // plus 5, so the scrollbar spans just the strip. Then fills the text field from the
            // initial spinner values.
            this.jPanel1.setPreferredSize(new Dimension(this.spinners.get(this.spinners.size() - 1).getX() + this.spinners.get(this.spinners.size() - 1).getWidth() + 5, this.jPanel1.getHeight()));
            this.spinnerStateChanged();
        }
        // All three kinds of document change revalidate the field, colouring it, and let the
        // wizard re-query canProceed. This includes text written by spinnerStateChanged.
        this.jTextField1.getDocument().addDocumentListener(new DocumentListener() {

            @Override
            public void insertUpdate(DocumentEvent de) {
                checkExaminedVector();
                if (pd != null && pd.getWizard() != null) {
                    pd.getWizard().resetButtons();
                }
            }

            @Override
            public void removeUpdate(DocumentEvent de) {
                checkExaminedVector();
                if (pd != null && pd.getWizard() != null) {
                    pd.getWizard().resetButtons();
                }
            }

            @Override
            public void changedUpdate(DocumentEvent de) {
                checkExaminedVector();
                if (pd != null && pd.getWizard() != null) {
                    pd.getWizard().resetButtons();
                }
            }
        });
        // Starts in "do not search" mode with every vector input disabled; pd is still null here,
        // so no wizard is notified.
        jRadioButton1ActionPerformed(null);
        try {
            // Probes for a usable OpenCL platform by creating and releasing a context. Any
            // exception is printed and leaves the GPU options unavailable.
            CLContext.create().release();
            this.openCLEnabled = true;
        } catch (Exception exception) {
            System.out.println(exception);
            this.openCLEnabled = false;
        }
    }

    public void setDescriptor(WizardPanelDescriptor pd) {
        this.pd = pd;
    }

    /**
     * Checks the text without changing it and returns whether it is well formed, as well as
     * colouring it.
     */
    private boolean checkExaminedVector() {
        String str = this.jTextField1.getText();
        // x is the number of commas required, one fewer than the number of places.
        int x = this.labels.size() - 1;
        // one comma-separated non-negative integer per place
        if (str.matches("(((\\d)+)[,]){" + x + "}(\\d)+")) {
            this.jTextField1.setForeground(Color.BLACK);
            return true;
        } else {
            this.jTextField1.setForeground(Color.RED);
            return false;
        }
    }

    /**
     * Joins all spinner values with commas, in place order, and writes them into the field. This
     * triggers the document listener and so revalidates.
     */
    private void spinnerStateChanged() {
        StringBuffer str = new StringBuffer();
        for (JSpinner spinner : spinners) {
            str.append(spinner.getValue().toString());
            // lastIndexOf gives this spinner's position, so the comma is skipped only after the
            // last one.
            if (spinners.lastIndexOf(spinner) != (spinners.size() - 1)) {
                str.append(",");
            }
        }
        jTextField1.setText(str.toString());
    }

    /**
     * Leaving search mode off always allows the wizard to continue; otherwise the text must name
     * exactly one value per place.
     */
    public boolean canProceed() {
        if (this.jRadioButton1.isSelected()) {
            return true;
        }
        return checkExaminedVector();
    }

    public boolean searchSpecificVector() {
        return !this.jRadioButton1.isSelected();
    }

    /**
     * Returns null when no vector is being searched for or the text is malformed; otherwise
     * returns one Integer per place in place order. A field too large for int makes parseInt throw
     * NumberFormatException.
     */
    public ArrayList<Integer> getExaminedVector() {
        if (!searchSpecificVector()) {
            return null;
        }
        if (!canProceed()) {
            return null;
        }
        ArrayList<Integer> vector = new ArrayList<Integer>();
        String[] strs = this.jTextField1.getText().split(",");
        for (int i = 0; i < strs.length; i++) {
            vector.add(Integer.parseInt(strs[i]));
        }
        return vector;
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        buttonGroup1 = new ButtonGroup();
        jRadioButton1 = new JRadioButton();
        jRadioButton2 = new JRadioButton();
        jScrollPane1 = new JScrollPane();
        jPanel1 = new JPanel();
        jTextField1 = new JTextField();
        jLabel1 = new JLabel();
        gpgpu = new JCheckBox();
        gpgpureal = new JCheckBox();
        jSeparator1 = new JSeparator();
        expLabel = new JLabel();

        buttonGroup1.add(jRadioButton1);
        jRadioButton1.setSelected(true);
        jRadioButton1.setText("Do NOT search for specific vector, analysis will only generate Mw automaton");
        jRadioButton1.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                jRadioButton1ActionPerformed(evt);
            }
        });

        buttonGroup1.add(jRadioButton2);
        jRadioButton2.setText("Search for specific vector selected below");
        jRadioButton2.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                jRadioButton2ActionPerformed(evt);
            }
        });

        jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
        jScrollPane1.setAutoscrolls(true);

        jPanel1.setAutoscrolls(true);
        // Placeholder width, replaced in the constructor once the spinner strip is built. The null
        // layout means children are placed by hand.
        jPanel1.setPreferredSize(new Dimension(10000, 100));
        jPanel1.setLayout(null);
        jScrollPane1.setViewportView(jPanel1);

        jTextField1.addFocusListener(new FocusAdapter() {

            @Override
            public void focusLost(FocusEvent evt) {
                jTextField1FocusLost(evt);
            }
        });

        jLabel1.setText("Examined vector:");

        gpgpu.setText("Use GP/GPU computation with Rational");
        // Both GPU checkboxes start disabled and are enabled only by search mode when OpenCL is
        // available.
        gpgpu.setEnabled(false);
        gpgpu.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                gpgpuActionPerformed(evt);
            }
        });

        gpgpureal.setText("Use GP/GPU computation with Real");
        gpgpureal.setEnabled(false);
        gpgpureal.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                gpgpurealActionPerformed(evt);
            }
        });

        expLabel.setText("Experimental computations:");
        expLabel.setEnabled(false);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(Alignment.LEADING).addComponent(jSeparator1).addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 566, Short.MAX_VALUE).addGroup(layout.createSequentialGroup().addComponent(jLabel1).addPreferredGap(ComponentPlacement.RELATED).addComponent(jTextField1)).addGroup(layout.createSequentialGroup().addGroup(layout.createParallelGroup(Alignment.LEADING).addComponent(jRadioButton1).addComponent(jRadioButton2).addComponent(expLabel).addComponent(gpgpu).addComponent(gpgpureal)).addGap(0, 0, Short.MAX_VALUE))).addContainerGap()));
        layout.setVerticalGroup(
                layout.createParallelGroup(Alignment.LEADING).addGroup(layout.createSequentialGroup().addGap(22, 22, 22).addComponent(jRadioButton1).addPreferredGap(ComponentPlacement.RELATED).addComponent(jRadioButton2).addPreferredGap(ComponentPlacement.RELATED).addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE).addPreferredGap(ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(Alignment.BASELINE).addComponent(jLabel1).addComponent(jTextField1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addGap(18, 18, 18).addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE).addPreferredGap(ComponentPlacement.RELATED).addComponent(expLabel).addGap(18, 18, 18).addComponent(gpgpu).addPreferredGap(ComponentPlacement.UNRELATED).addComponent(gpgpureal).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Disables every vector input and GPU option. The checkboxes' selection and the GPU/GPUREAL
     * flags are not touched here.
     */
    private void jRadioButton1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jRadioButton1ActionPerformed
        this.jLabel1.setEnabled(false);
        this.jScrollPane1.setEnabled(false);
        this.jPanel1.setEnabled(false);
        this.jTextField1.setEnabled(false);
        for (JLabel label : this.labels) {
            label.setEnabled(false);
        }
        for (JSpinner spinner : this.spinners) {
            spinner.setEnabled(false);
        }
        if (pd != null && pd.getWizard() != null) {
            pd.getWizard().resetButtons();
        }
        this.gpgpu.setEnabled(false);
        this.gpgpureal.setEnabled(false);
        this.expLabel.setEnabled(false);
    }//GEN-LAST:event_jRadioButton1ActionPerformed

    /**
     * Copies a well-formed text back into the spinners; a malformed text is left as typed and
     * stays red from the document listener.
     */
    private void jTextField1FocusLost(FocusEvent evt) {//GEN-FIRST:event_jTextField1FocusLost
        String str = this.jTextField1.getText();
        int x = this.labels.size() - 1;
        if (str.matches("(((\\d)+)[,]){" + x + "}(\\d)+")) {
            this.jTextField1.setForeground(Color.BLACK);
            String[] strs = str.split(",");
            for (int i = 0; i < strs.length; i++) {
                // When a value differs from the spinner's current one, its change listener
                // rewrites the whole text from the spinners. For example, "007" becomes "7" unless
                // that spinner already holds 7. A field beyond int range throws
                // NumberFormatException.
                this.spinners.get(i).getModel().setValue(new Integer(strs[i]));
            }
        }
    }//GEN-LAST:event_jTextField1FocusLost

    private void jRadioButton2ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jRadioButton2ActionPerformed
        this.jLabel1.setEnabled(true);
        this.jScrollPane1.setEnabled(true);
        this.jPanel1.setEnabled(true);
        this.jTextField1.setEnabled(true);
        for (JLabel label : this.labels) {
            label.setEnabled(true);
        }
        for (JSpinner spinner : this.spinners) {
            spinner.setEnabled(true);
        }
        if (pd != null && pd.getWizard() != null) {
            pd.getWizard().resetButtons();
        }
        // The GPU options are offered only if the constructor's OpenCL probe succeeded.
        if (this.openCLEnabled) {
            this.gpgpu.setEnabled(true);
            this.gpgpureal.setEnabled(true);
            this.expLabel.setEnabled(true);
        }
    }//GEN-LAST:event_jRadioButton2ActionPerformed

    private void gpgpurealActionPerformed(ActionEvent evt) {//GEN-FIRST:event_gpgpurealActionPerformed
        // Mirrors the checkbox into the static flag that FinalResultsPanel checks before calling
        // the Real GPU solver.
        this.GPUREAL = this.gpgpureal.isSelected();
        System.out.println(this.GPUREAL);
    }//GEN-LAST:event_gpgpurealActionPerformed

    private void gpgpuActionPerformed(ActionEvent evt) {//GEN-FIRST:event_gpgpuActionPerformed
        // Mirrors the checkbox into the static flag that FinalResultsPanel checks before calling
        // the Rational GPU solver.
        this.GPU = this.gpgpu.isSelected();
        System.out.println(this.GPU);
    }//GEN-LAST:event_gpgpuActionPerformed
}
