/*
 * Wizard step that holds an ExaminedVectorPanel built from the examined Petri net and decides
 * which step follows it. The next step depends on the panel's canProceed, on a skip flag changed
 * through skipMwAutomatonCreationPanel, and on the MW-automata already stored on the WizardStart.
 * With no automata it leads to the creation step, with automata lacking simple loops to the
 * automaton step, and otherwise the specific-vector choice picks between that step and FINISH. On
 * hiding, the panel's vector and search choice are copied onto the WizardStart for later steps.
 */
package gui.descriptors;

import gui.WizardStart;
import gui.panels.ExaminedVectorPanel;
import gui.wizard.WizardPanelDescriptor;

import pn.modules.pn.Impl.PetriNet;

/**
 * First panel of the wizard for creation MW - automaton. The following panel
 * is designed for entering vector for computing simple loops in MW - graph.
 */
public class ExaminedVectorDescriptor extends WizardPanelDescriptor {

    /**
     * identifier for panel
     */
    public static final String IDENTIFIER = "EXAMINED_VECTOR";
    
    /*
     * The panel with input components.
     */
    private ExaminedVectorPanel evp;

    /**
     * Determines if skipping MwAutomatonCreationPanel.
     */
    private boolean skipMwAutomatonCreationPanel;
    
    /**
     * Create new instance of <code>ExaminedVectorDescriptor</code>
     */
    public ExaminedVectorDescriptor(PetriNet pn) {
        super(IDENTIFIER, new ExaminedVectorPanel(pn));
        // The panel handed to super is read back so this descriptor keeps a typed reference and
        // the panel can reach its descriptor.
        evp = (ExaminedVectorPanel) this.getPanelComponent();
        evp.setDescriptor(this);
        skipMwAutomatonCreationPanel = false;
        
    }

    @Override
    public Object getNextPanelDescriptor() {
        // No identifier is returned while the panel's input does not allow going on.
        if (!evp.canProceed()) {
            return null;
        }
        if(skipMwAutomatonCreationPanel) {
            return MwAutomatonDescriptor.IDENTIFIER;
        }

        // A null and an empty list are treated alike; only the first automaton's simple loops are
        // checked below.
        if (((WizardStart) getWizard()).getMws() == null || ((WizardStart) getWizard()).getMws().size() == 0) {
            return MwAutomatonCreationDescriptor.IDENTIFIER;

        } else {
            if (((WizardStart) getWizard()).getMws().get(0).getSimpleLoops() == null) {
                return MwAutomatonDescriptor.IDENTIFIER;
            } else {
                if (evp.searchSpecificVector()) {
                    return MwAutomatonDescriptor.IDENTIFIER;
                }
                return FINISH;
            }
        }

    }

    @Override
    public Object getBackPanelDescriptor() {
        // First panel of this wizard, so there is no back target.
        return null;
    }

    @Override
    public void aboutToHidePanel() {
        ((WizardStart) getWizard()).setSearchSpecificVector(evp.searchSpecificVector());
        ((WizardStart) getWizard()).setExaminedVector(evp.getExaminedVector());
    }

    public void skipMwAutomatonCreationPanel(boolean skip) {
       this.skipMwAutomatonCreationPanel = skip;
       // The buttons are reset because getNextPanelDescriptor reads this flag.
       this.getWizard().resetButtons();
    }
}
