package de.dordevex.pokeapp.data;

import java.util.List;

/**
 * Root of the teams file, holding every team. Written by reflection, so it has no other fields.
 */
public class TeamDB {

	private List<Team> teams;

	public List<Team> getTeams() {
		return teams;
	}

	/**
	 * This stores the given list itself; later changes to it show up here.
	 */
	public void setTeams(List<Team> teams) {
		this.teams = teams;
	}

}
