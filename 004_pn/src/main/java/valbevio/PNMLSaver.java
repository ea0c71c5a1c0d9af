/*
 * Saves a Petri net to a file as PNML text that is built by string concatenation. save opens the
 * file, joins the header, net body and footer, and writes the result as UTF-8 bytes. The extension
 * flag chosen at construction picks one of two layouts. With the flag set, the root has no
 * namespace, the net's own type is written, and markings, inscriptions, EvPN and TB data are plain
 * elements. With it clear, the root carries the 2009 PNML grammar namespace, the type is fixed to
 * the core model, and that extra data goes inside PNtool toolspecific blocks. The successful field
 * is shared: save resets it, and generateNet sets it once the body is complete.
 */
package valbevio;

import java.awt.Color;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Properties;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Node;

import pn.modules.pn.IArc;
import pn.modules.pn.IPetriNet;
import pn.modules.pn.IPlace;
import pn.modules.pn.ITransition;

public class PNMLSaver
{
    /**
     * Path handed to FileOutputStream, so the file is created or truncated each time save runs.
     */
    private String fileName;
    /**
     * Selects the layout for the whole document: header, net, places, transitions and arcs all
     * branch on it.
     */
    private boolean extension;
    /**
     * Result of the last save: reset at its start and set true only at the end of generateNet.
     */
    private boolean successful;
    
    public PNMLSaver (String fileName, boolean extension)
    {
        this.fileName = fileName;
        this.extension = extension;
    }
    
    /**
     * Returns true only if generation and writing both finish without an exception. The file is
     * opened before any text is built, so it is created or truncated even when generation then
     * throws. Any exception is printed to standard output and yields false.
     */
    public boolean save (IPetriNet net)
    {
        try (DataOutputStream dos = new DataOutputStream (new FileOutputStream (fileName)))
        {
            String s;
            // Clears the result of an earlier call, so a failure before generateNet completes
            // reports false.
            successful = false;

            s = generateHeader ();
            s += generateNet (net, extension);
            s += generateFooter ();
            
            // Encodes as UTF-8 to match the encoding in the XML declaration;
            // DataOutputStream.write writes the bytes unchanged.
            dos.write (s.getBytes ("UTF-8"));
        }
        catch (Exception e)
        {
            // Also covers a successful generation followed by a failed write or close, so the
            // method never reports true in that case.
            successful = false;
            System.out.println ("error onOpenFile: " + e.toString ());
        }
        
        return successful;
    }
    
    /**
     * Writes the XML declaration and the opening pnml tag; only the non-extension layout declares
     * the PNML namespace.
     */
    private String generateHeader ()
    {
        String ret = "";
        if (extension)
        {
            ret = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n\n<pnml>\n";
        }
        else
        {
            ret = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n\n<pnml xmlns=\"http://www.pnml.org/version-2009/grammar/pnml\">\n";
        }
        return ret;
    }
    
