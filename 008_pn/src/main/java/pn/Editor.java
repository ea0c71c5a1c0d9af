/*
 * Hosts an editable Petri net in a Swing panel, with a toolbar column on the left and a bordered
 * area holding a Piccolo scroll pane around the net's graphical canvas. A net comes in two ways:
 * it is created empty by type, or it is converted from the model-side IPetriNet. Conversion
 * rebuilds places, then transitions, then arcs in the GPN, TB or EvPN class family, copying
 * positions, names, colours and type-specific data and attaching input handlers to every graphical
 * part. setPetriNet swaps in a new net along with a fresh scroll pane and click handler, and
 * updateProject converts the current net back into the project. Property-table edits arrive
 * through setProperties and resetProperties, which locate the element by its Id row.
 */
package pn;

import edu.umd.cs.piccolox.swing.PScrollPane;

import java.awt.Color;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import pn.gui.EdgeInputEventHandler;
import pn.gui.PNBasicInputEventHandler;
import pn.gui.PNGUICanvasClickHandler;
import pn.gui.PNGUIKnot;
import pn.gui.PNGUIToolBar;
import pn.gui.PlaceInputEventHandler;
import pn.gui.TransitionInputEventHandler;
import pn.logic.IPNLPlace;
import pn.logic.IPNLTransition;
import pn.logic.IPNLVertex;
import pn.logic.PNLEdge;
import pn.logic.PNLPetriNet;
import pn.logic.PNLPlace;
import pn.logic.PNLTransition;
import pn.logic.PNLVertex;
import pn.logic.PNType;
import pn.modules.PetriNetConverter;
import pn.modules.pn.IArc;
import pn.modules.pn.IPetriNet;
import pn.modules.pn.IPlace;
import pn.modules.pn.ITransition;
import pn.project.Project;
import pn.simulation.Simulator;
import pn.util.Constants;

/**
 * 
 * Jest to edytor u³atwiaj¹cy tworzenie i edycjê sieci Petriego
 */
public class Editor extends JPanel {

    /**
     * Net currently shown; setPetriNet replaces it wholesale, and every forwarding method below
     * reads it at call time rather than caching its canvas.
     */
    private PNLPetriNet petriNet;
    /**
     * Toolbar built with fixed geometry arguments and a back reference to this editor; it is
     * placed in jPanel1 and passed to every new canvas click handler.
     */
    private PNGUIToolBar toolBar1;
    /**
     * Empty label added as a child of the canvas of the net created by a constructor.
     */
    private JLabel popupInfo;
    @SuppressWarnings("unused")
    private boolean isInSimulation;
    /**
     * Wraps the current net's canvas; recreated on each net replacement, and the resize listener
     * reads this field so it always resizes the current pane.
     */
    private PScrollPane scrollPane;
    /**
     * Fixed at construction; updateProject writes the converted net into it.
     */
    private final Project project;
    /**
     * Assigned in the first constructor and handed to each canvas via setMainFrame, including
     * canvases installed by setPetriNet.
     */
    private MainFrame mainFrame;
    /**
     * Change flag that starts false and is altered only through setEdited.
     */
    private boolean edited;
    /**
     * Mouse listener registered on the current canvas and rebuilt whenever the net changes, so it
     * always holds the net it acts on.
     */
    private PNGUICanvasClickHandler canvasClick;
    /**
     * Left panel that receives the toolbar.
     */
    private JPanel jPanel1;
    /**
     * Right panel that receives the scroll pane.
     */
    private JPanel jPanel2;

