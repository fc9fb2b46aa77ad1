/*
 * Holds one knowledge base made of a TBox of classes, an RBox of roles and an ABox of individuals
 * and literals, and is the entry point through which axioms are asserted into them. Most add
 * methods save the ABox's current branch node, switch to its top branch node, do their work and
 * then restore the saved node, so edges and types recorded along the way are tied to the top
 * branch. Class expressions are normalized with ATermUtils before they reach the TBox or ABox.
 * Property assertions go through addPropertyValue, which may pull roles and individuals through
 * the on-demand loader and then runs tableau rules for disjoint, functional and inverse-functional
 * roles.
 */
package braridex.reasoner;

import aterm.ATermAppl;
import aterm.ATermList;

import java.util.HashMap;
import java.util.Iterator;

import braridex.branch.BranchNode;
import braridex.context.ContextManager;
import braridex.debug.visualizer.BranchVisualizer;
import braridex.debug.visualizer.BranchVisualizerGUI;
import braridex.util.ATermUtils;

public class KnowledgeBase
{
	/**
	 * Built with a reference back to this knowledge base; field initializers run in declaration
	 * order, so abox already exists when loader and optimisations below are constructed.
	 */
	ABox abox = new ABox(this);
	ABox tableauxABox = null;
	
	public static boolean VISUALIZER_ENABLED = false;
	public static final boolean VISUALIZER_SHOW_INCREASE_DEGMATCH = false;
	public static final boolean VISUALIZER_SHOW_INCREASE_POTENTIAL_DEGMATCH = false;
	public static final boolean VISUALIZER_SHOW_SD_UNFOLDING = false;
	
	// Some optimisation strategies
	public static boolean ENABLE_ST_OPTIMISATION = true;
	public static boolean ENABLE_SD_OPTIMISATION = true;
	public static boolean ENABLE_INTERUPT_ON_LOW_RESOURCES = true;
	public static boolean ENABLE_INTERUPT_ON_TIMEOUT = true;
	public static boolean LOAD_ON_DEMAND = true;
	
	public static final String ANON = "anon";
	public static final String BNODE = "bNode";

	
	/**
	 * Static, so one visualizer is shared by every KnowledgeBase; it is created when the flag is
	 * on and cleared by setLogEnabled(false).
	 */
	public static BranchVisualizer visualizer;
	
	private RBox rbox = new RBox();
	private TBox tbox = new TBox();
	
	public OnDemandLoader loader = new OnDemandLoader(this);
	
	public static final String BRANCH_UNIQUE_ID = "BRANCHID:";
	/**
	 * Per-instance counter behind genUniqueBranchID, incremented after each use so ids start at
	 * suffix 0.
	 */
	private int branch_id_count = 0;
	
	private HashMap failedPairTest = new HashMap();
	
	/**
	 * Receives the abox field, which is already assigned because it is declared earlier in the
	 * class.
	 */
	public OptimisationStrategies optimisations = new OptimisationStrategies(abox);
	
	private ContextManager contextManager;
	
	/**
	 * Opens the GUI visualizer only if VISUALIZER_ENABLED is already true when this instance is
	 * built; otherwise the shared visualizer is left as it is.
	 */
	public KnowledgeBase()
	{
		if(VISUALIZER_ENABLED)
		{
			visualizer = new BranchVisualizerGUI();
			((BranchVisualizerGUI)visualizer).setVisible(true);
		}
	}
	
	/**
	 * Changes the static flag for every instance; enabling creates and shows the GUI only if none
	 * exists yet, and disabling drops the shared reference.
	 */
	public void setLogEnabled(boolean b)
	{
		VISUALIZER_ENABLED = b;
		if(VISUALIZER_ENABLED && visualizer == null)
		{
			visualizer = new BranchVisualizerGUI();
			((BranchVisualizerGUI)visualizer).setVisible(true);
		}
		else if(!VISUALIZER_ENABLED)
		{
			visualizer = null;
		}
	}
	
