package telmelia;

	/**
	 * @constant definable maximum number of places and transitions
	 */
	public class PNtoolConstants {

		public static final int POCET_P_T_PN = 150;

		/**
		 * @constant definable maximum number of arcs
		 */
		public static final int POCET_HRAN = 4500;

		/**
		 * @constant Value representing omega (unbounded number of tokens).
		 */
		public static final int OMEGA = 200000000;
		public static final String OMEGA_FOR_OUTPUT = "&#969;";
		public static final String OMEGA_FOR_PNML = "w";
	}