    /**
     * Konstruktor klasy, nale¿y go u¿yæ przy otwieraniu edytora z istniej¹c¹
     * sieci¹ Petriego
     * 
     * @param helpBar
     *            - pasek helpowy
     * @param ipn
     *            - odwo³anie do sieci Petriego z widoku modelu
     * @param p
     *            - projekt
     * @param mainFrame
     *            - g³ówna ramka programu
     */
    public Editor(JTextField helpBar, IPetriNet ipn, Project p, MainFrame mainFrame) {
        // Must run first, because the panels it creates are used by every step below.
        initComponents();
        edited = false;
        project = p;
        toolBar1 = new PNGUIToolBar(2, 5, 30, 150, false, this);
        toolBar1.setHelpBar(helpBar);
        jPanel1.add(toolBar1);
        // convert returns a fully built editor net with handlers already attached to its places,
        // transitions and arcs.
        petriNet = convert(ipn);
        isInSimulation = false;
        // Bounds are inset by 2 pixels on each side to stay inside the etched border; before the
        // panel is laid out its size is zero, so the resize listener below sets the working sizes.
        petriNet.getGrPetriNet().setBounds(2, 2, jPanel2.getWidth() - 4,
                jPanel2.getHeight() - 4);
        // The click handler needs both the toolbar and the net, so it is created only after both
        // exist.
        canvasClick = new PNGUICanvasClickHandler(toolBar1, petriNet);
        petriNet.getGrPetriNet().addMouseListener(canvasClick);
        scrollPane = new PScrollPane(petriNet.getGrPetriNet());
        jPanel2.add(scrollPane);
        // On each resize the scroll pane is inset 2 pixels inside jPanel2, so a 445x359 panel
        // yields a 441x355 pane at (2,2), and the canvas then fills the pane from its origin;
        // reading the fields lets this work after setPetriNet too.
        this.addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent evt) {
                scrollPane.setBounds(2, 2, jPanel2.getWidth() - 4,
                        jPanel2.getHeight() - 4);
                petriNet.getGrPetriNet().setBounds(0, 0, scrollPane.getWidth(),
                        scrollPane.getHeight());
            }
        });
        popupInfo = new JLabel("");
        petriNet.getGrPetriNet().add(popupInfo);
        this.mainFrame = mainFrame;
        // The canvas gets the main frame only after it has been added to the scroll pane and given
        // its popup label.
        petriNet.getGrPetriNet().setMainFrame(this.mainFrame);
    }

    /**
     * Konstruktor klasy, nale¿y go u¿yæ przy otwieraniu edytora z now¹ sieci¹
     * Petriego
     * 
     * @param helpBar
     *            - pasek helpowy
     * @param pnName
     *            - nazwa sieci Petriego
     * @param type
     *            - typ sieci Petriego
     * @param p
     *            - projekt
     */
    public Editor(JTextField helpBar, String pnName, PNType type, Project p) {
        initComponents();
        edited = false;
        project = p;
        toolBar1 = new PNGUIToolBar(2, 5, 30, 150, false, this);
        toolBar1.setHelpBar(helpBar);
        jPanel1.add(toolBar1);
        // The type chooses the class family: GPN uses the base net with the type string "GPN",
        // while TB and EvPN use their own subclasses' no-argument constructors.
        switch (type) {
        case GPN:
            petriNet = new PNLPetriNet("GPN");
            break;
        case TB:
            petriNet = new pn.tb.logic.PNLPetriNet();
            break;
        case EvPN:
            petriNet = new pn.evpn.logic.PNLPetriNet();
            break;
        default:
            break;
        }
        isInSimulation = false;
        // The given name serves as both the net's name and its id.
        petriNet.setName(pnName);
        petriNet.setId(pnName);
        petriNet.getGrPetriNet().setBounds(2, 2, jPanel2.getWidth() - 4,
                jPanel2.getHeight() - 4);
        canvasClick = new PNGUICanvasClickHandler(toolBar1, petriNet);
        petriNet.getGrPetriNet().addMouseListener(canvasClick);
        scrollPane = new PScrollPane(petriNet.getGrPetriNet());
        jPanel2.add(scrollPane);
        // Same resize rule as the first constructor: pane inset 2 pixels in jPanel2, canvas
        // filling the pane.
        this.addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent evt) {
                scrollPane.setBounds(2, 2, jPanel2.getWidth() - 4,
                        jPanel2.getHeight() - 4);
                petriNet.getGrPetriNet().setBounds(0, 0, scrollPane.getWidth(),
                        scrollPane.getHeight());
            }
        });
        popupInfo = new JLabel("");
        petriNet.getGrPetriNet().add(popupInfo);
    }

    /**
     * Uzywana do rysowania komponemtow GUI
     */
    private void initComponents() {
        // Builds the two etched panels and places them with GroupLayout.
        jPanel1 = new JPanel();
        jPanel2 = new JPanel();

        jPanel1.setBorder(BorderFactory.createEtchedBorder());

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // Toolbar panel: minimum 0, preferred 32 pixels wide and 355 tall, with unbounded maximum
        // in both directions.
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(
                GroupLayout.Alignment.LEADING).addGap(0, 32, Short.MAX_VALUE));
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(
                GroupLayout.Alignment.LEADING).addGap(0, 355, Short.MAX_VALUE));

        jPanel2.setBorder(BorderFactory.createEtchedBorder());

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        // Canvas panel: preferred 441 by 355 pixels, unbounded maximum.
        jPanel2Layout.setHorizontalGroup(jPanel2Layout.createParallelGroup(
                GroupLayout.Alignment.LEADING).addGap(0, 441, Short.MAX_VALUE));
        jPanel2Layout.setVerticalGroup(jPanel2Layout.createParallelGroup(
                GroupLayout.Alignment.LEADING).addGap(0, 355, Short.MAX_VALUE));

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Horizontally: container gap, toolbar panel held at its preferred width, a related gap,
        // then the canvas panel stretching to take all remaining width, and a closing gap.
        layout.setHorizontalGroup(layout
                .createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(
                        layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE,
                                        GroupLayout.DEFAULT_SIZE,
                                        GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(
                                        LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jPanel2,
                                        GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
                                        Short.MAX_VALUE).addContainerGap()));
        // Vertically both panels sit in one parallel group and stretch to the full height between
        // the top and bottom container gaps.
        layout.setVerticalGroup(layout
                .createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(
                        GroupLayout.Alignment.TRAILING,
                        layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(
                                        layout.createParallelGroup(
                                                GroupLayout.Alignment.TRAILING)
                                                .addComponent(
                                                        jPanel1,
                                                        GroupLayout.Alignment.LEADING,
                                                        GroupLayout.DEFAULT_SIZE,
                                                        GroupLayout.DEFAULT_SIZE,
                                                        Short.MAX_VALUE)
                                                .addComponent(
                                                        jPanel2,
                                                        GroupLayout.Alignment.LEADING,
                                                        GroupLayout.DEFAULT_SIZE,
                                                        GroupLayout.DEFAULT_SIZE,
                                                        Short.MAX_VALUE))
                                .addContainerGap()));
    }

    /**
     * Konwertuje sieci ze standardu modelu do standardu edytora
     * 
     * @param ipn
     *            - siec zrodlowa w standardzie modelu
     * @return - sieæ w standardzie edytora
     */
    private PNLPetriNet convert(IPetriNet ipn) {
        PNLPetriNet net;
        // This type string picks the subclass family in every loop below; any value other than
        // "GPN", "TB" or "EvPN" falls back to the base GPN classes.
        String type = ipn.getType();
        if (type.equals("GPN")) {
            net = new PNLPetriNet("GPN");
        } else if (type.equals("TB")) {
            net = new pn.tb.logic.PNLPetriNet();
        } else if (type.equals("EvPN")) {
            net = new pn.evpn.logic.PNLPetriNet();
        } else
            net = new PNLPetriNet("GPN");
        // Net-level extra data is copied only when it is a Properties object; anything else is
        // ignored.
        if (ipn.getAdditionalData() instanceof Properties)
            net.setProperties((Properties) ipn.getAdditionalData());
        net.setName(ipn.getName());
        net.setId(ipn.getId());
        // Places are added before transitions, so the second pass below can assume the net's
        // vertex i is the i-th place created here.
        for (int i = 0; i < ipn.getPlaces().size(); ++i) {
            IPNLPlace p;
            if (type.equals("GPN")) {
                p = new PNLPlace((int) ipn.getPlaces().get(i).getX(),
                        (int) ipn.getPlaces().get(i).getY(), ipn.getPlaces()
                                .get(i).getTokens());
            } else if (type.equals("TB")) {
                // TB places get no count; their tokens come from a "TB Tokens" list of number
                // pairs, each rounded, so {2.6, 0.4} becomes addToken(3, 0).
                p = new pn.tb.logic.PNLPlace(
                        (int) ipn.getPlaces().get(i).getX(), (int) ipn
                                .getPlaces().get(i).getY());
                if (ipn.getPlaces().get(i).getAdditionalData() instanceof Properties
                        && ((Properties) ipn.getPlaces().get(i)
                                .getAdditionalData()).get("TB Tokens") != null
                        && ((Properties) ipn.getPlaces().get(i)
                                .getAdditionalData()).get("TB Tokens") instanceof ArrayList<?>) {
                    @SuppressWarnings("unchecked")
                    ArrayList<double[]> tbTokens = (ArrayList<double[]>) ((Properties) ipn
                            .getPlaces().get(i).getAdditionalData())
                            .get("TB Tokens");
                    for (int j = 0; j < tbTokens.size(); ++j)
                        ((pn.tb.logic.PNLPlace) p).addToken(
                                (int) Math.round(tbTokens.get(j)[0]),
                                (int) Math.round(tbTokens.get(j)[1]));
                }
            } else if (type.equals("EvPN")) {
                // EvPN places all start with type EVPN_P; the pe and pf variants are applied in
                // the second pass.
                p = new pn.evpn.logic.PNLPlace(
                        (int) ipn.getPlaces().get(i).getX(), (int) ipn
                                .getPlaces().get(i).getY(), ipn.getPlaces()
                                .get(i).getTokens());
                ((pn.evpn.logic.PNLPlace) p).setType(Constants.EVPN_P);
            } else {
                p = new PNLPlace((int) ipn.getPlaces().get(i).getX(),
                        (int) ipn.getPlaces().get(i).getY(), ipn.getPlaces()
                                .get(i).getTokens());
            }
            p.setId(ipn.getPlaces().get(i).getId());
            p.setName(ipn.getPlaces().get(i).getName());
            // The colour comes from the "Color" key; any exception from the casts or from setColor
            // is swallowed, so the vertex keeps whatever colour it already had.
            try {
                ((PNLVertex) p).setColor((Color) ((Properties) ipn.getPlaces()
                        .get(i).getAdditionalData()).get("Color"));
            } catch (Exception exc) {
            }

            // Restores where the name label sits relative to the place.
            p.getGrPlace().setNamePosition(ipn.getPlaces().get(i).getNameX(),
                    ipn.getPlaces().get(i).getNameY());
            // The shape gets a place handler and each of its two text labels gets a basic handler
            // tied to the place and canvas, so all three react to input.
            p.getGrPlace().addInputEventListener(
                    new PlaceInputEventHandler(p.getGrVertex(), net
                            .getGrPetriNet()));
            p.getGrPlace().getBasicText().addInputEventListener(
                    new PNBasicInputEventHandler(
                            p.getGrPlace().getBasicText(), p.getGrPlace(), net
                                    .getGrPetriNet()));
            p.getGrPlace().getAdvancedText().addInputEventListener(
                    new PNBasicInputEventHandler(p.getGrPlace()
                            .getAdvancedText(), p.getGrPlace(), net
                            .getGrPetriNet()));
            net.addVertex(p);
        }
        // Runs only after every place has been added, so setFunction is handed the net with all
        // places present. The additional data is cast to Properties here without a type check.
        for (int i = 0; i < ipn.getPlaces().size(); ++i) {
            if (net.getVertex(i) instanceof pn.evpn.logic.PNLPlace
                    && ipn.getPlaces().get(i).getType() != null) {
                // A "pe" place reads its function text from the "EvPN Pe" property; "pf" below
                // uses "EvPN Pf" the same way.
                if (ipn.getPlaces().get(i).getType().equals("pe")) {
                    ((pn.evpn.logic.PNLPlace) net.getVertex(i)).setType(Constants.EVPN_PE);
                    ((pn.evpn.logic.PNLPlace) net.getVertex(i))
                            .setFunction(
                                    ((Properties) ipn.getPlaces().get(i)
                                            .getAdditionalData())
                                            .getProperty("EvPN Pe"),
                                    (pn.evpn.logic.PNLPetriNet) net);
                }
                if (ipn.getPlaces().get(i).getType().equals("pf")) {
                    ((pn.evpn.logic.PNLPlace) net.getVertex(i)).setType(Constants.EVPN_PF);
                    ((pn.evpn.logic.PNLPlace) net.getVertex(i))
                            .setFunction(
                                    ((Properties) ipn.getPlaces().get(i)
                                            .getAdditionalData())
                                            .getProperty("EvPN Pf"),
                                    (pn.evpn.logic.PNLPetriNet) net);
                }
            }
        }
        // Transitions come after places and before arcs, so arcs can find both kinds of endpoint
        // by id.
        for (int i = 0; i < ipn.getTransitions().size(); ++i) {
            IPNLTransition t;
            if (type.equals("GPN")) {
                t = new PNLTransition((int) ipn.getTransitions().get(i).getX(),
                        (int) ipn.getTransitions().get(i).getY());
            } else if (type.equals("TB")) {
                t = new pn.tb.logic.PNLTransition((int) ipn.getTransitions()
                        .get(i).getX(), (int) ipn.getTransitions().get(i)
                        .getY());
                // A TB function is set only when the data is Properties holding a "TB Function"
                // entry, and it receives the net being built.
                if (ipn.getTransitions().get(i).getAdditionalData() instanceof Properties
                        && ((Properties) ipn.getTransitions().get(i)
                                .getAdditionalData()).get("TB Function") != null)
                    ((pn.tb.logic.PNLTransition) t)
                            .setFunction(
                                    (String) ((Properties) ipn.getTransitions()
                                            .get(i).getAdditionalData())
                                            .get("TB Function"),
                                    (pn.tb.logic.PNLPetriNet) net);
            } else if (type.equals("EvPN")) {
                t = new pn.evpn.logic.PNLTransition((int) ipn.getTransitions()
                        .get(i).getX(), (int) ipn.getTransitions().get(i)
                        .getY());
            } else {
                t = new PNLTransition((int) ipn.getTransitions().get(i).getX(),
                        (int) ipn.getTransitions().get(i).getY());
            }
            // Identity, colour, name position and handlers follow the same rules as for places,
            // including the swallowed colour exception.
            t.setId(ipn.getTransitions().get(i).getId());
            t.setName(ipn.getTransitions().get(i).getName());
            try {
                ((PNLVertex) t).setColor((Color) ((Properties) ipn
                        .getTransitions().get(i).getAdditionalData())
                        .get("Color"));
            } catch (Exception exc) {
            }
            t.getGrTransition().setNamePosition(
                    ipn.getTransitions().get(i).getNameX(),
                    ipn.getTransitions().get(i).getNameY());
            t.getGrTransition().addInputEventListener(
                    new TransitionInputEventHandler(t.getGrVertex(), net
                            .getGrPetriNet()));
            t.getGrTransition().getBasicText().addInputEventListener(
                    new PNBasicInputEventHandler(t.getGrTransition()
                            .getBasicText(), t.getGrTransition(), net
                            .getGrPetriNet()));
            t.getGrTransition().getAdvancedText().addInputEventListener(
                    new PNBasicInputEventHandler(t.getGrTransition()
                            .getAdvancedText(), t.getGrTransition(), net
                            .getGrPetriNet()));
            net.addVertex(t);
        }
        // Arcs are built last, with endpoints found by id among the vertices already added; the
        // arc id and count go to the constructor.
        for (int i = 0; i < ipn.getArcs().size(); ++i) {
            PNLEdge e;
            if (type.equals("GPN")) {
                e = new PNLEdge(net.getVertexById(ipn.getArcs()
                        .get(i).getStartingVertex().getId()),
                        net.getVertexById(ipn.getArcs().get(i)
                                .getEndingVertex().getId()), ipn.getArcs()
                                .get(i).getId(), ipn.getArcs().get(i).getCount());
            } else if (type.equals("TB")) {
                e = new pn.tb.logic.PNLEdge(
                        net.getVertexById(ipn.getArcs().get(i)
                                .getStartingVertex().getId()),
                        net.getVertexById(ipn.getArcs().get(i)
                                .getEndingVertex().getId()), ipn.getArcs()
                                .get(i).getId(), ipn.getArcs().get(i).getCount());
            } else if (type.equals("EvPN")) {
                e = new pn.evpn.logic.PNLEdge(
                        net.getVertexById(ipn.getArcs().get(i)
                                .getStartingVertex().getId()),
                        net.getVertexById(ipn.getArcs().get(i)
                                .getEndingVertex().getId()), ipn.getArcs()
                                .get(i).getId(), ipn.getArcs().get(i).getCount());
                // EvPN arcs may carry a function, a d flag and a w value, each applied only if its
                // key is present.
                if (ipn.getArcs().get(i).getAdditionalData() instanceof Properties) {
                    if (((Properties) ipn.getArcs().get(i).getAdditionalData())
                            .get("EvPN Function") != null) {
                        // An Integer function is turned into text by concatenating it with "", so
                        // 7 becomes "7". That text is used both as the function and as a vertex
                        // id, and a match that is a place becomes the arc's related place.
                        if (((Properties) ipn.getArcs().get(i)
                                .getAdditionalData()).get("EvPN Function") instanceof Integer) {
                            ((pn.evpn.logic.PNLEdge) e)
                                    .setFunction(
                                            "" + ((Properties) ipn.getArcs()
                                                    .get(i).getAdditionalData())
                                                    .get("EvPN Function"),
                                            (pn.evpn.logic.PNLPetriNet) net);
                            IPNLVertex v = net.getVertexById("" + ((Properties) ipn
                                    .getArcs().get(i).getAdditionalData())
                                    .get("EvPN Function"));
                            if (v instanceof IPNLPlace)
                                ((pn.evpn.logic.PNLEdge) e)
                                        .setRelPlace((IPNLPlace) v);
                        } else {
                            // A String function is first looked up as a vertex id to set the
                            // related place, and only then passed to setFunction.
                            IPNLVertex v = net.getVertexById((String) ((Properties) ipn
                                    .getArcs().get(i).getAdditionalData())
                                    .get("EvPN Function"));
                            if (v instanceof IPNLPlace)
                                ((pn.evpn.logic.PNLEdge) e)
                                        .setRelPlace((IPNLPlace) v);
                            ((pn.evpn.logic.PNLEdge) e)
                                    .setFunction(
                                            (String) ((Properties) ipn
                                                    .getArcs().get(i)
                                                    .getAdditionalData())
                                                    .get("EvPN Function"),
                                            (pn.evpn.logic.PNLPetriNet) net);
                        }
                    }
                    // "EvPN d" must hold a Boolean and "EvPN w" an Integer, otherwise the casts
                    // throw.
                    if (((Properties) ipn.getArcs().get(i).getAdditionalData())
                            .get("EvPN d") != null)
                        ((pn.evpn.logic.PNLEdge) e)
                                .setD((Boolean) ((Properties) ipn.getArcs()
                                        .get(i).getAdditionalData())
                                        .get("EvPN d"));
                    if (((Properties) ipn.getArcs().get(i).getAdditionalData())
                            .get("EvPN w") != null)
                        ((pn.evpn.logic.PNLEdge) e)
                                .setW((Integer) ((Properties) ipn.getArcs()
                                        .get(i).getAdditionalData())
                                        .get("EvPN w"));
                }
            } else {
                e = new PNLEdge(net.getVertexById(ipn.getArcs()
                        .get(i).getStartingVertex().getId()),
                        net.getVertexById(ipn.getArcs().get(i)
                                .getEndingVertex().getId()), ipn.getArcs()
                                .get(i).getId(), ipn.getArcs().get(i).getCount());
            }

            e.setId(ipn.getArcs().get(i).getId());
            // Count label position, truncated to int for this overload.
            e.getGrEdge().setCountPosition((int) ipn.getArcs().get(i).getCountX(),
                    (int) ipn.getArcs().get(i).getCountY());
            // Each knot is an x,y pair truncated to int and bound to this edge, restoring the
            // arc's bend points in list order.
            for (int j = 0; j < ipn.getArcs().get(i).getKnots().size(); ++j) {
                e.addKnot(new PNGUIKnot(
                        (int) ipn.getArcs().get(i).getKnots().get(j)[0],
                        (int) ipn.getArcs().get(i).getKnots().get(j)[1], e));
            }

            // As with vertices, the edge shape and both of its text labels each get an input
            // handler tied to the canvas.
            e.getGrEdge().addInputEventListener(
                    new EdgeInputEventHandler(e.getGrEdge(), net.getGrPetriNet()));
            e.getGrEdge().getBasicText().addInputEventListener(
                    new PNBasicInputEventHandler(e.getGrEdge().getBasicText(),
                            e.getGrEdge(), net.getGrPetriNet()));
            e.getGrEdge().getAdvancedText().addInputEventListener(
                    new PNBasicInputEventHandler(e.getGrEdge().getAdvancedText(),
                            e.getGrEdge(), net.getGrPetriNet()));
            // Sets the count position again through the float overload, passing the coordinates
            // without truncation.
            e.getGrEdge().setCountPosition((float) ipn.getArcs().get(i).getCountX(),
                    (float) ipn.getArcs().get(i).getCountY());
            net.addEdge(e);
        }
        return net;
    }

    /**
     * Ustawia czy zosta³ dokonana zmiana
     * 
     * @param b
     *            - wartoœæ ustawiana
     */
    public void setEdited(boolean b) {
        edited = b;
    }

    /**
     * Zwraca czy dokonano zmian
     */
    public boolean isEdited() {
        return edited;
    }

    /**
     * Zwraca toolbar edytora
     */
    public PNGUIToolBar getToolBar() {
        return toolBar1;
    }

    /**
     * Zwraca projekt
     */
    public Project getProject() {
        return project;
    }

    /**
     * Ustawia sieæ Petriego
     * 
     * @param net
     *            - sieæ Petriego
     */
    public void setPetriNet(PNLPetriNet net) {
        // The old pane is removed first so jPanel2 holds only the new one.
        jPanel2.remove(scrollPane);
        petriNet = net;

        // A new click handler is bound to the new net, because the handler holds the net it was
        // built with.
        canvasClick = new PNGUICanvasClickHandler(toolBar1, petriNet);
        petriNet.getGrPetriNet().addMouseListener(canvasClick);
        scrollPane = new PScrollPane(petriNet.getGrPetriNet());
        // Bounds are set right away instead of waiting for a resize, since the panel already has
        // its size by now; same 2-pixel inset as the resize listener.
        scrollPane.setBounds(2, 2, jPanel2.getWidth() - 4,
                jPanel2.getHeight() - 4);
        petriNet.getGrPetriNet().setBounds(0, 0, scrollPane.getWidth(),
                scrollPane.getHeight());
        petriNet.getGrPetriNet().setMainFrame(mainFrame);
        jPanel2.add(scrollPane);
        // Redraws the newly installed net.
        petriNet.refresh();
    }

    /**
     * Ustawia sieæ Petriego
     * 
     * @param net
     *            - sieæ Petriego w standardzie modelu
     */
    public void setPetriNet(IPetriNet net) {
        // Same replacement steps as the other overload, after converting the model net with
        // convert.
        jPanel2.remove(scrollPane);
        petriNet = convert(net);

        canvasClick = new PNGUICanvasClickHandler(toolBar1, petriNet);
        petriNet.getGrPetriNet().addMouseListener(canvasClick);
        scrollPane = new PScrollPane(petriNet.getGrPetriNet());
        scrollPane.setBounds(2, 2, jPanel2.getWidth() - 4,
                jPanel2.getHeight() - 4);
        petriNet.getGrPetriNet().setBounds(0, 0, scrollPane.getWidth(),
                scrollPane.getHeight());
        petriNet.getGrPetriNet().setMainFrame(mainFrame);
        jPanel2.add(scrollPane);
        petriNet.refresh();
    }

    /**
     * Aktualizuje projekt
     */
    public void updateProject() {
        // Converts the editor net back to the model form and stores it in the project; the edited
        // flag is left unchanged.
        project.updatePetriNet(PetriNetConverter.convert(petriNet));
    }

    /**
     * Ustawia stan wyœwietlania gwiazdek roli 1
     * 
     * @param b
     *            - stan wyœwietlania gwiazdek roli 1
     */
    public void setLevel1Shown(boolean b) {
        // Forwarded to the current canvas, so after setPetriNet it applies to the new net.
        petriNet.getGrPetriNet().setLevel1Shown(b);
    }

    /**
     * Ustawia stan wyœwietlania gwiazdek roli 2
     * 
     * @param b
     *            - stan wyœwietlania gwiazdek roli 2
     */
    public void setLevel2Shown(boolean b) {
        petriNet.getGrPetriNet().setLevel2Shown(b);
    }

    /**
     * Ustawia stan paska narzêdzi w edytorze
     * 
     * @param b
     *            - stan paska narzêdzi
     */
    public void setToolbarEnabled(boolean b) {
        // Enables or disables the toolbar, for example while a simulation runs.
        toolBar1.setEnabled(b);
    }

    /**
     * Przekazuje obiekt symulatora do sieci Petriego edytora
     * 
     * @param sim
     *            - symulator
     */
    public void startSimulation(Simulator sim) {
        // Hands the simulator to the current canvas, which holds the simulation state read by
        // isSimulating.
        petriNet.getGrPetriNet().startSimulation(sim);
    }

    public void stopSimulation() {
        petriNet.getGrPetriNet().stopSimulation();
    }

    /**
     * Zwraca czy symulator jest uruchomiony
     */
    public boolean isSimulating() {
        // Reads the state from the canvas, so it reflects whichever net is currently installed.
        return petriNet.getGrPetriNet().isSimulating();
    }

    /**
     * Zwraca obiekt obslugi klikniec na plotnie edytora
     */
    public PNGUICanvasClickHandler getPNGUICanvasClickHandler() {
        return canvasClick;
    }

    /**
     * Przywraca w tabeli parametry wezla lub luku o Id z pierwszego wiersza
     * 
     * @param jTable
     *            - jTable paska w³aœciwoœci
     */
    public void resetProperties(JTable jTable) {
        // Row 0, column 1 must hold the id; the same id is tried as an edge and as a vertex, and
        // the vertex wins if both match.
        PNLEdge e = petriNet.getEdgeById((String) jTable.getValueAt(0, 1));
        IPNLVertex v = petriNet.getVertexById((String) jTable.getValueAt(0, 1));
        if (v != null) {
            // Every row from 1 onward is refilled from the property named in column 0, stringified
            // by concatenation, so a null value shows as "null".
            for (int i = 1; i < jTable.getModel().getRowCount(); ++i) {
                jTable.setValueAt("" + v.getProperty((String) jTable.getValueAt(i, 0)), i, 1);
            }
        } else if (e != null) {
            for (int i = 1; i < jTable.getModel().getRowCount(); ++i) {
                jTable.setValueAt("" + e.getProperty((String) jTable.getValueAt(i, 0)), i, 1);
            }
        }
    }

    /**
     * Zapisuje parametry danego wêz³a, które s¹ edytowane
     * 
     * @param jTable - jTable paska w³asœciwoœci
     */
    public void setProperties(JTable jTable) {
        // Unlike resetProperties, the Id row is searched for anywhere in the table; column 0
        // values must be Strings for the cast.
        PNLEdge e = null;
        IPNLVertex v = null;
        for (int i = 0; i < jTable.getRowCount(); ++i) {
            if ((((String) jTable.getValueAt(i, 0)).equals("Id"))) {
                e = petriNet.getEdgeById((String) jTable.getValueAt(i, 1));
                v = petriNet.getVertexById((String) jTable.getValueAt(i, 1));
                break;
            }
        }
        // A vertex match takes precedence over an edge match with the same id.
        if (v != null) {
            for (int i = 0; i < jTable.getModel().getRowCount(); ++i) {
                try {
                    // The EvPN Pe and Pf rows go through setFunction with the net cast to the EvPN
                    // type; every other row, including Id, is passed raw to setProperty.
                    if (jTable.getValueAt(i, 0).equals("EvPN Pe") || jTable.getValueAt(i, 0).equals("EvPN Pf"))
                        ((pn.evpn.logic.PNLPlace) v).setFunction((String) jTable.getValueAt(i, 1), (pn.evpn.logic.PNLPetriNet) petriNet);
                    else
                        v.setProperty((String) jTable.getValueAt(i, 0), jTable.getValueAt(i, 1));
                } catch (Exception exc) {
                    JOptionPane.showMessageDialog(this, "Property " + (String) jTable.getValueAt(i, 0) + " contains illegal characters!","Error!",JOptionPane.ERROR_MESSAGE);
                    System.out.println("error onEditor.setProperties: " + exc.toString());
                }
            }
        } else if (e != null) {
            for (int i = 0; i < jTable.getModel().getRowCount(); ++i) {
                try {
                    // The "EvPN Function" row is parsed by the edge's setFunction against the net;
                    // other rows are stored via setProperty.
                    if (jTable.getValueAt(i, 0).equals("EvPN Function"))
                        ((pn.evpn.logic.PNLEdge) e).setFunction((String) jTable.getValueAt(i, 1), (pn.evpn.logic.PNLPetriNet) petriNet);
                    else
                        e.setProperty((String) jTable.getValueAt(i, 0), jTable.getValueAt(i, 1));
                } catch (Exception exc) {
                    JOptionPane.showMessageDialog(this, "Property " + (String) jTable.getValueAt(i, 0) + " contains illegal characters!","Error!",JOptionPane.ERROR_MESSAGE);
                    System.out.println("error onEditor.setProperties: " + exc.toString());
                }
            }
        }
        // Redraws the net after all rows are applied, even when no element matched the id.
        petriNet.refresh();
    }

    /**
     * Zwraca sieæ Petriego
     */
    public PNLPetriNet getPetriNet() {
        return petriNet;
    }
}
