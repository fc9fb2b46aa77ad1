package braridex.util;

/**
 * Counts the time between each start and stop, in milliseconds.
 */
public class Timer {
	private long total = 0;
	private long startTime = 0;
	private boolean running = false;

	public void start() {
		startTime = System.currentTimeMillis();
		running = true;
	}

	public void stop() {
		if (running) {
			total += System.currentTimeMillis() - startTime;
			running = false;
		}
	}

	/**
	 * @return the time counted so far, with the interval still running
	 */
	public long getCurrentTime() {
		if (running) {
			return total + System.currentTimeMillis() - startTime;
		}
		return total;
	}
}
