/*
 * Holds a banner String and a list of Item links. check() passes when that list is non-null, even
 * when it is empty, and setParent hands the object to ParentBinder.bind.
 */
package com.briterel.aa.entry;

import java.util.List;

import unnamed.Checkable;
import unnamed.ParentBinder;

public class FN implements Checkable {

	public String banner;
	public List<Item> energizes;


	@Override
	public boolean check() {
		return (energizes != null);
	}


	@Override
	public void setParent(Object object) {
		ParentBinder.bind(this, object);
	}


	public static class
	Item {
		public String url;
		public String imageUrl;
	}
}
