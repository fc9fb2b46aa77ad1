package braridex.adaptive;

/**
 * The settings that the ContextManager decides by.
 * The defaults let every discovery run to its end.
 */
public class AdaptivePreferences {

	/** Seconds available for discovery */
	public static int timeAvailableForDiscovery = 60;

	/** Lowest ratio of time remaining to time per match at which matching goes on */
	public static double timeRatioCutoff = 1.0;

	/**
	 * The battery line, through (x1,y1) and (x2,y2): at a possible degree of match x
	 * matching goes on only with more battery than y.
	 */
	public static double battery_x1 = 0.0;
	public static double battery_y1 = 0.5;
	public static double battery_x2 = 1.0;
	public static double battery_y2 = 0.1;

	/** Match attributes of every rank */
	public static boolean alwaysMatch = true;

	/** Lowest attribute rank matched at a full service match */
	public static double attributeWeightLimitForFullMatch = 0.0;

	/** Service match level at which only attributes of the top rank are matched */
	public static double matchLimitForRanking = 0.5;
}
