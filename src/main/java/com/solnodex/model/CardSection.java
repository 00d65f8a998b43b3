package com.solnodex.model;

/**
 * One card of the dashboard with the data it shows.
 */
public abstract class CardSection {

	private final CardType type;

	/**
	 * Each shown subclass passes its own constant here, so the type always matches the section's
	 * kind.
	 */
	protected CardSection(CardType type) {
		this.type = type;
	}

	public CardType getType() {
		return type;
	}
}
