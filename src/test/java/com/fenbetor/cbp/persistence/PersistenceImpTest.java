/*
 * Tests drive the persistence facade handed out by Platform through entity CRUD, HQL queries with
 * positional, named and typed parameters, paging, counts, native SQL mapped onto beans, raw JDBC
 * and stored calls, transactions, sequences, clobs, the database clock and session control. Before
 * each test, setUp reseeds PERSON with two known rows and empties FILEREPOSITORY. After each test,
 * tearDown closes every Hibernate session so no cached entity carries over. The read-back helpers
 * also close all sessions first, so assertions see what reached the database rather than what the
 * current session holds.
 */
package com.fenbetor.cbp.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fenbetor.cbp.HQLInfo;
import com.fenbetor.cbp.ICommand;
import com.fenbetor.cbp.IPersistence;
import com.fenbetor.cbp.Platform;
import com.fenbetor.cbp.exception.DataAccessException;
import com.fenbetor.cbp.op.HBUtil;
import com.fenbetor.cbp.op.ICSProcessor;
import com.fenbetor.cbp.op.IPSProcessor;
import com.fenbetor.cbp.op.IRSProcessor;
import com.fenbetor.cbp.op.JDBCUtil;
import com.fenbetor.cbp.op.TransUtil;
import com.fenbetor.cbp.util.Filerepository;
import com.fenbetor.cbp.util.LobUtil;

import java.io.StringWriter;
import java.io.Writer;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;

import javax.sql.rowset.serial.SerialClob;

import org.apache.commons.beanutils.DynaBean;
import org.hibernate.Hibernate;
import org.hibernate.LockMode;
import org.hibernate.Session;
import org.hibernate.lob.SerializableClob;
import org.hibernate.type.Type;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Each persistence call through IPersistence as Platform hands it out, on the shipped settings (H2).
 */
public class PersistenceImpTest {
	/**
	 * Reassigned in every setUp, so each test works through whatever instance Platform returns at
	 * that moment.
	 */
	private IPersistence p;

	/**
	 * Target bean for native SQL mapping; its properties line up with the PERSON columns, and
	 * fullName is only checked through the ignore-case mapping, where FULLNAME has to match it.
	 */
	public static class Person {
		private String id;
		private String name;
		private Integer age;
		private String fullName;
		public String getId() { return id; }
		public void setId(String id) { this.id = id; }
		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
		public Integer getAge() { return age; }
		public void setAge(Integer age) { this.age = age; }
		public String getFullName() { return fullName; }
		public void setFullName(String fullName) { this.fullName = fullName; }
	}

	@Before
	public void setUp() {
		p = Platform.getPersistence();
		// "if not exists" lets this run before every test without failing once the table is there.
		p.executeSQLUpdate("create table if not exists PERSON (ID varchar(10) primary key, NAME varchar(50), AGE number(3), FULLNAME varchar(50))");
		// Both tables are emptied so row counts in each test depend only on what that test writes.
		p.executeSQLUpdate("delete from PERSON");
		p.executeSQLUpdate("delete from FILEREPOSITORY");
		// The seed rows are relied on later: only p2 has AGE above 35, and only p1 has a FULLNAME.
		p.executeSQLUpdate("insert into PERSON values ('p1', 'ann', 30, 'Ann Lee')");
		p.executeSQLUpdate("insert into PERSON values ('p2', 'bob', 40, null)");
	}

	@After
	public void tearDown() {
		// Closing here keeps an open session or pending state from one test out of the next.
		HibernateHelper.closeAllSessions();
	}

	/**
	 * Builds a detached entity with only id and filename set; the other properties stay unset.
	 */
	private static Filerepository file(String id, String name) {
		Filerepository f = new Filerepository();
		f.setId(id);
		f.setFilename(name);
		return f;
	}

	/** What the table holds, seen from a new session as the next request would see it. */
	private List names() {
		// Runs the query in a fresh session so cached entities can't mask what was or wasn't
		// written; returns filenames ordered by id.
		HibernateHelper.closeAllSessions();
		return p.retrieveObjs("select f.filename from Filerepository f order by f.id");
	}

