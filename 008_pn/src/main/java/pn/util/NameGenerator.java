package pn.util;

import pn.logic.PNLPetriNet;
import pn.project.Project;

/**
 *  This class generates new net, vertex, edge and simulation names.
 **/
public class NameGenerator {
		
	/** The index used for generating new unique names 
	 * (for subnets).
	 */
	private static int netIndex = 0;
	
	/** This is used to reset the name generator.
	 * 
	 */
	public static void resetNetIndex()
	{
		netIndex = 0;
	}

	/**
	 * Gets the new net name.
	 * 
	 * @param project The current project.
	 * 
	 * @return The new (unique) net name.
	 */
	public static String getNewNetName(Project project)
	{
		String result = null;
		
		// netIndex is static and rewinds only through resetNetIndex, so net numbers keep rising
		// across calls and skip names the project already uses.
		do
		{
			// Generate the name.
			result = new String("net" + (netIndex++));
			
			// If the name already exists, then generate another one.
		} while (project.getPetriNetById(result) != null);
		
		return result;
	}
        
        
        	/**
	 * Generates the unique next place id.
	 * 
	 * @param pn The current net.
	 * 
	 * @return The name.
	 */
	public static String generateNextNewPlaceId(PNLPetriNet pn)
	{
		// The search restarts from P0 on each call, so the lowest free id is returned and gaps
		// left by deleted places are reused.
		int placeIndex = 0;
		String result = null;
		
		do
		{
			// Generate the name.
			// The name should start with a character.
			result = new String("P" + (placeIndex++));
			
			// If the name already exists, then generate another one.
		} while (pn.getVertexById(result) != null);
		
		return result;
	}
        
            	/**
	 * Generates the unique next transition id.
	 * 
	 * @param pn The current net.
	 * 
	 * @return The name.
	 */
	public static String generateNextNewTransId(PNLPetriNet pn)
	{
		// Places and transitions share one vertex id space, which the P and T prefixes keep apart.
		int transIndex = 0;
		String result = null;
		
		do
		{
			// Generate the name.
			// The name should start with a character.
			result = new String("T" + (transIndex++));
			
			// If the name already exists, then generate another one.
		} while (pn.getVertexById(result) != null);
		
		return result;
	}
        
        
            	/**
	 * Generates the unique next edge id.
	 * 
	 * @param pn The current net.
	 * 
	 * @return The name.
	 */
	public static String generateNextNewEdgeId(PNLPetriNet pn)
	{
		int edgeIndex = 0;
		String result = null;
		
		do
		{
			// Generate the name.
			// The name should start with a character.
			result = new String("A" + (edgeIndex++));
			
			// If the name already exists, then generate another one.
		} while (pn.getEdgeById(result) != null);
		
		return result;
	}
	
        	/**
	 * Generates new simulation name.
	 * 
	 * @return The result.
	 */
	public static String getSimulationName()
	{
		// Not unique: gives sim0 to sim1000, and repeats can occur.
		return new String("sim" + Math.round(1000 * Math.random()));
	}

}
