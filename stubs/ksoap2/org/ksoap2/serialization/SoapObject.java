// Stand-in for the ksoap2 client, written for this project: only what the app calls.
package org.ksoap2.serialization;

import java.util.ArrayList;

/**
 * An element with named children, in order. Outgoing: the values given to
 * addProperty (String or null, Integer, Boolean). Incoming: a child that has
 * child elements is a SoapObject, any other child is its raw text as a
 * String ("" for an empty element, null for xsi:nil="true").
 */
public class SoapObject {
	private final String namespace;
	private final String name;
	private final ArrayList<String> names = new ArrayList<String>();
	private final ArrayList<Object> values = new ArrayList<Object>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public String getNamespace() {
		return namespace;
	}

	public String getName() {
		return name;
	}

	public SoapObject addProperty(String name, Object value) {
		names.add(name);
		values.add(value);
		return this;
	}

	public int getPropertyCount() {
		return values.size();
	}

	public String getPropertyName(int index) {
		return names.get(index);
	}

	/** The child at index, or null when there is none. */
	public Object getProperty(int index) {
		if (index < 0 || index >= values.size())
			return null;
		return values.get(index);
	}

	/** The first child with exactly this name, or null when there is none. */
	public Object getProperty(String name) {
		int index = names.indexOf(name);
		if (index < 0)
			return null;
		return values.get(index);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(name).append('{');
		for (int i = 0; i < values.size(); i++)
			sb.append(names.get(i)).append('=').append(values.get(i)).append("; ");
		return sb.append('}').toString();
	}
}
