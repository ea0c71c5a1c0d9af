package gui.wizard;

import java.awt.Component;

/**
 * Describes one panel of the wizard: its identifier, its component and the
 * panels before and after it. Subclasses override the navigation and the
 * display callbacks.
 */
public class WizardPanelDescriptor {

    /**
     * Returned by <code>getNextPanelDescriptor()</code> of the last panel; the
     * Next button then reads Finish and closes the wizard.
     */
    public static final Object FINISH = new Object();

    private Wizard wizard;
    private Component targetPanel;

    /**
     * Creates a descriptor for the given panel.
     *
     * @param id unique identifier of the panel (registered by the wizard)
     * @param panel the component shown for this panel
     */
    public WizardPanelDescriptor(Object id, Component panel) {
        targetPanel = panel;
    }

    public final Component getPanelComponent() {
        return targetPanel;
    }

    public final Wizard getWizard() {
        return wizard;
    }

    void setWizard(Wizard w) {
        wizard = w;
    }

    /**
     * @return identifier of the next panel, FINISH, or null to disable Next
     */
    public Object getNextPanelDescriptor() {
        return null;
    }

    /**
     * @return identifier of the previous panel, or null to disable Back
     */
    public Object getBackPanelDescriptor() {
        return null;
    }

    /**
     * Called just before the panel is shown.
     */
    public void aboutToDisplayPanel() {
    }

    /**
     * Called when the panel is shown.
     */
    public void displayingPanel() {
    }

    /**
     * Called just before another panel replaces this one.
     */
    public void aboutToHidePanel() {
    }
}
