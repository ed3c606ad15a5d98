package com.mibelix;

/**
 * A group of the navigation drawer: its title, the key of its children in ExpandableAdapter.
 */
public class ExpandedMenuModel {

	private String title;

	public ExpandedMenuModel(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}
}
