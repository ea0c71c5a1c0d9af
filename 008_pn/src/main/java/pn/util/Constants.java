/*
 * Shared constants: module and config file locations, default sizes and RGB colors for drawn
 * elements, keys into vertex property maps, EvPN place-kind codes and simulation mode numbers. All
 * are static final primitives or Strings, so they are compile-time constants and their values are
 * inlined into the classes that use them. Those classes must be recompiled after a value here
 * changes.
 */
package pn.util;

public class Constants {

	/**
	 * Relative paths resolve against the process working directory.
	 */
	public static final String MODULES_DIR_PATH = "./modules/";
	public static final String MODULES_CLASS_PATH = "pn.ModuleImpl";

	public static final String CONFIG_PATH = "./config.pn2";

	public static final int DEF_KNOT_WIDTH = 5;
	public static final int DEF_KNOT_HEIGHT = 5;

	public static final int DEF_TRANSITION_WIDTH = 30;
	public static final int DEF_TRANSITION_HEIGHT = 30;
	/**
	 * Colors are 0xRRGGBB integers, which PNLTransition wraps in java.awt.Color.
	 */
	public static final int DEF_TRANSITION_COLOR = 0xffffff;
	public static final int DEF_TRANSITION_FIREABLE_COLOR = 0x00c800;
	public static final int DEF_TRANSITION_HIGHLIGHTED_COLOR = 0xcc9900;
	public static final int DEF_TRANSITION_SELECTED_COLOR = 0xbbbbff;

	public static final int DEF_PLACE_WIDTH = 30;
	public static final int DEF_PLACE_HEIGHT = 30;
	public static final int DEF_PLACE_COLOR = 0xffffff;
	public static final int DEF_PLACE_SELECTED_COLOR = 0xbbbbff;

	public static final int DEF_ARROW_WIDTH = 10;
	public static final int DEF_ARROW_HEIGHT = 10;

	public static final int DEF_PLACE_BORDER = 3;
	public static final int DEF_PLACE_BORDER_COLOR = 0x969696;
	public static final int DEF_TRANSITION_BORDER = 3;
	public static final int DEF_TRANSITION_BORDER_COLOR = 0x969696;
	public static final int DEF_TRANSITION_BORDER_HIGHLIGHTED_COLOR = 0x009600;

	public static final int DEF_EDGE_BORDER = 1;

	/**
	 * Keys into a vertex's property map; changing a string changes which entry readers and writers
	 * use.
	 */
	public static final String KEY_PROPX = "x";
	public static final String KEY_PROPY = "y";
	public static final String KEY_PROPWIDTH = "Width";
	public static final String KEY_PROPHEIGHT = "Height";
	public static final String KEY_PROPNAME = "Name";
	public static final String KEY_PROPID = "Id";
	public static final String KEY_PROPMARKING = "Marking";
	public static final String KEY_PROPCOUNT = "Count";
	public static final String KEY_PROPCOLOR = "Color";

	public static final String KEY_PROP_EVPN_D = "EvPN d";
	public static final String KEY_PROP_EVPN_W = "EvPN w";
	public static final String KEY_PROP_EVPN_PE = "EvPN Pe";
	public static final String KEY_PROP_EVPN_PF = "EvPN Pf";
	public static final String KEY_PROP_EVPN_FUNCTION = "EvPN Function";

	/**
	 * PNLTransition stores its function under this key, as the Integer 1 or as a String.
	 */
	public static final String KEY_PROP_TB_FUNCTION = "TB Function";
	public static final String KEY_PROP_TB_TOKENS = "TB Tokens";

	/**
	 * EvPN place kinds use the distinct codes 0 to 2.
	 */
	public static final int EVPN_P = 0;
	public static final int EVPN_PE = 1;
	public static final int EVPN_PF = 2;

	// simulation modes
	public static final int SIMULATION_MODE_GPN = 1;
	/**
	 * Together with GPN above, the simulation modes are numbered 1 to 3.
	 */
	public static final int SIMULATION_MODE_EvPN = 2;
	public static final int SIMULATION_MODE_TB = 3;

	/**
	* Denotes an entity while it's being added to the net.
	**/
	public enum AddEntity
	{
		PLACE,
		TRANSITION,
		EDGE,
		TOKEN,
		TEXT
	}

}
