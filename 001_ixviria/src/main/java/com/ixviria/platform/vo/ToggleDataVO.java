package com.ixviria.platform.vo;

import java.io.Serializable;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * @goal Value object for the toggles (tabs, menu items) a user has switched on
 * @description Kept on the HTTP session by ToggleTag. A toggle set as unique is the only one switched on, like
 *              a top level tab; other toggles are switched on and off independently.
 */
public class ToggleDataVO implements Serializable {

	private static final long serialVersionUID = 1L;
	private Set<String> activeToggles = new LinkedHashSet<String>();

	public boolean isToggleAlreadyActive(String toggle) {
		return activeToggles.contains(toggle);
	}

	/**
	 * Switches the toggle on, leaving the others as they are.
	 */
	public void setToggle(String toggle) {
		setToggle(toggle, false);
	}

	/**
	 * Switches the toggle on; if unique, every other toggle is switched off.
	 */
	public void setToggle(String toggle, boolean unique) {
		if (unique) {
			activeToggles.clear();
		}
		activeToggles.add(toggle);
	}

	public void removeToggle(String toggle) {
		activeToggles.remove(toggle);
	}

	@Override
	public String toString() {
		return " activeToggles: " + activeToggles;
	}
}
