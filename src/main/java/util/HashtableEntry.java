/*
 * Plain holder whose package-private fields only classes in package util can touch.
 */
package util;

/**
 * One key/value entry of HashList, with the key's hash cached.
 */
public class HashtableEntry
{
    int hash;
    Object key;
    Object value;
}
