/*
 * A tableau node whose types grow through addType, which enters a concept and then its TBox
 * superclasses, stopping once the ABox holds a clash. doAddType fixes each concept's branch
 * dependency and weight, records a clash against its negation, queues the new assertion on the
 * ABox to-do list, and feeds conjuncts and unfolded definitions back through addType. Out edges,
 * the singleton-test flag and pending universal roles live in multi-state holders tied to the
 * ABox.
 */
package braridex.reasoner;

import aterm.ATermAppl;
import aterm.ATermList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import braridex.branch.BranchNode;
import braridex.multistate.MultiStateBoolean;
import braridex.multistate.MultiStateHashSet;
import braridex.util.ATermUtils;

/**
 * An Individual is a Node with associated Nominal state data. This includes an ID
 * and set of attributes but each Individual may be DifferentFrom another set of Individuals.
 * 
 *
 */
public class Individual extends Node {
	MultiStateHashSet outEdges;
	MultiStateBoolean ST_isNodeActive; // singleton test
	MultiStateHashSet ST_allValuesRoles; // singleton test
	HashMap appliedMaxRoles = new HashMap();
	
	public Individual ( ATermAppl a, ABox abox ) {
		super(a,abox);
		outEdges = new MultiStateHashSet(abox);
		ST_allValuesRoles = new MultiStateHashSet(abox);
		ST_isNodeActive = new MultiStateBoolean(abox,false,ABox.INITIAL_DEPTH);
		types.add(ATermUtils.makeValue(term));
	}
	
	public void ST_activate() {
		if ( !KnowledgeBase.ENABLE_ST_OPTIMISATION ) {
			// With the optimisation off this does nothing, matching ST_isActive, which then
			// reports every node as active.
			return;
		}
		ST_isNodeActive.setValue(true,ABox.INITIAL_DEPTH);		
		Iterator iter = getTypes().iterator();
		while ( iter.hasNext() ) {
			ATermAppl c = (ATermAppl)iter.next();
			// Disjunctions carrying a positive weight are not queued again; every other current
			// type, unweighted disjunctions included, is.
			if ( ClassDefinition.isOR(c)  ) {
				if ( c.getCarryForwardWeight() > 0 ) {
					continue;
				}
			}
			abox.getToDo().addAssertion(this,c);
		}
	}
	
	public boolean ST_isActive() {
		if ( !KnowledgeBase.ENABLE_ST_OPTIMISATION ) {
			return true;
		}
		return ST_isNodeActive.getValue();
	}
	
	public HashSet ST_popNextAllValuesRoles() {
		HashSet s = ST_allValuesRoles.getSet();
		// The caller gets a copy and the pending set is emptied, so each role is handed out once
		// per pop.
		HashSet copyS = new HashSet(s);
		ST_allValuesRoles.removeAll(s);
		return copyS;
	}
	
	public void ST_addAllValuesRole(ATermAppl p) {
		if ( !this.ST_allValuesRoles.contains(p) ) {
			this.ST_allValuesRoles.add(p);
		}
	}
	
	public void addAppliedMax(ATermAppl role, ATermAppl max) {
		if ( appliedMaxRoles.containsKey(role) ) {
			HashSet s = (HashSet)appliedMaxRoles.get(role);
			s.add(max);
		} else {
			HashSet s = new HashSet();
			appliedMaxRoles.put(role,s);
			s.add(max);
		}	
	}
	
	public void reApplyMax(ATermAppl a) {
		// Re-queues each max restriction recorded for this role; a role with none recorded leaves
		// the to-do list untouched.
		HashSet s = (HashSet)appliedMaxRoles.get(a);
		if ( s != null ) {
			Iterator iter = s.iterator();
			while ( iter.hasNext() ) {
				abox.getToDo().addAssertion(this,(ATermAppl)iter.next());
			}	
		} else {
			return;
		}
	}
	
	public void addType ( ATermAppl c ) {
		// first add the concept
		HashSet added = new HashSet();
		added.add(c);
		doAddType(c);
		// A clash from the concept itself ends the call before any superclass is added; the check
		// in the loop stops further additions once a superclass clashes.
		if ( abox.getClash() != null ) {
			return;
		}									
		// now go through and add supers
		Set s = abox.getKB().getTBox().getSuperClasses(c);
		Iterator iter = s.iterator();
		while ( iter.hasNext() ) {
			if ( abox.getClash() != null ) {
				return;
			}
			ATermAppl sup = (ATermAppl)iter.next();
			if ( !added.contains(sup) ) {
				added.add(c);
				ATermAppl copyedSup = sup.copyTerm();
				copyedSup.setCarryForwardFrom(c);
				doAddType(copyedSup);
			}
		}
	}
	
