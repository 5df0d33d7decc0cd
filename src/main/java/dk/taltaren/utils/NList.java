package dk.taltaren.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The list keeps insertion order and the map holds the objects. A repeated key is listed twice,
 * but the map keeps only its latest object.
 */
public class NList {

	ArrayList<String> arrayList = new ArrayList<String>();
	HashMap<String, Object> hashMap = new HashMap<String, Object>();

	/**
	 * Appends the key to the list and adds the object to the key
	 * 
	 * @param key
	 * @param object
	 */
	public void add(String key, Object object) {
		arrayList.add(key);
		hashMap.put(key, object);
	}

	/**
	 * Returns the object by the index
	 * 
	 * @param index
	 * @return Object
	 */
	public Object getIndex(int index) {
		return hashMap.get(arrayList.get(index));
	}

	/**
	 * Returns the object by the key
	 * 
	 * @param key
	 * @return Object
	 */
	public Object getKey(String key) {
		return hashMap.get(key);
	}

	/**
	 * Clears the list
	 */
	public void clear() {
		arrayList.clear();
		hashMap.clear();
	}

	/**
	 * Removes the key by index
	 * 
	 * @param index
	 */
	public void remove(int index) {
		// The key is read before it leaves the list, because removal shifts later indices.
		hashMap.remove(arrayList.get(index));
		arrayList.remove(index);
	}

	/**
	 * Adds a new list of data
	 * 
	 * @param extendedList
	 */
	public void addList(HashMap<String, Object> extendedList) {
		for (Map.Entry<String, Object> entry : extendedList.entrySet()) {
			// Keys are appended in HashMap iteration order, which need not match insertion.
			arrayList.add(entry.getKey());
		}
		hashMap.putAll(extendedList);
	}
}