	/**
	 * Arguments alternate id and name, so ("a", "x1", "b", "x2") saves two files; an odd count
	 * fails on the missing name.
	 */
	private void saveFiles(String... idNamePairs) {
		for (int i = 0; i < idNamePairs.length; i += 2) {
			p.saveObj(file(idNamePairs[i], idNamePairs[i + 1]));
		}
		HibernateHelper.closeAllSessions();
	}

	@Test
	public void entityCrudInATransaction() {
		// Saves a batch and then a single entity; the read-back expects all three in id order.
		p.saveObjs(new Object[] { file("a", "a.txt"), file("b", "b.txt") });
		p.saveObj(file("c", "c.txt"));
		assertEquals(Arrays.asList("a.txt", "b.txt", "c.txt"), names());

		// A new detached instance with an existing id replaces the stored filename.
		p.updateObj(file("a", "a2.txt"));
		p.updateObjs(new Object[] { file("b", "b2.txt") });
		// Saves the first array and updates the second in one call.
		p.saveAndUpdateObjs(new Object[] { file("d", "d.txt") }, new Object[] { file("c", "c2.txt") });
		assertEquals(Arrays.asList("a2.txt", "b2.txt", "c2.txt", "d.txt"), names());

		// A null element makes the whole call fail; the count stays 4 afterwards, so "e" is not
		// kept either.
		try {
			p.saveAndUpdateObjs(new Object[] { file("e", "e.txt"), null }, null);
			fail();
		} catch (DataAccessException expected) {
		}
		assertEquals(4, names().size());

		assertEquals("b2.txt", ((Filerepository) p.retrieveObj(Filerepository.class, "b")).getFilename());
		// Passing a list of ids returns a list with one entity per found id.
		assertEquals(2, p.retrieveObj(Filerepository.class, Arrays.asList("a", "b")).size());

		p.removeObj(Filerepository.class, "d");
		// Deletes by HQL with a positional value and an explicit type for it.
		p.removeObjs("from Filerepository f where f.filename=?", new Object[] { "c2.txt" }, new Type[] { Hibernate.STRING });
		assertEquals(Arrays.asList("a2.txt", "b2.txt"), names());
		// Deletes by key values, naming the entity and the key property as strings.
		p.delObjs(new String[] { "a", "b" }, "Filerepository", "id");
		assertTrue(names().isEmpty());
	}

	@Test
	public void templateCallsInsideATransaction() {
		TransUtil.trans(new ICommand() {
			public Object execute() {
				// Inside the transaction, save returns the assigned identifier, here the id that
				// was set.
				assertEquals("a", p.save(file("a", "a.txt")));
				p.saveAll(Arrays.asList(file("b", "b.txt"), file("c", "c.txt")));
				return null;
			}
		});
		// Closes the sessions so the second transaction loads the rows fresh.
		HibernateHelper.closeAllSessions();
		TransUtil.trans(new ICommand() {
			public Object execute() {
				Filerepository a = (Filerepository) p.get(Filerepository.class, "a");
				a.setFilename("a2.txt");
				p.update(a);
				// A load proxy is passed to updateAll; the get/load calls below take an entity
				// name instead of a class.
				p.updateAll(Arrays.asList(p.load(Filerepository.class, "b")));
				p.delete(p.get("com.fenbetor.cbp.util.Filerepository", "b"));
				p.deleteAll(Arrays.asList(p.load("com.fenbetor.cbp.util.Filerepository", "c")));
				return null;
			}
		});
		// Only "a" survives, with its changed name; "b" and "c" were deleted through the two
		// delete forms.
		assertEquals(Arrays.asList("a2.txt"), names());
		assertNull(p.get(Filerepository.class, "b"));

		Filerepository a = (Filerepository) p.get(Filerepository.class, "a");
		// This SQL bypasses the session, so the cached "a" still holds a2.txt until refresh
		// rereads the row.
		p.executeSQLUpdate("update FILEREPOSITORY set FILENAME='sql.txt'");
		p.refresh(a);
		assertEquals("sql.txt", a.getFilename());
		// Refreshing with an upgrade lock returns the same database value.
		p.refresh(a, LockMode.UPGRADE);
		assertEquals("sql.txt", a.getFilename());
	}

