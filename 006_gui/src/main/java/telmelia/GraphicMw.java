/*
 * Shows a series of m-wave automaton snapshots ("steps") as a vertical column of state circles
 * joined by cubic Bezier arcs, and turns the shown step into a PetriNet on request. addGMwStep
 * advances actualStep, appends an empty GMwStep and fills it through addGMwState and then
 * addGMwTransition, which both write into the step at actualStep. paintComponent hands actualStep
 * to drawGMw, which draws transitions and then states, using the scroll offsets scrollX and
 * scrollY that the two scroll bar listeners keep up to date. The step scroll bar changes
 * actualStep, and stepChanged resets the scroll ranges after each change. getPnFromMw needs
 * setPetriNet to have been called, and writes the step's states as places and its transitions as
 * net transitions.
 */
package telmelia;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.border.LineBorder;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import pn.ModuleImpl;
import pn.modules.pn.Impl.PetriNet;
import pn.modules.pn.Impl.Transition;

/**
 * Keeps every added step in GMwSteps; actualStep is both the step that is painted and the step
 * that the add methods write into.
 */
public class GraphicMw extends JPanel {

    /**
     * 
     * @return steps in Mw Automata
     */
    public ArrayList<GMwStep> getGMwSteps() {
        // Returns the field itself, not a copy, so changes made by a caller alter what is drawn
        // and exported.
        return GMwSteps;
    }
    
    /**
     * Last added Mw automaton
     */
    private MwAutomaton mwToSave;
    
    /**
     * 
     * State in m-wave automaton
     */
    private class GMwState {
        /**
         * minimalMarking may be null, and addGMwStep passes null when the vertex has no usable
         * vector; a negative sccId is drawn in the first color.
         */
        public GMwState(String stateName, String stateMeaning, String minimalMarking, int sccId) {
            super();
            this.stateName = stateName;
            this.stateMeaning = stateMeaning;
            this.minimalMarking = minimalMarking;
            this.sccId = sccId;
        }
        public String stateName;
        public String stateMeaning;
        public String minimalMarking;
        public int sccId;
    }
    
    /**
     * 
     * Transition in m-wave automaton
     */
    private class GMwTransition {
        /**
         * from and to hold the state objects themselves, because drawing compares them with == and
         * finds their rows with indexOf.
         */
        public GMwTransition(String name, GMwState from, GMwState to, boolean synchronic) {
            super();
            this.name = name;
            this.from = from;
            this.to = to;
            this.synchronic = synchronic;
        }
        public String name;
        public GMwState from;
        public GMwState to;
        public boolean synchronic;
    }
    
    /**
     * Step in Mw Automata creation
     */
    public class GMwStep {
        /**
         * The order of GMwStates is the row order: the state at index i is drawn at y about
         * (i+1)*80, and getPnFromMw uses the same order.
         */
        private ArrayList<GMwTransition> GMwTransitions = new ArrayList();
        private ArrayList<GMwState> GMwStates = new ArrayList();
    }
    
    /**
     * Steps
     */
    private ArrayList<GMwStep> GMwSteps = new ArrayList();
    
    /**
     * Actual showed step
     */
    private int actualStep = -1;
    
    /**
     * Scroll bars and scroll values
     */
    private JScrollBar vertical = new JScrollBar(JScrollBar.VERTICAL);
    /**
     * scrollX and scrollY copy the bar values so the painting code can subtract them from every
     * coordinate.
     */
    private JScrollBar horizontal = new JScrollBar(JScrollBar.HORIZONTAL);
    private int scrollY = 0;
    private int scrollX = 0;

	private static final long serialVersionUID = -7943382636672763010L;
	
	/**
	 * Petri net for which the Mw automaton is created
	 */
	private PetriNet petriNet;

	/**
	 * Panel with buttons
	 */
	private JPanel buttonPanel;

	/**
	 * Scroll bar for changing steps
	 */
	private JScrollBar scroll = new JScrollBar();
	
