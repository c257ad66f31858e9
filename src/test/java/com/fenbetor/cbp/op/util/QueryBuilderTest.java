/*
 * Tests the query builders from QueryFactory against a FILEREPOSITORY table refilled before each
 * test with rows a/xa, b/xb and c/yc. It covers the named and positional builders with their
 * conditional appends and like wrapping, the bean-valued builder, filling bean values into SQL as
 * literals, and HQLInfo's cloning and equality. Each test closes this thread's sessions
 * afterwards.
 */
package com.fenbetor.cbp.op.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;

import com.fenbetor.cbp.HQLInfo;
import com.fenbetor.cbp.IPersistence;
import com.fenbetor.cbp.Platform;
import com.fenbetor.cbp.QueryFactory;
import com.fenbetor.cbp.op.util.QueryBuilder.LikeType;
import com.fenbetor.cbp.persistence.HibernateHelper;
import com.fenbetor.cbp.util.Filerepository;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.hibernate.Hibernate;
import org.hibernate.type.Type;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class QueryBuilderTest {
	/**
	 * Platform persistence, used both to reset the table and to run the built queries.
	 */
	private IPersistence p;

	@Before
	public void setUp() {
		p = Platform.getPersistence();
		// Deletes and then inserts, so every test starts with exactly these three rows whatever
		// earlier tests left behind.
		p.executeSQLUpdate("delete from FILEREPOSITORY");
		p.executeSQLUpdate("insert into FILEREPOSITORY (ID, FILENAME) values ('a', 'xa'), ('b', 'xb'), ('c', 'yc')");
	}

	@After
	public void tearDown() {
		HibernateHelper.closeAllSessions();
	}

	/**
	 * Pairs each parameter name with its value so that the bound values can be compared as a map,
	 * whatever their order.
	 */
	private static Map valuesOf(HQLInfo info) {
		Map values = new HashMap();
		for (int i = 0; i < info.getParaNames().length; i++) {
			values.put(info.getParaNames()[i], info.getParaValues()[i]);
		}
		return values;
	}

	@Test
	public void namedParamBuilderMakesAnHQLInfoThatQueryBinds() {
		// Example: x with RIGHT binds x%, matching xa and xb; the blank and the null values drop
		// their text; id <> b then leaves only a.
		HQLInfo info = QueryFactory.createNamedParamQueryBuilder("from Filerepository f where 1=1", Filerepository.class)
				.appendIfValueNotBlank(" and f.filename like :name", "name", "x", LikeType.RIGHT)
				.appendIfValueNotBlank(" and f.id = :blank", "blank", " ", LikeType.NONE)
				.appendIfValueNotNull(" and f.id <> :other", "other", "b")
				.appendIfValueNotNull(" and f.id = :none", "none", null).toHQLInfo();
		// Only the kept fragments appear in the text, and the skipped ones leave nothing behind.
		assertEquals("from Filerepository f where 1=1 and f.filename like :name and f.id <> :other", info.getHql());
		assertEquals(Filerepository.class, info.getEntityClass());
		assertEquals(Arrays.asList("a"), Arrays.asList(((Filerepository) p.query(info).get(0)).getId()));
		// The same builder also works for SQL: ID <> b together with FILENAME like x% matches only
		// row a.
		assertEquals(1, p.executeSQLQuery(QueryFactory.createNamedParamQueryBuilder("select * from FILEREPOSITORY where 1=1")
				.append(" and ID <> :other", "other", "b").append(" and FILENAME like :name", "name", "x", LikeType.RIGHT).toHQLInfo()).size());
		assertEquals(Filerepository.class, QueryFactory.createNamedParamQueryBuilder("from Filerepository", Filerepository.class).toHQLInfo().getEntityClass());

		NamedParamQueryBuilder likes = QueryFactory.createNamedParamQueryBuilder(new StringBuffer("q"));
		// LEFT gives %v, RIGHT v%, LIKE %v% and NONE v; an empty string fails the not-blank check
		// but passes the not-null one.
		likes.append(" l", "l", "v", LikeType.LEFT).append(new StringBuffer(" r"), "r", "v", LikeType.RIGHT)
				.append(" b", "b", "v", LikeType.LIKE).append(" n", "n", "v", LikeType.NONE)
				.appendIfValueNotBlank(new StringBuffer(" s"), "s", "", LikeType.LIKE).appendIfValueNotNull(new StringBuffer(" t"), "t", "");
		HQLInfo liked = likes.toHQLInfo();
		assertEquals("q l r b n t", liked.getHql());
		Map expected = new HashMap();
		expected.put("l", "%v");
		expected.put("r", "v%");
		expected.put("b", "%v%");
		expected.put("n", "v");
		expected.put("t", "");
		// The empty value t is still bound, because appendIfValueNotNull rejects only null.
		assertEquals(expected, valuesOf(liked));
	}

	@Test
	public void posParamBuilderKeepsValuesInPlaceholderOrder() {
		StringBuffer sql = new StringBuffer("select * from FILEREPOSITORY where 1=1");
		// The builder appends to the StringBuffer passed in, so sql itself shows the final text.
		HQLInfo info = QueryFactory.createPosParamQueryBuilder(sql, PosFile.class)
				.appendIfValueNotBlank(" and FILENAME like ?", "x", LikeType.RIGHT)
				.appendIfValueNotBlank(" and ID = ?", null, LikeType.NONE)
				.appendIfValueNotNull(" and ID <> ?", "b")
				.appendIfValueNotNull(new StringBuffer(" and ID = ?"), null).toHQLInfo();
		assertEquals("select * from FILEREPOSITORY where 1=1 and FILENAME like ? and ID <> ?", sql.toString());
		// Values stay in the order of their ? marks, with the like wrapping already applied.
		assertArrayEquals(new Object[] { "x%", "b" }, info.getParaValues());
		// PosFile's id property writes fileId, so the ID column of the row ends up in fileId.
		assertEquals("a", ((PosFile) p.executeSQLQueryIgnoreCase(info).get(0)).getFileId());
		// With empty text, append only adds a value, binding x% to the ? already in the statement;
		// xa and xb match.
		assertEquals(2, p.executeSQLQuery(QueryFactory.createPosParamQueryBuilder("select * from FILEREPOSITORY where FILENAME like ?")
				.append("", "x", LikeType.RIGHT).toHQLInfo()).size());
	}

	/**
	 * Row bean whose id property is a second name for fileId.
	 */
	public static class PosFile {
		private String fileId;
		public String getFileId() { return fileId; }
		public void setFileId(String fileId) { this.fileId = fileId; }
		public void setId(String id) { this.fileId = id; }
		public String getId() { return fileId; }
	}

	@Test
	public void valueBeanBuilderReadsTheBeanAtEachAppend() {
		Filerepository bean = new Filerepository();
		bean.setFilename("x");
		bean.setId("b");
		ValueBeanQueryBuilder builder = QueryFactory.createValueBeanQueryBuilder("from Filerepository f where 1=1", bean, Filerepository.class);
		// Values are read at each append: id is b at that point, so the later setId(a) does not
		// change the query and a is still returned.
		builder.append(" and f.filename like :filename", "filename", LikeType.RIGHT).append(" and f.id <> :id", "id");
		bean.setId("a");
		assertEquals(Arrays.asList("a"), Arrays.asList(((Filerepository) p.query(builder.toHQLInfo()).get(0)).getId()));
		builder = QueryFactory.createValueBeanQueryBuilder(new StringBuffer("from Filerepository f where f.id = :id"), bean);
		// appendParam adds only the binding for the :id already in the text; the bean's id is now
		// a, which matches one row.
		assertEquals(1, p.query(builder.appendParam("id").toHQLInfo()).size());
	}

	@Test
	public void queryFactoryFillsSqlFromABean() throws Exception {
		Filerepository bean = new Filerepository();
		bean.setId("a");
		bean.setFilename("xa");
		String sql = "select * from FILEREPOSITORY where ID = :id or FILENAME = :filename or ID = :id";
		// Null types let the bean's property types decide, and a name used twice in the text is
		// bound only once.
		HQLInfo info = QueryFactory.getHQLInfo(sql, new String[] { "id", "filename" }, null, bean);
		assertArrayEquals(new Object[] { "a", "xa" }, info.getParaValues());
		assertEquals(1, p.executeSQLQuery(info).size());
		// getHQL writes the literal into every occurrence, so both :id become 'a'.
		assertEquals("select * from FILEREPOSITORY where ID = 'a' or FILENAME = 'xa' or ID = 'a'",
				QueryFactory.getHQL(sql, new String[] { "id", "filename" }, null, bean));
		// A null content becomes the word null, even though a type is given.
		assertEquals("ID = 'a' and C = null", QueryFactory.getHQL("ID = :id and C = :content", new String[] { "id", "content" },
				new Type[] { Hibernate.STRING, Hibernate.STRING }, bean));
		// A Map also works as the value source, and BigDecimal 12.50 keeps its scale in the
		// literal.
		assertEquals("AMT = 12.50", QueryFactory.getHQL("AMT = :amt", new String[] { "amt" }, null, Collections.singletonMap("amt", new BigDecimal("12.50"))));
	}

	@Test
	public void hqlInfoClonesAndComparesByContent() throws Exception {
		HQLInfo info = new HQLInfo("q", new String[] { "a" }, new Object[] { "v" }, new Type[] { Hibernate.STRING }, String.class);
		// clone copies the values array, so changing a value in the copy leaves the original alone
		// and makes the two unequal.
		HQLInfo copy = (HQLInfo) info.clone();
		assertEquals(info, copy);
		assertEquals(info.hashCode(), copy.hashCode());
		assertNotSame(info.getParaValues(), copy.getParaValues());
		copy.getParaValues()[0] = "w";
		assertEquals("v", info.getParaValues()[0]);
		assertFalse(info.equals(copy));
		Map bean = new HashMap();
		bean.put("a", 1);
		// A Map can stand in for a bean, and its values are read by key.
		assertArrayEquals(new Object[] { 1 }, new HQLInfo("q", new String[] { "a" }, bean).getParaValues());
	}
}
