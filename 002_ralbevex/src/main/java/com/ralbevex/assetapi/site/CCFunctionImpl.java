package com.ralbevex.assetapi.site;

/**
 * Holds a workflow function; all fields are set once in the constructor.
 */
public class CCFunctionImpl implements CCFunction {

	private final Long id;

	private final String name;

	private final String description;

	public CCFunctionImpl(long id, String name, String description) {
		this.id = id;
		this.name = name;
		this.description = description;
	}

	public Long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}
}
