/*
 * Holds a boolean whose value depends on the ABox's current tree ID. setValue records a value and
 * branch number under the current ID. Reads take the entry found at the current ID or in its
 * dependency set, and fall back to the initial value and branch when nothing matches. The last
 * match is cached to skip the search.
 */
package braridex.multistate;

import java.util.HashMap;
import java.util.Iterator;
import java.util.SortedSet;

import braridex.reasoner.ABox;

public class MultiStateBoolean extends MultiStateCollection {

	/**
	 * Maps a tree ID to a two-element array holding the Boolean value and the Integer branch;
	 * every stored value is the opposite of the initial value.
	 */
	protected HashMap treeID_addedEntries = new HashMap();

	boolean initialValue;
	int initialSetAtBranchValue = -1;

	boolean lastValue;
	int lastSetAtBranchValue;
	String lastID = "";

	public MultiStateBoolean(ABox box, boolean initalValueUntilSet, int initialBranch) {
		super(box);
		this.initialValue = initalValueUntilSet;
		this.initialSetAtBranchValue = initialBranch;
		this.lastValue = this.initialValue;
		this.lastSetAtBranchValue = this.initialSetAtBranchValue;
	}

	// copies the evolving part of the entries
	public MultiStateBoolean copy() {
		MultiStateBoolean newApproxB = new MultiStateBoolean(this.abox, this.initialValue, this.initialSetAtBranchValue);
		// The entry arrays are shared with the original, but setValue only puts new arrays or
		// removes entries, so neither copy's setValue changes the other's entries.
		newApproxB.treeID_addedEntries.putAll(this.treeID_addedEntries);
		newApproxB.lastID = this.lastID;
		newApproxB.lastValue = this.lastValue;
		newApproxB.lastSetAtBranchValue = this.lastSetAtBranchValue;
		return newApproxB;
	}

	public void setValue(boolean b, int branch) {

		String ID = super.getTreeID();

		// Setting back to the initial value is accepted only as undoing an entry stored under
		// exactly the current ID: the entry is removed and the cache cleared. Example: with
		// initial false, setValue(true, 3) stores {true, 3}; a following setValue(false, 5) at the
		// same ID removes it, and a second one throws.
		if( b == this.initialValue ) {
			if( this.treeID_addedEntries.containsKey(ID) ) {
				Object[] obj = (Object[])this.treeID_addedEntries.get(ID);
				Boolean newB = (Boolean)obj[0];
				if( newB.booleanValue() != b ) {
					this.treeID_addedEntries.remove(ID);
					this.lastID = "";
				}
				else {
					throw new RuntimeException("Error, attempt to set boolean value to " + b + ", initial value was " + this.initialValue + ", and the value at the current TREE ID is " + newB);
				}
			}
			else {
				throw new RuntimeException("Error, attempt to set boolean value to " + b + ", initial value was " + this.initialValue + ". AND NO VALUE WAS FOUND for current tree ID");
			}
		}
		else {
			Object[] obj = new Object[2];
			obj[0] = new Boolean(b);
			obj[1] = new Integer(branch);
			this.treeID_addedEntries.put(ID, obj);

			this.lastID = ID;
			this.lastValue = b;
			this.lastSetAtBranchValue = branch;
			return;
		}
	}

	// TODO: not the best way to hand around branch numbers!!!
	public Object[] getValueAndSetAtBranch() {

		SortedSet treeDep = super.getTreeIDDependency();
		String currID = super.getTreeID();

		if( !this.lastID.equals("") ) {

			// The cached result is reused only when its ID is the current one or one of its
			// dependencies.
			if( currID.equals(this.lastID) || treeDep.contains(this.lastID) ) {
				Object[] obj = new Object[2];
				obj[0] = new Boolean(this.lastValue);
				obj[1] = new Integer(this.lastSetAtBranchValue);
				return obj;
			}
		}

		for( Iterator i = treeDep.iterator(); i.hasNext(); ) {

			// not sure of iteration ordering. The above does not prevent
			// from this branch
			String ID = (String)i.next();

			// Checks IDs in the set's sort order and takes the first one with an entry; the stored
			// array itself is returned, so callers must not modify it.
			if( this.treeID_addedEntries.containsKey(ID) ) {
				Object[] obj = (Object[])this.treeID_addedEntries.get(ID);
				Boolean value = (Boolean)obj[0];
				Integer branch = (Integer)obj[1];

				this.lastID = ID;
				this.lastValue = value.booleanValue();
				this.lastSetAtBranchValue = branch.intValue();
				return obj;
			}
		}

		Object[] obj = new Object[2];
		obj[0] = new Boolean(this.initialValue);
		obj[1] = new Integer(this.initialSetAtBranchValue);
		return obj;
	}

	public boolean getValue() {
		Object[] obj = this.getValueAndSetAtBranch();
		Boolean b = (Boolean)obj[0];
		return b.booleanValue();
	}

	public int getValueSetAtBranch() {
		Object[] obj = this.getValueAndSetAtBranch();
		Integer i = (Integer)obj[1];
		return i.intValue();
	}
}