    /**
     * The extension parameter receives the field's value from save, so both always agree during a
     * save.
     */
    private String generateNet (IPetriNet net, boolean extension)
    {
        String s = "";
        if (extension)
        {
            s += "  <net id=\"" + net.getId() + "\" type=\"" + net.getType() + "\">\n";
            s += "    <name>\n";
            s += "      <text>" + esc(net.getName()) + "</text>\n";
            s += "    </name>\n";
            // A single page with a fixed id holds every place, transition and arc.
            s += "    <page id=\"page0\">\n";
        }
        else
        {
            // The standard layout writes the core model type here and keeps the net's real type in
            // the toolspecific block below.
            s += "  <net id=\"" + net.getId() + "\" type=\"http://www.pnml.org/version-2009/grammar/pnmlcoremodel\">\n";
            s += "    <name>\n";
            s += "      <text>" + esc(net.getName()) + "</text>\n";
            s += "    </name>\n";
            s += "    <toolspecific tool=\"PNtool\" version=\"2.1\">\n";
            s += "      <type>" + net.getType() + "</type>\n";
            s += "    </toolspecific>\n";
            s += "    <page id=\"page0\">\n";
        }
        
        // Places come first, then transitions, then arcs.
        for (int i = 0; i < net.getPlaces ().size(); i++)
        {
            s += generatePlace (net.getPlaces ().get (i), net);
        }
        
        for (int i = 0; i < net.getTransitions ().size(); i++)
        {
            s += generateTransition (net.getTransitions ().get (i), net);
        }
        
        for (int i = 0; i < net.getArcs ().size(); i++)
        {
            s += generateArcs (net.getArcs ().get (i));
        }
        
        // The "mwAutomaton" property is used verbatim if it is a String and serialized if it is a
        // DOM Node. For any other type, or when it is missing or serialization returns null,
        // nothing is added.
        String mw = null;
        if (net.getAdditionalData() instanceof Properties)
        {
            if (((Properties)net.getAdditionalData()).get("mwAutomaton") instanceof String)
            {
                mw = (String)((Properties)net.getAdditionalData()).get ("mwAutomaton");
            }
            else if (((Properties)net.getAdditionalData()).get("mwAutomaton") instanceof Node)
            {
                mw = elementToString ((Node)((Properties)net.getAdditionalData()).get ("mwAutomaton"));
            }
        }
        if (mw != null)
        {
            // In the standard layout the automaton text is wrapped in its own PNtool toolspecific
            // block.
            s += extension ? mw : "  <toolspecific tool=\"PNtool\" version=\"2.1\">\n" + mw + "  </toolspecific>\n";
        }
        
        s += "    </page>\n";
        s += "  </net>\n";
        
        successful = true;
        return s;
    }
    
    /**
     * Name offsets are relative to the element's position. For example, a place at (100,50) with
     * its name at (120,40) gives x="20" y="-10"; the int cast truncates toward zero.
     */
    private String generatePlace (IPlace p, IPetriNet net)
    {
        String s = "    <place id=\"" + p.getId() + "\">\n";
        s += "      <name>\n";
        s += "        <graphics>\n";
        s += "          <offset x=\"" + (int)(p.getNameX() - p.getX()) + "\" y=\"" + (int)(p.getNameY() - p.getY()) + "\" />\n";
        s += "        </graphics>\n";
        s += "        <text>" + esc(p.getName()) + "</text>\n";
        s += "      </name>\n";
        if (extension)
        {
            s += "      <initialMarking>\n";
            s += "        <graphics>\n";
            s += "          <offset x=\"0\" y=\"0\" />\n";
            s += "        </graphics>\n";
            s += "        <text>" + p.getTokens() + "</text>\n";
            s += "      </initialMarking>\n";
        }
        s += "      <graphics>\n";
        s += "        <position x=\"" + (int)p.getX () + "\" y=\"" + (int)p.getY () + "\" />\n";
        // Requires the additional data to be Properties holding a Color under "Color"; otherwise
        // the cast or lookup throws, and save returns false.
        int red = ((Color)((Properties)p.getAdditionalData()).get ("Color")).getRed ();
        int green = ((Color)((Properties)p.getAdditionalData()).get ("Color")).getGreen ();
        int blue = ((Color)((Properties)p.getAdditionalData()).get ("Color")).getBlue ();
        // For example, Color(255,128,0) is written as rgb(255,128,0).
        s += "        <fill color=\"rgb(" + red + "," + green + "," + blue + ")\" />\n";
        s += "      </graphics>\n";
        
        // Opens a toolspecific block that stays open across the EvPN and TB sections and is closed
        // further down.
        if (!extension)
        {
            s += "      <toolspecific tool=\"PNtool\" version=\"2.1\">\n";
            s += "        <initialMarking>\n";
            s += "          <graphics>\n";
            s += "            <offset x=\"0\" y=\"0\" />\n";
            s += "          </graphics>\n";
            s += "          <text>" + p.getTokens() + "</text>\n";
            s += "        </initialMarking>\n";
        }
        
        // Only the place types "p", "pf" and "pe" produce output; "pf" and "pe" also write the
        // expression stored under "EvPN Pf" or "EvPN Pe".
        if (net.getType ().equals ("EvPN") && p.getType () != null)
        {
            if (p.getType().equals ("p"))
            {
                s += "        <evpnPlace type=\"p\" />\n";
            }
            if (p.getType().equals ("pf"))
            {
                s += "        <evpnPlace type=\"pf\" >\n";
                s += "          <exp>" + esc(((Properties)p.getAdditionalData()).getProperty ("EvPN Pf")) + "</exp>\n";
                s += "        </evpnPlace>\n";
            }
            if (p.getType().equals ("pe"))
            {
                s += "        <evpnPlace type=\"pe\" >\n";
                s += "          <exp>" + esc(((Properties)p.getAdditionalData()).getProperty ("EvPN Pe")) + "</exp>\n";
                s += "        </evpnPlace>\n";
            }
        }
        // Token bounds are read as double[] pairs of min and max, each rounded. For example, {1.5,
        // 3.2} gives minValue="2" maxValue="3". An empty list writes no tbPlace element.
        if (net.getType ().equals ("TB") &&
            p.getAdditionalData() instanceof Properties && ((Properties)p.getAdditionalData()).containsKey ("TB Tokens") &&
            ((Properties)p.getAdditionalData()).get ("TB Tokens") instanceof ArrayList)
        {
            ArrayList<double[]> tbTokens = (ArrayList<double[]>)((Properties)p.getAdditionalData()).get ("TB Tokens");
            if (tbTokens.size() > 0)
            {
                s += "        <tbPlace>\n";
                for (int i = 0; i < tbTokens.size(); i++)
                {
                    s += "          <token minValue=\"" + Math.round (tbTokens.get(i)[0]) + "\" maxValue=\"" + Math.round (tbTokens.get(i)[1]) + "\" />\n";
                }
                
                s += "        </tbPlace>\n";
            }
        }
        
        if (!extension)
        {
            s += "      </toolspecific>\n";
        }
        
        s += "    </place>\n";
        return s;
    }
    
