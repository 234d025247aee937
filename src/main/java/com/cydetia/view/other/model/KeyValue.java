package com.cydetia.view.other.model;

import java.io.Serializable;

/**
 * A key and its value, e.g. a person's ID and name.
 */
public class KeyValue<K, V> implements Serializable {

	private static final long serialVersionUID = 1L;

	public K key;
	public V value;

	public KeyValue() {
	}

	public KeyValue(K key, V value) {
		this.key = key;
		this.value = value;
	}

	public K getKey() {
		return key;
	}

	public V getValue() {
		return value;
	}
}