	public void setContextManager(ContextManager c)
	{
		contextManager = c;
	}
	
	public ContextManager getContextManager()
	{
		return contextManager;
	}
	
	/**
	 * Creates a unique branch identifier.
	 */
	public String genUniqueBranchID()
	{
		// Example: on a fresh instance the first call returns "BRANCHID:0" and the second
		// "BRANCHID:1"; ids are unique only within this instance.
		String str = BRANCH_UNIQUE_ID + branch_id_count;
		branch_id_count++;
		return str;
	}
	
	public TBox getTBox()
	{
		return tbox;
	}
	
	public RBox getRBox()
	{
		return rbox;
	}
	
	public ABox getABox()
	{
		return abox;
	}
	
	public void addType(ATermAppl node, ATermAppl c)
	{
		// Remember the current branch node and switch to the top one so the added type is recorded
		// against the top branch; the saved node is put back afterwards. The same save, switch and
		// restore pattern wraps most methods below.
		BranchNode n = abox.getBranchNode();
		abox.setBranchNode(abox.topBranchNode);
		
		// Normalize so the stored type has the same form that isType and the TBox methods use.
		c = ATermUtils.normalize(c);
		abox.getNode(node).addType(c);
		
		abox.setBranchNode(n);
	}
	
	public void addIndividual(ATermAppl ind)
	{
		BranchNode n = abox.getBranchNode();
		abox.setBranchNode(abox.topBranchNode);
		
		abox.addIndividual(new Individual(ind, abox));
		
		abox.setBranchNode(n);
	}
	
	public void addSame(ATermAppl st, ATermAppl ot)
	{
		throw new RuntimeException("not implemented");
	}
	
	/**
	 * True for a class name known to the TBox, for TOP, or for any complex class expression;
	 * everything else is false.
	 */
	public boolean isClass(ATermAppl c)
	{
		if(tbox.getClasses().contains(c) || c.equals(ATermUtils.TOP)) 
			return true;
		else
		{
			if(ATermUtils.isComplexClass(c)) 
				return true;
			else 
				return false;
		}
	}
	
	/**
	 * Anything not recognised by isClass is treated as a datatype, so an unknown name also counts
	 * as one.
	 */
	public boolean isDatatype(ATermAppl c)
	{
		return !isClass(c);
	}
	
	public boolean containsProperty(ATermAppl p)
	{
		return rbox.getRoleTerms().contains(p);
	}
	
	/**
	 * Returns whatever RBox.addRole reports for the new object role.
	 */
	public boolean addObjectProperty(ATermAppl p)
	{
		BranchNode n = abox.getBranchNode();
		abox.setBranchNode(abox.topBranchNode);
		
		Role r = new Role(p);
		r.setRoleType(Role.OBJECT);
		boolean b = rbox.addRole(r);
		
		abox.setBranchNode(n);
		return b;
	}
	
	public boolean addDataType(String name)
	{
		System.out.println("ADD DATA TYPE: " + name + " (DEBUG THIS)");
		
		return true;
	}
	
	public double isType(ATermAppl node, ATermAppl c)
	{
		// The concept is normalized first so it matches types stored through addType.
		return abox.isType(node, ATermUtils.normalize(c));
	}
	
	public boolean containsIndividual(ATermAppl p)
	{
		return abox.getNodeTerms().contains(p);
	}
	
	public boolean containsClass(ATermAppl p)
	{
		return tbox.getClasses().contains(p);
	}
	
	public int getPropertyType(ATermAppl p)
	{
		return rbox.getRole(p).getRoleType();
	}
	
	public boolean addAnnotationProperty(ATermAppl p)
	{
		BranchNode n = abox.getBranchNode();
		abox.setBranchNode(abox.topBranchNode);
		
		Role r = new Role(p);
		r.setRoleType(Role.ANNOTATION);
		boolean b = rbox.addRole(r);
		
		abox.setBranchNode(n);
		return b;
	}
	
