/*
 * Reads a game element child by child into a Game: a string id, a generation number, localized
 * names, a priority flag and a team member default. Names come as repeated name children directly
 * under the game, each read through readName, with no names wrapper. Elements with other names are
 * stepped over.
 */
package de.dordevex.pokeapp.converter;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import de.dordevex.pokeapp.data.Game;

public class GameConverter extends LocalizedNamedConverter {

    private static final String ID = "id";
    private static final String GENERATION = "generation";
    private static final String PRIORITY = "priority";
    private static final String MEMBER_DEFAULTS = "teamMemberDefaults";

    @Override
    public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
        final Game game = new Game();

        while(reader.hasMoreChildren()) {
            reader.moveDown();

            switch (reader.getNodeName()) {
                case ID:
                    // The id is kept as text and not parsed.
                    game.setId(reader.getValue());
                    break;
                case GENERATION:
                    game.setGeneration(Integer.parseInt(reader.getValue()));
                    break;
                case NAME:
                    readName(reader, game);
                    break;
                case PRIORITY:
                    // The element's presence alone sets the flag; its text is never read, so
                    // <priority>false</priority> still marks the game.
                    game.setHasPriority();
                    break;
                case MEMBER_DEFAULTS:
                    game.setTeamMemberDefault(getNullOrInteger(reader));
                    break;
            }

            reader.moveUp();
        }

        return game;
    }

    private Integer getNullOrInteger(final HierarchicalStreamReader reader) {
        // The literal text "null" maps to a Java null; any other text must be an integer, so "2"
        // gives 2 while an empty value throws NumberFormatException.
        return "null".equals(reader.getValue()) ? null : Integer.valueOf(reader.getValue());
    }

    @Override
    public void marshal(Object o, HierarchicalStreamWriter hierarchicalStreamWriter, MarshallingContext marshallingContext) {
        // do nothing yet
    }

    @Override
    public boolean canConvert(Class aClass) {
        return Game.class.equals(aClass);
    }
}