	/**
	 * Check box with option if include Mw Automaton into project
	 */
	private JCheckBox addToProject;

	/**
	 * 
	 * @return if Mw Automaton should be added to project
	 */
	public boolean isAddToProject() {
		return addToProject.isSelected();
	}

	/**
	 * Taken from the last automaton passed to addGMwStep; while it is set, the step label is drawn
	 * red and the add-to-project box is disabled.
	 */
	private boolean partial;

	/**
	 * Constructor
	 */
	public GraphicMw() {
        super();
        scroll.setOrientation(JScrollBar.HORIZONTAL);
        buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
        buttonPanel.setBorder(new LineBorder(Color.DARK_GRAY));
        setLayout(new BorderLayout());
        // The starting maximum of 20 matters: drawGMw calls stepChanged whenever the maximum still
        // equals 20, as it does before stepChanged has run.
        vertical.setBlockIncrement(1);
        vertical.setUnitIncrement(2);
        vertical.setMinimum(0);
        vertical.setMaximum(20);
        horizontal.setBlockIncrement(1);
        horizontal.setUnitIncrement(2);
        // The horizontal range runs from -1000 to 1000 with 0 in the middle, so the view can move
        // either way from the centred column.
        horizontal.setMinimum(-1000);
        horizontal.setValue(0);
        horizontal.setMaximum(1000);
        vertical.addAdjustmentListener(new AdjustmentListener() {                
            public void adjustmentValueChanged(AdjustmentEvent e) {
               scrollY = e.getValue();
               repaint();
            }
        });
        horizontal.addAdjustmentListener(new AdjustmentListener() {                
            public void adjustmentValueChanged(AdjustmentEvent e) {
               scrollX = e.getValue();
               repaint();
            }
        });
        this.addMouseWheelListener(new MouseWheelListener() {
            
            @Override
            public void mouseWheelMoved(MouseWheelEvent e) {
                // Each wheel notch moves the bar 30 units. JScrollBar keeps the value inside its
                // range, and the bar's listener then updates scrollY.
                vertical.setValue(vertical.getValue() + 30 * e.getWheelRotation());
            }
        });
        add(vertical, BorderLayout.EAST);
        add(horizontal, BorderLayout.SOUTH);
        scroll.addAdjustmentListener(new AdjustmentListener() {                
            public void adjustmentValueChanged(AdjustmentEvent e) {
                // Any change to the step bar's value, including changes made by addGMwStep,
                // replaces actualStep with that value and resets the scroll offsets through
                // setActualStep.
                setActualStep(scroll.getValue());
                repaint();
            }
        });
        addToProject = new JCheckBox("Add Mw Automaton to project", false);
        buttonPanel.add(addToProject);
        buttonPanel.add(scroll);
        add(buttonPanel, BorderLayout.NORTH);
	}
	