	public boolean addOntologyProperty(ATermAppl p)
	{
		BranchNode n = abox.getBranchNode();
		abox.setBranchNode(abox.topBranchNode);
		
		Role r = new Role(p);
		r.setRoleType(Role.ONTOLOGY);
		boolean b = rbox.addRole(r);
		
		abox.setBranchNode(n);
		return b;
	}
	
	public boolean addProperty(ATermAppl p)
	{
		BranchNode n = abox.getBranchNode();
		abox.setBranchNode(abox.topBranchNode);
		
		Role r = new Role(p);
		boolean b =rbox.addRole(r);
		
		abox.setBranchNode(n);
		return b;
	}
	
	public void addSubProperty(ATermList list, ATermAppl p)
	{
		throw new RuntimeException("not implemented");
	}
	
	public void addSubProperty(ATermAppl sub, ATermAppl sup)
	{
		BranchNode n = abox.getBranchNode();
		abox.setBranchNode(abox.topBranchNode);
		
		// Only a missing super-role is rejected; the sub-role is passed on as it was found.
		Role supRole = rbox.getRole(sup);
		Role subRole = rbox.getRole(sub);
		
		if(supRole == null)
		{
			throw new RuntimeException("define role");
		}
		
		supRole.addSubRole(subRole);
		
		abox.setBranchNode(n);		
	}
	
	public void addDomain(ATermAppl p, ATermAppl c)
	{
		BranchNode n = abox.getBranchNode();
		abox.setBranchNode(abox.topBranchNode);
		
		// An unknown role is created and registered on the fly.
		Role r = rbox.getRole(p);
		if(r == null)
		{
			r = new Role(p);
			rbox.addRole(r);
		}
		r.addDomain(c);
		
		// A symmetric role links both ways, so its domain also becomes its range.
		if(r.isSymmetric())
		{
			r.addRange(c);
		}	
		
		// Example: adding domain Person to a role whose inverse is q also gives q the range
		// Person, since q's objects are this role's subjects.
		if(r.inverseOf() != null)
		{
			r.inverseOf().addRange(c);
		}
		
		abox.setBranchNode(n);
	}
	
	public void addRange(ATermAppl p, ATermAppl c)
	{
		BranchNode n = abox.getBranchNode();
		abox.setBranchNode(abox.topBranchNode);
		
		Role r = rbox.getRole(p);
		if(r == null)
		{
			r = new Role(p);
			rbox.addRole(r);
		}
		r.addRange(c);
		
		// Mirror of addDomain: a symmetric role's range also becomes its domain.
		if(r.isSymmetric())
		{
			r.addDomain(c);
		}
		
		// The inverse role's subjects are this role's objects, so it receives the class as a
		// domain.
		if(r.inverseOf() != null)
		{
			r.inverseOf().addDomain(c);
		}
		
		abox.setBranchNode(n);
	}
	
	public boolean addDatatypeProperty(ATermAppl p)
	{
		BranchNode n = abox.getBranchNode();
		abox.setBranchNode(abox.topBranchNode);
		
		Role r = new Role(p);
		r.setRoleType(Role.DATATYPE);
		boolean b = rbox.addRole(r);
		
		abox.setBranchNode(n);
		return b;
	}
	
	public void addEquivalentProperty(ATermAppl p1, ATermAppl p2)
	{
		BranchNode n = abox.getBranchNode();
		abox.setBranchNode(abox.topBranchNode);
		
		Role r1 = rbox.getRole(p1);
		if(r1 == null)
		{
			r1 = new Role(p1);
			rbox.addRole(r1);
		}
		Role r2 = rbox.getRole(p2);
		if(r2 == null)
		{
			r2 = new Role(p2);
			rbox.addRole(r2);
		}
		// Equivalence is recorded in both directions and each role is made a sub-role of the
		// other.
		r1.addEquivalent(r2);
		r2.addEquivalent(r1);
		r1.addSubRole(r2);
		r2.addSubRole(r1);
	
		// Order matters: r1 first takes r2's domains and ranges, then r2 takes r1's enlarged sets,
		// so domains {A} and {B} end up as {A, B} on both, given that addDomains merges.
		r1.addDomains(r2.getDomains());
		r1.addRanges(r2.getRanges());
		r2.addDomains(r1.getDomains());
		r2.addRanges(r1.getRanges());
		
		abox.setBranchNode(n);
	}
	
