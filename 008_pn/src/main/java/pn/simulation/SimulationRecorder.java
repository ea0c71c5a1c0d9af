package pn.simulation;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.JFileChooser;

import pn.dialogs.AddTransitionToSimulation;

/** Class used to record simulations. */
public class SimulationRecorder {

	/**
	 * The simulation object to be recorded into
	 */
	private Simulation simulation = new Simulation();
	
	/**
	 * Adds a fired transition
	 * @param tID Transition ID
	 */
	public void addFiredTransition(String tID) {
		// A null ID means nothing was fired, so no comment dialog opens and no firing is recorded.
		if (tID != null) {
			// Get the fired transition comment
			AddTransitionToSimulation addingWindow = new AddTransitionToSimulation(null, true, tID);
			// The comment is read after the dialog has been constructed, so whatever the dialog
			// collects is what gets stored with the firing.
			String comment = addingWindow.getComment();
			// Add the fired transition
			simulation.addFiring(tID, comment);
		}
		
	}
	/**
	 * Set's the metadata about the simulation
	 * @param metadata Header metadata details, ID, Name and Comment respectively
	 */
	public void setSimulationMetadata(String[] metadata) {
		// The array needs at least three entries, in the order ID, name, comment. A shorter array
		// throws before any field is set.
		simulation.id = metadata[0];
		simulation.name = metadata[1];
		simulation.comment = metadata[2];
	}
	
	/**
	 * Save the simulation to a file. Reroutes to a JFileChooser window
	 * @throws IOException
	 */
	public void save() throws IOException {
	    JFileChooser fc = new JFileChooser();
	    fc.setFileFilter(new PNSLFilter());
	    fc.setCurrentDirectory(new File("./"));
	    
	    int result = fc.showSaveDialog(null);
	    if (result == JFileChooser.APPROVE_OPTION) { 
	    	// Set the file name
	    	String filePath = fc.getSelectedFile().getAbsolutePath();
	    	// The extension check is case-sensitive and applies to the text after the last dot in
	    	// the whole path. "sim.PNSL" becomes "sim.PNSL.pnsl", and "/a.b/sim" becomes
	    	// "/a.b/sim.pnsl".
	    	int dotIndex = filePath.lastIndexOf('.');
	    	if ((dotIndex>-1) && (dotIndex<(filePath.length()))) {
	    		if (!filePath.substring(dotIndex+1).equals("pnsl")) {
	    			filePath = filePath + ".pnsl";
	    		}
	    	}
	    	else {
	    		filePath = filePath + ".pnsl";
	    	}
	    	// Write data to file
	    	DataOutputStream dos = new DataOutputStream(new FileOutputStream(filePath));
			String content = generateHeader();
			content += generateFiringSequence();
			content += generateFooter();
			// The bytes are encoded as UTF-8 to match the encoding named in the XML declaration of
			// the header.
			dos.write(content.getBytes("UTF-8"));
			dos.close();
	    }
	}
	
	/**
	 * Generates the string with header data
	 * @return String containing the header information
	 */
	private String generateHeader() {
		// A null name or comment is written as an empty text element. A null ID goes through
		// String.valueOf and is written as "null".
		String name = (simulation.name!=null)? simulation.name : "";
		String comment = (simulation.comment!=null)? simulation.comment: "";
		return	"<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"   + 
				"  <pnsl>\n"                                     +
				"    <simulation id=\""+escapeXml(String.valueOf(simulation.id))+"\">\n"	   +
	            "        <header>\n"  					  		 +
	            "            <name>\n"   						 +
	            "                <text>"+escapeXml(name)+"</text>\n"			 +
	            "            </name>\n"  						 +
	            "            <comment>\n"						 +
	            "                <text>"+escapeXml(comment)+"</text>\n"		     +
	            "            </comment>\n"						 +
	            "        </header>\n"  							 ;

	}
	
	/**
	 * Generates the string with the firing sequence data
	 * @return String containing the firing sequence information
	 */
	private String generateFiringSequence() {
		String seq = "        <firingSequence>\n";
		for (int i=0; i<simulation.firingSequence.size(); i++) {
			String transitionId = (simulation.firingSequence.get(i).transition!=null)? simulation.firingSequence.get(i).transition: "";
			String comment = (simulation.firingSequence.get(i).comment!=null)? simulation.firingSequence.get(i).comment : "";
			seq +=	"            <firing>\n" 						+
					"                <transition id=\"" + escapeXml(transitionId) + "\"/>\n"	+
					"                <comment>"+escapeXml(comment)+"</comment>\n"	+
					"            </firing>\n";
		}
		seq += "        </firingSequence>\n"; 
		return seq;
	}
	/**
	 * Generate the string with the file footer
	 * @return String containing the footer information
	 */
	private String generateFooter() {
		// This closes the simulation and pnsl elements opened in the header, so the three parts
		// must be joined in the order header, sequence, footer.
		return   "    </simulation>\n"	+
				 "</pnsl>";
	}

	/**
	 * Escapes the characters that are special in XML text and attribute values
	 * @param text Text to escape
	 * @return The escaped text
	 */
	private static String escapeXml(String text) {
		// "&" must be replaced first, or the "&" inside "&lt;" would turn into "&amp;lt;". For
		// example, a<b&c becomes a&lt;b&amp;c. Apostrophes are left as they are, since attribute
		// values are written in double quotes.
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

}
