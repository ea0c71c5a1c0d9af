/*
 * Swing panel module that exports a Petri net to a PNML file. A click on its single button clears
 * the held net, asks every registered response listener for nets and keeps the first net of each
 * non-null list it gets back, so a later listener's net replaces an earlier one. If a net was
 * found, open() shows a save dialog with two PNML filters, makes sure the path ends in ".pnml" and
 * saves through PNMLSaver. The petriNet field is shared state: addPetriNet sets it, and close and
 * each button click clear it.
 */
package pn;

import java.io.File;
import java.util.ArrayList;

import javax.swing.GroupLayout;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import pn.modules.IModule;
import pn.modules.IResponseListener;
import pn.modules.pn.IPetriNet;

import valbevio.PNMLFilter;
import valbevio.PNMLSaver;

public class ModuleImpl extends javax.swing.JPanel implements IModule
{
    private IPetriNet petriNet;
    private ArrayList<IResponseListener> responseListeners;
    private PNMLSaver saver;
    private PNMLFilter tina;
    private PNMLFilter standard;
    
    public ModuleImpl()
    {
        initComponents ();
        responseListeners = new ArrayList<IResponseListener> ();
        
        // The two filters are kept as fields so open() can tell which one the user picked by
        // comparing against these same instances.
        tina = new PNMLFilter ("Tina PNML");
        standard = new PNMLFilter ("Standard PNML");
    }
    
    public String getHTMLDescription ()
    {
        return "<html>" +
               "<h1>PNML Export module</h1>" +
               "Authors: Jana Kovac, Marek Hudak" +
               "</html>";
    }
    
    public String getHTMLHelpSK()
    {
        return "modules/modulesHelp/valbevio_sk.html";
    }
    
    public String getHTMLHelpENG()
    {
        return "modules/modulesHelp/valbevio_eng.html";
    }
    
    public String getTarget ()
    {
        return "valbevio";
    }
    
    public void addPetriNet (IPetriNet net)
    {
        petriNet = net;
    }
    
    public void addResponseListener (IResponseListener r)
    {
        responseListeners.add (r);
    }
    
    public void executeCommand (String command)
    {
        
    }
    
    public void open ()
    {
        int result;
        String filePath;
        JFileChooser fc = new JFileChooser();
        fc.setAcceptAllFileFilterUsed (false);
        fc.addChoosableFileFilter (tina);
        fc.addChoosableFileFilter (standard);
        // Tina is the preselected format and "all files" is not offered, so the dialog starts with
        // one of the two filters chosen.
        fc.setFileFilter (tina);
        fc.setCurrentDirectory (new File ("./"));
        result = fc.showSaveDialog (null);
        
        if (result == JFileChooser.APPROVE_OPTION)
        {
            boolean successful;
            filePath = fc.getSelectedFile().getAbsolutePath();
            // The text after the last dot is taken as the extension. For example, "net" becomes
            // "net.pnml", "net.xml" becomes "net.xml.pnml" and "net.pnml" stays the same. The
            // check is case-sensitive, so "net.PNML" becomes "net.PNML.pnml".
            int dotIndex = filePath.lastIndexOf ('.');
            if (dotIndex > -1 && dotIndex < filePath.length())
            {
                String extension = filePath.substring (dotIndex + 1);
                if (!extension.equals ("pnml"))
                {
                    filePath += ".pnml";
                }
            }
            else
            {
                filePath += ".pnml";
            }
            
            // The saver's second argument selects the format: true under the Tina filter, false
            // under the standard one. The success message is shown only when save returns true.
            successful = true;
            if (fc.getFileFilter().equals (tina))
            {
                saver = new PNMLSaver (filePath, true);
                successful = saver.save (petriNet);
            }
            if (fc.getFileFilter().equals (standard))
            {
                saver = new PNMLSaver (filePath, false);
                successful = saver.save (petriNet);
            }
            
            if (successful)
            {
                JOptionPane.showMessageDialog (null, "Petri nets have been exported successfully.", getName(), JOptionPane.INFORMATION_MESSAGE);
            }
        }
    }
    
    public void close ()
    {
        petriNet = null;
    }
    
    public String getName()
    {
        return "PNML Export";
    }
    
    public String getName (String prefix)
    {
        String languageName = null;
        // Only the two prefixes "_sk" and "_eng" are recognised; any other prefix gives null, and
        // a null prefix throws a NullPointerException.
        if (prefix.equals ("_sk"))
        {
            languageName = "Export do PNML";
        }
        if (prefix.equals ("_eng"))
        {
            languageName = "Export to PNML";
        }
        return languageName;
    }
    
    public JComponent getControlPanel ()
    {
        // The panel itself, holding the export button, is the control shown by the host.
        return this;
    }
    
    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
    private void initComponents ()
    {
        jButton1 = new javax.swing.JButton ();

        jButton1.setIcon (new javax.swing.ImageIcon (getClass ().getResource ("/valbevio/icon.png")));        jButton1.setToolTipText ("Export to PNML");
        jButton1.setMargin (new java.awt.Insets (0, 0, 0, 0));
        jButton1.addActionListener (new java.awt.event.ActionListener ()
        {
            public void actionPerformed (java.awt.event.ActionEvent evt)
            {
                jButton1ActionPerformed (evt);
            }
        });

        GroupLayout layout = new GroupLayout (this);
        this.setLayout (layout);
        layout.setHorizontalGroup (
            layout.createParallelGroup (GroupLayout.Alignment.LEADING)
            .addComponent (jButton1, GroupLayout.DEFAULT_SIZE, 59, Short.MAX_VALUE)
        );
        layout.setVerticalGroup (
            layout.createParallelGroup (GroupLayout.Alignment.LEADING)
            .addComponent (jButton1, GroupLayout.DEFAULT_SIZE, 37, Short.MAX_VALUE)
        );
    }//GEN-END:initComponents

    private void jButton1ActionPerformed (java.awt.event.ActionEvent evt)//GEN-FIRST:event_jButton1ActionPerformed
    {//GEN-HEADEREND:event_jButton1ActionPerformed
        // Clearing first means the export runs only with a net returned during this click, not one
        // left over from an earlier call.
        petriNet = null;
        
        for (int i = 0; i < responseListeners.size(); i++)
        {
            ArrayList<IPetriNet> nets = responseListeners.get (i).requestPetriNets ();
            // A listener that returns null is skipped; a non-null list is expected to hold at
            // least one net.
            if (nets != null)
            {
                addPetriNet (nets.get(0));
            }
        }
        
        // With no listeners, or none returning a list, no dialog is shown.
        if (petriNet != null)
        {    
            open ();
        }
    }//GEN-LAST:event_jButton1ActionPerformed
    
    private javax.swing.JButton jButton1;
    // End of variables declaration//GEN-END:variables
    
}