	public void addInverseProperty(ATermAppl p1, ATermAppl p2)
	{
		BranchNode n = abox.getBranchNode();
		abox.setBranchNode(abox.topBranchNode);
		
		Role r1 = rbox.getRole(p1);
		if(r1 == null)
		{
			r1 = new Role(p1);
			rbox.addRole(r1);
		}
		Role r2 = rbox.getRole(p2);
		if(r2 == null)
		{
			r2 = new Role(p2);
			rbox.addRole(r2);
		}
		
		// Each role is set as the other's inverse; addDomain, addRange and addPropertyValue follow
		// this link.
		r1.setInverseOf(r2);
		r2.setInverseOf(r1);
		
		abox.setBranchNode(n);
	}
	
	public void addDisjointProperty(ATermAppl p1, ATermAppl p2)
	{
		BranchNode n = abox.getBranchNode();
		abox.setBranchNode(abox.topBranchNode);
		
		Role r1 = rbox.getRole(p1);
		if(r1 == null)
		{
			r1 = new Role(p1);
			rbox.addRole(r1);
		}
		Role r2 = rbox.getRole(p2);
		if(r2 == null)
		{
			r2 = new Role(p2);
			rbox.addRole(r2);
		}
		
		// Disjointness is stored on both roles; addPropertyValue checks these sets when it adds an
		// edge.
		r1.addDisjointRole(r2);
		r2.addDisjointRole(r1);	
		
		abox.setBranchNode(n);
	}
	
	public void addFunctionalProperty(ATermAppl p)
	{
		BranchNode n = abox.getBranchNode();
		abox.setBranchNode(abox.topBranchNode);
		
		// A missing role is created here and registered only by the addRole call after the flag is
		// set; addRole is called whether or not the role already existed.
		Role r = rbox.getRole(p);
		if(r == null)
		{
			r = new Role(p);
		}
		r.setIsFunctional();
		
		rbox.addRole(r);
		
		abox.setBranchNode(n);
	}
	
	public void addInverseFunctionalProperty(ATermAppl p)
	{
		BranchNode n = abox.getBranchNode();
		abox.setBranchNode(abox.topBranchNode);
		
		Role r = rbox.getRole(p);
		if(r == null)
		{
			r = new Role(p);
		}
		r.setIsInvFunctional();
		
		rbox.addRole(r);
		
		abox.setBranchNode(n);
	}
	
	public void addTransitiveProperty(ATermAppl p)
	{
		BranchNode n = abox.getBranchNode();
		abox.setBranchNode(abox.topBranchNode);
		
		Role r = rbox.getRole(p);
		if(r == null)
		{
			r = new Role(p);
		}
		r.setIsTransitive();

		rbox.addRole(r);
		
		abox.setBranchNode(n);
	}
	
	public boolean addSymmetricProperty(ATermAppl p)
	{
		BranchNode n = abox.getBranchNode();
		abox.setBranchNode(abox.topBranchNode);
		
		Role r = rbox.getRole(p);
		if(r == null)
		{
			r = new Role(p);
		}
		r.setIsSymmetric();
		
		// If an inverse is known it becomes symmetric too and is declared equivalent to this role,
		// since a symmetric role equals its own inverse.
		if(r.inverseOf() != null)
		{
			r.inverseOf().setIsSymmetric();
			this.addEquivalentProperty(p, r.inverseOf().getTerm());
		}
		
		// Domains and ranges are merged so each set holds both, matching what addDomain and
		// addRange do for symmetric roles.
		r.addDomains(r.getRanges());
		r.addRanges(r.getDomains());

		boolean b = rbox.addRole(r);
		
		abox.setBranchNode(n);
		
		return b;
	}
	
