/*
 * Keeps key/value pairs in insertion order in a growable array of HashtableEntry, combining
 * positional access with key lookup. Lookups by key are linear scans that compare the cached key
 * hash before calling equals. add replaces the value of an existing key, so keys stay unique
 * unless insertElementAt adds a repeat. elementCount marks the used prefix of elementData, and
 * removal and clear null out the slots they vacate. Most methods are synchronized on the instance,
 * so one lock guards both the array and the count.
 */
package util;

import java.util.NoSuchElementException;

public class HashList
{
    /**
     * Entries in insertion order; only indexes below elementCount are in use.
     */
    protected HashtableEntry elementData[];
    protected int elementCount;
    /**
     * Growth step for a full array; zero or less means doubling.
     */
    protected int capacityIncrement;

    public HashList()
    {
        this(10);
    }

    public HashList(int initialCapacity)
    {
        this(initialCapacity, 0);
    }

    /**
     * A capacity of 0 is allowed; the first add then grows the array.
     */
    public HashList(int initialCapacity, int increment)
    {
        if (initialCapacity < 0)
            throw new IllegalArgumentException((new StringBuilder()).append("Illegal Capacity: ").append(initialCapacity).toString());
        elementData = new HashtableEntry[initialCapacity];
        capacityIncrement = increment;
    }

    /**
     * Called from add and insertElementAt when the array is full. A length of 10 grows to 20 with
     * no increment, or to 15 with increment 5. minCapacity wins when it is larger, so a
     * zero-length array becomes length 1. Only the used prefix is copied.
     */
    private void ensureCapacityHelper(int minCapacity)
    {
        int oldCapacity = elementData.length;
        HashtableEntry oldData[] = elementData;
        int newCapacity = capacityIncrement <= 0 ? oldCapacity << 1 : oldCapacity + capacityIncrement;
        if (newCapacity < minCapacity)
            newCapacity = minCapacity;
        elementData = new HashtableEntry[newCapacity];
        System.arraycopy(oldData, 0, elementData, 0, elementCount);
    }

    /**
     * Keys are matched by cached hash, then by equals. An existing key keeps its position and only
     * its value changes; otherwise the pair is appended. A null value throws NullPointerException,
     * and a null key fails at hashCode.
     */
    public synchronized void add(Object key, Object value)
    {
        if (value == null)
            throw new NullPointerException();
        HashtableEntry data[] = elementData;
        int hash = key.hashCode();
        for (int j = 0; j < elementCount; j++)
        {
            HashtableEntry entry = data[j];
            // Slots below elementCount are filled, so a null marks the end of the used entries.
            if (entry == null)
                break;
            if (entry.hash == hash && entry.key.equals(key))
            {
                entry.value = value;
                return;
            }
        }

        if (elementCount + 1 > elementData.length)
            ensureCapacityHelper(elementCount + 1);
        HashtableEntry newEntry = new HashtableEntry();
        newEntry.hash = hash;
        newEntry.key = key;
        newEntry.value = value;
        elementData[elementCount++] = newEntry;
    }

    public int capacity()
    {
        return elementData.length;
    }

    /**
     * Nulls out the used slots so their entries can be collected; capacity is kept.
     */
    public synchronized void clear()
    {
        for (int i = 0; i < elementCount; i++)
            elementData[i] = null;

        elementCount = 0;
    }

    public synchronized boolean contains(Object value)
    {
        return indexOf(value, 0) >= 0;
    }

    public synchronized boolean containsKey(Object key)
    {
        return indexOfKey(key, 0) >= 0;
    }

    /**
     * A negative index passes the upper check and fails on the array access; that exception is
     * rethrown with a "< 0" message. elementKeyAt does the same for keys.
     */
    public synchronized Object elementAt(int index)
    {
        if (index >= elementCount)
            throw new ArrayIndexOutOfBoundsException((new StringBuilder()).append(index).append(" >= ").append(elementCount).toString());
        try
        {
            return elementData[index].value;
        }
        catch (ArrayIndexOutOfBoundsException e)
        {
            throw new ArrayIndexOutOfBoundsException((new StringBuilder()).append(index).append(" < 0").toString());
        }
    }

    public synchronized Object elementKeyAt(int index)
    {
        if (index >= elementCount)
            throw new ArrayIndexOutOfBoundsException((new StringBuilder()).append(index).append(" >= ").append(elementCount).toString());
        try
        {
            return elementData[index].key;
        }
        catch (ArrayIndexOutOfBoundsException e)
        {
            throw new ArrayIndexOutOfBoundsException((new StringBuilder()).append(index).append(" < 0").toString());
        }
    }

    public synchronized Object firstElement()
    {
        if (elementCount == 0)
            throw new NoSuchElementException();
        else
            return elementData[0].value;
    }

    public synchronized Object firstElementKey()
    {
        if (elementCount == 0)
            throw new NoSuchElementException();
        else
            return elementData[0].key;
    }

