package braridex.debug.visualizer;

import java.util.ArrayList;

public class BranchVisualizerGUI implements BranchVisualizer {

	public String getStackTrace() {
		String stackTrace = "";
		try {
			// Throwing and catching captures the current call stack; its first frame is this
			// method itself.
			throw new Exception();
		} catch (Exception e) {
			StackTraceElement trace[] = e.getStackTrace();
			for (int i = 0; i < trace.length; i++)
				stackTrace += "\t\t\t\t" + trace[i] + "\n";
			return stackTrace;
		}
	}

	private boolean textMode = true;



	private ArrayList branchPanels = new ArrayList();
	private ArrayList branchElements = new ArrayList();


	public BranchVisualizerGUI() {
		initComponents();
	}
		
	private void initComponents () {

	}

	private boolean visible = false;

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	private int lastIndent = 0;


	/**
	Prints the text to standard output, indented for the given level.
	*/
	public void printString(String text, int indent) {
		System.out.println(this.getIndentAmount(indent) + text);
	} // end printString

	public void printString(String text) {
		// lastIndent is never changed in this class, so this always prints at level 0, unindented.
		printString(text, this.lastIndent);
	} // end printString

	public String getIndentAmount(int branchID) {
		String indent  = "";
		// Levels 1 and below give no indent; level 3 gives four spaces.
		for (int i=1; i< branchID; i++)
			indent = indent +  "  ";
		return indent;
	}

	// Cuts every "http://" prefix up to the following '#', leaving only the fragment part;
	// from the first "http://" with no '#' after it on, the statement is left as it is.
	public String removeFullURLs(String statement) {
		while (statement.indexOf("http://") != -1 && statement.indexOf("#", statement.indexOf("http://")) != -1) {
			statement = statement.substring(0, statement.indexOf("http://")) + statement.substring(statement.indexOf("#", statement.indexOf("http://")));
		}
		return statement;

	}
}
