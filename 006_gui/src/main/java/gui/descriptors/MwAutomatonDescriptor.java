/*
 * Wizard step that computes MW-automata in a MwAutomatonPanel. Before display it copies the
 * settings stored on WizardStart (visualisation, equivalence check, state limit, examined vector,
 * partial build, decomposed nets and existing automata) into the panel and starts compute. The
 * panel's state arrives through setReady and setFinish, and Next yields no identifier until ready,
 * then FINISH or the decomposition chooser. The next flag records whether the wizard last asked
 * for the forward or back step, so results are stored and nets added only when moving forward.
 */
package gui.descriptors;

import gui.WizardStart;
import gui.panels.MwAutomatonPanel;
import gui.wizard.WizardPanelDescriptor;

import pn.modules.pn.Impl.PetriNet;

import telmelia.GraphicMw;

/**
 * Wizard panel in which the MW-automaton is computed with the settings
 * collected in the previous panels.
 */
public class MwAutomatonDescriptor extends WizardPanelDescriptor {

    /**
     * identifier for panel
     */
    public static final String IDENTIFIER = "MW_AUTOMATON";
    private MwAutomatonPanel mwap;
    private boolean finish;
    private boolean ready = false;
    private boolean next;

    /**
     * Create new instance of <code>MwAutomatonDescriptor</code>
     *
     * @param pn the examined Petri net
     */
    public MwAutomatonDescriptor(PetriNet pn) {
        super(IDENTIFIER, new MwAutomatonPanel(pn));
        mwap = (MwAutomatonPanel) this.getPanelComponent();
        ready = false;
        next = false;
    }

    public void setFinish(boolean finish) {
        this.finish = finish;
        this.getWizard().resetButtons();
    }

    @Override
    public Object getNextPanelDescriptor() {
        // Set before the ready check, so even a refused Next attempt counts as forward until a
        // back request clears it.
        next = true;
        if (!ready) {
            return null;
        }
        if (finish) {
            return FINISH;
        } else {
            return DecompositionChooserDescriptor.IDENTIFIER;
        }
    }

    @Override
    public Object getBackPanelDescriptor() {
        next = false;
        return ExaminedVectorDescriptor.IDENTIFIER;
    }

    @Override
    public void aboutToDisplayPanel() {

        if (((WizardStart) getWizard()).getDecomposedPetriNets() != null) {
            ((MwAutomatonPanel) getPanelComponent()).setPns(((WizardStart) getWizard()).getDecomposedPetriNets());
        }
        // Gives the panel this descriptor so it can reach setReady and setFinish here.
        mwap.setMad(this);
        mwap.setVisualize(((WizardStart) getWizard()).isVisualize());
        mwap.setEquicheck(((WizardStart) getWizard()).isEquicheck());
        mwap.setMaxNumStates(((WizardStart) getWizard()).getMaxNumStates());
        mwap.setSearchSpecificVector(((WizardStart) getWizard()).isSearchSpecificVector());
        mwap.setExaminedVector(((WizardStart) getWizard()).getExaminedVector());
        mwap.setBuildPartialMw(((WizardStart) getWizard()).isBuildPartialMw());
        mwap.setPns(((WizardStart) getWizard()).getDecomposedPetriNets());
        mwap.setMw(((WizardStart) getWizard()).getMws());
        mwap.compute();
    }

    @Override
    public void aboutToHidePanel() {
        // The computation is stopped in either direction before any results are read.
        mwap.stopComputation();
        if (next) {
            ((WizardStart) getWizard()).setMws(((MwAutomatonPanel) getPanelComponent()).getMws());
            for (GraphicMw g : ((MwAutomatonPanel) getPanelComponent()).getGraphicMws()) {
                // Each graphic automaton is converted to a Petri net; a null result is skipped
                // instead of being added to the project.
                PetriNet pn = g.getPnFromMw(null);
                if (pn != null) {
                    ((WizardStart) getWizard()).getEntryPoint().addPetriNetToProject(pn);
                }
            }
        }
    }

    public void setReady(boolean ready) {
        this.ready = ready;
        this.getWizard().resetButtons();
    }
}
