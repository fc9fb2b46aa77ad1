package braridex.multistate;

import java.util.HashMap;
import java.util.HashSet;
import java.util.SortedSet;

import braridex.reasoner.ABox;

public class MultiStateObject extends MultiStateCollection{
	boolean useCache = false;	
	
	private	HashMap cache = new HashMap();
	
	// saves the value (values) set at each treeID (keys)
	protected HashMap treeID_addedEntries = new HashMap();
	Object initialValue = null;
	Object lastValue = null;
	
	// treeID of the last looked up or set value
	String lastID   = "";	
	
	public MultiStateObject(ABox a) {
		super(a);		
	}
	
	
	/**
	 * Creates a copy of this MultiStateObject object with its own map of entries
	 * @return the copy
	 */
	public MultiStateObject copy() {
		// putAll copies the mappings into a new map, so setValue on the copy does not affect this
		// object, while the stored values themselves are shared.
		MultiStateObject newApproxI = new MultiStateObject(abox);
		newApproxI.treeID_addedEntries.putAll(this.treeID_addedEntries);		
		newApproxI.lastID = this.lastID;
		newApproxI.lastValue = this.lastValue;
		return newApproxI;
	}
	
	/**
	 * Stores the value at the current treeID only, overwriting a value set there before; ancestor
	 * values are untouched.
	 */
	public void setValue(Object obj) {	
		String ID = super.getTreeID();
		this.treeID_addedEntries.put(ID, obj);
		lastID = ID;
		lastValue = obj;	
	}
	
	public boolean mapInCache() {
		if (!useCache)
			return false;
		String treeID  = super.getTreeID();
		return cache.containsKey(treeID);
	}
	public HashSet getFromCache() {
		String treeID  = super.getTreeID();
		return (HashSet) cache.get(treeID);
	}
	public void saveToCache(HashSet s) {
		if (!useCache)
			return;
		String treeID  = super.getTreeID();
		cache.put(treeID,s);
	}
	
	/**
	 * Returns the value set at the most specific treeID of the current dependency,
	 * or the initial value if no value was set there.
	 * 
	 * @return the current value
	 */
	public Object getValue() {
		SortedSet s = super.getTreeIDDependency();
		String currID = super.getTreeID();
		// Shortcut only when the current treeID is exactly the one last looked up or set.
		if (!lastID.equals(""))
			if (currID.equals(this.lastID)) return lastValue;						
					
		String ID;
		SortedSet tempSet = s;
		// Searches from the most specific dependency treeID backwards and returns the first value
		// set. Example: values at \1/ and \2/1/ with current \2/1/1/ give the value from \2/1/.
		while (!tempSet.isEmpty()) {
			ID = (String)tempSet.last();			
			// find the entry in the treeID_addedEntries for this ID and return it
			if (treeID_addedEntries.containsKey(ID)) {
				Object value = treeID_addedEntries.get(ID);
				lastID = ID; lastValue = value;
				return lastValue;				
			}
			tempSet = s.headSet(ID);
		}
		return this.initialValue;
	}	
}
