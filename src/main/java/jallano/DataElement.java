/*
 * Plain record pairing a type code and key with a byte payload.
 */
package jallano;

class DataElement{
	int type;
	String key;
	byte[] data;
}