	public void addReflexiveProperty(ATermAppl p)
	{
		throw new RuntimeException("not implemented");
	}
	
	public void addIrreflexiveProperty(ATermAppl p)
	{
		throw new RuntimeException("not implemented");
	}
	
	public void addAntisymmetricProperty(ATermAppl p)
	{
		throw new RuntimeException("not implemented");
	}
	
	public ATermAppl getInverse(ATermAppl p)
	{
		// Returns null when p is not in the RBox or has no inverse.
		if(rbox.getRole(p) != null && rbox.getRole(p).inverseOf() != null)
			return rbox.getRole(p).inverseOf().getTerm();
		return null;
	}
	
	public void addPropertyValue(ATermAppl pred, ATermAppl subj, ATermAppl obj)
	{
		BranchNode n = abox.getBranchNode();
		abox.setBranchNode(abox.topBranchNode);
		
		// Asks the loader for the predicate before the RBox lookup below, which uses the role
		// directly.
		loader.loadRole(pred);
		// The subject node is cast straight to Individual.
		Individual ind = (Individual)abox.getNode(subj);
		
		Role role = rbox.getRole(pred);
		Node objNode = abox.getNode(obj);
		
		// Role type 0 is undefined: infer datatype (2) or object (1) from the value
		if(role.getRoleType() == Role.UNDEFINED)
		{
			if(ATermUtils.isLiteral(obj) == true)
				role.setRoleType(Role.DATATYPE);
			else
				role.setRoleType(Role.OBJECT);
		}
		
		// Only for object roles that are functional, or whose inverse is functional, is the object
		// first fetched through the loader, so that an already stored object is reused by the
		// functional rules below.
		if(objNode == null && role.isObjectRole() && (role.isFunctional() || (role.inverseOf() != null && role.inverseOf().isFunctional())))
		{
			loader.loadIndividual(obj);
			objNode = abox.getNode(obj);
		}
		
		// Still unknown: create a new Individual for object roles or a literal node for datatype
		// roles; a role of any other type is rejected.
		if(objNode == null)
		{
			if(role.isObjectRole() == true)
			{
				objNode = new Individual(obj, abox);
				abox.addIndividual((Individual)objNode);
			}
			else if(role.isDatatypeRole() == true)
			{
				objNode = abox.addLiteral(obj);
			}
			else
			{
				throw new RuntimeException("error role is undefined (should be object or datatype)");
			}
		}
		
		// Every domain class of the role is added to the subject, and every range class to the
		// object.
		for(Iterator iter = role.getDomains().iterator(); iter.hasNext();)
		{
			ATermAppl c = (ATermAppl)iter.next();
			ind.addType(c);
		} 
		
		for(Iterator iter = role.getRanges().iterator(); iter.hasNext();)
		{
			ATermAppl c = (ATermAppl)iter.next();
			objNode.addType(c);
		} 
		
		
		// The forward edge is registered on both ends and tagged with the current branch node,
		// which here is the top one.
		Edge e = new Edge(ind, role, objNode, abox.getBranchNode(), abox);
		ind.addOutEdge(e);
		objNode.addInEdge(e);
		
		// An inverse role gets its own edge from object to subject; the object node is cast to
		// Individual for this.
		if(role.inverseOf() != null)
		{
			Edge edge = new Edge((Individual)objNode, role.inverseOf(), ind, abox.getBranchNode(), abox);
			((Individual)objNode).addOutEdge(edge);
			ind.addInEdge(edge);
		}
		
		// A symmetric role also gets a reverse edge with the same role.
		if(role.isSymmetric() == true)
		{
			Edge edge = new Edge((Individual)objNode, role, ind, abox.getBranchNode(), abox);
			((Individual)objNode).addOutEdge(edge);
			ind.addInEdge(edge);
		}
		
		// The disjoint-role rule runs only when the role has disjoint roles, and is given the
		// forward edge.
		if(role.getDisjointRoles().isEmpty() == false)
		{
			TableauxRules.applyDisjointRoleRule(e, abox);
		}
		
		// Example: if this role is the inverse of an inverse-functional role it acts as
		// functional, so the functional rule runs on the subject; no branch dependency is passed.
		if(role.isFunctional() == true || (role.inverseOf() != null && role.inverseOf().isInvFunctional()))
		{
			BranchNode dependsOn = null;
			TableauxRules.applyFunctionalRule(ind, pred, dependsOn, abox);
		}
		
		// Mirror case: an inverse-functional role, or one whose inverse is functional, runs the
		// inverse-functional rule on the object node.
		if(role.isInvFunctional() == true || (role.inverseOf() != null && role.inverseOf().isFunctional()))
		{
			TableauxRules.applyInverseFunctionalRule((Individual)objNode, pred, abox);
		}
		
		abox.setBranchNode(n);
	}
	
