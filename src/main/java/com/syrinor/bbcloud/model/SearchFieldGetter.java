package com.syrinor.bbcloud.model;

/**
 * Gives the text a local search matches against.
 */
public interface SearchFieldGetter {

	String getSearchField();
}
