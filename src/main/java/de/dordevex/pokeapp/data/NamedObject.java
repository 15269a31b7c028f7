/*
 * Holds one plain name behind the Named interface; it is set through the setter after creation and
 * stays null until then.
 */
package de.dordevex.pokeapp.data;

import de.dordevex.pokeapp.data.util.Named;

import java.io.Serializable;

/**
 * Object with a single, non-localized name.
 */
public class NamedObject implements Named, Serializable {

	private static final long serialVersionUID = 2861402398743409217L;

	private String name;

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
