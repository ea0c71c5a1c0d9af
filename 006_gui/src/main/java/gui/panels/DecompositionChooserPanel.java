/*
 * A wizard page that lists size figures for a set of MwAutomaton objects as HTML and lets the user
 * choose, with two radio buttons, whether T-junc decomposition is used. setDcd must be called
 * before either button is clicked, because each click goes through the descriptor to the wizard's
 * resetButtons. setMws stores the list, writes the text and enables the choice only when the list
 * holds exactly one automaton. isUseDecomposition reports the choice.
 */
package gui.panels;

import gui.WizardStart;
import gui.descriptors.DecompositionChooserDescriptor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.LayoutStyle;
import javax.swing.UIManager;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

import telmelia.MwAutomaton;

public class DecompositionChooserPanel extends JPanel {
    /**
     * Used only to reach the wizard in resetButtons; it stays null until setDcd is called.
     */
    private DecompositionChooserDescriptor dcd;
    private ArrayList<MwAutomaton> mws;
    /** Creates new form DecompositionChooserPanel */
    public DecompositionChooserPanel() {
        initComponents();
        // The HTML kit is installed after initComponents so that the markup built in setMws is
        // rendered rather than shown as raw text. Shared style rules are added from WizardStart.
        HTMLEditorKit kit = new HTMLEditorKit();
        StyleSheet style = kit.getStyleSheet();
        WizardStart.addStyleSheetRules(style);
        jTextPane1.setEditorKit(kit);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        buttonGroup1 = new ButtonGroup();
        jScrollPane1 = new JScrollPane();
        jTextPane1 = new JTextPane();
        jRadioButton1 = new JRadioButton();
        jRadioButton2 = new JRadioButton();

        // The read-only pane takes the button background colour so it blends into the panel.
        jTextPane1.setBackground(UIManager.getDefaults().getColor("Button.background"));
        jTextPane1.setEditable(false);
        jScrollPane1.setViewportView(jTextPane1);

        buttonGroup1.add(jRadioButton1);
        // "No decomposition" is the default, so isUseDecomposition is false until the second
        // button is chosen.
        jRadioButton1.setSelected(true);
        jRadioButton1.setText("Do NOT use decomposition");
        jRadioButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jRadioButton1ActionPerformed(evt);
            }
        });

        buttonGroup1.add(jRadioButton2);
        jRadioButton2.setText("Use T-Junc decomposition (omegalization dependant decompositon)");
        jRadioButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jRadioButton2ActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jRadioButton2)
                    .addComponent(jRadioButton1)
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 548, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 158, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jRadioButton1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jRadioButton2)
                .addContainerGap(16, Short.MAX_VALUE))
        );
    }

    /**
     * Both handlers only forward to resetButtons; the chosen value is read later through
     * isUseDecomposition.
     */
    private void jRadioButton1ActionPerformed(ActionEvent evt) {
        resetButtons();
    }

    private void jRadioButton2ActionPerformed(ActionEvent evt) {
        resetButtons();
    }

    /**
     * True only when the T-junc option is selected. The shared ButtonGroup lets at most one of the
     * two buttons be selected.
     */
    public boolean isUseDecomposition() {
        return jRadioButton2.isSelected();
    }

    private ButtonGroup buttonGroup1;
    private JRadioButton jRadioButton1;
    private JRadioButton jRadioButton2;
    private JScrollPane jScrollPane1;
    private JTextPane jTextPane1;

    /**
     * Throws NullPointerException if setDcd was never called.
     */
    private void resetButtons() {
        dcd.getWizard().resetButtons();
    }

    public void setDcd(DecompositionChooserDescriptor dcd) {
        this.dcd = dcd;
    }

    public ArrayList<MwAutomaton> getMws() {
        return mws;
    }

    public void setMws(ArrayList<MwAutomaton> mws) {
        this.mws = mws;
        // Groups digits in threes with the default locale's separator, e.g. 1234567 prints as
        // "1,234,567" in an English locale.
        NumberFormat formatter = new DecimalFormat("###,###,###,###,###,###,###,###,###");
        StringBuffer text = new StringBuffer();
        long cycles;
        // Numbers the headings from 1, e.g. two automata give "MwAutomaton1" and "MwAutomaton2".
        int j = 1;
        for (MwAutomaton mw : mws) {
            cycles = mw.getTeoreticalLoopNum();
            text.append(new StringBuilder("<b>MwAutomaton").append(j).append("</b><br>").toString());
            text.append(new StringBuilder("Created Mw Automaton has ").append(mw.getStates().size()).append(" states and ").append(mw.getNumberOfTransitions()).append(" transitions.<br>").toString());
            text.append(new StringBuilder("<b>Estimated</b> maximum number of simple-loops in this automaton is <b>").append(formatter.format(cycles)).append("</b>").toString());
            text.append("<hr>");
            j++;
        }
        // Only a single automaton gets the choice. An empty list goes to the else branch and
        // leaves the pane empty.
        if (mws.size() == 1) {
            text.append("<br><br><br>To reduce computation time for simple-loops search application module can employ T-junc decomposition.<br><br>");
            text.append("Would you like to use T-junc decomposition?");

            this.jRadioButton1.setEnabled(true);
            this.jRadioButton2.setEnabled(true);
        } else {            
            // Selecting the first button before disabling both makes isUseDecomposition return
            // false, whatever was chosen on an earlier call.
            this.jRadioButton1.setSelected(true);
            this.jRadioButton1.setEnabled(false);
            this.jRadioButton2.setEnabled(false);            
        }
        // setText replaces any earlier content, so each call to setMws rebuilds the whole text.
        jTextPane1.setText(text.toString());
    }
}
