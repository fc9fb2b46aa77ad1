package braridex.reasoner;

import braridex.branch.WeightedDisjunctionBranch;
import braridex.context.ContextManager;

/**
 * Runs the tableaux rules over an ABox until nothing is left to do, signalling each
 * clash on the branch node it depends on, which raises the degree of match and backtracks.
 */
public class brariDexStrategy {
	private ABox abox;
	
	public brariDexStrategy ( ABox abox ) {
		this.abox = abox;
	}
	
	public void completeGraph() {
		ToDoList todo = abox.getToDo();
		while ( true ) {
			Clash clash = abox.getClash();
			if ( clash != null ) {
				abox.setClash(null);
				clash.dependsOnBranchNode.signalClash();
				if ( abox.isAllBranchesClash() ) {
					return;
				}
			} else if ( isInterrupted() ) {
				return;
			} else if ( todo.hasMoreAssertions() ) {
				TableauxRules.apply(todo.getNextAssertion(), abox);
			} else if ( todo.hasMoreNonWeightedDisjunctions() ) {
				TableauxRules.applyOR(todo.getNextNonWeightedDisjunction(), abox);
			} else {
				WeightedDisjunctionBranch br = abox.getWeightedDisjunctionQueue().getNextDisjunctionBranch();
				if ( br != null ) {
					TableauxRules.applyOR(br, abox);
				} else if ( !KnowledgeBase.ENABLE_ST_OPTIMISATION || !abox.getKB().optimisations.ST_nextIteration() ) {
					return;
				}
			}
		}
	}
	
	/**
	 * @return true when the context manager of the knowledge base says discovery must stop
	 */
	private boolean isInterrupted() {
		ContextManager context = abox.getKB().getContextManager();
		if ( context == null ) {
			return false;
		}
		if ( KnowledgeBase.ENABLE_INTERUPT_ON_TIMEOUT && context.discoveryTimeLimitExceeded() ) {
			return true;
		}
		return KnowledgeBase.ENABLE_INTERUPT_ON_LOW_RESOURCES && !context.batteryCheck(abox.getCurrentPotentialDegMatch());
	}
}
