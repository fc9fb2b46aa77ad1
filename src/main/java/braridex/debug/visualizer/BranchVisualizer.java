/*
 * Declares indented text printing and stack-trace capture, plus a shared flag for removing long
 * URLs.
 */
package braridex.debug.visualizer;

public interface BranchVisualizer {

    public static boolean REMOVE_LONG_URLS = true;

    public void printString(String text, int indent);

    public void printString(String text);

    public String getStackTrace();

}
