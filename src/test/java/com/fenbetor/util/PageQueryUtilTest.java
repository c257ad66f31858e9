/*
 * Exercises PageQueryUtil against FILEREPOSITORY, which is reseeded before each test with rows f1
 * to f4 named alpha, beta, gamma and alps. Requests pass their first data map as params too, and
 * results are read as row maps keyed by lower-case column names. The tests cover paging and row
 * counts, field and nested-filter searches, sorting by sidx and sord, and named parameters filled
 * from one or more data maps. They also cover the overloads for a named database, for the zreport
 * entity types and for in-memory lists.
 */
package com.fenbetor.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenbetor.amf.RequestEntity;
import com.fenbetor.amf.ResponseEntity;
import com.fenbetor.cbp.IPersistence;
import com.fenbetor.cbp.Platform;
import com.fenbetor.cbp.persistence.HibernateHelper;
import com.fenbetor.cbp.util.Filerepository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class PageQueryUtilTest {
	private static final String SQL = "select ID, FILENAME from FILEREPOSITORY where 1=1 order by ID";

	@Before
	public void setUp() {
		IPersistence p = Platform.getPersistence();
		p.executeSQLUpdate("delete from FILEREPOSITORY");
		p.executeSQLUpdate("insert into FILEREPOSITORY (ID, FILENAME, CONTENT) values ('f1', 'alpha', 'text1'), ('f2', 'beta', null), "
				+ "('f3', 'gamma', null), ('f4', 'alps', null)");
	}

	@After
	public void tearDown() {
		HibernateHelper.closeAllSessions();
	}

	/**
	 * Takes alternating keys and values; an odd count throws ArrayIndexOutOfBoundsException on the
	 * last key.
	 */
	private static Map map(Object... keyValues) {
		Map map = new HashMap();
		for (int i = 0; i < keyValues.length; i += 2) {
			map.put(keyValues[i], keyValues[i + 1]);
		}
		return map;
	}

	private static RequestEntity request(Map... datas) {
		RequestEntity req = new RequestEntity();
		req.setServiceid("svc");
		req.setDatas(new ArrayList<Map>(Arrays.asList(datas)));
		// The first map serves as both params and datas[0]; with no maps, datas is empty and
		// params is an empty map.
		req.setParams(datas.length > 0 ? datas[0] : new HashMap());
		return req;
	}

	private static List<Object> column(ResponseEntity res, String key) {
		List<Object> values = new ArrayList<Object>();
		for (Object row : res.getDatas()) {
			values.add(((Map) row).get(key));
		}
		return values;
	}

	private static List<Object> ids(Map params) {
		return ids(SQL, params);
	}

	private static List<Object> ids(String sql, Map params) {
		ResponseEntity res = PageQueryUtil.queryBySql(request(params), sql);
		// Passes the message as the assertion text, so a query whose response has type error fails
		// and shows the cause.
		assertNull(res.getMessage(), res.getType());
		return column(res, "id");
	}

	@Test
	public void pagesCountsAndReadsOut() {
		// Page 2 of size 2 skips rows 1 and 2 and returns rows 3 and 4, which are f3 and f4.
		ResponseEntity res = PageQueryUtil.queryBySql(request(map("page", "2", "pagesize", "2")), SQL);
		assertEquals(Arrays.asList("f3", "f4"), column(res, "id"));
		assertEquals(4, res.getRowcount());
		assertEquals(2, res.getPage());
		assertEquals(2, res.getPagesize());
		assertEquals("svc", res.getServiceid());
		// A positive rowcount sent with page 2 comes back without a recount. A non-numeric or zero
		// rowcount, or any rowcount sent with page 1, gives the real count of 4.
		assertEquals(7, PageQueryUtil.queryBySql(request(map("page", "2", "pagesize", "2", "rowcount", "7")), SQL).getRowcount());
		assertEquals(4, PageQueryUtil.queryBySql(request(map("page", "2", "pagesize", "2", "rowcount", "NaN")), SQL).getRowcount());
		assertEquals(4, PageQueryUtil.queryBySql(request(map("page", "2", "pagesize", "2", "rowcount", "0")), SQL).getRowcount());
		assertEquals(4, PageQueryUtil.queryBySql(request(map("page", "1", "pagesize", "2", "rowcount", "7")), SQL).getRowcount());
		// A request with no paging keys returns every row and reports the page size as
		// Integer.MAX_VALUE.
		res = PageQueryUtil.queryBySql(request(), SQL);
		assertEquals(Arrays.asList("f1", "f2", "f3", "f4"), column(res, "id"));
		assertEquals(Integer.MAX_VALUE, res.getPagesize());

		// fetchsize caps the result at 1 row, though the page would hold 3.
		assertEquals(Arrays.asList("f1"), ids(map("pagesize", "3", "fetchsize", "1")));
		// orderbysql replaces the SQL's own order by, or is appended when the SQL has none.
		assertEquals(Arrays.asList("f4", "f3"), ids(map("pagesize", "2", "orderbysql", "order by ID desc")));
		assertEquals(Arrays.asList("f4", "f3"), ids("select ID from FILEREPOSITORY", map("pagesize", "2", "orderbysql", "order by ID desc")));

		Map row = (Map) PageQueryUtil.queryBySql(request(map("id", "f1")), "select * from FILEREPOSITORY where ID = :id").getDatas().get(0);
		assertEquals("text1", row.get("content"));
		Platform.getPersistence().executeSQLUpdate("create table if not exists PQ_BLOB (ID varchar(10), DATA blob)");
		Platform.getPersistence().executeSQLUpdate("delete from PQ_BLOB");
		Platform.getPersistence().executeSQLUpdate("insert into PQ_BLOB values ('b1', X'0102')");
		row = (Map) PageQueryUtil.queryBySql(request(), "select * from PQ_BLOB").getDatas().get(0);
		assertArrayEquals(new byte[] { 1, 2 }, (byte[]) row.get("data"));

		RequestEntity noParams = request(map("page", "2", "pagesize", "3"));
		// With params null, paging is read from the data map: page 2 of size 3 holds only f4.
		noParams.setParams(null);
		assertEquals(Arrays.asList("f4"), column(PageQueryUtil.queryBySql(noParams, SQL), "id"));

		res = PageQueryUtil.queryBySql(request(), "select NOSUCH from FILEREPOSITORY");
		assertEquals("error", res.getType());
		assertTrue(res.getMessage().length() > 0);
	}

	@Test
	public void searchesWithEachOperator() {
		// Each case gives an operator, a search string and the expected ids in ID order. FILENAME
		// sorts as alpha, alps, beta, gamma, so lt beta gives f1 and f4. The in operator takes a
		// ready list of quoted literals.
		String[][] cases = { { "eq", "beta", "f2" }, { "ne", "beta", "f1,f3,f4" }, { "lt", "beta", "f1,f4" }, { "le", "beta", "f1,f2,f4" },
				{ "gt", "beta", "f3" }, { "ge", "beta", "f2,f3" }, { "bw", "al", "f1,f4" }, { "bn", "al", "f2,f3" }, { "in", "'beta','gamma'", "f2,f3" } };
		for (String[] c : cases) {
			assertEquals(c[0], Arrays.asList(c[2].split(",")), ids(map("searchField", "FILENAME", "searchOper", c[0], "searchString", c[1])));
		}
		// Without searchOper the search acts as eq; an empty searchString adds no condition and
		// leaves all 4 rows.
		assertEquals(Arrays.asList("f2"), ids(map("searchField", "FILENAME", "searchString", "beta")));
		assertEquals(4, ids(map("searchField", "FILENAME", "searchString", "")).size());

		Map filters = map("groupOp", "OR", "rules", Arrays.asList(map("field", "ID", "op", "eq", "data", "f1"), map("field", "ID", "op", "eq", "data", ""),
				map("field", "ID", "op", "eq", "data", "f2")), "groups", Arrays.asList(map("rules", Arrays.asList(map("field", "FILENAME", "op", "bw", "data", "ga"),
						map("field", "ID", "op", "ne", "data", "f1")))));
		// The top-level rules are ORed and give f1 and f2. The nested group has no groupOp and
		// adds only f3, so its rules were ANDed; an OR would also have added f4.
		assertEquals(Arrays.asList("f1", "f2", "f3"), ids(map("filters", filters)));
		// With no groupOp the rules join with AND: names starting with al and ID not f9 give f1
		// and f4.
		assertEquals(Arrays.asList("f1", "f4"), ids(map("filters", map("rules", Arrays.asList(map("field", "FILENAME", "op", "bw", "data", "al"),
				map("field", "ID", "op", "ne", "data", "f9"))))));

		// With a quote in the name, eq, an in list with a doubled quote, and a bw value ending in
		// a quote all still match f2.
		Platform.getPersistence().executeSQLUpdate("update FILEREPOSITORY set FILENAME = 'bob''s' where ID = 'f2'");
		assertEquals(Arrays.asList("f2"), ids(map("searchField", "FILENAME", "searchString", "bob's")));
		assertEquals(Arrays.asList("f2", "f3"), ids(map("searchField", "FILENAME", "searchOper", "in", "searchString", "'bob''s', 'gamma'")));
		assertEquals(Arrays.asList("f2"), ids(map("filters", map("rules", Arrays.asList(map("field", "FILENAME", "op", "bw", "data", "bob'"))))));
	}

	@Test
	public void sortsByTheGridColumn() {
		String noOrder = "select ID, FILENAME from FILEREPOSITORY";
		// sidx FILENAME with sord desc orders the rows gamma, beta, alps, alpha, whether or not
		// the SQL already has an order by.
		assertEquals(Arrays.asList("f3", "f2", "f4", "f1"), ids(noOrder, map("sidx", "FILENAME", "sord", "desc")));
		assertEquals(Arrays.asList("f3", "f2", "f4", "f1"), ids(map("sidx", "FILENAME", "sord", "desc")));
		// With a trailing comma in sidx the rows come back by FILENAME ascending, so desc is not
		// applied to that column.
		assertEquals(Arrays.asList("f1", "f4", "f2", "f3"), ids(map("sidx", "FILENAME,", "sord", "desc")));
		assertEquals(Arrays.asList("f1", "f4", "f2", "f3"), ids(noOrder, map("sidx", "FILENAME,", "sord", "desc")));
		// An unknown sidx column leaves the SQL's order by ID in place and reports no error.
		assertEquals(Arrays.asList("f1", "f2", "f3", "f4"), ids(map("sidx", "bureauname", "sord", "desc")));
		assertEquals(Arrays.asList("f3", "f2", "f4", "f1"), ids("select ID from FILEREPOSITORY where 1=1 ORDER BY ID", map("sidx", "FILENAME", "sord", "desc")));
	}

	@Test
	public void fillsParametersFromOneTwoOrMoreDataMaps() {
		String named = "select ID from FILEREPOSITORY where FILENAME = :name or ID = :id order by ID";
		assertEquals(Arrays.asList("f2", "f3"), ids(named, map("name", "beta", "id", "f3")));
		assertEquals(Arrays.asList("f2", "f3"), column(PageQueryUtil.queryBySql(request(map("pagesize", "5"), map("name", "beta", "id", "f3")), named), "id"));
		// Each map after the first fills the query: beta or f2 gives f2, and alps or f1 gives f1
		// and f4. The results merge into f1, f2, f4 with a rowcount of 3.
		ResponseEntity union = PageQueryUtil.queryBySql(request(map("pagesize", "5"), map("name", "beta", "id", "f2"), map("name", "alps", "id", "f1")), named);
		assertEquals(Arrays.asList("f1", "f2", "f4"), column(union, "id"));
		assertEquals(3, union.getRowcount());

		// getHql inlines the known parameters: a string is quoted with its quote doubled, a number
		// is left bare, and :c stays as it is because the map lacks it.
		assertEquals("select * from T where A = 'it''s' and B = 3 and C = :c", PageQueryUtil.getHql("select * from T where A = :a and B = :b and C = :c",
				map("a", "it's", "b", 3)));
		// removeFirstSpace drops one leading space from string values in params and in each data
		// map; the number 1 is left unchanged.
		org.zreport.crud.entity.RequestEntity spaced = PageQueryUtil.removeFirstSpace(request(map("a", "  x", "b", 1)));
		assertEquals(map("a", " x", "b", 1), spaced.getParams());
		assertEquals(map("a", " x", "b", 1), spaced.getDatas().get(0));
	}

	@Test
	public void otherOverloads() {
		// Registers a second session factory named test. Queries that pass that name find only t1,
		// not the rows setUp put in the default database.
		HibernateHelper.buildSessionFactory("test.hibernate.cfg.xml", "test");
		Platform.getPersistence("test").executeSQLUpdate("insert into FILEREPOSITORY (ID) values ('t1')");
		assertEquals(Arrays.asList("t1"), column(PageQueryUtil.queryBySql(request(), SQL, "test"), "id"));

		org.zreport.crud.entity.RequestEntity plain = new org.zreport.crud.entity.RequestEntity();
		plain.getDatas().add(map("page", "2", "pagesize", "3"));
		// The zreport request has only a data map, and paging is read from it: page 2 of size 3 is
		// row 4, alps.
		org.zreport.crud.entity.ResponseEntity res = PageQueryUtil.queryBySql(plain, SQL);
		assertEquals(4, res.getRowcount());
		assertEquals("alps", ((Map) res.getDatas().get(0)).get("filename"));

		List<Filerepository> files = new ArrayList<Filerepository>();
		for (String id : new String[] { "a", "b", "c" }) {
			Filerepository file = new Filerepository();
			file.setId(id);
			files.add(file);
		}
		// queryByList pages a Java list the same way: of 3 items, page 2 of size 2 is c. Each row
		// maps bean property names to values, so getBudget below gives the key budget.
		ResponseEntity page = PageQueryUtil.queryByList(request(map("page", "2", "pagesize", "2")), files);
		assertEquals(3, page.getRowcount());
		assertEquals(Arrays.asList("c"), column(page, "id"));
		assertEquals(3, PageQueryUtil.queryByList(request(map()), files).getDatas().size());
		Object budget = new Object() {
			public int getBudget() { return 5; }
		};
		assertEquals(5, ((Map) PageQueryUtil.queryByList(request(map()), Arrays.asList(budget)).getDatas().get(0)).get("budget"));
	}
}
