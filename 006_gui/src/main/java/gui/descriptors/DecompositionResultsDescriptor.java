package gui.descriptors;

import gui.WizardStart;
import gui.panels.DecompositionResultsPanel;
import gui.wizard.WizardPanelDescriptor;

import java.util.ArrayList;

import pn.modules.pn.Impl.PetriNet;

/**
 * Wizard panel showing the results of the Petri net decomposition. When moving
 * on, the chosen Petri nets are added to the project.
 */
public class DecompositionResultsDescriptor extends WizardPanelDescriptor {

    /**
     * identifier for panel
     */
    public static final String IDENTIFIER = "DECOMPOSITION_RESULTS";
    private boolean next;

    /**
     * Create new instance of <code>DecompositionResultsDescriptor</code>
     */
    public DecompositionResultsDescriptor() {
        super(IDENTIFIER, new DecompositionResultsPanel());


        // so we can enable buttons from inside our panel, and access
        // wizard on panel.

        ((DecompositionResultsPanel) getPanelComponent()).setDrd(this);

        next = false;
    }

    @Override
    public Object getNextPanelDescriptor() {
        next = true;
        return MwAutomatonDescriptor.IDENTIFIER;
    }

    @Override
    public Object getBackPanelDescriptor() {
        next = false;
        return MwAutomatonCreationDescriptor.IDENTIFIER;
    }

    @Override
    public void displayingPanel() {
        ((DecompositionResultsPanel) getPanelComponent()).compute();
    }

    @Override
    public void aboutToHidePanel() {
        if (!next) {
            return;
        }
        for (PetriNet pn : ((DecompositionResultsPanel) getPanelComponent()).getPnsToSave()) {
            ((WizardStart) getWizard()).getEntryPoint().addPetriNetToProject(pn);
        }
        ((WizardStart) getWizard()).setMws(new ArrayList<>());
    }
}
