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
 * Implements a multi-set in a branching data structure.
 * 
 * --------------------------------------------------------------------
 * 
 * Consider the following branching path of a branching tid (treeID):
 * 
 * ID: \1/ \2/1/ \2/2/1/ \2/2/2/ \2/1/1/
 * 
 * The multiset serves as a container for Objects that
 * occur on the current branch \2/1/1/. Tids/treeIDs of deeper branches are seen
 * as having "more information" (tid is a long string and thus more specific).
 * 
 * Define the multiset for the current branch \2/1/1/ as follows:
 * 
 * 1. all Objects for branches \2/1/ and \1/ for obvious reasons and 0. there is
 * no Object inserted at \2/2/ because this "inserts" a statement about nodes
 * created in the branches \2/2/1/ and \2/2/2/ and these say something
 * incompatible with \2/1/ (alternatives don't imply each other in a sound
 * tableaux calculus)
 * 
 * Objects removed at a treeID of the current dependency are no longer contained
 * in the multiset from that treeID on.
 * 
 * The <code>lastTreeID</code> indicates the branch for which the set
 * <code>m</code> was computed last.
 */
public class MultiStateHashSet extends MultiStateCollection{
	
	// caching of computed sets per treeID (disabled)
	boolean useCache = false;
	
	/**
	 * Not read anywhere in this class.
	 */
	static final boolean ENSURE_SAFETY = true; 
		
	// stores computed sets per treeID
	private	HashMap cache = new HashMap();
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
	
	
	// m holds the information accessible in the current branch (i.e., for the current treeID (tid))
	protected HashSet m = new HashSet(); // current branch info -- used as a cache for the set

	// saves the added entries (values) for each treeID (keys)
	protected HashMap treeID_addedEntries = new HashMap();
	
	public MultiStateHashSet(ABox a) {
		super(a);
		
	}
	
	/**
	 * The given set is kept by reference as the entries added at the current treeID, so later adds
	 * at that treeID go into s itself.
	 */
	public MultiStateHashSet(ABox a, HashSet s) {
		super(a);
		treeID_addedEntries.put(abox.getTreeID(), s);
	}
	
	public Iterator iterator() {
		return getSet().iterator();
	}
	
	public String getContents() {
		String contents = "";
		contents += "TREE-ID: " + abox.getTreeIDDep() + "\n";
		Iterator iter = treeID_addedEntries.entrySet().iterator();
		contents += "ADDED:\n";
		while(iter.hasNext()) {			
			Map.Entry entry 	= (Map.Entry) iter.next();
			String treeID   	= (String) entry.getKey();
			HashSet set   		= (HashSet) entry.getValue();			
			contents += "TREEID: " + treeID + ": " + set + "\n";
		}
		iter = treeId_removedKeys.entrySet().iterator();
		contents += "REMOVED:\n";
		while(iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			String treeID   = (String) entry.getKey();
			HashSet set   	= (HashSet) entry.getValue();	
			contents += "TREEID: " + treeID + ": " + set + "\n";
		}		
		return contents;
	}
	
	// "add-all" merges the added and removed entries of oldMap per treeID into this set
	public void addAll(MultiStateHashSet oldMap) {						
		// if the last sets belong to the same treeID (or this set is still empty),
		// the last set can simply be extended
		if (this.lastTreeID.equals(oldMap.lastTreeID) || (treeID_addedEntries.isEmpty() && treeId_removedKeys.isEmpty())) {  // we just append all!
			this.lastTreeIDDep.addAll(oldMap.lastTreeIDDep);
			m.addAll(oldMap.m);
			this.lastTreeID = oldMap.lastTreeID;
			this.lastTreeIDDep.addAll(oldMap.lastTreeIDDep);
		} else { // otherwise the last set has to be recomputed
			this.setCanUseLastMap(false);
		}
		
		// add entries for each treeID in oldMap's addedEntries (and remove if already removed!)
		Iterator iter = oldMap.treeID_addedEntries.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			String ID		= (String)	entry.getKey();
			HashSet subMap	= (HashSet)	entry.getValue();
			HashSet newSubMap;
			if (treeID_addedEntries.containsKey(ID))
				newSubMap = (HashSet)treeID_addedEntries.get(ID);
			else
				newSubMap = new HashSet();
			if (subMap != null) {
				Iterator subMapIter = subMap.iterator();
				subSetLoop:
				while (subMapIter.hasNext()) {
					Object value = subMapIter.next();
					newSubMap.add(value);
					// iterate over the removed keys of the treeIDs from the current ID on;
					// a matching removed element is taken out of the removed keys and
					// the next entry of this treeID is taken
					SortedSet tailSet = this.getTreeIDDependency().tailSet(ID);
					Iterator tailDepIter = tailSet.iterator(); 
					while (tailDepIter.hasNext()) {
						String currDepID = (String) tailDepIter.next();
						if (this.treeId_removedKeys.containsKey(currDepID)) {
							HashSet s = (HashSet) this.treeId_removedKeys.get(currDepID);
							if (s.contains(value)) {
								s.remove(value);
								continue subSetLoop;
							}
						}
					}	
					newSubMap.add(value);
				}
			}
			treeID_addedEntries.put(ID, newSubMap);
		}	
		
