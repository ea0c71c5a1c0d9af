/*
 * Holds the shared state of a reachability wizard over one Petri net: its settings, the examined
 * vector, the MW automata built and any decomposed nets. Panel descriptors reach this object
 * through getWizard() cast to WizardStart and read or write it with the accessors below. For
 * example, MwAutomatonCreationDescriptor copies its panel settings in when that panel is hidden,
 * and DecompositionResultsDescriptor saves nets through the entry point. start must run first: it
 * creates the panels, shows the dialog and, once that call returns, stops background work.
 */
package gui;

import gui.descriptors.DecompositionChooserDescriptor;
import gui.descriptors.DecompositionResultsDescriptor;
import gui.descriptors.ExaminedVectorDescriptor;
import gui.descriptors.FinalResultsDescriptor;
import gui.descriptors.MwAutomatonCreationDescriptor;
import gui.descriptors.MwAutomatonDescriptor;
import gui.descriptors.SimpleLoopSearchDescriptor;
import gui.panels.MwAutomatonPanel;
import gui.panels.SimpleLoopSearchPanel;
import gui.wizard.Wizard;
import gui.wizard.WizardPanelDescriptor;

import java.util.ArrayList;

import javax.swing.text.html.StyleSheet;

import pn.ModuleImpl;
import pn.modules.pn.Impl.PetriNet;

import telmelia.MwAutomaton;

public class WizardStart extends Wizard {

    /**
     * Used by DecompositionResultsDescriptor to add the Petri nets the user picks to the project.
     */
    private ModuleImpl entryPoint;
    
    private PetriNet pn;
    
    /**
     * This flag and the settings fields below keep their Java defaults (false or 0) until a
     * descriptor's aboutToHidePanel calls the setters.
     */
    private boolean visualize;
    
    private boolean equicheck;
    
    private int maxNumStates;
    
    private boolean searchSpecificVector;
    
    /**
     * Stays null until setExaminedVector is called.
     */
    private ArrayList<Integer> examinedVector;
    
    /**
     * Kept as a field, unlike the other descriptors, because skipMwAutomatonCreationPanel forwards
     * to it after start has run.
     */
    private WizardPanelDescriptor descriptor1;

    private boolean buildPartialMw;
    
    /**
     * Starts as an empty list, so getMws does not return null before any automaton is built.
     * DecompositionResultsDescriptor replaces it with a new empty list after saving nets.
     */
    private ArrayList<MwAutomaton> mws;
    
    private boolean exactNumberSynTransitions;
    
    private int numberSynTransitions;
    
    /**
     * Null until setDecomposedPetriNets is called; no constructor default exists.
     */
    private ArrayList<PetriNet> decomposedPetriNets;

    private boolean structuralDecomposition;

    private boolean customDecomposition;
    
    /**
     * Creates a new <code>WizardStart</code>
     */
    public WizardStart(PetriNet pn, ModuleImpl enrtyPoint) {
        this.pn = pn;
        this.entryPoint = enrtyPoint;
        this.mws = new ArrayList<MwAutomaton>();
    }


    /**
     * Panels must be registered before setCurrentPanel, because that call selects a panel by the
     * identifier it was registered under.
     */
    public void start()
    {
        // set dialog title
        getDialog().setTitle("Reachability Wizard Dialog");


        // create and register wizard panels;
        // each panel must have a unique string id

        this.descriptor1 = new ExaminedVectorDescriptor(this.getPn());
        // The examined-vector and creation panels get the net through getPn(), while the MW
        // automaton panel below gets the field directly; both are the same object.
        registerWizardPanel(ExaminedVectorDescriptor.IDENTIFIER, descriptor1);

        WizardPanelDescriptor descriptor2 = new MwAutomatonCreationDescriptor(this.getPn());
        registerWizardPanel(MwAutomatonCreationDescriptor.IDENTIFIER, descriptor2);

        // descriptor3 and descriptor5 stay local but are used again after the dialog returns. The
        // casts there rely on these descriptors wrapping MwAutomatonPanel and
        // SimpleLoopSearchPanel.
        WizardPanelDescriptor descriptor3 = new MwAutomatonDescriptor(this.pn);
        registerWizardPanel(MwAutomatonDescriptor.IDENTIFIER, descriptor3);
        
        WizardPanelDescriptor descriptor4 = new DecompositionChooserDescriptor();
        registerWizardPanel(DecompositionChooserDescriptor.IDENTIFIER, descriptor4);
        
        WizardPanelDescriptor descriptor5 = new SimpleLoopSearchDescriptor();
        registerWizardPanel(SimpleLoopSearchDescriptor.IDENTIFIER, descriptor5);

        WizardPanelDescriptor descriptor6 = new DecompositionResultsDescriptor();
        registerWizardPanel(DecompositionResultsDescriptor.IDENTIFIER, descriptor6);

        WizardPanelDescriptor descriptor7 = new FinalResultsDescriptor();
        registerWizardPanel(FinalResultsDescriptor.IDENTIFIER, descriptor7);
        
        // start on the examined vector panel
        setCurrentPanel(ExaminedVectorDescriptor.IDENTIFIER);

        // show the wizard
        showModalDialog();

        // po zatvoreni len zastav vypocty, ktore este bezia
        ((MwAutomatonPanel) descriptor3.getPanelComponent()).stopComputation();
        ((SimpleLoopSearchPanel) descriptor5.getPanelComponent()).stopExectution();
    }