	@Test
	public void hqlQueries() {
		// Four files, three of them with names starting with x (ids a, b, c).
		saveFiles("a", "x1", "b", "x2", "c", "x3", "d", "y1");
		String[] name = { "name" };
		Object[] like = { "x%" };
		assertEquals(3, p.query("from Filerepository f where f.filename like :name", name, like).size());
		// Of the matches a, b, c only c comes back, unlike getFreeQuery below, where the same 1, 2
		// yields b and c.
		List page = p.query("select f.id from Filerepository f where f.filename like :name order by f.id", name, like, 1, 2);
		assertEquals(Arrays.asList("c"), page);
		assertEquals(4, p.query("from Filerepository").size());
		// HQLInfo bundles statement, parameter names and values into one argument.
		assertEquals(1, p.query(new HQLInfo("from Filerepository f where f.id = :id", new String[] { "id" }, new Object[] { "b" })).size());

		assertEquals(1, p.retrieveObjs("from Filerepository f where f.id=?", new Object[] { "b" }).size());
		assertEquals(1, p.retrieveObjs("from Filerepository f where f.id=?", new Object[] { "b" }, new Type[] { Hibernate.STRING }).size());
		assertEquals(1, p.retrieveObjs("from Filerepository f where f.id=:id", new String[] { "id" }, new Object[] { "b" }).size());
		assertEquals(1, p.retrieveObjs("from Filerepository f where f.id=:id", new String[] { "id" }, new Object[] { "b" },
				new Type[] { Hibernate.STRING }).size());

		// Over a, b, c, d this skips one row and returns the next two.
		assertEquals(Arrays.asList("b", "c"), p.getFreeQuery("select f.id from Filerepository f order by f.id", 1, 2));
		assertEquals(Arrays.asList("b"), p.getFreeQuery("select f.id from Filerepository f where f.filename like :name order by f.id",
				name, like, 1, 1));

		// When nothing matches, queryForUpdate returns null, not an empty list.
		assertEquals(1, p.queryForUpdate("from Filerepository f where f.id='a'", "f", LockMode.UPGRADE).size());
		assertNull(p.queryForUpdate("from Filerepository f where f.id='none'", "f", LockMode.UPGRADE));

		// Skips a and returns the rest of the three matches; the limit of 5 is larger than what
		// remains.
		assertEquals(Arrays.asList("b", "c"), p.find("select f.id from Filerepository f where f.filename like ? order by f.id", like, 1, 5));
		assertEquals(Arrays.asList("a"), p.find("select f.id from Filerepository f where f.filename like ? order by f.id", like,
				new Type[] { Hibernate.STRING }, 0, 1));
		// Passing -1 and 0 still returns all three matches, so these values don't restrict the
		// result.
		assertEquals(3, p.find("from Filerepository f where f.filename like :name", name, like, -1, 0).size());
		assertEquals(3, p.find("from Filerepository f where f.filename like :name", name, like, new Type[] { Hibernate.STRING }, 0, 10).size());
		// findByValuebean fills :filename from the bean's filename property, "y%", which matches
		// only d.
		Filerepository bean = file(null, "y%");
		assertEquals(1, p.findByValuebean("from Filerepository f where f.filename like :filename", bean, 0, 10).size());
	}

