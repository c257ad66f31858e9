/*
 * Checks value helpers: Money rounding, arithmetic and equality; TypeCastUtil formatting and
 * parsing, with their fallbacks for null and bad input; BeanHelper setting, trimming, listing and
 * copying properties across beans, dyna beans and maps. Each test builds its own values and shares
 * no state.
 */
package com.fenbetor.cbp.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fenbetor.cbp.Money;
import com.fenbetor.cbp.exception.YLZCBPException;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.apache.commons.beanutils.BasicDynaBean;
import org.apache.commons.beanutils.BasicDynaClass;
import org.apache.commons.beanutils.DynaBean;
import org.apache.commons.beanutils.DynaProperty;
import org.junit.Test;

public class ValuesTest {
	/**
	 * Mixes a primitive long with wrapper types, so listings and copies show total as 0 while
	 * unset wrappers stay null.
	 */
	public static class Row {
		private String name;
		private Integer count;
		private long total;
		private BigDecimal amount;
		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
		public Integer getCount() { return count; }
		public void setCount(Integer count) { this.count = count; }
		public long getTotal() { return total; }
		public void setTotal(long total) { this.total = total; }
		public BigDecimal getAmount() { return amount; }
		public void setAmount(BigDecimal amount) { this.amount = amount; }
	}

	@Test
	public void moneyRoundsAndKeepsScaleAndMode() {
		// 1.005 rounds up to 1.01 at the default scale of 2; half-even would give 1.00.
		assertEquals(new BigDecimal("1.01"), new Money("1.005").getAmount());
		assertEquals("￥1.01", new Money("1.005").toString());
		assertEquals("1.01", new Money("1.005").toDigitalString());
		// A blank or empty string counts as zero.
		assertEquals(new BigDecimal("0.00"), new Money(" ").getAmount());
		assertEquals(new BigDecimal("1.25"), new Money("").add(new Money("1.25")).getAmount());

		// Scale 3 with ROUND_DOWN turns 1.23456 into 1.234; sums and products keep that scale.
		Money third = new Money(new BigDecimal("1.23456"), 3, BigDecimal.ROUND_DOWN);
		assertEquals(new BigDecimal("1.234"), third.getAmount());
		assertEquals(new BigDecimal("2.468"), third.add(third).getAmount());
		assertEquals(new BigDecimal("0.000"), third.subtract(third).getAmount());
		assertEquals(new BigDecimal("3.702"), third.multiply(3).getAmount());
		// 1.234 × 0.3333 = 0.41129…, which HALF_UP at scale 3 makes 0.411.
		assertEquals(new BigDecimal("0.411"), third.multiply(new BigDecimal("0.3333"), BigDecimal.ROUND_HALF_UP).getAmount());
		// Adding or subtracting null returns the same instance.
		assertSame(third, third.add(null));
		assertSame(third, third.subtract(null));

		// compareTo finds 1.00 and 1.000 equal, yet equals tells them apart, so equals checks more
		// than the numeric value.
		assertEquals(0, new Money("1.0").compareTo(new Money(new BigDecimal("1"), 3, BigDecimal.ROUND_HALF_UP)));
		assertFalse(new Money("1.0").equals(new Money(new BigDecimal("1"), 3, BigDecimal.ROUND_HALF_UP)));
		// 2.001 rounds to 2.00, so the two are equal and their hash codes match.
		assertEquals(new Money("2.001"), new Money("2.00"));
		assertEquals(new Money("2.001").hashCode(), new Money("2.00").hashCode());
		assertTrue(new Money("-0.01").isLessThanZero());
		assertFalse(Money.ZERO.isLessThanZero());
		// Comparing against null gives -1.
		assertEquals(-1, Money.ZERO.compareTo(null));
		assertNull(new Money((BigDecimal) null).toString());
	}

