package braridex.reasoner;

import aterm.ATermAppl;

import braridex.branch.BranchNode;

/**
 * Records a clash where a node has both type C and -C.
 *
 */
public class Clash {
	public BranchNode dependsOnBranchNode;
	// the concept whose addition caused the clash
	public ATermAppl term;
	
	public Clash ( BranchNode dep, ATermAppl term ) {
		this.dependsOnBranchNode = dep;
		this.term = term;
		// When a visualizer is set, dep is dereferenced for its tree ID.
		if ( KnowledgeBase.visualizer != null ) {
			KnowledgeBase.visualizer.printString("** CLASH ** " + term + " " + dependsOnBranchNode.getTreeID());
		}
	}
}