	@Test
	public void namedQueryOnANamedDatabase() {
		// Builds a second session factory under the name "test", which
		// Platform.getPersistence("test") then uses.
		HibernateHelper.buildSessionFactory("test.hibernate.cfg.xml", "test");
		IPersistence test = Platform.getPersistence("test");
		test.saveObjs(new Object[] { file("a", "x1"), file("b", "x2"), file("c", "y1") });
		HibernateHelper.closeAllSessions();
		// The named query takes :name; x% matches two rows and % matches all three.
		assertEquals(2, test.getQuery("filesByName", new String[] { "name" }, new Object[] { "x%" }, -1).size());
		assertEquals(3, test.getQuery("filesByName", new String[] { "name" }, new Object[] { "%" }, 0).size());
		// No match gives null rather than an empty list.
		assertNull(test.getQuery("filesByName", new String[] { "name" }, new Object[] { "z%" }, 0));
		// The default persistence sees none of the three rows, so "test" writes to a separate
		// store.
		assertTrue(names().isEmpty());

		try {
			// The null element fails the call and "d" is not kept; the final ids a, b, e confirm
			// it.
			test.saveAndUpdateObjs(new Object[] { file("d", "x4"), null }, null);
			fail();
		} catch (DataAccessException expected) {
		}
		test.saveAndUpdateObjs(new Object[] { file("e", "x5") }, null);
		// executeSQLUpdate returns the number of affected rows.
		assertEquals(1, test.executeSQLUpdate("delete from FILEREPOSITORY where ID = 'c'"));
		HibernateHelper.closeAllSessions();
		assertEquals(Arrays.asList("a", "b", "e"), test.retrieveObjs("select f.id from Filerepository f order by f.id"));
	}

	@Test
	public void hqlUpdates() {
		saveFiles("a", "a.txt", "b", "b.txt");
		String set = "update Filerepository set filename=? where id=?";
		// With no parameters, every row is updated.
		p.executeUpdate("update Filerepository set filename='all'");
		assertEquals(Arrays.asList("all", "all"), names());
		// Null names mean the values bind by position; null types are accepted.
		p.executeUpdate(set, null, new Object[] { "pos", "a" }, null);
		p.executeUpdate(set, null, new Object[] { "typed", "b" }, new Type[] { Hibernate.STRING, Hibernate.STRING });
		assertEquals(Arrays.asList("pos", "typed"), names());
		// Names are listed as id, n while the statement uses :n first, so binding goes by name,
		// not by order.
		p.executeUpdate("update Filerepository set filename=:n where id=:id", new String[] { "id", "n" }, new Object[] { "a", "named" }, null);
		p.executeUpdate(new HQLInfo("update Filerepository set filename=:n where id=:id", new String[] { "n", "id" }, new Object[] { "info", "b" }));
		assertEquals(Arrays.asList("named", "info"), names());
		p.executeUpdateWithNamedPara("update Filerepository set filename=:n where id=:id", new String[] { "n", "id" }, new Object[] { "n2", "a" });
		p.executeUpdateWithPositionPara(set, new Object[] { "p2", "b" }, new Type[] { Hibernate.STRING, Hibernate.STRING });
		assertEquals(Arrays.asList("n2", "p2"), names());

		// bulkUpdate returns the number of rows changed.
		assertEquals(1, p.bulkUpdate(set, new Object[] { "k1", "a" }));
		assertEquals(1, p.bulkUpdate(set, new Object[] { "k2", "b" }, new Type[] { Hibernate.STRING, Hibernate.STRING }));
		assertEquals(Arrays.asList("k1", "k2"), names());
		assertEquals(2, p.bulkUpdate("update Filerepository set filename=:n", new String[] { "n" }, new Object[] { "k3" }));
		assertEquals(1, p.bulkUpdate("update Filerepository set filename=:n where id=:id", new String[] { "n", "id" }, new Object[] { "k4", "a" },
				new Type[] { Hibernate.STRING, Hibernate.STRING }));
		assertEquals(Arrays.asList("k4", "k3"), names());

		// The first update inside the transaction succeeds, then an unknown property fails the
		// second; the names stay k4, k3, so both are rolled back together.
		try {
			TransUtil.trans(new ICommand() {
				public Object execute() {
					p.executeUpdateWithNamedPara("update Filerepository set filename=:n", new String[] { "n" }, new Object[] { "lost" });
					return p.bulkUpdate("update Filerepository set nosuch=1", null);
				}
			});
			fail();
		} catch (RuntimeException expected) {
		}
		assertEquals(Arrays.asList("k4", "k3"), names());
	}