		// for each removed treeID in oldMap, add the entry (merge it, in case an entry is already present due to earlier addAll invocation)
		iter = oldMap.treeId_removedKeys.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			String ID		= (String)	entry.getKey();
			HashSet subSet	= (HashSet)	entry.getValue();
			HashSet newSubSet;
			if (treeId_removedKeys.containsKey(ID)) {
				newSubSet = (HashSet)treeId_removedKeys.get(ID);
			} else { // create new
				newSubSet = new HashSet();				
			}
			if (subSet != null)
				newSubSet.addAll(subSet);
			treeId_removedKeys.put(ID, newSubSet);
		}
	}
		
	/**
	 * Die Setadditionslogik ist einigermassen komplex. Wird dieses Objekt in diesem Branch gespeichert,
	 * wird der Schluessel in diesem Branch gespeichert und damit auch ensprechend retrievable. 
	 * War er vorher irgendwo gespeichert, dann wird er natuerlich ueberschrieben, dieser Teil muss aber nicht
	 * gesondert betrachtet werden, das wird durch "add" bzw. "addAll" sichergestellt.
	 * Um das Hinzufuegen des Objekts nun auch im remote-Speicher nicht zu vergessen, muss geprueft werden, ob
	 * das Objekt "gemakert" wurde. In diesem Fall muss es aus dem remove-Speicher entfernt werden.
	 * 
	 * @param entry
	 */
	public void add(Object entry)  {
		String treeID  = super.getTreeID();
		
		if (mapInCache()) {
			this.getSet().remove(entry);
			this.getSet().add(entry);
		}
		if (this.canUseLastMap()) {
			// remove and re-add in case the entry is not updated
			m.remove(entry);
			m.add(entry);
		}
		
		// if the element was removed already, remove it from the removed set
		HashSet s = (HashSet) treeId_removedKeys.get(treeID);
		if (s != null && s.contains(entry)) {			
			s.remove(entry);									
		}
			
		HashSet subMap = null;
		if (treeID_addedEntries.containsKey(treeID)) { 
			subMap = (HashSet)treeID_addedEntries.get(treeID);				
		} else {
			subMap = new HashSet();
			this.treeID_addedEntries.put(treeID, subMap);
		}
		
		// add the entry
		subMap.remove(entry);
		subMap.add(entry);
	}
	
	
	public void removeAll(Collection c) {
		// The copy is needed because c may be this set's own last set m, which remove changes
		// while it is being iterated.
		HashSet sCopy = new HashSet(c);
		Iterator iter = sCopy.iterator();
		while (iter.hasNext()) {
			this.remove(iter.next());
		}			
	}
	
	
	public boolean remove(Object key) {
		return remove(key,true);
	}
	
	/**
	 * With removeFromLastMap false, the removal is recorded but m keeps the element for as long as
	 * the last set is reused.
	 */
	public boolean remove(Object key, boolean removeFromLastMap) {
		String treeID  = super.getTreeID();
		
		// An element absent from the current view is not recorded as removed.
		if (!this.contains(key))
			return false;
		
		if (mapInCache()) 
			this.getSet().remove(key);
		if (this.canUseLastMap() && removeFromLastMap)
			m.remove(key);		
		
		HashSet s = (HashSet) treeID_addedEntries.get(treeID);
		if (s != null && s.contains(key)) {
			// key was added in this branch before, remove it; it is also marked removed below, as it may have been added at an ancestor treeID too
			s.remove(key);
		} 
		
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
	public HashSet getSet() {
		String treeID  = super.getTreeID();
		
		if (mapInCache())
			return this.getFromCache();
		if (this.canUseLastMap())
			return m;
		
		HashSet addedMap = new HashSet();
		Iterator idIter = super.getTreeIDDependency().iterator();
		// i.e., for all tids/treeIDs (from top to 'most specific')
		while (idIter.hasNext()) {
			String id = (String) idIter.next();
			// i.e., for all entries that were added at this tid/treeID
			HashSet subSet = (HashSet)treeID_addedEntries.get(id);	
			if (subSet != null) {
				// Same remove-then-add as in add, so the instance from the more specific treeID
				// replaces an equal one from an ancestor.
				addedMap.removeAll(subSet);
				addedMap.addAll(subSet);				
			}
			// now, remove all entries that were removed at this point!
			HashSet subRemovedKeys = (HashSet)treeId_removedKeys.get(id);			
			// Removals at this treeID are applied after its additions and hide anything added at
			// this or an earlier treeID.
			if (subRemovedKeys != null)				
				addedMap.removeAll(subRemovedKeys);				
		}		
		
		saveToCache(addedMap);
		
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
			return this.getSet().size();
		if (this.canUseLastMap())
			return m.size();
		
		return this.getSet().size();
	}
	
	
	public boolean contains(Object key) {
		super.getTreeID();
		
		if (mapInCache())
			return getSet().contains(key);
		if (this.canUseLastMap())
			return m.contains(key);
			
		// An element stays found until a later treeID removes it; a still later addition finds it
		// again.
		boolean added = false;
		Iterator idIter = super.getTreeIDDependency().iterator();
		while (idIter.hasNext()) {			
			String id = (String) idIter.next();
			// if we have not yet found the key, try to find it in this id's added entries
			if (!added) {
				HashSet subSet = (HashSet)treeID_addedEntries.get(id);		
				if (subSet != null) { // this id did something
					added = subSet.contains(key);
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
}
