/*
 * Writes a TeamMember as the child elements slot, pid (with an optional variant attribute),
 * primaryPropertyIndex and, when moves exist, movesLearned, which holds all moves packed into one
 * string by MoveLearned.stringify. unmarshal reads the children in any order and parses each
 * numeric value. The moves string is unpacked with the member's current pid, so pid must come
 * before movesLearned; marshal always writes it first.
 */
package de.dordevex.pokeapp.converter;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import de.dordevex.pokeapp.data.MoveLearned;
import de.dordevex.pokeapp.data.TeamMember;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class TeamMemberConverter extends AbstractConverter {

	private final static String TAG_SLOT = "slot";
	private final static String TAG_POKEMON_ID = "pid";
	private final static String TAG_VARIANT = "variant";
	private final static String TAG_PRIMARY_PROPERTY = "primaryPropertyIndex";
	private static final String TAG_MOVES = "movesLearned";

	@Override
	public void marshal(Object object, HierarchicalStreamWriter writer, MarshallingContext mc) {
		TeamMember member = (TeamMember)object;
		newIntNode(writer, TAG_SLOT, member.getSlot());
		writer.startNode(TAG_POKEMON_ID);
		// A negative variant index writes no attribute; on read, a missing attribute means
		// setVariantIdx is never called.
		if (member.getVariantIdx() >= 0) {
			writer.addAttribute(TAG_VARIANT, Integer.toString(member.getVariantIdx()));
		}
		writer.setValue(Integer.toString(member.getPid()));
		writer.endNode();
		newIntNode(writer, TAG_PRIMARY_PROPERTY, member.getPrimaryPropertyIndex());

		// A null or empty move list writes no movesLearned element at all.
		if (CollectionUtils.isNotEmpty(member.getMoves())) {
			writer.startNode(TAG_MOVES);
			writer.setValue(MoveLearned.stringify(member.getMoves()));
			writer.endNode();
		}
	}

	@Override
	public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext uc) {
		TeamMember member = new TeamMember();

		while (reader.hasMoreChildren()) {
			reader.moveDown();

			switch (reader.getNodeName()) {
			case TAG_SLOT:
				member.setSlot(Integer.parseInt(reader.getValue()));
				break;
			case TAG_POKEMON_ID:
				// The attribute is read while positioned on the pid element, before its text value
				// is taken.
				String variant = reader.getAttribute(TAG_VARIANT);
				if (StringUtils.isNotEmpty(variant)) {
					member.setVariantIdx(Integer.parseInt(variant));
				}
				member.setPid(Integer.parseInt(reader.getValue()));
				break;
			case TAG_PRIMARY_PROPERTY:
				member.setPrimaryPropertyIndex(Integer.valueOf(reader.getValue()));
				break;
			case TAG_MOVES:
				// Each move is tagged with member.getPid(), which is only correct if the pid
				// element was already read. The list is copied into an ArrayList before it is
				// stored.
				List<MoveLearned> moves = MoveLearned.destringify(reader.getValue(), member.getPid());
                member.setMoves(new ArrayList<>(moves));
				break;
			}

			reader.moveUp();
		}

		return member;
	}

	@Override
	public boolean canConvert(Class type) {
		return TeamMember.class.equals(type);
	}

}