    /**
     * Returns null when the key is absent. Because add and insertElementAt refuse null values, a
     * null result means the key is absent.
     */
    public synchronized Object get(Object key)
    {
        HashtableEntry data[] = elementData;
        int hash = key.hashCode();
        for (int j = 0; j < elementCount; j++)
        {
            HashtableEntry entry = data[j];
            if (entry == null)
                break;
            if (entry.hash == hash && entry.key.equals(key))
                return entry.value;
        }

        return null;
    }

    public int indexOf(Object value)
    {
        return indexOf(value, 0);
    }

    /**
     * Compares values with equals from start onward and returns the first matching index, or -1.
     * remove uses it, so only the first equal value is removed.
     */
    public synchronized int indexOf(Object value, int start)
    {
        if (value == null)
        {
            for (int j = start; j < elementCount; j++)
                if (elementData[j] == null)
                    return j;

        }
        else
        {
            HashtableEntry data[] = elementData;
            for (int k = start; k < elementCount; k++)
            {
                HashtableEntry entry = data[k];
                if (entry != null && entry.value.equals(value))
                    return k;
            }

        }
        return -1;
    }

    public int indexOfKey(Object key)
    {
        return indexOfKey(key, 0);
    }

    /**
     * Unlike get, this matches by equals without the hash check and returns the position rather
     * than the value.
     */
    public synchronized int indexOfKey(Object key, int start)
    {
        if (key == null)
        {
            for (int j = start; j < elementCount; j++)
                if (elementData[j] == null)
                    return j;

        }
        else
        {
            HashtableEntry data[] = elementData;
            for (int k = start; k < elementCount; k++)
            {
                HashtableEntry entry = data[k];
                if (entry != null && entry.key.equals(key))
                    return k;
            }

        }
        return -1;
    }

    /**
     * An index equal to elementCount appends; entries at and after index shift right by one.
     * Unlike add, this method makes no duplicate-key check.
     */
    public synchronized void insertElementAt(Object key, Object value, int index)
    {
        if (index >= elementCount + 1)
            throw new ArrayIndexOutOfBoundsException((new StringBuilder()).append(index).append(" > ").append(elementCount).toString());
        if (value == null)
            throw new NullPointerException();
        if (elementCount + 1 > elementData.length)
            ensureCapacityHelper(elementCount + 1);
        // Runs after any growth, so the shift has room for the extra slot.
        System.arraycopy(elementData, index, elementData, index + 1, elementCount - index);
        int hash = key.hashCode();
        HashtableEntry entry = new HashtableEntry();
        entry.hash = hash;
        entry.key = key;
        entry.value = value;
        elementData[index] = entry;
        elementCount++;
    }

    public boolean isEmpty()
    {
        return elementCount == 0;
    }

    public synchronized Object lastElement()
    {
        if (elementCount == 0)
            throw new NoSuchElementException();
        else
            return elementData[elementCount - 1].value;
    }

    public synchronized Object lastElementKey()
    {
        if (elementCount == 0)
            throw new NoSuchElementException();
        else
            return elementData[elementCount - 1].key;
    }

    public synchronized boolean remove(Object value)
    {
        int index = indexOf(value);
        if (index >= 0)
        {
            removeAt(index);
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Entries after index shift left by one, and the vacated last slot is nulled so it keeps no
     * stale reference. For example, removing index 1 of 4 moves two entries.
     */
    public synchronized void removeAt(int index)
    {
        if (index >= elementCount)
            throw new ArrayIndexOutOfBoundsException((new StringBuilder()).append(index).append(" >= ").append(elementCount).toString());
        if (index < 0)
            throw new ArrayIndexOutOfBoundsException(index);
        int moved = elementCount - index - 1;
        if (moved > 0)
            System.arraycopy(elementData, index + 1, elementData, index, moved);
        elementCount--;
        elementData[elementCount] = null;
    }

    /**
     * Removes matching entries through removeAt; a key that is not present leaves the list
     * unchanged.
     */
    public synchronized void removeByKey(Object key)
    {
        HashtableEntry data[] = elementData;
        int hash = key.hashCode();
        for (int j = 0; j < elementCount; j++)
        {
            HashtableEntry entry = data[j];
            if (entry != null && entry.hash == hash && entry.key.equals(key))
                removeAt(j);
        }

    }

    public int size()
    {
        return elementCount;
    }

    @Override
    public synchronized String toString()
    {
        // Writes "[key,value]" for each entry in order with no separator, for example [a,1][b,2].
        StringBuffer stringbuffer = new StringBuffer();
        for (int i = 0; i < size(); i++)
        {
            stringbuffer.append("[");
            stringbuffer.append(elementData[i].key.toString());
            stringbuffer.append(",");
            stringbuffer.append(elementData[i].value.toString());
            stringbuffer.append("]");
        }

        return stringbuffer.toString();
    }

    /**
     * Shrinks the array to exactly elementCount. With no entries it becomes length 0, and the next
     * add grows it again through ensureCapacityHelper.
     */
    public synchronized void trimToSize()
    {
        int oldCapacity = elementData.length;
        if (elementCount < oldCapacity)
        {
            HashtableEntry oldData[] = elementData;
            elementData = new HashtableEntry[elementCount];
            System.arraycopy(oldData, 0, elementData, 0, elementCount);
        }
    }
}