    /**
     * Uses the same name, position and colour layout as places, but has no marking.
     */
    private String generateTransition (ITransition t, IPetriNet net)
    {
        String s = "    <transition id=\"" + t.getId() + "\">\n";
        s += "      <name>\n";
        s += "        <graphics>\n";
        s += "          <offset x=\"" + (int)(t.getNameX() - t.getX()) + "\" y=\"" + (int)(t.getNameY() - t.getY()) + "\" />\n";
        s += "        </graphics>\n";
        s += "        <text>" + esc(t.getName()) + "</text>\n";
        s += "      </name>\n";
        s += "      <graphics>\n";
        s += "        <position x=\"" + (int)t.getX () + "\" y=\"" + (int)t.getY () + "\" />\n";
        int red = ((Color)((Properties)t.getAdditionalData()).get ("Color")).getRed ();
        int green = ((Color)((Properties)t.getAdditionalData()).get ("Color")).getGreen ();
        int blue = ((Color)((Properties)t.getAdditionalData()).get ("Color")).getBlue ();
        s += "        <fill color=\"rgb(" + red + "," + green + "," + blue + ")\" />\n";
        s += "      </graphics>\n";
        
        // A toolspecific block is opened only when a non-null TB function exists, unlike places,
        // which always get one in the standard layout.
        if (net.getType ().equals("TB") && t.getAdditionalData() instanceof Properties &&
            ((Properties)t.getAdditionalData()).containsKey ("TB Function") &&
            ((Properties)t.getAdditionalData()).get ("TB Function") != null)
        {
            if (!extension)
            {
                s += "      <toolspecific tool=\"PNtool\" version=\"2.1\">\n";
            }
            
            s += "        <tbTransition>\n";
            s += "          <tbFunction>" + esc((String)((Properties)t.getAdditionalData()).get ("TB Function")) + "</tbFunction>\n";
            s += "        </tbTransition>\n";
                    
            if (!extension)
            {
                s += "      </toolspecific>\n";
            }
        }
        
        s += "    </transition>\n";
        return s;
    }
    
