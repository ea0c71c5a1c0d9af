/*
 * A Swing panel that works as a Petri net module: it turns a net's arcs into a POST table and
 * shows that table in its own frame. A single button starts the work. If no net was given through
 * addPetriNet, the button asks each registered response listener for its nets and opens a table
 * for the first net of each listener. getPostTable goes over every arc once. For nets of type
 * "EvPN" it also copies each arc's extra properties into the table. open and close share one frame
 * field, so close acts only on the most recently opened frame.
 */
package pn;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Objects;
import java.util.Properties;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

import pn.modules.IModule;
import pn.modules.IResponseListener;
import pn.modules.pn.IPetriNet;
import pn.modules.pn.ITransition;

import sellavan.EvPNPostTable;
import sellavan.PostTable;
import sellavan.PostTableFrame;

public class ModuleImpl extends JPanel implements IModule{
    
    /** Current Petri Net */
    private IPetriNet petriNet;
    /** POST Table Frame*/
    private PostTableFrame pptf;
    /** All response listeners */
    private ArrayList<IResponseListener> responseListeners;
    
    
    public ModuleImpl() {
        initComponents();
        petriNet = null;
        pptf = null;
        // The list starts empty. The button handler relies on it to find nets when none was set
        // directly.
        responseListeners = new ArrayList<IResponseListener>();
    }   

    @Override
    public String getHTMLDescription() {
        return "<html><h1>PN module generating Post tables</h1>Author: Sam Example</html>";
    }

    @Override
    public void addPetriNet(IPetriNet pn) {
        // Replaces any earlier net. Passing null makes open do nothing, and the button goes back
        // to asking the listeners.
        petriNet = pn;
    }

    @Override
    public void addResponseListener(IResponseListener r) {
        responseListeners.add(r);
    }

    /**
     * Every command is ignored.
     */
    @Override
    public void executeCommand(String command) {
    }

    @Override
    public void open() {
        // Without a net there is nothing to put in a table, so no frame is created.
        if(petriNet == null){
            return;
        }
        // Each call builds a fresh table and a new frame. It replaces the reference that close
        // uses, while any earlier frame stays as it was.
        pptf = new PostTableFrame(getPostTable(), "POST table");
        pptf.setVisible(true);
    }
    
    @Override
    public void close() {
        if(pptf == null){
            return;
        }
        // The field is not cleared here, so a later close disposes the same frame again.
        pptf.dispose();
    }

    @Override
    public String getName() {
        return "POST table generator";
    }
    
