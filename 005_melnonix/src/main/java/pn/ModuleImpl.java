/*
 * Provides a plug-in module whose single button opens a window showing the PRE table of a Petri
 * net. The net comes either from addPetriNet or, when none is set, from the registered response
 * listeners on each click. getPreTable turns every arc into a (place, transition, value) line. For
 * nets of type "EvPN" it also reads extra per-arc properties, and the lines are sorted before
 * display.
 */
package pn;

import java.util.ArrayList;
import java.util.Objects;
import java.util.Properties;

import javax.swing.GroupLayout;

import pn.modules.IModule;
import pn.modules.IResponseListener;
import pn.modules.pn.IPetriNet;
import pn.modules.pn.IPlace;

import melnonix.EvPNPreTable;
import melnonix.PreTable;
import melnonix.PreTableFrame;

public class ModuleImpl extends javax.swing.JPanel implements IModule {

    /**
     * Net the table is built from; while null, a button click asks the listeners for nets instead.
     */
    private IPetriNet petriNet;
    /**
     * Frame last opened by open(); close() disposes only this one, and does nothing if no frame
     * was opened.
     */
    private PreTableFrame pptf;
    private ArrayList<IResponseListener> responseListeners;

    public ModuleImpl() {
        initComponents();
        petriNet = null;
        pptf = null;
        responseListeners = new ArrayList<IResponseListener>();
    }

    @Override
    public String getHTMLDescription() {
        return "<html><h1>PN module generating Pre tables</h1>Author: Jan Novak</html>";
    }

    @Override
    public void addPetriNet(IPetriNet net) {
        petriNet = net;
    }

    @Override
    public void addResponseListener(IResponseListener listener) {
        responseListeners.add(listener);
    }

    @Override
    public void executeCommand(String cmd) {
    }

    @Override
    public void open() {
        // Without a net there is nothing to tabulate, so no frame is created.
        if (petriNet == null) {
            return;
        }
        pptf = new PreTableFrame(getPreTable(), "PRE table");
        pptf.setVisible(true);
    }

    @Override
    public void close() {
        if (pptf == null) {
            return;
        }
        pptf.dispose();
    }

    @Override
    public String getName() {
        return "PRE table generator";
    }

    public PreTable getPreTable() {
        PreTable ppt;
        if (petriNet == null) {
            return null;
        }

        // getType() must not return null here, because equals is called on it.
        if (petriNet.getType().equals("EvPN")) {
            EvPNPreTable evppt = new EvPNPreTable();
            // Each arc becomes one line keyed by its place and its transition. An arc leaving a
            // place keeps its count. An arc entering a place is recorded with value 0, so output
            // arcs still appear in the table. For example, an arc t1→p2 with count 3 becomes line
            // (p2, t1) with value 0.
            for (int i = 0; i < petriNet.getArcs().size(); i++) {
                if (petriNet.getArcs().get(i).getStartingVertex() instanceof IPlace) {
                    String relPlace = "";
                    try {
                        // A missing "EvPN Function" entry gives null, which is replaced by "1".
                        relPlace = Objects.toString(((Properties) petriNet.getArcs().get(i).getAdditionalData()).get("EvPN Function"), null);
                        if (relPlace == null) {
                            relPlace = "1";
                        }
                    } catch (Exception e) {
                    }

                    // The arc data must hold a Boolean under "EvPN d" and an Integer under "EvPN
                    // w", or the cast or unboxing throws. A w of -1 sets the w flag; any other
                    // number clears it.
                    evppt.addLine(petriNet.getArcs().get(i).getStartingVertex().getId(), relPlace, petriNet.getArcs().get(i).getEndingVertex().getId(), petriNet.getArcs().get(i).getCount(), ((Boolean) ((Properties) petriNet.getArcs().get(i).getAdditionalData()).get("EvPN d")).booleanValue(), ((Integer) ((Properties) petriNet.getArcs().get(i).getAdditionalData()).get("EvPN w")).intValue() == -1);//no weight arc
                } else {
                    String relPlace = "";
                    try {
                        relPlace = Objects.toString(((Properties) petriNet.getArcs().get(i).getAdditionalData()).get("EvPN Function"), null);
                        if (relPlace == null) {
                            relPlace = "1";
                        }
                    } catch (Exception e) {
                    }

                    evppt.addLine(petriNet.getArcs().get(i).getEndingVertex().getId(), relPlace, petriNet.getArcs().get(i).getStartingVertex().getId(), 0, ((Boolean) ((Properties) petriNet.getArcs().get(i).getAdditionalData()).get("EvPN d")).booleanValue(), ((Integer) ((Properties) petriNet.getArcs().get(i).getAdditionalData()).get("EvPN w")).intValue() == -1);
                }
            }
            // Lines are appended in arc order and only ordered here, after every arc has been
            // added.
            evppt.sort();
            return evppt;
        } else {
            ppt = new PreTable();
            for (int i = 0; i < petriNet.getArcs().size(); i++) {
                if (petriNet.getArcs().get(i).getStartingVertex() instanceof IPlace) {
                    ppt.addLine(petriNet.getArcs().get(i).getStartingVertex().getId(), petriNet.getArcs().get(i).getEndingVertex().getId(), petriNet.getArcs().get(i).getCount());
                } else {
                    // Same place/transition swap as the EvPN branch, without the d and w flags or
                    // the second place.
                    ppt.addLine(petriNet.getArcs().get(i).getEndingVertex().getId(), petriNet.getArcs().get(i).getStartingVertex().getId(), 0);
                }
            }
            ppt.sort();
            return ppt;
        }
    }

    @Override
    public javax.swing.JComponent getControlPanel() {
        return this;
    }

    /** Builds the control panel with a single button that opens the PRE table. */
    private void initComponents() {

        jButton1 = new javax.swing.JButton();

        // The icon is loaded from the classpath resource next to the melnonix classes.
        jButton1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/melnonix/icon.png")));
        jButton1.setToolTipText("Generate PRE table");
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jButton1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jButton1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
    }

    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {
        // Each listener is asked in turn. Every non-empty reply has its first net shown in a
        // separate frame. petriNet is then reset to null, so the next click asks again rather than
        // reusing that net.
        if (petriNet == null) {//request nets
            ArrayList<IPetriNet> nets;
            for (int i = 0; i < responseListeners.size(); i++) {
                nets = responseListeners.get(i).requestPetriNets();
                if (nets != null && nets.size() > 0) {
                    petriNet = nets.get(0);
                    open();
                    petriNet = null;
                }
            }
        } else {
            open();
        }
    }

    private javax.swing.JButton jButton1;

    @Override
    public String getName(String language) {

        // Only "_sk" and "_eng" are recognised; any other code returns null, and a null language
        // throws on equals.
        String languageName = null;
        if (language.equals("_sk")) {
            languageName = "Gener\u00e1tor PRE tabu&#318;ky";
        }
        if (language.equals("_eng")) {
            languageName = "PRE table generator";
        }
        return languageName;
    }

    @Override
    public String getHTMLHelpSK() {
        return "modules/modulesHelp/pre_sk.html";
    }

    @Override
    public String getHTMLHelpENG() {
        return "modules/modulesHelp/pre_eng.html";
    }

    @Override
    public String getTarget() {
        return "pre";
    }
}
