package de.dordevex.pokeapp.data;

public class PropertyRelation {
	
	/* Relation Types based on game mechanics (whether/how effective a move is) */
	public enum RelationType {
		STRONG_AGAINST,
		WEAK_AGAINST,
		BEAT_UP_BY,
		NO_EFFECT_ON;
	}	
	
	private Property relationTo;
	private RelationType relationType;
	
	public PropertyRelation(Property relationTo, RelationType relationType) {
		this.relationTo = relationTo;
		this.relationType = relationType;
	}

	public Property getRelationTo() {
		return relationTo;
	}

	public RelationType getRelationType() {
		return relationType;
	}
	
}