	public void addSubClass(ATermAppl sub, ATermAppl sup)
	{
		BranchNode n = abox.getBranchNode();
		abox.setBranchNode(abox.topBranchNode);
		
		// Both sides are normalized so the TBox stores them in the same form as ABox types.
		sub = ATermUtils.normalize(sub);
		sup = ATermUtils.normalize(sup);

		tbox.addSubClass(sub, sup);
		
		abox.setBranchNode(n);
	}
	
	public void addEquivalentClass(ATermAppl st, ATermAppl ot)
	{
		BranchNode n = abox.getBranchNode();
		abox.setBranchNode(abox.topBranchNode);
		st = ATermUtils.normalize(st);
		ot = ATermUtils.normalize(ot);
		
		ATermUtils.negate(st);
		ATermUtils.negate(ot);
		
		// A side that is primitive or negated gets the other side recorded as its definition;
		// either, both or neither side may qualify.
		if(ClassDefinition.isPrimitiveOrNegated(st) == true)
		{
			tbox.addEquivalentClass(st, ot);
		}
		
		if(ClassDefinition.isPrimitiveOrNegated(ot) == true)
		{
			tbox.addEquivalentClass(ot, st);
		}
		
		// Both subclass directions are always added, whichever definitions were recorded above.
		tbox.addSubClass(st, ot);
		tbox.addSubClass(ot, st);
		
		abox.setBranchNode(n);
	}
	
	public void addDisjointClasses(ATermList list)
	{
		// Adds disjointness for every unordered pair: for (A B C) the calls are A-B, A-C and B-C;
		// a list with fewer than two items adds nothing.
		for(ATermList l1 = list; l1.isEmpty() == false; l1 = l1.getNext())
		{
			ATermAppl c1 = (ATermAppl)l1.getFirst();
			for(ATermList l2 = l1.getNext(); l2.isEmpty() == false; l2 = l2.getNext())
			{
				ATermAppl c2 = (ATermAppl)l2.getFirst();
				addDisjointClass(c1, c2);
			}
		}
	}
	
	public void addDisjointClass(ATermAppl c1, ATermAppl c2)
	{
		BranchNode n = abox.getBranchNode();
		abox.setBranchNode(abox.topBranchNode);
		
		c1 = ATermUtils.normalize(c1);
        c2 = ATermUtils.normalize(c2);
        
        // Disjointness is written as two subclass axioms, c1 under not c2 and c2 under not c1;
        // addSubClass normalizes the negations again.
        ATermAppl notC2 = ATermUtils.makeNot(c2);
        ATermAppl notC1 = ATermUtils.makeNot(c1);
        
        addSubClass(c1, notC2);
		addSubClass(c2, notC1);

		abox.setBranchNode(n);
	}
	
	public void addComplementClass(ATermAppl c1, ATermAppl c2)
	{
		BranchNode n = abox.getBranchNode();
		abox.setBranchNode(abox.topBranchNode);
		
		c1 = ATermUtils.normalize(c1);
        c2 = ATermUtils.normalize(c2);
        
        // Complement is written as two equivalences, c1 with not c2 and c2 with not c1, each going
        // through addEquivalentClass.
        ATermAppl notC2 = ATermUtils.makeNot(c2);
        ATermAppl notC1 = ATermUtils.makeNot(c1);
        
        addEquivalentClass(c1, notC2);
		addEquivalentClass(c2, notC1);
		
		abox.setBranchNode(n);
	}
	
