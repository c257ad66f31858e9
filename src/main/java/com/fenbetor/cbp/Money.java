/*
 * Wraps a BigDecimal amount that is rounded on construction: to 2 places half-up by default, or to
 * a given scale and rounding mode. add, subtract and both multiply forms return a new Money using
 * the receiver's scale and mode. A null operand or a null amount returns the receiver itself.
 */
package com.fenbetor.cbp;

import java.io.Serializable;
import java.math.BigDecimal;

public class Money implements Comparable, Serializable {
	private static final long serialVersionUID = -7953108198465090692L;
	public static final Money ZERO = new Money("0");
	private BigDecimal amount;
	/**
	 * These are set only as a side effect of round, which returns early on a null amount, so they
	 * stay 0 then.
	 */
	private int scale;
	private int roundingMode;

	public Money(BigDecimal amount) {
		this.amount = round(amount);
	}

	public Money(BigDecimal amount, int scale, int roundingMode) {
		this.amount = round(amount, scale, roundingMode);
	}

	public Money(String text) {
		// Null or blank text gives 0.00. Any other text must parse as a BigDecimal, and "12.345"
		// becomes 12.35.
		if (text == null || "".equals(text.trim())) {
			this.amount = round(ZERO.getAmount());
		} else {
			this.amount = round(new BigDecimal(text));
		}
	}

	public Money add(Money money) {
		if ((money == null) || (this.amount == null)) {
			return this;
		}
		return new Money(this.amount.add(money.amount), this.scale,
				this.roundingMode);
	}

	public int compareTo(Object obj) {
		Money money = (Money) obj;
		// A null argument or null amount gives -1. This compares by value but equals uses
		// BigDecimal.equals, so 1.0 at scale 1 and 1.00 compare as 0 yet are not equal.
		if ((money == null) || (this.amount == null)) {
			return -1;
		}
		return this.amount.compareTo(money.amount);
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof Money)) {
			return false;
		}
		Money money = (Money) obj;
		if (this.amount != null) {
			return this.amount.equals(money.amount);
		}
		return false;
	}

	public BigDecimal getAmount() {
		return this.amount;
	}

	public int hashCode() {
		if (this.amount == null) {
			return -1;
		}
		return this.amount.hashCode();
	}

	private BigDecimal round(BigDecimal amount) {
		return round(amount, 2, BigDecimal.ROUND_HALF_UP);
	}

	private BigDecimal round(BigDecimal amount, int scale, int roundingMode) {
		if (amount == null) {
			return null;
		}
		this.scale = scale;
		this.roundingMode = roundingMode;
		return amount.setScale(scale, roundingMode);
	}

	public boolean isLessThanZero() {
		return compareTo(ZERO) == -1;
	}

	public Money multiply(BigDecimal factor, int roundingMode) {
		if ((this.amount == null) || (factor == null)) {
			return this;
		}
		// The product is first cut to the current amount's scale with the given mode: 10.00 ×
		// 0.333 = 3.33000 becomes 3.33.
		return new Money(this.amount.multiply(factor).setScale(
				this.amount.scale(), roundingMode), this.scale,
				this.roundingMode);
	}

	public Money multiply(int factor) {
		if (this.amount == null) {
			return this;
		}
		return new Money(this.amount.multiply(new BigDecimal(String
				.valueOf(factor))), this.scale, this.roundingMode);
	}

	public Money subtract(Money money) {
		if ((money == null) || (this.amount == null)) {
			return this;
		}
		return new Money(this.amount.subtract(money.amount), this.scale,
				this.roundingMode);
	}

	public String toDigitalString() {
		if (this.amount == null) {
			return null;
		}
		StringBuffer ret = new StringBuffer();
		ret.append(this.amount.toString());
		return ret.toString();
	}

	public String toString() {
		if (this.amount == null) {
			return null;
		}
		// Gives the same digits as toDigitalString, with a currency sign in front.
		StringBuffer ret = new StringBuffer("￥");
		ret.append(this.amount.toString());
		return ret.toString();
	}
}
