package braridex.util;

import java.util.HashMap;

/**
 * A set of timers by name.
 */
public class Timers {
	private HashMap timers = new HashMap();

	public Timer createTimer(String name) {
		Timer t = new Timer();
		timers.put(name, t);
		return t;
	}

	public Timer getTimer(String name) {
		return (Timer)timers.get(name);
	}
}