	 @Override
	 protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        // This color only affects the "Step:" label, because the state and transition drawing sets
        // its own colors.
        if(partial) g.setColor(Color.RED);
        else g.setColor(Color.BLACK);
        drawGMw(getActualStep(), g);
     }

	/**
	 * Test maximum and values of scroll bars according to actual state
	 */
    public void stepChanged() {
        if(this.getGMwSteps().size() > actualStep && actualStep >= 0) {
            // The scroll range is the column height minus the panel height: with 10 states and a
            // height of 600, 160+800-600 gives a maximum of 360.
            this.vertical.setMaximum(80*2 + 80*this.getGMwSteps().get(actualStep).GMwStates.size()-this.getHeight());
        }
    
        // When the column fits in the panel the result is negative (for example -40 with a height
        // of 1000) and is clamped to 0.
        if(this.vertical.getMaximum() < 0) this.vertical.setMaximum(0);
        this.vertical.setMinimum(0);
        // Both offsets go back to 0 on every step change, and also after every added state,
        // because addGMwState calls this method.
        this.vertical.setValue(0);
        this.horizontal.setValue(0);
        addToProject.setEnabled(!partial);
    }

    /**
     * Colors for scc ids
     */
    private static Color[] sccColors = new Color[] {Color.BLACK, Color.BLUE, Color.CYAN, Color.GREEN, Color.MAGENTA, Color.ORANGE, Color.PINK, Color.RED, Color.YELLOW};
    
    /**
     * Draw m-wave automaton state
     * @param stateName
     * @param stateMeaning
     * @param number
     * @param sccId
     * @param g
     */
    private void drawGMwState(String stateName, String stateMeaning, int number, int sccId, Graphics g) {
        // Moving scrollY down by 20 shifts the whole drawing 20 pixels lower. It is restored at
        // the end because the listeners and the other draw methods share the field.
        scrollY-=20;
        // center is the left edge of the 40-pixel circle, so the circle sits centred in the panel.
        int center = this.getWidth()/2-20;
        // The color is chosen by sccId modulo the 9 colors: sccId 10 gives index 1 (blue), and any
        // negative id gives black.
        g.setColor(sccColors[(sccId < 0) ? 0 : sccId % sccColors.length]);
        // Rows are 80 pixels apart. Row 0 with no scrolling has its top at 80-20+20 = 80, so its
        // centre is at y = 100.
        g.drawOval(center-scrollX, (number+1)*80-20 - scrollY, 40, 40);
        g.drawString(stateName, center+5-scrollX, (number+1)*80+5 - scrollY);
        // The meaning text starts 45 pixels right of the circle's left edge, just beyond the
        // circle.
        g.drawString(stateMeaning, center+45-scrollX, (number+1)*80-10 - scrollY);
        // Any name containing "Q0" gets an entry arrow: a thick line from 60 pixels left and 40
        // above the circle's top, ending at the middle of its left edge, with two short strokes as
        // the head.
        if(stateName.contains("Q0")) {
            g.setColor(Color.BLACK);
            ((Graphics2D) g).setStroke(new BasicStroke(2));
            g.drawLine(center-scrollX-60, (number+1)*80-20 - scrollY-40, center-scrollX, (number+1)*80-20 - scrollY+20);
            g.drawLine(center-scrollX-2, (number+1)*80-20 - scrollY+20-8, center-scrollX, (number+1)*80-20 - scrollY+20);
            g.drawLine(center-scrollX-8, (number+1)*80-20 - scrollY+20-2, center-scrollX, (number+1)*80-20 - scrollY+20);
            ((Graphics2D) g).setStroke(new BasicStroke());
        }
        scrollY+=20;
    }
    
    /**
     * Draw mw automaton transition
     * @param mwt
     * @param stepNumber
     * @param g
     */
    private void drawGMwTransition(GMwTransition mwt, int stepNumber, Graphics g) {
        int center = this.getWidth()/2-20;
        scrollY-=20;
        // A transition inside one SCC takes that SCC's color; one that crosses SCCs is drawn black
        // with width 2. The stroke is reset at the end of the method.
        if(mwt.from.sccId == mwt.to.sccId) {
            g.setColor(sccColors[(mwt.from.sccId < 0) ? 0 : mwt.from.sccId % sccColors.length]);
        }
        else {
            g.setColor(Color.BLACK);
            ((Graphics2D) g).setStroke(new BasicStroke(2));
        }
        if(mwt.from != mwt.to) {
            String name = "";
            int firstx, firsty, lastx, lasty;
            // The label joins the names of every transition in the step with the same two
            // endpoints, for example "a,b". Such parallel transitions each draw the same curve and
            // label over one another.
            for(GMwTransition mwt2 : getGMwSteps().get(stepNumber).GMwTransitions) {
                if(mwt2.from == mwt.from && mwt2.to == mwt.to) name += mwt2.name + ",";
            }
            if(name.length() > 0) name = name.substring(0, name.length()-1);
            // Arcs going up, to a higher row, run along the right side of the circles (x =
            // center+40). Arcs going down run along the left side (x = center).
            if(getGMwSteps().get(stepNumber).GMwStates.indexOf(mwt.from) > getGMwSteps().get(stepNumber).GMwStates.lastIndexOf(mwt.to)) {
                firstx = center+40-scrollX;
                // Because scrollY is shifted by the same 20 as in drawGMwState, (row+1)*80 -
                // scrollY lands on the circle's vertical middle.
                firsty = (getGMwSteps().get(stepNumber).GMwStates.indexOf(mwt.from)+1)*80 - scrollY;
                lastx = center+40-scrollX;
                lasty = (getGMwSteps().get(stepNumber).GMwStates.indexOf(mwt.to)+1)*80 - scrollY;
                // The bulge reaches 40 + 50*mult pixels beyond the circle: a mult of 2 puts the
                // control points 140 pixels right of firstx.
                int offsetedx = firstx+40+50*getOffsetMult(stepNumber, mwt);
                this.drawBezier(g, firstx, firsty, offsetedx, firsty, offsetedx, lasty, lastx, lasty);
                g.drawLine(lastx, lasty, lastx+10, lasty-5);
                g.drawLine(lastx, lasty, lastx+10, lasty+5);
                // The label's x is the curve's x at t = 0.5. With firstx = lastx = 300 and
                // offsetedx = 440, this gives 37.5+165+166.875+37.5, truncated to 406.
                g.drawString(name, getTransitionX(mwt, firstx, offsetedx, offsetedx+5, lastx), (firsty+lasty)/2);
            }
            else {
                firstx = center-scrollX;
                firsty = (getGMwSteps().get(stepNumber).GMwStates.indexOf(mwt.from)+1)*80 - scrollY;
                lastx = center-scrollX;
                lasty = (getGMwSteps().get(stepNumber).GMwStates.indexOf(mwt.to)+1)*80 - scrollY;
                // This mirrors the upward case: the arc bulges left, and its arrowhead opens left
                // into the left edge of the target circle.
                int offsetedx = firstx-40-50*getOffsetMult(stepNumber, mwt);
                drawBezier(g, firstx, firsty, offsetedx, firsty, offsetedx, lasty, lastx, lasty);
                g.drawLine(lastx, lasty, lastx-10, lasty-5);
                g.drawLine(lastx, lasty, lastx-10, lasty+5);                
                g.drawString(name, getTransitionX(mwt, firstx, offsetedx, offsetedx, firstx)+5, (firsty+lasty)/2);
            }
        }
        else {
            // A self-loop runs from the circle's left edge to its right edge. Its control points
            // lie 30 pixels outside each side and 60 pixels above, so the loop rises above the
            // circle.
            int firstx = center-scrollX;
            int lastx = center+40-scrollX;
            int firsty = (getGMwSteps().get(stepNumber).GMwStates.indexOf(mwt.to)+1)*80 - scrollY;
            int offsetedy = firsty-60;
            int offsetedx1 = firstx-30;
            int offsetedx2 = lastx+30;
            String name = "";
            for(GMwTransition mwt2 : getGMwSteps().get(stepNumber).GMwTransitions) {
                if(mwt2.from == mwt.from && mwt2.to == mwt.to) name += mwt2.name + ",";
            }
            if(name.contains(",")) ;
            if(name.length() > 0) name = name.substring(0, name.length()-1);
            this.drawBezier(g, firstx, firsty, offsetedx1, offsetedy, offsetedx2, offsetedy, lastx, firsty);
            g.drawLine(firstx, firsty, firstx-7, firsty-4);
            g.drawLine(firstx, firsty, firstx, firsty-10);
            g.drawString(name, (firstx+lastx)/2-5, firsty-50);
        }
        scrollY+=20;
        ((Graphics2D) g).setStroke(new BasicStroke());
    }
    
    /**
     * Get multiplication for bezier curve for transition, that the transition do not overlap
     * @param actualStep
     * @param mwt
     * @return
     */
    private int getOffsetMult(int actualStep, GMwTransition mwt) {
        // Gathers the row span of every transition going the same way (up or down) as mwt, sorts
        // the spans, and returns 1 plus the number of distinct spans smaller than mwt's own.
        // Longer arcs therefore bulge further out. For example, spans [1,3,1,2] with mwt's span 3
        // sort to [1,1,2,3]; walking down from the top, 2 and then 1 are smaller, so the method
        // returns 3. A self-loop matches neither direction and gets 1.
        int temp = 0;
        int count = 0;
        int i = 1;
        // The array is sized for all transitions, but only the first count entries are filled and
        // sorted.
        int[] offset = new int[getGMwSteps().get(actualStep).GMwTransitions.size()];
        for(GMwTransition mwt2 : getGMwSteps().get(actualStep).GMwTransitions) {
            if(getGMwSteps().get(actualStep).GMwStates.indexOf(mwt2.from) > getGMwSteps().get(actualStep).GMwStates.indexOf(mwt2.to) 
                    && getGMwSteps().get(actualStep).GMwStates.indexOf(mwt.from) > getGMwSteps().get(actualStep).GMwStates.indexOf(mwt.to)) {
                offset[count] = getGMwSteps().get(actualStep).GMwStates.indexOf(mwt2.from)-getGMwSteps().get(actualStep).GMwStates.indexOf(mwt2.to);
                if(mwt2 == mwt) temp = offset[count];
                count++;
            }
            if(getGMwSteps().get(actualStep).GMwStates.indexOf(mwt2.from) < getGMwSteps().get(actualStep).GMwStates.indexOf(mwt2.to)
                    && getGMwSteps().get(actualStep).GMwStates.indexOf(mwt.from) < getGMwSteps().get(actualStep).GMwStates.indexOf(mwt.to)) {
                offset[count] = getGMwSteps().get(actualStep).GMwStates.indexOf(mwt2.to)-getGMwSteps().get(actualStep).GMwStates.indexOf(mwt2.from);
                if(mwt2 == mwt) temp = offset[count];
                count++;
            }
        }            
        Arrays.sort(offset, 0, count);
        // temp steps down to each new smaller span, so equal spans count once.
        for(int j = count -1; j >= 0; j--) {
            if(offset[j] < temp) {
                temp = offset[j];
                i++;
            }
        }
        return i;
    }

    /**
     * Draw cubic bézier curve
     * @param g graphic context
     * @param x1 starting x
     * @param y1 starting y
     * @param x2 first control x
     * @param y2 first control y
     * @param a1 second control x
     * @param b1 second control y
     * @param a2 ending x
     * @param b2 ending y
     */
    private void drawBezier(Graphics g, int x1, int y1, int x2, int y2, int a1, int b1, int a2, int b2) {
        // The curve is drawn as short line segments, with t advancing in steps of 0.01.
        double t = 0;            
        double[] b = new double[4]; // koeficienty

        // Starting at (x1, y1) makes the first segment zero length, so each later segment joins
        // the previous point to the new one.
        int x = x1, y = y1, p, q;

        // parsing of bézier function
        while (t <= 1) {
          // factors
          b[0] = (1-t)*(1-t)*(1-t);
          // These are the cubic Bernstein weights; they add up to 1 for every t.
          b[1] = 3*t*(1-t)*(1-t);
          b[2] = 3*t*t*(1-t);
          b[3] = t*t*t;

          // floating point to integer
          p = (int)(x1*b[0] + x2*b[1] + a1*b[2] + a2 * b[3]);
          q = (int)(y1*b[0] + y2*b[1] + b1*b[2] + b2 * b[3]);

          g.drawLine(x, y, p, q); // draw
          x = p; y = q; // actualization
          t+=0.01;
        }
      }
	
     /**
      * Get point in middle of curve for name of transition drawing
      * @param mwt
      * @param x1
      * @param x2
      * @param a1
      * @param a2
      * @return
      */
     private int getTransitionX(GMwTransition mwt, int x1, int x2, int a1, int a2) {
        // At t = 0.5 the weights are 1/8, 3/8, 3/8 and 1/8, so the result is the x of the curve's
        // midpoint.
        double t = 0.5;
        double[] b = new double[4];
        b[0] = (1-t)*(1-t)*(1-t);
        b[1] = 3*t*(1-t)*(1-t);
        b[2] = 3*t*t*(1-t);
        b[3] = t*t*t;
        return (int)(x1*b[0] + x2*b[1] + a1*b[2] + a2 * b[3]);
    }

     /**
      * Draw whole steps
      * 
      * @param stepNumber step to draw
      * @param g
      */
    public void drawGMw(int stepNumber, Graphics g) {
        // Triggers the first range calculation, since stepChanged is not otherwise called when the
        // panel first paints.
        if(this.vertical.getMaximum() == 20)
            this.stepChanged();
        g.clearRect(0, 0, this.getWidth(), this.getHeight());
        // The label is 1-based; before any step has been added it reads "Step: 0/0".
        g.drawString("Step: " + (stepNumber+1) + "/" + getGMwSteps().size(), 10, 50);
        // An index out of range leaves only the label on a cleared panel.
        if(stepNumber < 0 || getGMwSteps().size() <= stepNumber) return;
            // Transitions are drawn before states, so the circles are painted over the ends of the
            // arcs.
            for(GMwTransition mwt : getGMwSteps().get(stepNumber).GMwTransitions) {
                this.drawGMwTransition(mwt, this.getActualStep(), g);
            }
            for(GMwState mws : getGMwSteps().get(stepNumber).GMwStates) {
                // GMwState does not override equals, so indexOf finds the row by identity.
                this.drawGMwState(mws.stateName, mws.stateMeaning, getGMwSteps().get(stepNumber).GMwStates.indexOf(mws), mws.sccId, g);
            }
    }

    /**
     * Add step (state graph of m-wave automaton)
     * 
     * @param automaton Mw automaton whose states and transitions form the step
     */
    public void addGMwStep(MwAutomaton automaton) {
    	partial = automaton.isPartial();
    	int transCounter = 0;
        // actualStep is advanced before the step is appended, because addGMwState and
        // addGMwTransition write into the step at actualStep.
        setActualStep(getActualStep() + 1);
        GMwStep gmws = new GMwStep();
        getGMwSteps().add(gmws);
        if(automaton != null) {
            // Keeps the last automaton that was passed in.
            mwToSave = automaton;
            for(Vertex v : automaton.getStates()) {
                // Each vertex becomes state "Q"+id. The minimal marking text is kept only when
                // there is a first non-omegalized vector and the omega id is above -1000.
                addGMwState("Q" + v.getVertId(), v.toString(), (v.getFirstNonOmegalizedVector() == null || v.getOmegaId() <= -1000) ? null : Arrays.toString(v.getFirstNonOmegalizedVector()), v.getSccId());
            }
            // Row i of the transition table belongs to state i, and column j to net transition j;
            // a null cell means there is no transition.
            for(int i = 0; i < automaton.getStates().size(); i++) {
                String from = "Q" + automaton.getStates().get(i).getVertId();
                for(int j = 0; j < automaton.getNoOfTr(); j++) {
                    if(automaton.getTransTable().get(i)[j] == null) continue;
                    
                    if(automaton.getPn() != null)
                    	addGMwTransition(automaton.getPn().transition[j].getName().toString(), from, "Q" + automaton.getTransTable().get(i)[j].getVertId(), automaton.getPn().transition[j].isSynchronic());
                    else {
                    	// Without a net, names are numbered only over the non-null cells, in
                    	// row-major order.
                    	addGMwTransition("Transition" + transCounter, from, "Q" + automaton.getTransTable().get(i)[j].getVertId(), false);
                    	transCounter ++;
                    }
                }
            }
        }
        // Sets the step bar's range to the step count and moves it toward the newest step; its
        // listener then sets actualStep.
        scroll.setMaximum(this.getGMwSteps().size());
        scroll.setValue(this.getGMwSteps().size());
    }

    /**
     * Add state to state graph of m-wave automaton
     * 
     * @param name
     * @param nameMeaning
     * @param minimalMarking
     * @param sccId
     */
    public void addGMwState(String name, String nameMeaning, String minimalMarking, int sccId) {
        // Only the text after the first "=" is kept: "x=y=z" becomes "y=z".
        if(nameMeaning.contains("=")) {
            String meanings[] = nameMeaning.split("=", 2);
            nameMeaning = meanings[1];
        }
        GMwState mws = new GMwState(name, nameMeaning, minimalMarking, sccId);
        // Finds the last state of the first run of consecutive states with the same sccId, so
        // states of one SCC end up in adjacent rows. For example, rows with SCCs [1,1,2,1] and a
        // new state of SCC 1 become [1,1,1,2,1]. With no match, the state is appended at the end.
        int index = -1;
        for(GMwState state : getGMwSteps().get(getActualStep()).GMwStates) {
            if(sccId == state.sccId) index = getGMwSteps().get(getActualStep()).GMwStates.indexOf(state);
            else if(index != -1) break;
        }
        if(index != -1) getGMwSteps().get(getActualStep()).GMwStates.add(index+1, mws);
        else getGMwSteps().get(getActualStep()).GMwStates.add(mws);
        // Each new state changes the column height, so the scroll range is recalculated and both
        // offsets are reset.
        this.stepChanged();
    }
    
    /**
     * Add transition to state graph of m-wave automaton
     * 
     * @param name
     * @param from
     * @param to
     * @param synchronic
     */
    public void addGMwTransition(String name, String from, String to, boolean synchronic) {
        GMwState tfrom = null;
        GMwState tto = null;
        // The last state with a matching name wins; an endpoint stays null if no state has that
        // name, so states must be added before their transitions.
        for(GMwState mws : getGMwSteps().get(getActualStep()).GMwStates) if(mws.stateName.compareTo(from) == 0) tfrom = mws;
        for(GMwState mws : getGMwSteps().get(getActualStep()).GMwStates) if(mws.stateName.compareTo(to) == 0) tto = mws;
        GMwTransition mwt = new GMwTransition(name, tfrom, tto, synchronic);
        getGMwSteps().get(getActualStep()).GMwTransitions.add(mwt);
    }

    /**
    * Set actual step
    * @param actualStep
    */
    private void setActualStep(int actualStep) {
        // Every step change recalculates the scroll range and resets the offsets.
        this.actualStep = actualStep;
        this.stepChanged();
    }

    /**
    * 
    * @return actual step
    */
    public int getActualStep() {
        return actualStep;
    }

    /**
     * Converts Mw Automaton to PetriNet, that has part data saved
     * 
     * @return PetriNet
     */
    public PetriNet getPnFromMw(ArrayList<Loop> loops) {
    	// A non-null loops list forces the export even when the checkbox is unchecked.
    	if(!addToProject.isSelected() && loops == null) return null;
        PetriNet pp = new PetriNet();
        // petriNet must already be set through setPetriNet, and actualStep must point to an
        // existing step.
        pp.setName("Mw Automaton for " + petriNet.getName());
        // Leaves room for the transitions placed around the places: with 4 transitions,
        // (120+200)/2 gives 160, and the places sit at x = 180.
        int center = ((30 * getGMwSteps().get(actualStep).GMwTransitions.size() + 200)/2);
        int j = 0;
        for(GMwState state : getGMwSteps().get(actualStep).GMwStates) {
            // The first state in row order gets one token and every other state gets none. The
            // place text is the meaning, followed by "#" and the marking when a marking exists.
            if(j == 0) {
                if(state.minimalMarking == null) pp.addPlace(state.stateName, center+20, (getGMwSteps().get(actualStep).GMwStates.indexOf(state)+1)*80 - 20, 1, state.stateMeaning);
                else pp.addPlace(state.stateName, center+20, (getGMwSteps().get(actualStep).GMwStates.indexOf(state)+1)*80 - 20, 1, state.stateMeaning + "#" + state.minimalMarking);
            }
            else {
                if(state.minimalMarking == null) pp.addPlace(state.stateName, center+20, (getGMwSteps().get(actualStep).GMwStates.indexOf(state)+1)*80 - 20, 0, state.stateMeaning);
                else pp.addPlace(state.stateName, center+20, (getGMwSteps().get(actualStep).GMwStates.indexOf(state)+1)*80 - 20, 0, state.stateMeaning + "#" + state.minimalMarking);
            }
            j++;
        }
        // Transitions alternate right and left of the place column at growing distances: 100,
        // -100, 130, -130, 160 and so on. Each one sits at the mid height of its two places.
        int offset = 100;
        j = 0;
        for(GMwTransition transition : getGMwSteps().get(actualStep).GMwTransitions) {
            Transition t = pp.addTransition(transition.name, center+offset, ((getGMwSteps().get(actualStep).GMwStates.indexOf(transition.to)+1)*80 - 20
                    + (getGMwSteps().get(actualStep).GMwStates.indexOf(transition.from)+1)*80 - 20)/2, transition.synchronic, "T" + j);
            // Places are looked up by the state's row, which is the same order in which addPlace
            // was called above.
            pp.addArc(pp.place[getGMwSteps().get(actualStep).GMwStates.indexOf(transition.from)], t);
            pp.addArc(t, pp.place[getGMwSteps().get(actualStep).GMwStates.indexOf(transition.to)]);
            if(offset > 0) offset *= -1;
            else if(offset < 0) {offset*=-1; offset+=30;}
            j++;
        }
        DocumentBuilderFactory factory = null;
        DocumentBuilder builder = null;
        try {
			factory = DocumentBuilderFactory.newInstance();
			builder = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) { e.printStackTrace(); }
        Document doc = builder.newDocument(); 
		// Builds an "mwAutomaton" element holding the source net's hash and, when loops are given,
		// a "simpleLoops" list with each loop's states and data as hex. It is attached to the net
		// under the key "mwAutomaton".
		Element e = doc.createElement("mwAutomaton"); 
		Element tmp = doc.createElement("dependingPetriNet");
		tmp.setAttribute("hash", ModuleImpl.getPetriNetHash(petriNet));
		e.appendChild(tmp); // saving hash of depending petri net
		
		if(loops != null) {
			tmp = doc.createElement("simpleLoops");
			for(Loop l : loops) {
				Element tmp2 = doc.createElement("loop"); // One simple loop
				tmp2.setAttribute("stateId", l.statesToHex()); // states of the loop
				tmp2.setAttribute("data", l.toHex()); // saving whole works of loop 
				tmp.appendChild(tmp2);
			}
			e.appendChild(tmp);
		}
		pp.setAdditionalData(e, "mwAutomaton");
        return pp;
    }
    
    /**
     * Set petri net for which the Mw automaton is created (for add to project)
     * 
     * @param petriNet
     */
    public void setPetriNet(PetriNet petriNet) {
        this.petriNet = petriNet;
    }

	/**
	 * Get max number of states in Mw automaton
	 * @return
	 */
	public int getMaxNumStates() {
		// Returns the largest state count over all steps, or 0 when there are no steps.
		int max = 0;
		for(GMwStep g : getGMwSteps()){
			if(g.GMwStates.size() > max) max = g.GMwStates.size();
		}
		return max;
	}
}
