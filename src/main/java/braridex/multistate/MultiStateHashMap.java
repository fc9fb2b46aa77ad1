package braridex.multistate;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import braridex.reasoner.ABox;

/**
 * Implements a multi-map in a branching data structure.
 * 
 * --------------------------------------------------------------------
 * 
 * Consider the following branching path of a branching tid (treeID):
 * 
 * ID: \1/ \2/1/ \2/2/1/ \2/2/2/ \2/1/1/
 * 
 * The multimap serves as a container for Objects that
 * occur on the current branch \2/1/1/. Tids/treeIDs of deeper branches are seen
 * as having "more information" (tid is a long string and thus more specific).
 * 
 * Define the multimap for the current branch \2/1/1/ as follows:
 * 
 * 1. all Objects for branches \2/1/ and \1/ for obvious reasons and 0. there is
 * no Object inserted at \2/2/ because this "inserts" a statement about nodes
 * created in the branches \2/2/1/ and \2/2/2/ and these say something
 * incompatible with \2/1/ (alternatives don't imply each other in a sound
 * tableaux calculus)
 * 
 * Objects removed at a treeID of the current dependency are no longer contained
 * in the multimap from that treeID on.
 * 
 * The <code>lastTreeID</code> indicates the branch for which the map
 * <code>m</code> was computed last.
 */
public class MultiStateHashMap extends MultiStateCollection{
	
	// caching of computed maps per treeID (disabled)
	boolean useCache = false;
	
	// stores computed maps per treeID
	private	HashMap cache = new HashMap();
	/**
	 * With useCache false this always answers false, so every read below falls through to the last
	 * map m or to a recompute.
	 */
	public boolean mapInCache() {
		if (!useCache)
			return false;
		String treeID  = super.getTreeID();
		return cache.containsKey(treeID);
	}
	public HashMap getFromCache() {
		String treeID  = super.getTreeID();
		return (HashMap) cache.get(treeID);
	}
	public void saveToCache(HashMap m) {
		if (!useCache)
			return;
		String treeID  = super.getTreeID();
		cache.put(treeID,m);
	}
	
	
	// m holds the information accessible in the current branch (i.e., for the current treeID (tid))
	protected HashMap m = new HashMap(); // current branch info -- used as a cache for the map

	// saves the added entries (values) for each treeID (keys)
	protected HashMap treeID_addedEntries = new HashMap();
	public String name = null;
	
	public MultiStateHashMap(ABox a) {
		super(a);
	}
	
	
	/**
	 * getMap() is called here, so printing the contents can recompute m and move lastTreeID to the
	 * current branch.
	 */
	public String getContents() {
		String contents = "";
		Iterator iter = treeID_addedEntries.entrySet().iterator();
		contents += "HASHMAP CONTENTS\n";
		contents += "of: " + name + "\n"; 
		contents += "\tADDED (treeID is: " + super.getTreeID() + "), DEP " + getTreeIDDependency() + "\n";
		while(iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			String id = (String) entry.getKey();
			HashMap m = (HashMap) entry.getValue();	
			contents += "\t\t" + id + " " + m + "\n";
		}
		contents += "\tREMOVED:\n";
		iter = treeId_removedKeys.entrySet().iterator();
		while(iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			String id = (String) entry.getKey();
			HashSet m = (HashSet) entry.getValue();		
			contents += "\t\t" + id + " " + m + "\n";
		}	
		contents += "\tMAP: " + getMap() + "\n";
		contents += "\tSIZE: " + size() + "\n";
		contents += "\tisNotEmpty: " + isNotEmpty() + "\n";
		return contents;
	}
	
	// "put-all" merges the added and removed entries of oldMap per treeID into this map
	public void putAll(MultiStateHashMap oldMap) {
		putAll(oldMap,false);
	}
	/**
	 * Fast path: when both maps were last computed for the same treeID, or this map has recorded
	 * nothing yet, the last maps are merged directly. Otherwise the last map is invalidated, and
	 * the next read rebuilds it from the per-treeID records.
	 */
	public void putAll(MultiStateHashMap oldMap, boolean show) {				
		// if the last maps belong to the same treeID (or this map is still empty),
		// the last map can simply be extended
		if (this.lastTreeID.equals(oldMap.lastTreeID) || (treeID_addedEntries.isEmpty() && treeId_removedKeys.isEmpty())) {  // we just append all!
			this.lastTreeIDDep.addAll(oldMap.lastTreeIDDep);
			m.putAll(oldMap.m);
			this.lastTreeID = oldMap.lastTreeID;
			this.lastTreeIDDep.addAll(oldMap.lastTreeIDDep);
		} else { // otherwise the last map has to be recomputed
			this.setCanUseLastMap(false);
		}
		
		// add entries for each treeID in oldMap's addedEntries (and remove if already removed!)
		Iterator iter = oldMap.treeID_addedEntries.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			String ID		= (String)	entry.getKey();
			HashMap subMap	= (HashMap)	entry.getValue();
			HashMap newSubMap;
			if (treeID_addedEntries.containsKey(ID))
				newSubMap = (HashMap)treeID_addedEntries.get(ID);
			else
				newSubMap = new HashMap();
			if (subMap != null) {
				Iterator subMapIter = subMap.entrySet().iterator();
				subMapLoop:
				while (subMapIter.hasNext()) {
					Map.Entry subEntry = (Map.Entry) subMapIter.next();
					Object key    = subEntry.getKey();
                    Object value  = subEntry.getValue();
					newSubMap.put(key,value);
					// iterate over the removed keys of the treeIDs from the current ID on;
					// a matching removed key is taken out of the removed keys and
					// the next entry of this treeID is taken
					SortedSet tailSet = this.getTreeIDDependency().tailSet(ID);
					Iterator tailDepIter = tailSet.iterator(); 
					while (tailDepIter.hasNext()) {
						String currDepID = (String) tailDepIter.next();
						if (this.treeId_removedKeys.containsKey(currDepID)) {
							HashSet s = (HashSet) this.treeId_removedKeys.get(currDepID);
							if (s.contains(key)) {
								s.remove(key);
								continue subMapLoop;
							}
						}
					}				
				}
			}
			treeID_addedEntries.put(ID, newSubMap);
			if (show)
				System.out.println("put " + ID + " " + newSubMap + " " + treeID_addedEntries);
		}	
		
