/*
 * Wraps a HashList and drops the entry at index 0 whenever a new key would go past the capacity.
 */
package util;

/**
 * Keyed cache of at most capacity entries; adding a new key to a full cache drops the oldest
 * entry first.
 */
public class Cache
{
    private HashList list;
    private int capacity;

    /**
     * The flag is false at every caller and changes nothing.
     */
    public Cache(int capacity, boolean flag)
    {
        this.capacity = capacity;
        list = new HashList(capacity);
    }

    public void add(String key, Object value)
    {
        // A null value is dropped without touching any existing entry.
        if (value == null)
            return;
        // Replacing a key that is already present never evicts. Example: with capacity 2 holding a
        // and b, adding c first removes the entry at index 0.
        if (!list.containsKey(key) && list.size() >= capacity)
            list.removeAt(0);
        list.add(key, value);
    }

    public Object get(String key)
    {
        return list.get(key);
    }

    public void remove(String key)
    {
        list.removeByKey(key);
    }

    public void clear()
    {
        list.clear();
    }
}