	public boolean isAnnotationProperty(ATermAppl p)
	{
		// This and the next two checks use the looked-up role directly, so p is expected to be in
		// the RBox.
		return rbox.getRole(p).isAnnotationRole();
	}
	
	public boolean isDatatypeProperty(ATermAppl p)
	{
		return rbox.getRole(p).isDatatypeRole();
	}
	
	public boolean isObjectProperty(ATermAppl p)
	{
		return rbox.getRole(p).isObjectRole();
	}
	
	public boolean addClass(ATermAppl c)
	{
		BranchNode n = abox.getBranchNode();
		abox.setBranchNode(abox.topBranchNode);
		
		c = ATermUtils.normalize(c);
		boolean b = tbox.addClass(c);
		
		abox.setBranchNode(n);
		return b;
	}

	public boolean addNegatedPropertyValue(ATermAppl pt, ATermAppl st, ATermAppl ot)
	{
		throw new RuntimeException("not implemented");
	}
	
	public void addDatatype(ATermAppl datatypeURI)
	{
		BranchNode n = abox.getBranchNode();
		abox.setBranchNode(abox.topBranchNode);
		
		// Datatypes are registered in the TBox, not the RBox.
		tbox.addXSDDataType(datatypeURI);
		
		abox.setBranchNode(n);
	}
	
	public void addDifferent(ATermAppl st, ATermAppl ot)
	{
		BranchNode n = abox.getBranchNode();
		abox.setBranchNode(abox.topBranchNode);
		
		// With on-demand loading both individuals are loaded before the lookups below so getNode
		// can find them.
		if(LOAD_ON_DEMAND == true)
		{
			loader.loadIndividual(st);
			loader.loadIndividual(ot);
		}
		
		Node node1 = abox.getNode(st);
		Node node2 = abox.getNode(ot);
		abox.addDifferent(node1, node2);

		abox.setBranchNode(n);
	}
	
	public void test()
	{
		// Debug dump of every ABox node to standard output: its types, its incoming edges and, for
		// individuals, its outgoing edges.
		for(Iterator iter = abox.getNodes().iterator(); iter.hasNext();)
		{
			Node n = (Node)iter.next();
			System.out.println("NODE " + n);
			System.out.println("\tTYPES: ");

			for(Iterator typesIter = n.getTypes().iterator(); typesIter.hasNext();)
			{
				System.out.println("\t\t" + typesIter.next());
			}
			
			System.out.println("\tIN EDGES: ");
			for(Iterator typesIter = n.getInEdges().iterator(); typesIter.hasNext();)
			{
				System.out.println("\t\t" + typesIter.next());
			}
			
			if( n instanceof Individual)
			{
				System.out.println("\tOUT EDGES: ");
				for(Iterator typesIter = ((Individual)n).getOutEdges().iterator(); typesIter.hasNext();)
				{
					System.out.println("\t\t" + typesIter.next());
				}
			}
		}
	}
	
	public void test(Node n)
	{
		// Same dump as test() for a single node.
		System.out.println("NODE " + n);
		System.out.println("\tTYPES: ");

		for(Iterator typesIter = n.getTypes().iterator(); typesIter.hasNext();)
		{
			System.out.println("\t\t" + typesIter.next());
		}
		
		System.out.println("\tIN EDGES: ");
		for(Iterator typesIter = n.getInEdges().iterator(); typesIter.hasNext();)
		{
			System.out.println("\t\t" + typesIter.next());
		}
		
		if( n instanceof Individual)
		{
			System.out.println("\tOUT EDGES: ");
			for(Iterator typesIter = ((Individual)n).getOutEdges().iterator(); typesIter.hasNext();)
			{
				System.out.println("\t\t" + typesIter.next());
			}
		}
	}
}