		// for each removed treeID in oldMap, add the entry (merge it, in case an entry is already present due to earlier putAll invocation)
		iter = oldMap.treeId_removedKeys.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			String ID		= (String)	entry.getKey();
			HashSet subSet	= (HashSet)	entry.getValue();
			HashSet newSubSet;
			if (show)
				System.out.println("put (removed)A " + ID + " " + subSet + " " + treeId_removedKeys);
			if (treeId_removedKeys.containsKey(ID)) {
				newSubSet = (HashSet)treeId_removedKeys.get(ID);
			} else { // create new
				newSubSet = new HashSet();				
			}
			if (subSet != null)
				newSubSet.addAll(subSet);
			treeId_removedKeys.put(ID, newSubSet);
			if (show)
				System.out.println("put (removedB " + ID + " " + newSubSet + " " + treeId_removedKeys);
		}
	}
		
	public Collection keySet() {
		return this.getMap().keySet();
	}
	public Collection values() {
		return this.getMap().values();
	}
	
	public void put(Object key, Object entry) {
		String treeID  = super.getTreeID();
		put(key,entry,treeID);
	}
	
	/**
	 * Die Mapadditionslogik ist einigermassen komplex. Wird dieses Objekt in diesem Branch gespeichert,
	 * wird der Schluessel in diesem Branch gespeichert und damit auch ensprechend retrievable. 
	 * War er vorher irgendwo gespeichert, dann wird er natuerlich ueberschrieben, dieser Teil muss aber nicht
	 * gesondert betrachtet werden, das wird durch "put" bzw. "putAll" sichergestellt.
	 * Um das Hinzufuegen des Objekts nun auch im remote-Speicher nicht zu vergessen, muss geprueft werden, ob
	 * das Objekt "gemakert" wurde. In diesem Fall muss es aus dem remove-Speicher entfernt werden und eben wieder
	 * zum Zeitpunkt des "Markierens" hinzugefuegt werden (d.h., zu dem Zeitpunkt zu dem sich die Strukturen danach
	 * wieder wie vor dem putAll() verhalten).
	 */
	protected void put(Object key, Object entry, String treeID)  {
		// The last map is updated in place so that reads stay correct without a full recompute.
		if (mapInCache()) 
			this.getMap().put(key,entry);
		if (this.canUseLastMap())
			m.put(key,entry);				
		// get entry that matches the given key
		HashSet s = (HashSet) treeId_removedKeys.get(treeID);
		// if the key is found in the removed object store, we "make" (delete) the entry (this "reestablishes" the remote information
		// to be the same as local information
		if (s != null && s.contains(key)) {	
			s.remove(key);			
		}
		// then we add (i.e. append) it
		HashMap subMap = null;
		if (treeID_addedEntries.containsKey(treeID)) { 
			subMap = (HashMap)treeID_addedEntries.get(treeID);				
		} else {
			subMap = new HashMap();
			this.treeID_addedEntries.put(treeID, subMap);
		}
		// append
		subMap.put(key,entry);
	}
	
	public boolean remove(Object key) {
		String treeID  = super.getTreeID();
		return remove(key,treeID);
	}
	
	/**
	 * Removes a key at the given treeID.
	 * If this key was added at the same treeID before, it is removed from the added entries;
	 * it is recorded as removed for this treeID.
	 * @return false iff the key is not contained
	 */
	protected boolean remove(Object key, String treeID) {
		if (mapInCache()) 
			this.getMap().remove(key);
		// A key that is absent in the current view is not recorded as removed, so a later put at
		// an ancestor treeID is not hidden by it.
		if (!this.containsKey(key))
			return false;
		if (this.canUseLastMap())
			m.remove(key);		
		
		HashMap s = (HashMap) treeID_addedEntries.get(treeID);
		if (s != null && s.containsKey(key)) {
			// key was added in this branch before, remove it; it is also marked removed below, as it may have been added at an ancestor treeID too
			s.remove(key);
		} 
		
		// Recording the key as removed at this treeID hides it from here on, including a value
		// added at an ancestor. getMap and containsKey apply each treeID's removals after its
		// additions.
		HashSet subSet = null;
		if (treeId_removedKeys.containsKey(treeID)) {
 			subSet = (HashSet)treeId_removedKeys.get(treeID);			
		} else {
			subSet = new HashSet();
			this.treeId_removedKeys.put(treeID, subSet);			
		}
		subSet.add(key);
		return true;
	}
	
	
	/**
	 * Returns the resultset considering the current treeID and its dependencies, as well as 
	 * all backtracking.
	 * 
	 * @return resultset
	 */
	public HashMap getMap() {
		String treeID  = super.getTreeID();
		if (mapInCache()) {
			return this.getFromCache();
		}
		if (this.canUseLastMap())
			return m;
		
		// Replays the dependency in sorted order; with string order a prefix sorts before its
		// extensions. Example: for {\1/, \2/1/, \2/1/1/}, a key put at \1/, removed at \2/1/ and
		// put again at \2/1/1/ ends up present with the value from \2/1/1/.
		HashMap addedMap = new HashMap();
		Iterator idIter = super.getTreeIDDependency().iterator();
		// i.e., for all tids/treeIDs (from top to 'most specific')
		while (idIter.hasNext()) {
			String id = (String) idIter.next();
			// i.e., for all entries that were added at this tid/treeID
			HashMap subMap = (HashMap)treeID_addedEntries.get(id);	
			if (subMap != null)
				addedMap.putAll(subMap);				
			// now, remove all entries that were removed at this point!
			HashSet subRemovedKeys = (HashSet)treeId_removedKeys.get(id);			
			if (subRemovedKeys != null)				
				addedMap.keySet().removeAll(subRemovedKeys);				
		}		
		
		saveToCache(addedMap);
		
		// The rebuilt map becomes the last map for this treeID, and later reads return it until
		// something turns canUseLastMap off.
		m = addedMap;
		lastTreeID = treeID;
		this.lastTreeIDDep = new TreeSet();
		this.lastTreeIDDep.addAll(super.getTreeIDDependency());
		super.setCanUseLastMap(true);
		return addedMap;
	}
	
	/** 
	 * @return true iff there is at least ONE entry in dep with state information
	 */
	public boolean isNotEmpty() {
		if (size() > 0)
			return true;
		else
			return false;
	}
	
	public int size() {
		super.getTreeID();
		if (mapInCache()) 
			return this.getMap().size();
		if (this.canUseLastMap())
			return m.size();
		return this.getMap().size();
	}
	
	
	public boolean containsKey(Object key) {
		super.getTreeID();
		if (mapInCache())
			return getMap().containsKey(key);
		if (this.canUseLastMap())
			return m.containsKey(key);
			
		// Walks the dependency from ancestor to descendant. A hit stays true until a later treeID
		// removes it, and after a removal a later addition can set it again.
		boolean added = false;
		Iterator idIter = super.getTreeIDDependency().iterator();
		while (idIter.hasNext()) {			
			String id = (String) idIter.next();
			// if we have not yet found the key, try to find it in this id's added entries
			if (!added) {
				HashMap m = (HashMap)treeID_addedEntries.get(id);		
				if (m != null) { // this id did something somewhere
					added = m.containsKey(key);
				}			
			}
			// in case we found the key, check whether it was perhaps removed at the later point 
			if (added) {
				boolean removed = false;
				HashSet subRemovedSet = (HashSet)treeId_removedKeys.get(id);
				if (subRemovedSet != null)
					removed = subRemovedSet.contains(key);
				if (removed)
					added = false;
			}
		}							
		if (added)
			return true;
		else
			return false;
	}
	
	
	public Object get(Object key) {
		super.getTreeID();
		if (mapInCache())
			return getMap().get(key);
		if (this.canUseLastMap())
			return m.get(key);				
		Object obj = null;
		Iterator idIter = super.getTreeIDDependency().iterator();
		while (idIter.hasNext()) {			
			String id = (String) idIter.next();			
			// try to find the key in this id's added entries; a more specific id overrides the value found before
			HashMap subSet = (HashMap)treeID_addedEntries.get(id);		
			if (subSet != null && subSet.containsKey(key)) { // this id did something							
				obj = subSet.get(key);
			}
			// in case we found the key, check whether it was perhaps removed at the later point 
			if (obj != null) {
				HashSet subRemovedSet = (HashSet)treeId_removedKeys.get(id);			
				boolean removed = false;
				if (subRemovedSet != null)
					removed = subRemovedSet.contains(key);
				if (removed)
					obj = null;
			}
		}	
		if (obj != null) 
			return obj;
		else
			return null;
	}

	
}
