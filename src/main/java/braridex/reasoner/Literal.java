/*
 * Models a literal value as an ABox node whose type set starts with its own term. Adding a type
 * unwraps a nominal to its value, skips types already present, tags the type with the current
 * branch node when it has none, and then checks for clashes: a clash with the type's negation sets
 * the ABox clash and drops the type, while a conflict reported by XSDDataTypeReasoner sets a clash
 * but still keeps the type.
 */
package braridex.reasoner;

import aterm.ATermAppl;

import java.util.HashSet;
import java.util.Iterator;

import braridex.branch.BranchNode;
import braridex.util.ATermUtils;

public class Literal extends Node
{

	public Literal(ATermAppl term, ABox abox)
	{
		super(term, abox);
		addType(term);
	}
	
	@Override
	public void addType(ATermAppl c)
	{
		// Example: not(nominal(v)) becomes the negation of v, carrying forward from the original
		// term; a plain type passes through unchanged.
		ATermAppl name = c;
		if(ATermUtils.isNot(c) == true)
		{
			name = (ATermAppl)name.getArgument(0);
		}
		
		if(ATermUtils.isNominal(name) == true)
		{
			name = (ATermAppl)name.getArgument(0);
			if(ATermUtils.isNot(c) == true)
			{
				name = ATermUtils.negate(name);
			}
			name.setCarryForwardFrom(c);
			c = name;
		}
		
		if(types.contains(c) == true)
		{
			return;
		}
		
		if(c.getCarryForwardDepends() == null)
		{
			c.setCarryForwardDepends(this.abox.getBranchNode());
		}
		
		ATermAppl negC = ATermUtils.negate(c);
		
		//Check for atomic clash
		if(this.types.contains(negC) == true)
		{
			BranchNode b = null;
			for(Iterator iter = types.iterator(); iter.hasNext();)
			{
				ATermAppl currType = (ATermAppl)iter.next();
				if(currType.equals(negC))
				{
					// The clash is tied to the branch node getDescendantBranchNode picks from the
					// two types' dependencies.
					b = BranchNode.getDescendantBranchNode((BranchNode)currType.getCarryForwardDepends(), (BranchNode)c.getCarryForwardDepends());
					break;
				}
			}
			
			abox.setClash(new Clash(b, c));
			return;
		} 
		
		//Check for datatype clash
		HashSet s =XSDDataTypeReasoner.getConflictingTypes(this, c);
		if(s.isEmpty() ==false)
		{
			BranchNode b = (BranchNode)c.getCarryForwardDepends();
			for(Iterator iter = s.iterator(); iter.hasNext();)
			{
				ATermAppl conflictingType = (ATermAppl)iter.next();
				b = BranchNode.getDescendantBranchNode((BranchNode)conflictingType.getCarryForwardDepends(), b);
			}
			abox.setClash(new Clash(b, c));
		} 
		types.add(c);
	}

}
