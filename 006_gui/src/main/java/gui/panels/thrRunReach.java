/*
 * Builds Mw automata on a worker thread, one per net with its own MwCreator, in list order, and
 * starts no further net once stopComputation has been called. The running creator is kept in a
 * volatile field so that progress reads and stop requests from other threads reach it, while two
 * counters add up the progress of finished nets. Console text, visualization tabs, errors and the
 * final list of automata reach the panel only through invokeLater, so the panel is touched only on
 * the event thread.
 */
package gui.panels;

import gui.WizardStart;

import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import pn.modules.pn.Impl.PetriNet;

import telmelia.MwAutomaton;
import telmelia.MwCreator;
import telmelia.reachabilityException;

/**
 * Builds the Mw automaton of the net, or one per subnet, for the
 * MwAutomatonPanel and hands the results to it.
 */
public class thrRunReach implements Runnable {

    private MwAutomatonPanel p;
    private ArrayList<PetriNet> nets;
    /**
     * It is null before the first build and between nets, and is set just before each build.
     */
    private volatile MwCreator creator;
    private volatile boolean stopped = false;
    /**
     * These hold the sums of getActual and getTotal over the creators that have finished.
     */
    private volatile int actualDone = 0;
    private volatile int totalDone = 0;

    public thrRunReach(MwAutomatonPanel p, PetriNet net) {
        this.p = p;
        this.nets = new ArrayList<PetriNet>();
        this.nets.add(net);
    }

    public thrRunReach(MwAutomatonPanel p, ArrayList<PetriNet> nets) {
        this.p = p;
        this.nets = nets;
    }

    public int getActual() {
        // The field is read once into a local because the worker can clear it between the null
        // check and the call.
        MwCreator c = creator;
        return actualDone + (c == null ? 0 : c.getActual());
    }

    public int getTotal() {
        MwCreator c = creator;
        // With no creator running and nothing finished, the total is 1 instead of 0, so progress
        // reads as 0 of 1 before the first build.
        return totalDone + (c == null ? 1 : c.getTotal());
    }

    public void stopComputation() {
        // The flag is set first, so the loop starts no further net even when no creator is running
        // at this moment.
        stopped = true;
        MwCreator c = creator;
        if (c != null) {
            c.stop();
        }
    }

    @Override
    public void run() {
        final ArrayList<MwAutomaton> mws = new ArrayList<MwAutomaton>();
        try {
            for (int k = 0; k < nets.size() && !stopped; k++) {
                final MwCreator c = new MwCreator(nets.get(k), p.isVisualize(), p.isEquicheck(), p.getMaxNumStates());
                creator = c;
                // The examined vector for net k is passed only when a partial Mw is requested and
                // the panel has a vector; otherwise the argument is null.
                MwAutomaton mw = c.buildMw(p.isBuildPartialMw() && p.getExaminedVector() != null ? p.getExaminedVector(k) : null);
                // k changes on each pass, so the lambda needs a final copy, and tab numbers start
                // at 1.
                final int tab = k + 1;
                SwingUtilities.invokeLater(() -> {
                    p.getConsole().append(c.getConsole().toString());
                    if (c.getGraphicMw() != null) {
                        p.getTabs().addTab("Mw Automaton vizualization " + tab, c.getGraphicMw());
                    }
                });
                // The field is cleared before this creator's counts are added to the running
                // totals.
                creator = null;
                actualDone += c.getActual();
                totalDone += c.getTotal();
                mws.add(mw);
            }
        } catch (final reachabilityException ex) {
            SwingUtilities.invokeLater(() -> {
                p.getConsole().append("\n" + ex.getMessage() + "\n");
                if (p.getTimer() != null) {
                    p.getTimer().cancel();
                }
                ((WizardStart) p.getMad().getWizard()).skipMwAutomatonCreationPanel(false);
                JOptionPane.showMessageDialog(null, ex.getMessage(), "Mw Automaton creation failed", JOptionPane.ERROR_MESSAGE);
            });
            // Returning here skips the success block below, so setMw never runs after a failure.
            return;
        }
        SwingUtilities.invokeLater(() -> {
            // A stop discards every built automaton, including those finished before the stop.
            if (stopped) {
                return;
            }
            p.setMw(mws);
            if (p.getTimer() != null) {
                p.getTimer().cancel();
            }
            p.setFullProgress();
            p.evaluateResults();
        });
    }
}
