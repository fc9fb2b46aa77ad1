package braridex.reasoner;

import aterm.ATermAppl;

import java.util.Collection;
import java.util.HashMap;
import java.util.SortedSet;

import braridex.branch.BranchNode;
import braridex.util.ATermUtils;
import braridex.weightedDisjunctionQueue.WeightedDisjunctionQueue;

/**
 * An ABox which contains information about a number of <b>related</b> Individuals. 
 * An ABox consists of a set of Individual objects plus the relationship information between them.
 * 
 * Knowledge stored in the ABox includes types for the Individuals plus information on
 * how those types were derived (called the 'dependency set').
 * 
 * The ABox may contain one to many subgraphs, each of which is completely disconnected from
 * any other subgraph. Each subgraph contains Individuals related by their sub/super
 * type hierarchy or by being explicitly related in the ontology.
 *
 */
public class ABox {
	private HashMap nodes = new HashMap();
	private ToDoList todo = new ToDoList(this);
	private WeightedDisjunctionQueue weightedDisjunctionQueue = new WeightedDisjunctionQueue(this);
	private KnowledgeBase kb = null;
	private HashMap branchCount = new HashMap();
	private Clash clash = null;
	public BranchNode topBranchNode;
	private SortedSet treeIDDep = null;
	private String treeID = "";
	protected int anonCount = 0;
	public static final int INITIAL_DEPTH = 0;
	public static final int INITIAL_BREADTH = 0;	
	private boolean allBranchesClash = false;
	private BranchNode currentBranchNode;
	private BranchNode lastWeightedBranchNode;
	
	public ABox( KnowledgeBase kb ) {
		this.kb = kb;
		// The root branch gets full weight, so setBranchNode below records it as both the current
		// and the last weighted branch node.
		topBranchNode = new BranchNode("topnode",null,null,null,1.0,this);
		topBranchNode.setRelativeWeight(1.0);
		topBranchNode.setNormalisedRelativeWeight(1.0);		
		setBranchNode(topBranchNode);
	}
	
	/**
	 * Built from the two initial constants, so this yields "0-0".
	 */
	public String getInitialTreeID() {
		return INITIAL_DEPTH + "-" + INITIAL_BREADTH;
	}
	
	/**
	 * Distinctness is recorded on both nodes, so either node can be checked without looking up the
	 * other.
	 */
	public void addDifferent( Node node1, Node node2 ) {
		node1.addDifferentFrom(node2);
		node2.addDifferentFrom(node1);
	}
	
	public void setAllBranchesClash() {
		allBranchesClash = true;
	}
	
	public boolean isAllBranchesClash() {
		return allBranchesClash;
	}
	
	/**
	 * Passing null clears the clash without signalling the weighted disjunction queue.
	 */
	public void setClash ( Clash c ) {
		clash = c;
		if ( c != null ) {
			weightedDisjunctionQueue.signalClash();
		}
	}
	
	public Clash getClash() {
		return clash;
	}
	
	public WeightedDisjunctionQueue getWeightedDisjunctionQueue() {
		return weightedDisjunctionQueue;
	}
	
	/**
	 * The tree ID is the greatest entry of the node's tree-ID dependency set. The set must be
	 * non-empty, because SortedSet.last throws on an empty set. Branches with zero or negative
	 * relative weight never replace the last weighted branch node.
	 */
	public void setBranchNode ( BranchNode n ) {
		currentBranchNode = n;
		SortedSet dep = n.getTreeIDDep();
		this.treeIDDep = dep;
		treeID = (String)dep.last();
		if ( n.getRelativeWeight() > 0 ) {
			lastWeightedBranchNode = n;
		}
	}
	
	public BranchNode getLastWeightedBranchNode () {
		return lastWeightedBranchNode;
	}
	
	public BranchNode getBranchNode() {
		return currentBranchNode;
	}
	
	public BranchNode getInitialBranchNode() {
		return topBranchNode;
	}
	
	public String getTreeID() {
		return this.treeID;
	}
	
	public SortedSet getTreeIDDep() {
		return this.treeIDDep;
	}
	
	public double getCurrentDegMatch () {
		return topBranchNode.getDegreeOfMatch();
	}
	
	/**
	 * Ratio of the current to the potential degree of match at the root. Both zero, potential
	 * zero, or current above potential all return 1. A zero current degree returns the potential
	 * value itself. For example, 0.3 over 0.6 gives 0.5.
	 */
	public double getCurrentPotentialDegMatch () {
		double degMatch = topBranchNode.getDegreeOfMatch();
		double potDegMatch = topBranchNode.getPotentialDegreeOfMatchValue(); 
		if ( degMatch > potDegMatch ) {
			return 1;
		}
		if ( degMatch == 0 && potDegMatch == 0 ) {
			return 1;
		}
		if ( degMatch == 0 ) {
			return potDegMatch;
		}
		if ( potDegMatch == 0 ) {
			return 1;
		}			
		return degMatch / potDegMatch;
	}