    /**
     * Generation post Table - returns PostTable
     * @return the generated table, or null when no Petri net is set
     */
    public PostTable getPostTable(){
        
        if (petriNet == null) {
            return null;
        }
        
        
        //EvPN post table
        if(petriNet.getType().equals("EvPN")){
            
            // In an EvPN table, each arc also carries a function string, a d flag and a flag that
            // is true only when w equals -1.
            EvPNPostTable evppt = new EvPNPostTable();
            
            for (int i=0; i< petriNet.getArcs().size(); i++){
                // The arc's direction decides which end is the place. An arc T1→P2 with count 3
                // gives the line (P2, T1, 3), while an arc P1→T1 gives the line (P1, T1, 0).
                if ( petriNet.getArcs().get(i).getStartingVertex() instanceof ITransition ){
                    String relPlace="";
                    try{
                        // A missing "EvPN Function" entry becomes "1". If reading the properties
                        // throws, the exception is swallowed and the value stays as the empty
                        // string.
                        relPlace = Objects.toString( ( ( Properties )petriNet.getArcs().get(i).getAdditionalData() ).get("EvPN Function"), null);
                        if(relPlace == null)
                            relPlace = "1";
                    }catch(Exception e){}
                    // These casts sit outside the try. The properties must hold a Boolean under
                    // "EvPN d" and an Integer under "EvPN w"; otherwise the exception leaves
                    // getPostTable.
                    evppt.addLine(petriNet.getArcs().get(i).getEndingVertex().getId(),
                    relPlace,
                    petriNet.getArcs().get(i).getStartingVertex().getId(),
                            petriNet.getArcs().get(i).getCount(),
                            ( (Boolean) ( ( Properties )petriNet.getArcs().get(i).getAdditionalData() ).get("EvPN d") ).booleanValue(),
                            ( (Integer) ( ( Properties )petriNet.getArcs().get(i).getAdditionalData() ).get("EvPN w") ).intValue() == -1
                    );
                } else {
                    String relPlace="";
                    try{
                        relPlace = Objects.toString( ( ( Properties )petriNet.getArcs().get(i).getAdditionalData() ).get("EvPN Function"), null);
                        if(relPlace == null)
                            relPlace = "1";
                    }catch(Exception e){}
                    // Same as above for place-to-transition arcs, except that the count is always
                    // recorded as 0.
                    evppt.addLine(petriNet.getArcs().get(i).getStartingVertex().getId(),
                    relPlace,
                    petriNet.getArcs().get(i).getEndingVertex().getId(),
                            0,
                            ( (Boolean) ( ( Properties )petriNet.getArcs().get(i).getAdditionalData() ).get("EvPN d") ).booleanValue(),
                            ( (Integer) ( ( Properties )petriNet.getArcs().get(i).getAdditionalData() ).get("EvPN w") ).intValue() == -1
                    );
                }
            }
            
            // Rows are put in the order that EvPNPostTable.sort defines before the table is
            // returned.
            evppt.sort();
            return evppt;
        }
        
        //Normal POST Table generator
        
        PostTable ppt = new PostTable();
        // Plain tables ignore each arc's extra data and keep only the place, the transition and
        // the count.
        for (int i=0; i< petriNet.getArcs().size(); i++){
            if ( petriNet.getArcs().get(i).getStartingVertex() instanceof ITransition ){
                ppt.addLine(petriNet.getArcs().get(i).getEndingVertex().getId(),
                petriNet.getArcs().get(i).getStartingVertex().getId(),
                petriNet.getArcs().get(i).getCount());
            } else {
                ppt.addLine(petriNet.getArcs().get(i).getStartingVertex().getId(),
                petriNet.getArcs().get(i).getEndingVertex().getId(),
                0);
            }
        }
        
        ppt.sort();  
        return ppt;
    }

     @Override
    public JComponent getControlPanel() {
        // The panel itself serves as the control panel, and it holds only the generate button.
        return this;
    }
    
    
    @Override
    public String getName(String prefix) {
        String languageName=null;
        // Only "_sk" and "_eng" are recognised; any other prefix returns null.
        if(prefix.equals("_sk"))
            languageName="Generátor POST tabu&#318;ky";
        if(prefix.equals("_eng"))
            languageName="POST table generator";
        
        return languageName;
    }

    @Override
    public String getHTMLHelpSK() {
        // A relative resource path, not page content.
        return "modules/modulesHelp/post_sk.html";
    }

    @Override
    public String getHTMLHelpENG() {
        return "modules/modulesHelp/post_eng.html";
    }

    @Override
    public String getTarget() {
        return "post";
    }
    
    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jButton1 = new javax.swing.JButton();

        // The icon must exist at this classpath location for the panel to be built.
        jButton1.setIcon(new ImageIcon(getClass().getResource("/sellavan/icon.png")));
        jButton1.setToolTipText("Generate POST table");
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        // Both groups let the button grow up to Short.MAX_VALUE, so it fills the whole panel.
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
    }// </editor-fold>//GEN-END:initComponents

    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
        // When no net was set, a net is borrowed from the listeners for this click only.
        if(petriNet == null){
            //find current PN
            for (int i=0; i< responseListeners.size();i++){
                ArrayList<IPetriNet> nets = responseListeners.get(i).requestPetriNets();
                // Listeners that return null or an empty list are skipped.
                if(nets != null)
                if( nets.size() > 0 ){
                    // Only the first net of each listener is used. With several listeners, several
                    // frames open, and the frame field ends up holding the last one.
                    petriNet = nets.get(0);
                    this.open();
                    // Clearing the net makes the next click ask the listeners again instead of
                    // reusing this net.
                    petriNet = null;
                }
            }          
            
        } else {
            // A net set through addPetriNet is turned into a fresh table on every click.
            this.open();
        }
    }//GEN-LAST:event_jButton1ActionPerformed

    //Control panel
     private javax.swing.JButton jButton1;
    // End of variables declaration//GEN-END:variables

     
    
}
