/*
 * Maps a Team to and from an XML element through XStream. marshal writes id, name, the optional
 * game by its English name, the optional icon, one member element per team member, maxSize only
 * when it is above the default, and the modified timestamp. Each member element's content is
 * handed to whichever converter the context has for TeamMember. unmarshal reads child elements in
 * any order, collects members into a list, and turns the game name back into a Game from the list
 * passed to the constructor.
 */
package de.dordevex.pokeapp.converter;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import de.dordevex.pokeapp.data.Game;
import de.dordevex.pokeapp.data.Team;
import de.dordevex.pokeapp.data.TeamMember;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class TeamConverter extends AbstractConverter {
	
	private static final String TAG_ID = "id";
	private static final String TAG_NAME = "name";
	private static final String TAG_GAME = "game";
	private static final String TAG_MEMBER = "member";
	private static final String TAG_MAXSIZE = "maxSize";
	private static final String TAG_ICON = "icon";
	private static final String TAG_MODIFIED = "modified";

	/**
	 * Lookup table for findGame only; a stored game name with no match here leaves the team's game
	 * null.
	 */
	private final List<Game> games;
	
	public TeamConverter(List<Game> games) {
		this.games = games;
	}

	@Override
	public void marshal(Object object, HierarchicalStreamWriter writer, MarshallingContext mc) {
		Team team = (Team) object;
		newStringNode(writer, TAG_ID, team.getId());
		newStringNode(writer, TAG_NAME, team.getName());
		// The game is written by its English name, so findGame must resolve it by that same
		// English name when reading.
		if (team.getGame() != null)
			newStringNode(writer, TAG_GAME, team.getGame().getName(Locale.ENGLISH));
		
		if (team.getIcon() != null)
			newStringNode(writer, TAG_ICON, team.getIcon());

        for (TeamMember member : team.getMembers()) {
            writer.startNode(TAG_MEMBER);
            mc.convertAnother(member);
            writer.endNode();
        }

		// Sizes at or below Team.TEAM_MEMBERS_DEFAULT write no element, and on read setTeamSizeMax
		// is then never called.
		if (team.getTeamSizeMax() > Team.TEAM_MEMBERS_DEFAULT) {
			newIntNode(writer, TAG_MAXSIZE, team.getTeamSizeMax());
		}
		
		// Stored as a decimal string; the read side trims it and parses it with Long.valueOf.
		newStringNode(writer, TAG_MODIFIED, Long.toString(team.getLastModified()));
	}

	@Override
	public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext uc) {
		final Team team = new Team();
		
		final List<TeamMember> members = new LinkedList<>();
		// Children are handled in document order; a tag the switch does not list is passed over by
		// the moveUp below.
		while (reader.hasMoreChildren()) {
			reader.moveDown();
			
			switch (reader.getNodeName()) {
			case TAG_ID:
				team.setId(reader.getValue());
				break;
			case TAG_NAME:
				team.setName(reader.getValue());
				break;
			case TAG_GAME:
				team.setGame(findGame(reader.getValue()));
				break;
			case TAG_MEMBER:
                // Each member gets a back-reference to the team being built before it joins the
                // list.
                TeamMember member = (TeamMember)uc.convertAnother(uc, TeamMember.class);
                member.setTeam(team);
				members.add(member);
				break;
			case TAG_MAXSIZE:
				// A non-numeric value makes Integer.parseInt throw NumberFormatException.
				team.setTeamSizeMax(Integer.parseInt(reader.getValue()));
				break;
			case TAG_ICON:
				if (StringUtils.isNotEmpty(reader.getValue())) {
					team.setIcon(reader.getValue());
				}
				break;
			case TAG_MODIFIED:
				// An empty or missing timestamp is replaced by the current time.
				if (StringUtils.isNotEmpty(reader.getValue())) {
					team.setLastModified(Long.valueOf(reader.getValue().trim()));
				}
				else {
					team.setLastModified(new Date().getTime());
				}
				break;
			}

			reader.moveUp();
		}
		
		// The timestamp read from the document is saved before setMembers and written back after
		// it, so the team ends up with the stored value whatever setMembers does to it.
		final Long modified = team.getLastModified();
		team.setMembers(members);
		team.setLastModified(modified);

		return team;
	}
	
	/**
	 * Linear, case-insensitive search on each game's English name; the first match wins, and null
	 * comes back when none matches, including for a null gameName.
	 */
	private Game findGame(String gameName) {
		for (Game game : games) {
			if (game.getName(Locale.ENGLISH).equalsIgnoreCase(gameName))
				return game;
		}
		return null;
	}

	@Override
	public boolean canConvert(Class type) {
		return Team.class.equals(type);
	}

}
