/*
 * Last wizard step: it goes back to the simple-loop search step, ends the wizard on Next, and runs
 * the FinalResultsPanel computation each time the panel is displayed.
 */
package gui.descriptors;

import gui.panels.FinalResultsPanel;
import gui.wizard.WizardPanelDescriptor;

/**
 * Last panel of the wizard, showing the final results.
 */
public class FinalResultsDescriptor extends WizardPanelDescriptor {

    public static final String IDENTIFIER = "FINAL_RESULTS";

    /**
     * Creates new instance of <code>FinalResultsDescriptor</code>
     */
    public FinalResultsDescriptor() {
        // The panel is given this descriptor right after super registers it.
        super(IDENTIFIER, new FinalResultsPanel());
        ((FinalResultsPanel) getPanelComponent()).setDescriptor(this);
    }

    @Override
    public Object getBackPanelDescriptor() {
        return SimpleLoopSearchDescriptor.IDENTIFIER;
    }

    @Override
    public Object getNextPanelDescriptor() {
        return FINISH;
    }
    
    @Override
    public void displayingPanel() {
        ((FinalResultsPanel) getPanelComponent()).compute();
    }
}
