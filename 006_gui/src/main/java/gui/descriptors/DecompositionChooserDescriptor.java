package gui.descriptors;

import gui.WizardStart;
import gui.panels.DecompositionChooserPanel;
import gui.wizard.WizardPanelDescriptor;

/**
 * Wizard panel where the user chooses whether to continue with a decomposition
 * of the Petri net or with the simple loop search.
 */
public class DecompositionChooserDescriptor extends WizardPanelDescriptor {

    /**
     * identifier for panel
     */
    public static final String IDENTIFIER = "DECOMPOSITION_CHOOSER";

    /**
     * Create new instance of <code>DecompositionChooserDescriptor</code>
     */
    public DecompositionChooserDescriptor() {
        super(IDENTIFIER, new DecompositionChooserPanel());


        // so we can enable buttons from inside our panel, and access
        // wizard on panel.

        ((DecompositionChooserPanel) getPanelComponent()).setDcd(this);

    }

    @Override
    public Object getNextPanelDescriptor() {
        if (((DecompositionChooserPanel) getPanelComponent()).isUseDecomposition()) {
            return DecompositionResultsDescriptor.IDENTIFIER;
        } else {
            return SimpleLoopSearchDescriptor.IDENTIFIER;
        }
    }

    @Override
    public Object getBackPanelDescriptor() {
        return MwAutomatonDescriptor.IDENTIFIER;
    }

    @Override
    public void aboutToDisplayPanel() {
        ((DecompositionChooserPanel) getPanelComponent()).setMws(((WizardStart) getWizard()).getMws());
    }
}
