package com.norvalia.BeansLib;

/**
 * One recharge offer: amount (RS) and description (DESC).
 */
public class RofferGeSe {

	/**
	 * Both are kept as text; nothing here parses or formats the amount.
	 */
	private String amount, description;

	public void setAmount(String amount) {
		this.amount = amount;
	}
	public String getAmount() {
		return amount;
	}

	public void setDescription(String description) {
		this.description = description;
	}
	public String getDescription() {
		return description;
	}
}