    public boolean isVisualize() {
        return visualize;
    }

    public void setVisualize(boolean visualize) {
        this.visualize = visualize;
    }

    public boolean isEquicheck() {
        return equicheck;
    }

    public void setEquicheck(boolean equicheck) {
        this.equicheck = equicheck;
    }

    public int getMaxNumStates() {
        return maxNumStates;
    }

    public void setMaxNumStates(int maxNumStates) {
        this.maxNumStates = maxNumStates;
    }

    public boolean isSearchSpecificVector() {
        return searchSpecificVector;
    }

    public void setSearchSpecificVector(boolean searchSpecificVector) {
        this.searchSpecificVector = searchSpecificVector;
    }

    public ArrayList<Integer> getExaminedVector() {
        return examinedVector;
    }

    public void setExaminedVector(ArrayList<Integer> examinedVector) {
        this.examinedVector = examinedVector;
    }
    
    /**
     * Must be called after start, since descriptor1 is null before then and the cast call would
     * throw a NullPointerException.
     */
    public void skipMwAutomatonCreationPanel(boolean skip) {
          ((ExaminedVectorDescriptor)this.descriptor1).skipMwAutomatonCreationPanel(skip);  
          
    }


    /**
     * Static, so panels can style HTML views without a wizard instance; each call adds four CSS
     * rules to the given sheet.
     */
    public static void addStyleSheetRules(StyleSheet ss) {
        // rules for text, tables, etc
        ss.addRule("body {color:black; font-family:Arial, Helvetica, sans-serif; font-size: 10px;}");
        ss.addRule("table {margin: 1px; border-style: solid;}");
        ss.addRule("th {font-weight: bold; border-style: solid; background-color: #ccccff; padding: 5px;}");
        ss.addRule("td {border-style: solid; padding: 5px;}");
    }

    public boolean isBuildPartialMw() {
        return buildPartialMw;
    }

    public void setBuildPartialMw(boolean buildPartialMw) {
        this.buildPartialMw = buildPartialMw;
    }

    /**
     * Returns the live list rather than a copy, so callers that change it change the wizard's
     * state.
     */
    public ArrayList<MwAutomaton> getMws() {
        return mws;
    }

    public void setMws(ArrayList<MwAutomaton> mws) {
        this.mws = mws;
    }

    public ModuleImpl getEntryPoint() {
        return entryPoint;
    }
    
    public PetriNet getPn() {
        return pn;
    }

    public boolean isExactNumberSynTransitions() {
        return exactNumberSynTransitions;
    }
    
     public void setExactNumberSynTransitions(boolean exactNumberSynTransitions) {
        this.exactNumberSynTransitions = exactNumberSynTransitions;
    }

    public int getNumberSynTransitions() {
        return numberSynTransitions;
    }

    public void setNumberSynTransitions(int numberSynTransitions) {
        this.numberSynTransitions = numberSynTransitions;
    }

    public ArrayList<PetriNet> getDecomposedPetriNets() {
        return decomposedPetriNets;
    }

    public void setDecomposedPetriNets(ArrayList<PetriNet> decomposedPetriNets) {
        this.decomposedPetriNets = decomposedPetriNets;
    }

    public boolean isStructuralDecomposition() {
        return structuralDecomposition;
    }

    /**
     * The parameter name differs from the field, but the value is stored as
     * structuralDecomposition, which isStructuralDecomposition returns.
     */
    public void setStructuralDecomposition(boolean basicDecomposition) {
        this.structuralDecomposition = basicDecomposition;
    }

    public boolean isCustomDecomposition() {
        return customDecomposition;
    }

    public void setCustomDecomposition(boolean customDecomposition) {
        this.customDecomposition = customDecomposition;
    }
}