	private void doAddType ( ATermAppl c ) {
		if ( types.contains(c) ) {
			return;
		}		
		
		// set the dependancy graph
		// can be set explicitly or carried forward
		if ( c.getCarryForwardDepends() == null ) {
			// A concept with no explicit dependency is tied to the branch node current when it is
			// added.
			c.setCarryForwardDepends(abox.getBranchNode());			
		}
		
		ATermAppl negC = ATermUtils.negate(c);		
		
		if ( types.contains(negC) ) {
			// the clash depends on the descendant of the branches behind
			// the existing negated type and the new one
			BranchNode b = null;
			// The stored negated instance is found so its own dependency can be read; the clash is
			// charged to the descendant of that branch and c's branch.
			Iterator iter = types.iterator();
			while ( iter.hasNext() ) {
				ATermAppl currType = (ATermAppl)iter.next();
				if ( currType.equals(negC) ) {
					b = BranchNode.getDescendantBranchNode((BranchNode)currType.getCarryForwardDepends(),(BranchNode)c.getCarryForwardDepends());
					break;
				}
			}		
			abox.setClash(new Clash(b,c));
			return;
		}
				
		// if a weight is known for the negated concept then
		// carry it forward with c
		if ( c.getCarryForwardWeight() > -1 ) {
			double w = abox.getKB().loader.getWeight(negC);
			if ( w > -1 ) {
				c.setCarryForwardWeight(w);
			}
		}		
				
		types.add(c);
		abox.getToDo().addAssertion(this,c);
														 			
		// if it is a conjunction then break it down
		if ( ClassDefinition.isAND(c) ) {
			ATermList cs = (ATermList)c.getArgument(0);										
			// add each conjunct
			while ( !cs.isEmpty() ) {					
				ATermAppl conj = (ATermAppl)cs.getFirst();
				// The carry-forward link goes on a copy, and each copy passes through addType, so
				// its superclasses and clash check apply too.
				conj = conj.copyTerm();					
				conj.setCarryForwardFrom(c);
				addType(conj);
				cs = cs.getNext(); 
			}
		}
		
		if ( ClassDefinition.isPrimitiveOrNegated(c) ) {
			if ( ClassDefinition.isNegativedPrimative(c) ) {
				abox.getKB().loader.loadClass(ATermUtils.negate(c));
			} else {
				abox.getKB().loader.loadClass(c);
			}								
			// unfold may return null; each unfolded concept goes in as a copy taking c's branch
			// and weight.
			HashSet s = abox.getKB().getTBox().unfold(c);
			if ( s != null ) {
				Iterator iter = s.iterator();
				while ( iter.hasNext() ) {
					ATermAppl unfolded = (ATermAppl)iter.next(); 
					if ( unfolded != null ) {
						BranchNode n = (BranchNode)c.getCarryForwardDepends();
						unfolded = unfolded.copyTerm();
						unfolded.setCarryForwardDepends(n);
						unfolded.setCarryForwardWeight(c.getCarryForwardWeight());						
						addType(unfolded);						
					}
				}
			}
		}
	}	
	
	public void addOutEdge( Edge e ) {
		// An equal edge already present keeps its place and only takes the new edge's branch
		// dependency.
		if ( this.outEdges.contains(e) ) {
			Iterator iter = outEdges.iterator();
			while ( iter.hasNext() ) {
				Edge currEdge = (Edge)iter.next();
				if ( currEdge.equals(e) ) {
					currEdge.addDependsOn(e.getDependsOn());
					return;
				}
			}
			throw new RuntimeException("should never reach this statement");
		} else {
			this.outEdges.add(e);
		}
	}
	
	public void removeOutEdge( Edge e ) {
		outEdges.remove(e);
	}
	
	public Collection getOutEdges() {
		return this.outEdges.getSet();
	}
	
	public HashSet getROutNodes( ATermAppl rName ) {
		Role r = abox.getKB().getRBox().getRole(rName);
		HashSet Rneighbours = new HashSet();
		Iterator iter = this.getOutEdges().iterator();		
		while ( iter.hasNext() ) {
			Edge e = (Edge)iter.next();
			// Matches edges whose role is r or one of r's sub-roles; with load-on-demand on, each
			// matching neighbour that is an individual is loaded.
			if ( e.getRole().equals(r) || r.getSubRoles().contains(e.getRole()) ) {
				Rneighbours.add(e.getObject());
				if ( KnowledgeBase.LOAD_ON_DEMAND ) {
					if ( e.getObject() instanceof Individual ) {
						abox.getKB().loader.loadIndividual(e.getObject().getTerm());
					}
				}				
			}
		}		
		return Rneighbours;
	}
	
	/**
	 * Same matching and loading as getROutNodes, but returns the edges themselves, one entry per
	 * matching edge.
	 */
	public ArrayList getROutEdges( ATermAppl rName ) {
		Role r = abox.getKB().getRBox().getRole(rName);
		ArrayList Rneighbours = new ArrayList();
		Iterator iter = this.getOutEdges().iterator();		
		while ( iter.hasNext() ) {
			Edge e = (Edge)iter.next();
			if ( e.getRole().equals(r) || r.getSubRoles().contains(e.getRole()) ) {
				Rneighbours.add(e);								
				if ( KnowledgeBase.LOAD_ON_DEMAND ) {
					if ( e.getObject() instanceof Individual ) {
						abox.getKB().loader.loadIndividual(e.getObject().getTerm());
					}
				}
			}
		}		
		return Rneighbours;
	}	
	
	public Set getInverseSubjectIndividuals( Role r ) {
		throw new RuntimeException("not implemented yet");
	}

}
