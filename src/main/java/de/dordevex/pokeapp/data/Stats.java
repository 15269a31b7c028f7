/*
 * Holds six int stats that are filled through setters without range checks, so any stat never set
 * reads 0.
 */
package de.dordevex.pokeapp.data;

import java.io.Serializable;

/**
 * Base stats of a Pokemon. Init holds the speed stat.
 */
public class Stats implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized Stats readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 4402981725906645811L;

	private int kp;
	private int atk;
	private int def;
	private int spcAtk;
	private int spcDef;
	private int init;

	public int getKp() {
		return kp;
	}

	public void setKp(int kp) {
		this.kp = kp;
	}

	public int getAtk() {
		return atk;
	}

	public void setAtk(int atk) {
		this.atk = atk;
	}

	public int getDef() {
		return def;
	}

	public void setDef(int def) {
		this.def = def;
	}

	public int getSpcAtk() {
		return spcAtk;
	}

	public void setSpcAtk(int spcAtk) {
		this.spcAtk = spcAtk;
	}

	public int getSpcDef() {
		return spcDef;
	}

	public void setSpcDef(int spcDef) {
		this.spcDef = spcDef;
	}

	public int getInit() {
		return init;
	}

	public void setInit(int init) {
		this.init = init;
	}

}
