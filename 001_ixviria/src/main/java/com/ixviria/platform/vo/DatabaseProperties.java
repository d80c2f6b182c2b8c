package com.ixviria.platform.vo;

import java.io.Serializable;
import java.util.Properties;

/**
 * A version of the java.util.Properties class which implements serializable.
 */
public class DatabaseProperties extends Properties implements Serializable {
	
	private static final long serialVersionUID = 1L;

}
