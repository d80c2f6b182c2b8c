package com.ixviria.platform.vo;

import java.io.Serializable;

/**
 * @goal Value object holding a key and its value
 * @description A pair such as an alias and its property path, a status and its message, or a name and its id;
 *              callers cast the key and the value to the types they put in.
 */
public class ValuePairVO implements Serializable {

	private static final long serialVersionUID = 1L;
	private Object key;
	private Object value;

	public ValuePairVO(Object key, Object value) {
		this.key = key;
		this.value = value;
	}

	@Override
	public String toString() {
		return key + "=" + value;
	}

	public Object getKey() {
		return key;
	}

	public Object getValue() {
		return value;
	}
}