	@Test
	public void counts() {
		saveFiles("a", "x", "b", "x", "c", "y");
		// The order by clause doesn't change the count of 3.
		assertEquals(Integer.valueOf(3), p.getCount("from Filerepository f order by f.id"));
		// distinct on filename counts x and y once each, giving 2.
		assertEquals(Integer.valueOf(2), p.getCount("select distinct f.filename from Filerepository f"));
		assertEquals(Integer.valueOf(2), p.getCount("from Filerepository f where f.filename=?", new Object[] { "x" }, new Type[] { Hibernate.STRING }));
		assertEquals(Integer.valueOf(1), p.getCount("from Filerepository f where f.filename=:n", new String[] { "n" }, new Object[] { "y" }));
		// getSQLCount counts the rows of a native query.
		assertEquals(Integer.valueOf(3), p.getSQLCount("select * from FILEREPOSITORY"));
		assertEquals(Integer.valueOf(2), p.getSQLCount(new HQLInfo("select * from FILEREPOSITORY where FILENAME=:n", new String[] { "n" }, new Object[] { "x" })));

		String hql = "from Filerepository f where f.filename=? order by f.id";
		assertEquals(2, p.calcHqlQueryResultCount(hql, new Object[] { "x" }));
		assertEquals(2, p.calcHqlQueryResultCount(hql, new Object[] { "x" }, new Type[] { Hibernate.STRING }));
		assertEquals(1, p.calcHqlQueryResultCount("from Filerepository f where f.filename=:n", new String[] { "n" }, new Object[] { "y" }));
		assertEquals(1, p.calcHqlQueryResultCount("from Filerepository f where f.filename=:n", new String[] { "n" }, new Object[] { "y" },
				new Type[] { Hibernate.STRING }));

		// :n appears twice and binds "x" in both places; the extra name "unused" is accepted.
		// Files a and b match, so the count is 2.
		assertEquals(2, p.hqlQueryCount("from Filerepository f where f.filename=:n or f.id=:n", new String[] { "n", "unused" },
				new Object[] { "x", "z" }, null).intValue());
		assertEquals(3, p.hqlQueryCount("from Filerepository f", null, null, null).intValue());
		// Null names with values bind the values by position.
		assertEquals(1, p.hqlQueryCount("from Filerepository f where f.filename=?", null, new Object[] { "y" }, null).intValue());
		assertEquals(2, p.sqlQueryCount("select * from FILEREPOSITORY where FILENAME=?", null, new Object[] { "x" }, null).intValue());
		assertEquals(1, p.sqlQueryCount(new HQLInfo("select * from FILEREPOSITORY where FILENAME=:n", new String[] { "n" }, new Object[] { "y" })).intValue());

		try {
			// Two names against one value fail before the query runs; the pinned message embeds
			// both counts, 2 and 1.
			p.query("from Filerepository f where f.filename=:n", new String[] { "n", "m" }, new Object[] { "x" }, -1, -1);
			fail();
		} catch (DataAccessException e) {
			assertEquals("为HQL语句指定的参数名称个数2与参数值个数1不匹配！", e.getMessage());
		}
	}

