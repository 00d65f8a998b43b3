/*
 * The FAQ card's section, which holds exactly one FaqItem.
 */
package com.solnodex.model;

public class FaqSection extends CardSection {

	private final FaqItem faq;

	public FaqSection(FaqItem faq) {
		super(CardType.FAQ);
		this.faq = faq;
	}

	public FaqItem getFaq() {
		return faq;
	}
}
