/*
 * Shows the results of splitting the wizard's Petri net into smaller nets, one image tab per net.
 * compute picks the split from the wizard's state: omegalization-dependent when exactly one
 * automaton is held, otherwise structural, custom or marking-dependent. The split runs on a
 * background thread while a wait screen is shown; the resulting nets are then stored in the
 * wizard. getPnsToSave maps ticked tabs back to that stored list by position. setDrd must be
 * called first, since compute and getPnsToSave both reach the wizard through the descriptor.
 */
package gui.panels;

import gui.WizardStart;
import gui.descriptors.DecompositionResultsDescriptor;
import gui.utils.CustomDecomposition;
import gui.utils.ImagePanel;
import gui.utils.PleaseWaitScreen;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Image;
import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import pn.modules.pn.Impl.PetriNet;

import telmelia.MwAutomaton;
import telmelia.TJuncSplitter;

public class DecompositionResultsPanel extends JPanel {
    /**
     * Tab number used in titles; reset to 0 on the event thread before new tabs are added.
     */
    private int tabs = 0;
    private DecompositionResultsDescriptor drd;
    /**
     * Set true by the worker when it finishes; compute reads it after starting the thread and
     * skips showing the wait screen if it is already true.
     */
    private boolean computed;
    /**
     * Non-null only when the wizard holds exactly one automaton, and then it selects the
     * omegalization-dependent split.
     */
    private MwAutomaton mw;

    public DecompositionResultsPanel() {
        initComponents();
        this.tabs = 0;
    }

    public void compute() {
        final PleaseWaitScreen pws = new PleaseWaitScreen(null, true);
        mw = null;
        // With zero or two automata, mw stays null and the wizard's flags choose the split
        // instead.
        if (((WizardStart) drd.getWizard()).getMws() != null && ((WizardStart) drd.getWizard()).getMws().size() == 1) {
            mw = ((WizardStart) drd.getWizard()).getMws().get(0);
        }
        computed = false;
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                // invokeLater runs tasks in order, so this clearing runs before the addTab tasks
                // that addImage queues later.
                SwingUtilities.invokeLater(() -> {
                    jTabbedPane1.removeAll();
                    tabs = 0;
                });
                ArrayList<PetriNet> decomposedPns = null;
                if (mw != null) {
                    decomposedPns = TJuncSplitter.omegalizationDependantDecomposition(((WizardStart) drd.getWizard()).getPn(), mw);
                } else {
                    if (((WizardStart) drd.getWizard()).isStructuralDecomposition()) {
                        decomposedPns = TJuncSplitter.structureDependantDecomposition(((WizardStart) drd.getWizard()).getPn(), ((WizardStart) drd.getWizard()).isExactNumberSynTransitions(), ((WizardStart) drd.getWizard()).getNumberSynTransitions());
                    } else if (((WizardStart) drd.getWizard()).isCustomDecomposition()) {
                        CustomDecomposition cd = new CustomDecomposition(null, true, ((WizardStart) drd.getWizard()).getPn());
                        // If the custom dialog returns false, the wizard goes back to automaton
                        // creation and the worker ends without storing any nets.
                        if (!cd.getCustomDecomposition()) {
                            drd.getWizard().setCurrentPanel("MW_AUTOMATON_CREATION");
                            computed = true;
                            pws.setVisible(false);
                            return;
                        } else {
                            decomposedPns = TJuncSplitter.customDecompostion(((WizardStart) drd.getWizard()).getPn());
                        }
                    } else {
                        decomposedPns = TJuncSplitter.markingDependantDecomposition(((WizardStart) drd.getWizard()).getPn());
                    }
                }
                // A null list means the chosen split does not apply; the message branches follow
                // the same order as the selection above.
                if (decomposedPns != null) {
                    for (PetriNet pn : decomposedPns) {
                        // Tabs are added in list order, which is what lets getPnsToSave match tabs
                        // to the stored nets by index.
                        addImage(((WizardStart) drd.getWizard()).getEntryPoint().getPetriNetImage(pn));
                    }
                    ((WizardStart) drd.getWizard()).setDecomposedPetriNets(decomposedPns);
                } else {
                    if (mw != null) {
                        JOptionPane.showMessageDialog(null, "Omegalization Dependant decomposition is not applicable.", " T-Junc decomposition not applicable", JOptionPane.INFORMATION_MESSAGE);
                    } else if (((WizardStart) drd.getWizard()).isStructuralDecomposition()) {
                        JOptionPane.showMessageDialog(null, new StringBuilder("T-Junc decomposition of selected Petri Net with ").append(((WizardStart) drd.getWizard()).getNumberSynTransitions()).append(" synchronic transitions is not possible.").toString(), " T-Junc decomposition not applicable", JOptionPane.INFORMATION_MESSAGE);
                    } else {
                        JOptionPane.showMessageDialog(null, "Initial marking Dependant decomposition is not applicable.", " T-Junc decomposition not applicable", JOptionPane.INFORMATION_MESSAGE);
                    }
                    drd.getWizard().setCurrentPanel("MW_AUTOMATON_CREATION");
                }
                // Reached on both the success path and the failure path, so the wait screen is
                // always hidden once the worker gets here.
                computed = true;
                pws.setVisible(false);
            }
        });
        thread.start();
        if (!computed) {
            // Centers the wait screen over this panel.
            pws.setLocation(this.getLocation().x + (this.getWidth() / 2) - (pws.getWidth() / 2), this.getLocation().y + (this.getHeight() / 2) - (pws.getHeight() / 2));
            pws.setVisible(true);
        }
    }

    private void addImage(final Image image) {
        // ++tabs runs on the event thread, so titles count up from 1 in the order the images
        // arrive.
        SwingUtilities.invokeLater(() -> jTabbedPane1.addTab(new StringBuilder("Decomposed Petri Net ").append(++tabs).toString(), new ImagePanel(image)));
    }

    public ArrayList<PetriNet> getPnsToSave() {
        ArrayList<PetriNet> tpns = new ArrayList<PetriNet>();
        int j = 0;
        // j advances only for ImagePanel tabs, so it indexes the stored list; for example, with
        // three tabs and only the second ticked, the result holds element 1.
        for (Component cmp : jTabbedPane1.getComponents()) {
            if (cmp instanceof ImagePanel) {
                if (((ImagePanel) cmp).isAddToProject()) {
                    tpns.add(((WizardStart) this.drd.getWizard()).getDecomposedPetriNets().get(j));
                }
                j++;
            }
        }
        return tpns;
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        jTabbedPane1 = new JTabbedPane();

        setLayout(new BorderLayout());

        add(jTabbedPane1, BorderLayout.CENTER);
    }

    private JTabbedPane jTabbedPane1;

    /**
     * Must be called before compute or getPnsToSave.
     */
    public void setDrd(DecompositionResultsDescriptor drd) {
        this.drd = drd;
    }
}