	@Test
	public void nativeSqlIntoBeans() throws Exception {
		String sql = "select * from PERSON where NAME = :name or AGE > :age order by ID";
		// Names are given as age, name, the reverse of their order in the SQL. NAME = ann picks p1
		// and AGE > 35 picks p2, giving two rows ordered by ID.
		HQLInfo named = new HQLInfo(sql, new String[] { "age", "name" }, new Object[] { 35, "ann" });
		List people = p.executeSQLQuery(named, Person.class);
		assertEquals(2, people.size());
		assertEquals("ann", ((Person) people.get(0)).getName());
		assertEquals(Integer.valueOf(40), ((Person) people.get(1)).getAge());

		// Null names with values bind by position; rows without a bean class come back as
		// DynaBeans keyed by lower-case column name.
		List rows = p.executeSQLQuery(new HQLInfo("select ID, AGE from PERSON where AGE > ?", new Object[] { 35 }, null));
		assertEquals("p2", ((DynaBean) rows.get(0)).get("id"));
		assertEquals(1, p.executeSQLQuery("select * from PERSON where ID='p1'", Person.class).size());
		assertEquals(1, p.queryWithSQL("select * from PERSON where ID='p2'", Person.class).size());
		assertEquals(2, p.executeSQLQuery("select * from PERSON").size());

		// The ignore-case mapping fills fullName from the FULLNAME column.
		List ignoreCase = p.executeSQLQueryIgnoreCase(new HQLInfo("select * from PERSON where ID = :id", new String[] { "id" }, new Object[] { "p1" }), Person.class);
		assertEquals("Ann Lee", ((Person) ignoreCase.get(0)).getFullName());
		assertEquals(2, p.executeSQLQueryIgnoreCase("select * from PERSON", Person.class).size());
		// :id is a prefix of :id2; both must bind on their own for the query to match both rows.
		HQLInfo prefixed = new HQLInfo("select * from PERSON where ID = :id or ID = :id2", new String[] { "id", "id2" }, new Object[] { "p1", "p2" });
		assertEquals(2, p.executeSQLQuery(prefixed, Person.class).size());
		assertEquals(2, p.executeSQLQueryIgnoreCase(prefixed, Person.class).size());
		// The names are given in a different order than they appear, one of them long; only p1
		// matches all three values.
		HQLInfo outOfOrder = new HQLInfo("select * from PERSON where NAME = :nameOfThePersonThatWeAreLookingFor and ID = :a and AGE = :c",
				new String[] { "a", "nameOfThePersonThatWeAreLookingFor", "c" }, new Object[] { "p1", "ann", 30 });
		assertEquals("p1", ((Person) p.executeSQLQuery(outOfOrder, Person.class).get(0)).getId());

		// The first processor sets the positional value before execution; the second turns the
		// result set into the value returned.
		Object name = p.executeSQLQuery("select NAME from PERSON where ID = ?", new IPSProcessor() {
			public void process(PreparedStatement ps) throws SQLException {
				ps.setString(1, "p2");
			}
		}, new IRSProcessor() {
			public Object process(ResultSet rs) throws SQLException {
				return rs.next() ? rs.getString(1) : null;
			}
		});
		assertEquals("bob", name);
		// Only a result processor is given; rs.next() is autoboxed and returns TRUE because the
		// table has rows.
		assertEquals(Boolean.TRUE, p.executeSQLQuery("select * from PERSON", new IRSProcessor() {
			public Object process(ResultSet rs) throws SQLException {
				return rs.next();
			}
		}));
	}

	@Test
	public void nativeSqlUpdates() {
		assertEquals(1, p.executeSQLUpdate(new HQLInfo("update PERSON set AGE = :age where ID = :id", new String[] { "id", "age" }, new Object[] { "p1", 31 })));
		// :age2 starts with :age, so each must bind separately; p1 goes from 31 to 32.
		assertEquals(1, p.executeSQLUpdate(new HQLInfo("update PERSON set AGE = :age2 where AGE = :age", new String[] { "age2", "age" }, new Object[] { 32, 31 })));
		assertEquals(2, p.executeSQLUpdate("update PERSON set NAME = upper(NAME)"));
		// Binding a null value sets FULLNAME to null.
		assertEquals(1, p.executeSQLUpdate(new HQLInfo("update PERSON set FULLNAME = :f where ID = :id", new String[] { "f", "id" }, new Object[] { null, "p1" })));
		assertEquals(1, p.executeSQLUpdate("delete from PERSON where ID = ?", new IPSProcessor() {
			public void process(PreparedStatement ps) throws SQLException {
				ps.setString(1, "p2");
			}
		}));
		// After p2 is deleted, p1 is the only row left, so get(0) is ann with her updated age and
		// upper-cased name.
		HibernateHelper.closeAllSessions();
		Person ann = (Person) p.executeSQLQuery("select * from PERSON", Person.class).get(0);
		assertEquals(Integer.valueOf(32), ann.getAge());
		assertEquals("ANN", ann.getName());
	}

	/**
	 * Backs the ADD_YEARS database alias; it ignores id and returns years times ten, so 3 gives
	 * 30.
	 */
	public static int addYears(String id, int years) throws SQLException {
		return years * 10;
	}

