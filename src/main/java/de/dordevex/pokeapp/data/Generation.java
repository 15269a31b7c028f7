package de.dordevex.pokeapp.data;

import java.util.LinkedList;
import java.util.List;

/**
 * A generation of games with its hidden machines.
 */
public class Generation {

	private int id;
	/**
	 * This starts empty, so a generation without hidden machines gives an empty list, never null.
	 */
	private List<HiddenMachine> hms = new LinkedList<HiddenMachine>();

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public List<HiddenMachine> getHms() {
		return hms;
	}

}
