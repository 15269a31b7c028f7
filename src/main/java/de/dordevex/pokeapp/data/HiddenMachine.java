/*
 * A localized name plus the id of a move; the static ID_HM_ constants are fixed move id values
 * exposed to other code.
 */
package de.dordevex.pokeapp.data;

public class HiddenMachine extends LocalizedNamed {
	public static final int ID_HM_CUT		= 15;
	public static final int ID_HM_FLY		= 19;
	public static final int ID_HM_SURF		= 57;
	public static final int ID_HM_STRENGTH	= 70;
	public static final int ID_HM_FLASH		= 148;
	public static final int ID_HM_ROCKSMASH	= 249;
	public static final int ID_HM_WHIRLPOOL	= 250;
	public static final int ID_HM_DIVE		= 291;
	public static final int ID_HM_ROCKCLIMB	= 431;
	public static final int ID_HM_DEFOG		= 432;
	
	/**
	 * Zero until setMoveId is called.
	 */
	private int moveId;

	public int getMoveId() {
		return moveId;
	}

	public void setMoveId(int moveId) {
		this.moveId = moveId;
	}
}