	@Test
	public void directJdbcOnTheCurrentConnection() {
		assertEquals(2L, HBUtil.sqlQueryLong("select count(*) from PERSON"));
		// A null first argument still runs the query, presumably on the current connection.
		assertEquals(1L, HBUtil.sqlQueryLong(null, "select count(*) from PERSON where AGE > 35"));
		// A query that matches no rows yields 0.
		assertEquals(0L, JDBCUtil.sqlQueryLong(HibernateHelper.currentConnection(), "select 1 from PERSON where 1=0"));
		assertEquals("ann", HBUtil.sqlQuery("select NAME from PERSON where ID='p1'", new IRSProcessor() {
			public Object process(ResultSet rs) throws SQLException {
				rs.next();
				return rs.getString(1);
			}
		}));
		try {
			// An unknown column surfaces as DataAccessException.
			HBUtil.sqlQuery("select NOSUCH from PERSON", (IPSProcessor) null, null);
			fail();
		} catch (DataAccessException e) {
		}

		// The alias points at this class's static addYears; "if not exists" lets the test run
		// repeatedly.
		p.executeSQLUpdate("create alias if not exists ADD_YEARS for \"" + getClass().getName() + ".addYears\"");
		// The first processor registers the out parameter and sets the inputs before the call; the
		// second reads the output afterwards: 3 × 10 = 30.
		Object result = HBUtil.callProcedure("{? = call ADD_YEARS(?, ?)}", new ICSProcessor() {
			public Object process(CallableStatement cs) throws SQLException {
				cs.registerOutParameter(1, Types.INTEGER);
				cs.setString(2, "p1");
				cs.setInt(3, 3);
				return null;
			}
		}, new ICSProcessor() {
			public Object process(CallableStatement cs) throws SQLException {
				return cs.getInt(1);
			}
		});
		assertEquals(30, result);
		// A call with literal arguments and no out parameter needs no processor.
		HBUtil.callProcedure("{call ADD_YEARS('p1', 1)}", (IPSProcessor) null);
		try {
			// An unknown procedure fails with a fixed message rather than the driver's own.
			HBUtil.callProcedure("{call NO_SUCH_PROC()}", null, null);
			fail();
		} catch (RuntimeException e) {
			assertEquals("存储过程执行失败！", e.getMessage());
		}
	}

	@Test
	public void transactionsCommitRollBackAndNest() {
		// A normal return commits, so the row is visible from a new session.
		TransUtil.rollableTrans(new ICommand() {
			public Object execute() {
				return p.save(file("a", "a.txt"));
			}
		});
		assertEquals(1, names().size());
		try {
			// The exception comes out unchanged, and the row flushed before it is rolled back; the
			// count stays 1.
			TransUtil.rollableTrans(new ICommand() {
				public Object execute() {
					p.save(file("b", "b.txt"));
					p.flush();
					throw new IllegalStateException("boom");
				}
			});
			fail();
		} catch (IllegalStateException e) {
			assertEquals("boom", e.getMessage());
		}
		assertEquals(1, names().size());

		// Transaction driven by hand: the saved row is visible on the same connection before
		// rollback and gone after it.
		PlatformTransactionManager.TransManager outer = new PlatformTransactionManager.TransManager();
		outer.begin();
		p.saveObj(file("c", "c.txt"));
		assertEquals(1, HBUtil.sqlQueryLong("select count(*) from FILEREPOSITORY where ID='c'"));
		outer.rollback();
		assertEquals(1, names().size());
		// Commit is still called after rollback, and the test expects no exception from it.
		outer.commit();
	}

	@Test
	public void sequences() {
		// The restart makes the first value 1 on every run.
		p.executeSQLUpdate("create sequence if not exists SEQ_TEST start with 1");
		p.executeSQLUpdate("alter sequence SEQ_TEST restart with 1");
		assertEquals("1", p.getSequence("SEQ_TEST"));
		assertEquals(Long.valueOf(2), p.getSequenceL("SEQ_TEST"));
		// This overload moves the sequence from 2 to 8; later calls continue at 9.
		assertEquals("8", p.getSequence("SEQ_TEST", 5));
		// A length of 0 means no padding, even with a pad string given.
		assertEquals("9", p.getSequence("SEQ_TEST", 0, "0"));
		assertEquals("ID10", p.getSequence("SEQ_TEST", 0, "ID"));
		// 11 is left-filled with "0" to five characters.
		assertEquals("00011", p.getSequence("SEQ_TEST", 5, "0"));
		// "PP" is placed in front and the number is zero-filled to a total of six characters.
		assertEquals("PP0012", p.getSequence("SEQ_TEST", 6, "PP"));
		try {
			// A null sequence name fails with DataAccessException.
			p.getSequence(null);
			fail();
		} catch (DataAccessException expected) {
		}
	}