	@Test
	public void typeCastUtilFormatsAndConverts() {
		assertEquals("3级", TypeCastUtil.addGrade("3"));
		assertEquals("", TypeCastUtil.addGrade(null));
		assertEquals("2020年", TypeCastUtil.addYear("2020"));
		assertEquals("", TypeCastUtil.addYear(null));
		// A null element prints as "null"; an empty array gives "".
		assertEquals("a--b--null", TypeCastUtil.array2String(new String[] { "a", "b", null }, "--"));
		assertEquals("", TypeCastUtil.array2String(new String[0], ","));
		// Grouped with two decimals and the yuan sign; null gives "0.00" with no sign.
		assertEquals("¥1,234.57", TypeCastUtil.bigDecimal2Money(new BigDecimal("1234.567")));
		assertEquals("0.00", TypeCastUtil.bigDecimal2Money(null));
		assertEquals("1970-01-01 00:00:00", TypeCastUtil.dateTimeToString(java.sql.Date.valueOf("1970-01-01")));
		assertEquals("", TypeCastUtil.dateTimeToString(null));
		// 0.12345 becomes 12.35%.
		assertEquals("12.35%", TypeCastUtil.decimal2Percent(new BigDecimal("0.12345")));
		assertEquals("", TypeCastUtil.decimal2Percent(null));
		// Four decimals; numeric strings are parsed, and other strings, Integers or null give "".
		assertEquals("1.2346", TypeCastUtil.obj2NetValue(new BigDecimal("1.23456")));
		assertEquals("1.2000", TypeCastUtil.obj2NetValue("1.2"));
		assertEquals("", TypeCastUtil.obj2NetValue("x"));
		assertEquals("", TypeCastUtil.obj2NetValue(1));
		assertEquals("", TypeCastUtil.obj2NetValue(null));
		assertEquals("¥1,000.00", TypeCastUtil.objToMoney("1000"));
		assertEquals("¥2.00", TypeCastUtil.objToMoney(new BigDecimal("2")));
		assertEquals("0.00", TypeCastUtil.objToMoney("x"));
		// Only numeric strings and BigDecimal are formatted; an Integer falls back to "0.00".
		assertEquals("0.00", TypeCastUtil.objToMoney(2));
		assertEquals("0.00", TypeCastUtil.objToMoney(null));
		assertEquals("7", TypeCastUtil.objToString(7));
		assertEquals("", TypeCastUtil.objToString(null));
		assertEquals(42, TypeCastUtil.string2int("42"));
		// A blank string gives 0, yet a leading space before digits throws.
		assertEquals(0, TypeCastUtil.string2int(" "));
		try {
			TypeCastUtil.string2int(" 42");
			fail();
		} catch (NumberFormatException expected) {
		}
	}

	@Test
	public void beanHelperWorksOnBeansAndMaps() throws Exception {
		Row row = new Row();
		// The string "12" is converted to the Integer property.
		BeanHelper.setProperty(row, "count", "12");
		BeanHelper.setProperty(row, "name", " ann ");
		BeanHelper.trimProperties(row);
		assertEquals(Integer.valueOf(12), row.getCount());
		assertEquals("ann", row.getName());
		// The pairs come back comma-separated in no fixed order, so they are compared as sets.
		assertEquals(new HashSet(Arrays.asList("amount=null", "count=12", "name=ann", "total=0")),
				new HashSet(Arrays.asList(BeanHelper.getProperties(row).split(","))));
		// The NotNull variant drops amount, which is null, but keeps the primitive total of 0.
		assertEquals(new HashSet(Arrays.asList("count=12", "name=ann", "total=0")),
				new HashSet(Arrays.asList(BeanHelper.getPropertiesButNotNull(row).split(","))));
		assertTrue(BeanHelper.getClassInstance(Row.class.getName()) instanceof Row);
		try {
			// An unknown class name raises YLZCBPException.
			BeanHelper.getClassInstance("no.Such");
			fail();
		} catch (YLZCBPException expected) {
		}

		DynaBean dyna = new BasicDynaClass("row", BasicDynaBean.class, new DynaProperty[] { new DynaProperty("name", String.class),
				new DynaProperty("count", Long.class), new DynaProperty("amount", BigDecimal.class), new DynaProperty("total", Long.class) })
				.newInstance();
		dyna.set("name", "bob");
		dyna.set("total", 5L);
		Row copy = new Row();
		copy.setCount(3);
		// Copies every dyna property, nulls included: the unset count overwrites 3 with null, and
		// the Long 5 fills the primitive total.
		BeanHelper.copyProperties(dyna, copy);
		assertEquals("bob", copy.getName());
		assertNull(copy.getCount());
		assertNull(copy.getAmount());
		assertEquals(5L, copy.getTotal());

		Row target = new Row();
		target.setName("keep");
		// Null source values are skipped, so the copy keeps "ann" after the source name is
		// cleared.
		BeanHelper.copyPropertiesNotNULL(row, target);
		assertEquals("ann", target.getName());
		row.setName(null);
		BeanHelper.copyPropertiesNotNULL(row, target);
		assertEquals("ann", target.getName());
		// copyPojoProperties copies nulls too, clearing the name.
		BeanHelper.copyPojoProperties(row, target);
		assertNull(target.getName());

		Map map = new HashMap();
		map.put("name", 5);
		// Map values come back as strings; a missing key gives "".
		assertEquals("5", BeanHelper.getValueByField(map, "name"));
		assertEquals("", BeanHelper.getValueByField(map, "none"));
		assertEquals("12", BeanHelper.getValueByField(row, "count"));
		// getPropertyValue returns the raw object rather than a string.
		assertEquals(12, BeanHelper.getPropertyValue(row, "count"));
		assertEquals(5, BeanHelper.getPropertyValue(map, "name"));
	}
}
