/*
 * Base for state tied to the ABox's current tree ID. It reads the ID and its dependency set from
 * the ABox and uses canUseLastMap to decide whether a previously computed view still holds as the
 * ID changes.
 */
package braridex.multistate;

import java.util.HashMap;
import java.util.SortedSet;
import java.util.TreeSet;

import braridex.reasoner.ABox;

public class MultiStateCollection {
	protected ABox abox;
	protected HashMap treeId_removedKeys = new HashMap();
	protected String lastTreeID = "";
	protected SortedSet lastTreeIDDep = new TreeSet();
	private boolean canUseLastMap = false;

	public MultiStateCollection(ABox box) {
		this.abox = box;
	}

	protected String getTreeID() {
		return this.abox.getTreeID();
	}

	protected SortedSet getTreeIDDependency() {
		return this.abox.getTreeIDDep();
	}

	protected void setCanUseLastMap(boolean b) {
		this.canUseLastMap = b;
	}

	/**
	 * Returns true for an unchanged ID. It also returns true when the new ID's first character
	 * sorts after the last ID's and the element before the last in the current dependency set (or
	 * the initial tree ID, if the set has fewer than two) was already recorded. The new ID is then
	 * recorded. Any other move clears the flag, which stays off until setCanUseLastMap(true).
	 */
	protected boolean canUseLastMap() {

		if( !this.canUseLastMap ) {
			return false;
		}

		if( this.abox != null ) {
			String treeID = this.abox.getTreeID();

			if( this.lastTreeID.length() == 0 ) {
				this.lastTreeID = treeID;
			}

			if( treeID.equals(this.lastTreeID) ) {
				return true;
			}
			else {

				// depth of last and new tree ID level
				String lastLevel = this.lastTreeID.substring(0, 1);
				String currLevel = treeID.substring(0, 1);
				SortedSet deps = this.abox.getTreeIDDep();
				String secondlastCurrDep;

				if( deps.size() >= 2 ) {
					secondlastCurrDep = (String)deps.headSet(deps.last()).last();
				}
				else {
					secondlastCurrDep = this.abox.getInitialTreeID();
				}

				if( currLevel.compareTo(lastLevel) > 0 ) {

					if( this.lastTreeIDDep.contains(secondlastCurrDep) ) {
						this.lastTreeID = treeID;
						this.lastTreeIDDep.add(treeID);
						return true;
					}
					else {
						this.setCanUseLastMap(false);
						return false;
					}
				}
				else {
					this.setCanUseLastMap(false);
					return false;
				}
			}
		}
		else {
			throw new RuntimeException("no abox");
		}
	}
}