	/** A clob with the writer that Oracle's driver exposes, for writeOracleClob's reflective call. */
	public static class WritableClob extends SerialClob {
		/**
		 * Collects everything written through the character stream so the test can read it back.
		 */
		final StringWriter written = new StringWriter();
		public WritableClob() throws SQLException {
			super(new char[0]);
		}
		/**
		 * Returns the collecting writer instead of writing into the serial clob's own content.
		 */
		public Writer getCharacterOutputStream() {
			return written;
		}
	}

	@Test
	public void clobs() throws Exception {
		saveFiles("a", "a.txt");
		// Arguments are table, clob column, key column, key value and text; newlines are kept.
		p.writeClob("FILEREPOSITORY", "CONTENT", "ID", "a", "line1\nline2");
		HibernateHelper.closeAllSessions();
		assertEquals("line1\nline2", p.readClob("FILEREPOSITORY", "CONTENT", "ID", "a"));
		// The mapped content property reads the same text as the raw clob read.
		assertEquals("line1\nline2", ((Filerepository) p.get(Filerepository.class, "a")).getContent());

		// A null clob gives null, an empty one gives "".
		assertNull(LobUtil.Clob2String(null));
		assertEquals("", LobUtil.Clob2String(new SerialClob(new char[0])));
		assertEquals("a\nb", LobUtil.Clob2String(new SerialClob("a\nb".toCharArray())));
		WritableClob clob = new WritableClob();
		// The clob is wrapped as Hibernate would hand it out; the text must land in the collecting
		// writer.
		LobUtil.writeOracleClob(new SerializableClob(clob), "text");
		assertEquals("text", clob.written.toString());
	}

	@Test
	public void databaseClock() {
		// Compares the database date with the local date in yyyy-MM-dd form.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
		assertEquals(today, p.getDBDate().toString());
		// The database timestamp must be within a minute of the local clock.
		assertTrue(Math.abs(p.getDBTimestamp().getTime() - System.currentTimeMillis()) < 60000);
	}

	@Test
	public void uuidsAndSessionHandling() {
		String uuid = p.genUUID();
		// A UUID is 32 lower-case hex characters, and two calls differ.
		assertTrue(uuid.matches("[0-9a-f]{32}"));
		assertFalse(uuid.equals(p.genUUID()));

		Session first = p.getCurSession();
		Filerepository a = file("a", "a.txt");
		first.save(a);
		// flush writes the row through the session, so a count on the current connection sees it.
		p.flush();
		assertTrue(first.contains(a));
		assertEquals(1, JDBCUtil.sqlQueryLong(HibernateHelper.currentConnection(), "select count(*) from FILEREPOSITORY"));
		// clear detaches entities, so the session no longer holds "a".
		p.clear();
		assertFalse(first.contains(a));
		Filerepository loaded = (Filerepository) p.get(Filerepository.class, "a");
		// clearSessionCache also detaches the entity just loaded.
		p.clearSessionCache();
		assertFalse(first.contains(loaded));
		first.save(file("b", "b.txt"));
		// flushAndClear writes "b" before detaching; the count shows both rows.
		p.flushAndClear();
		assertEquals(2, HBUtil.sqlQueryLong("select count(*) from FILEREPOSITORY"));
		// The same open session is still returned until newSession is called.
		assertSame(first, p.getCurSession());
		// newSession closes the current session and a different one takes its place.
		p.newSession();
		assertFalse(first.isOpen());
		assertNotSame(first, p.getCurSession());
	}
}
