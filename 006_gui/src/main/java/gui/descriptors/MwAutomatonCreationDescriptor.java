package gui.descriptors;

import gui.WizardStart;
import gui.panels.MwAutomatonCreationPanel;
import gui.wizard.WizardPanelDescriptor;

import pn.modules.pn.Impl.PetriNet;

/**
 * Second panel of the wizard with settings for creation MW - automaton, such as
 * the number of synchronized transitions, the maximum number of states and the
 * kind of decomposition. The settings are handed to the wizard when the panel
 * is left.
 */
public class MwAutomatonCreationDescriptor extends WizardPanelDescriptor {

    /**
     * identifier for panel
     */
    public static final String IDENTIFIER = "MW_AUTOMATON_CREATION";

    /**
     * Create new instance of <code>MwAutomatonCreationDescriptor</code>
     */
    public MwAutomatonCreationDescriptor(PetriNet pn) {
        super(IDENTIFIER, new MwAutomatonCreationPanel(pn));
    }

    @Override
    public Object getNextPanelDescriptor() {
        if(((MwAutomatonCreationPanel) getPanelComponent()).isDecomposition()) {
        return DecompositionResultsDescriptor.IDENTIFIER;
        }
        else {
            return MwAutomatonDescriptor.IDENTIFIER;
        }
    }

    @Override
    public Object getBackPanelDescriptor() {
        return ExaminedVectorDescriptor.IDENTIFIER;
    }

    @Override
    public void aboutToHidePanel() {
        ((WizardStart) getWizard()).setVisualize(((MwAutomatonCreationPanel) getPanelComponent()).getVisualize());
        ((WizardStart) getWizard()).setEquicheck(((MwAutomatonCreationPanel) getPanelComponent()).getEquiCheck());
        ((WizardStart) getWizard()).setMaxNumStates(((MwAutomatonCreationPanel) getPanelComponent()).getMaxNumStates());
        ((WizardStart) getWizard()).setBuildPartialMw(((MwAutomatonCreationPanel) getPanelComponent()).getBuildPartialMw());
        ((WizardStart) getWizard()).setExactNumberSynTransitions(((MwAutomatonCreationPanel) getPanelComponent()).isExactNumberSynTransitions());
        ((WizardStart) getWizard()).setNumberSynTransitions(((MwAutomatonCreationPanel) getPanelComponent()).getNumberSynTransitions());
        ((WizardStart) getWizard()).setStructuralDecomposition(((MwAutomatonCreationPanel) getPanelComponent()).isStructuralDecomposition());
        ((WizardStart) getWizard()).setCustomDecomposition(((MwAutomatonCreationPanel) getPanelComponent()).isCustomDecomposition());
    }

    @Override
    public void aboutToDisplayPanel() {
        ((MwAutomatonCreationPanel) getPanelComponent()).setMacd(this);
    }

  
}
