package com.mibelix;

/**
 * A group of the navigation drawer: its title, the key of its children in ExpandableAdapter.
 */
public class ExpandedMenuModel {

	private String iconName;

	public ExpandedMenuModel(String iconName) {
		this.iconName = iconName;
	}

	public String getIconName() {
		return iconName;
	}
}
