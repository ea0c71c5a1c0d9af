/*
 * Wizard step that runs the simple-loop search over the MW-automata stored on WizardStart. The
 * automata are passed to the SimpleLoopSearchPanel before display and the search starts once it is
 * shown. Next leads to the final results only when a specific vector is being searched, otherwise
 * FINISH. On hiding it stops the search and, if the panel's add-to-project option is set, adds a
 * Petri net built from each automaton's simple loops to the project.
 */
package gui.descriptors;

import gui.WizardStart;
import gui.panels.SimpleLoopSearchPanel;
import gui.wizard.WizardPanelDescriptor;

import java.util.ArrayList;

import pn.modules.pn.Impl.PetriNet;

import telmelia.GraphicMw;
import telmelia.MwAutomaton;

/**
 * Wizard panel in which the simple loops in the MW-automaton are searched.
 */
public class SimpleLoopSearchDescriptor extends WizardPanelDescriptor {

    /**
     * identifier for panel
     */
    public static final String IDENTIFIER = "SIMPLELOOPSEARCH_PANEL";

    /**
     * Create new instance of <code>SimpleLoopSearchDescriptor</code>
     *
     */
    public SimpleLoopSearchDescriptor() {
        super(IDENTIFIER, new SimpleLoopSearchPanel());
        ((SimpleLoopSearchPanel) getPanelComponent()).SetWizard(getWizard());
    }

    @Override
    public void aboutToDisplayPanel() {
        ((SimpleLoopSearchPanel) getPanelComponent()).setMws(((WizardStart) getWizard()).getMws());
    }

    /**
     * The wizard is handed to the panel again here, at display time, before compute starts.
     */
    @Override
    public void displayingPanel() {
        ((SimpleLoopSearchPanel) getPanelComponent()).SetWizard(this.getWizard());
        ((SimpleLoopSearchPanel) getPanelComponent()).compute();
    }

    @Override
    public Object getNextPanelDescriptor() {

        if (!((WizardStart) getWizard()).isSearchSpecificVector()) {
            return FINISH;
        } else {
            return FinalResultsDescriptor.IDENTIFIER;
        }
    }

    @Override
    public Object getBackPanelDescriptor() {
        return DecompositionChooserDescriptor.IDENTIFIER;
    }

    @Override
    public void aboutToHidePanel() {
        ((SimpleLoopSearchPanel) getPanelComponent()).stopExectution();
        if (((SimpleLoopSearchPanel) getPanelComponent()).isAddToProject()) {
            for (MwAutomaton mw : ((SimpleLoopSearchPanel) getPanelComponent()).getMws()) {
                // A fresh GraphicMw per automaton is given its net and the automaton as a step
                // before conversion.
                GraphicMw gmw = new GraphicMw();
                gmw.setPetriNet(mw.getPn());
                gmw.addGMwStep(mw);
                // The simple loops are passed as the list to convert; a null net is not added.
                PetriNet pn = gmw.getPnFromMw((ArrayList) mw.getSimpleLoops());
                if (pn != null) {
                    ((WizardStart) getWizard()).getEntryPoint().addPetriNetToProject(pn);

                }
            }
        }
    }
}
