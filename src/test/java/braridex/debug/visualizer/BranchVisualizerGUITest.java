package braridex.debug.visualizer;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The branch trace shortens the web addresses of the statements it prints.
 */
public class BranchVisualizerGUITest {

	@Test
	public void webAddressesCutToTheirFragment() {
		BranchVisualizerGUI gui = new BranchVisualizerGUI();
		assertEquals("x #A and #B", gui.removeFullURLs("x http://e.org/s#A and http://e.org/s#B"));
		// Only addresses with a fragment are cut down. One without "#" is kept whole.
		assertEquals("#A of http://e.org/page", gui.removeFullURLs("http://e.org/s#A of http://e.org/page"));
	}
}