    /**
     * Source and target are the ids of the arc's start and end vertices.
     */
    private String generateArcs (IArc arc)
    {
        String s = "    <arc id=\"" + arc.getId() + "\" source=\"" + arc.getStartingVertex().getId () + "\" target=\"" + arc.getEndingVertex().getId () + "\">\n";
        if (extension)
        {
            s += "      <inscription>\n";
            s += "        <graphics>\n";
            // The count offset comes straight from getCountX/getCountY and is not computed
            // relative to any position.
            s += "          <offset x=\"" + (int)arc.getCountX () + "\" y=\"" + (int)arc.getCountY () + "\" />\n";
            s += "        </graphics>\n";
            s += "        <text>" + arc.getCount() + "</text>\n";
            s += "      </inscription>\n";
        }
        // Each knot is an x,y pair written as a bend point, truncated to int; an arc with no knots
        // gets no graphics element.
        if (arc.getKnots().size () > 0)
        {
            s += "      <graphics>\n"; 
            for (int i = 0; i < arc.getKnots ().size (); i++)
            {
                s += "        <position x=\"" + (int)arc.getKnots ().get(i)[0] + "\" y=\"" + (int)arc.getKnots ().get(i)[1] + "\" />\n";
            }
            s += "      </graphics>\n";
        }
        
        // The standard layout moves the inscription into a toolspecific block that stays open for
        // the EvPN data and is closed below.
        if (!extension)
        {
            s += "      <toolspecific tool=\"PNtool\" version=\"2.1\">\n";
            s += "        <inscription>\n";
            s += "          <graphics>\n";
            s += "            <offset x=\"" + (int)arc.getCountX () + "\" y=\"" + (int)arc.getCountY () + "\" />\n";
            s += "          </graphics>\n";
            s += "          <text>" + arc.getCount() + "</text>\n";
            s += "        </inscription>\n";
        }
        
        if (arc.getAdditionalData () instanceof Properties)
        {
            // A true "EvPN d" flag adds a d-type element, independent of "EvPN w", so an arc can
            // carry two evpnArc elements.
            if (((Properties)arc.getAdditionalData()).get ("EvPN d") instanceof Boolean &&
                (Boolean)((Properties)arc.getAdditionalData()).get ("EvPN d") == true)
            {
                s += "        <evpnArc type=\"d\" />\n";
            }
            if (((Properties)arc.getAdditionalData()).get ("EvPN w") instanceof Integer)
            {
                // A weight of -1 is written as an omega arc; any other integer becomes a capacity
                // on a c-type arc.
                if ((Integer)((Properties)arc.getAdditionalData()).get ("EvPN w") == -1)
                {
                    s += "        <evpnArc type=\"omega\">\n";
                }
                else
                {
                    s += "        <evpnArc type=\"c\">\n";
                    s += "          <capacity>" + (Integer)((Properties)arc.getAdditionalData()).get ("EvPN w") + "</capacity>\n";
                }
                // A relPlace element is written only inside the weight-driven element, and only
                // when "EvPN Function" is a String.
                if (((Properties)arc.getAdditionalData()).get ("EvPN Function") instanceof String)
                {
                    s += "          <relPlace>" + esc((String)((Properties)arc.getAdditionalData()).get ("EvPN Function")) + "</relPlace>\n";
                }
                s += "        </evpnArc>\n";
            }
        }
        
        if (!extension)
        {
            s += "      </toolspecific>\n";
        }
        s += "    </arc>\n";
        return s;
    }
    
    private String generateFooter ()
    {
        String s = "";
        s += "</pnml>\n";
        return s;
    }
    
    /** escapes text for XML content */
    private String esc (String s)
    {
        // Ampersands are replaced first so that the entities produced for '<' are not escaped
        // again; for example, "a<b&c" becomes "a&lt;b&amp;c". A null argument becomes the text
        // "null".
        return String.valueOf (s).replace ("&", "&amp;").replace ("<", "&lt;");
    }
    
    /**
     * Serializes the node with an identity Transformer and omits the XML declaration, so the text
     * can sit inside the net element. On failure it prints the stack trace and returns null, which
     * generateNet treats as having no automaton.
     */
    private String elementToString (Node node)
    {
        try
        {
            Source source = new DOMSource(node);
            StringWriter stringWriter = new StringWriter();
            Result result = new StreamResult(stringWriter);
            TransformerFactory factory = TransformerFactory.newInstance();
            Transformer transformer = factory.newTransformer();
            transformer.setOutputProperty (OutputKeys.OMIT_XML_DECLARATION, "yes");
            transformer.transform(source, result);
            return stringWriter.getBuffer().toString();
        }
        catch (Exception e) 
        {
            e.printStackTrace();
        }
        return null;
    }
}