	public double getCurrentPotentialDegMatchValue () {
		return topBranchNode.getPotentialDegreeOfMatchValue(); 		
	}	
	 
	/**
	 * implements a call to brariDex which is a concept subsumption
	 * test, the function tests whether a node (represented by an 
	 * Individual) is a concept
	 * 
	 * the negation of c is added to the Individual corresponding to
	 * <node>, the tableaux reasoner is run and the degree of match of
	 * the top branch node is returned
	 * 
	 * @param node - the individual to test
	 * @param c - an owl class name
	 * @return the degree of match of the top branch node
	 */
	public double isType (ATermAppl node, ATermAppl c ) {
		
		if ( KnowledgeBase.VISUALIZER_ENABLED ) {
			System.out.println("Debug log enabled, to disable set KnowledgeBase.setLogEnabled(false)");	
		}
		
		// Loading happens before getNode so that the individual is in nodes when it is looked up.
		if ( KnowledgeBase.LOAD_ON_DEMAND ) {
			kb.loader.loadIndividual(node);
			kb.loader.loadClass(c);
		}
		
		ATermAppl negC = ATermUtils.negate(c);
		Individual ind = (Individual)this.getNode(node);
		
		// Both optimisations are initialised before the negated concept is added, because addType
		// starts queuing work immediately.
		if ( KnowledgeBase.ENABLE_SD_OPTIMISATION ) {
			this.getKB().optimisations.SD_initialiseTypes(c);
		}
		if ( KnowledgeBase.ENABLE_ST_OPTIMISATION ) {
			this.getKB().optimisations.ST_initialise(ind);
		}
		
		// the negated concept depends on the top branch, the root
		negC.setCarryForwardDepends(topBranchNode);
		// store the weight with the negated concept
		negC.setCarryForwardWeight( topBranchNode.getExplicitWeight() );
		// The dependency and weight must be set before addType, since doAddType fills in the
		// current branch only when no dependency is present.
		ind.addType(negC);
		brariDexStrategy strategy = new brariDexStrategy(this);
		strategy.completeGraph();
		return topBranchNode.getDegreeOfMatch();
		
	}
	
	public int getBranchBreadth ( int depth ) {
		// A depth that has never been recorded reports INITIAL_BREADTH, which is 0.
		Integer breadth = (Integer)branchCount.get(new Integer(depth));
		if ( breadth == null ) {
			return INITIAL_BREADTH;
		}
		return breadth.intValue();
	}
	
	public void setBranchBreadth ( int depth, int breadth ) {
		branchCount.put(new Integer(depth),new Integer(breadth));
	}
	
	public ATermAppl createAnonIndividualTerm() {
		// The counter is pre-incremented and shared with createAnonLiteralTerm, so the first name
		// ends in 1 and no suffix repeats across individuals and literals.
		String str = KnowledgeBase.ANON + (++anonCount);
		boolean isNominal = false;
		ATermAppl name = (isNominal) ? ATermUtils.makeAnonNominal(str) : ATermUtils.makeTermAppl(str);
		return name;
	}
	
	public ATermAppl createAnonLiteralTerm() {
		String str = KnowledgeBase.ANON + (++anonCount);
		ATermAppl name  = ATermUtils.makeTermAppl(str);
		ATermAppl dataValue = ATermUtils.makeLiteral(name);
		return dataValue;
	}
	
	public Literal addLiteral( ATermAppl term ) {
		// Argument 0 is the lexical form, 1 the language and 2 the datatype. An empty datatype
		// name selects a plain literal with the language tag. The Literal is not put into nodes.
		ATermAppl lexicalValue = (ATermAppl)term.getArgument(0);
		ATermAppl lang = (ATermAppl)term.getArgument(1);
		ATermAppl datatypeURI = (ATermAppl)term.getArgument(2);
		ATermAppl name = null;
		if ( !datatypeURI.getName().equals("") ) {
			// typed literal
			name = ATermUtils.makeTypedLiteral(lexicalValue.getName(),datatypeURI.getName()); 
		} else {
			// plain literal
			name = ATermUtils.makePlainLiteral(lexicalValue.getName(),lang.getName());
		}		
		Literal lit = new Literal(name,this);		 
		return lit;		
	}
	
	public KnowledgeBase getKB() {
		return this.kb;
	}
		
	public Collection getNodes() {
		return nodes.values();
	}
	
	public Collection getNodeTerms() {
		return nodes.keySet();
	}
	
	public ToDoList getToDo() {
		return todo;
	}
		
	public void addIndividual ( Individual a ) {
		// Keyed by term, so adding a second individual with the same term replaces the first.
		nodes.put(a.getTerm(), a);
	}
	
	public Node getNode ( ATermAppl a  ) {
		return (Node)nodes.get(a);
	}
	
}
