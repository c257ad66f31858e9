/*
 * Turns request parameters into paged SQL and runs it through Hibernate sessions, returning rows
 * as maps with lower-cased keys. getHql(String, RequestEntity) merges or unions the request's data
 * maps and inserts search and filter conditions at the first 1=1 term, holding their values as
 * _filterN named parameters. It then validates and adds sorting, and getHql(String, Map) fills
 * every parameter through SqlUtil. The queryBySql methods take that text, count rows through a
 * wrapping subquery when needed, fetch one page, and read Clob and Blob columns into String and
 * byte[]. queryByList pages an in-memory list of beans instead.
 */
package com.fenbetor.util;

import com.fenbetor.amf.ResponseEntity;
import com.fenbetor.cbp.IPersistence;
import com.fenbetor.cbp.Platform;
import com.fenbetor.cbp.exception.YLZCBPException;
import com.fenbetor.cbp.util.QueryFunction;

import java.io.BufferedInputStream;
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Blob;
import java.sql.Clob;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;
import org.hibernate.Hibernate;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.transform.Transformers;
import org.hibernate.type.Type;
import org.zreport.crud.entity.RequestEntity;
import org.zreport.datasource.db.util.SqlUtil;

public class PageQueryUtil {
	/**
	 * One transformer instance shared by every query run through the three-argument queryBySql.
	 */
	public static MapResultTransformer MAP_TRANSFORMATER = new MapResultTransformer();

	/**
	 * @return void
	 * @Description: like语句替换
	 */
	private static void replaceLikeParams(StringBuffer hqlBuffer, Object dto) {
		// Rewrites the buffer in place. A named parameter is changed when QueryFunction resolves
		// its type from the dto as Hibernate STRING and its property value contains %, _ or *; its
		// comparison is then swapped for a literal like clause through replaceValue.
		String hql = hqlBuffer.toString();
		String[] paramNames = QueryFunction.getParaNames(hqlBuffer.toString());
		Type[] types = QueryFunction.getTypes(dto, paramNames);
		// Names and types must pair up one to one; when either is empty or their counts differ,
		// the buffer is left untouched.
		if (paramNames == null || paramNames.length == 0 || types == null
				|| types.length == 0 || paramNames.length != types.length) {
			return;
		}
		for (int i = 0; i < types.length; i++) {
			Type type = types[i];
			String value = null;
			try {
				// A property that cannot be read leaves value null, so that parameter keeps its
				// placeholder.
				value = BeanUtils.getProperty(dto, paramNames[i]);
			} catch (Exception e) {
			}
			if (type == Hibernate.STRING
					&& value != null
					&& (value.indexOf("%") != -1 || value.indexOf("_") != -1 || value
							.indexOf("*") != -1)) {
				hql = replaceValue(hql, paramNames[i], value);
			}
		}
		// The rewritten text is copied back over the whole buffer, which is how the caller sees
		// the result, since the method returns nothing.
		hqlBuffer.replace(0, hqlBuffer.length(), hql);
	}

	/**
	 * @return String
	 * @Description: like语句替换
	 */
	private static String replaceLikeParams(String sql, Map params) {
		// Same rewrite as the buffer version, but types and values come from the map and the
		// returned string carries the result.
		String[] paramNames = QueryFunction.getParaNames(sql);
		Type[] types = QueryFunction.getTypes(params, paramNames);
		if (paramNames == null || paramNames.length == 0 || types == null
				|| types.length == 0 || paramNames.length != types.length) {
			return sql;
		}
		for (int i = 0; i < types.length; i++) {
			Type type = types[i];
			String value = null;
			try {
				// A missing entry or a non-String value throws here or in trim and is swallowed,
				// leaving value null and the placeholder unchanged; surrounding spaces are trimmed
				// before the wildcard test.
				value = (String) params.get(paramNames[i]);
				value = value.trim();
			} catch (Exception e) {
			}
			if (type == Hibernate.STRING
					&& value != null
					&& (value.indexOf("%") != -1 || value.indexOf("_") != -1 || value
							.indexOf("*") != -1)) {
				sql = replaceValue(sql, paramNames[i], value);
			}
		}
		return sql;
	}

	/**
	 * @return String
	 * @Description: 将参数占位符的等于/like条件替换为like取值
	 */
	private static String replaceValue(String hql, String paramName,
			String value) {
		// Example: with paramName name, value ab* becomes ab%, and the first '= :name' or 'LIKE
		// :name' in any case is replaced by " like 'ab%' "; the \b keeps :name from matching
		// inside :name1.
		value = value.replaceAll("\\*", "%");
		String regex = "(?i)(=|like)\\s*:" + paramName + "\\b";
		String replaceStr = value;
		// A value already beginning with like is inserted as written instead of being quoted.
		if (!value.startsWith("like")) {
			replaceStr = " like '" + value + "' ";
		}
		hql = hql.replaceFirst(regex, replaceStr);
		return hql;
	}

	/**
	 * Returns the same entity after replacing its data list and params with copies in which string
	 * values lose one leading space.
	 */
	public static RequestEntity removeFirstSpace(RequestEntity entity) {
		List<Map> data = entity.getDatas();
		Map param = entity.getParams();
		List<Map> newData = new ArrayList<Map>();
		Map newParam = new HashMap();
		for (Map map : data) {
			newData.add(removeFirstSpace(map));
		}
		newParam = removeFirstSpace(param);
		entity.setDatas(newData);
		entity.setParams(newParam);
		return entity;
	}

	/**
	 * Copies into a new HashMap and strips only the first character when it is a space: ' abc'
	 * becomes 'abc' and '  abc' becomes ' abc'; non-string values are copied as they are.
	 */
	private static Map removeFirstSpace(Map map) {
		Map newMap = new HashMap();
		Set keySet = map.keySet();
		for (Object key : keySet) {
			Object value = map.get(key);
			if (value instanceof String && ((String) value).startsWith(" ")) {
				value = ((String) value).substring(1);
			}
			newMap.put(key, value);
		}
		return newMap;
	}

	/*
	 * 构建where条件
	 */
	private static String getFilterCondition(Object filters, Map values)
			throws IllegalAccessException, InvocationTargetException,
			NoSuchMethodException {
		// Returns an empty string when filters is null or yields no conditions, which getHql
		// treats as no filter.
		String filterStr = "";
		if (filters != null) {

			// filters is read by property name: rules is a collection of objects with op, data and
			// field, groupOp joins them, and groups holds nested filters of the same shape.
			Object rules = PropertyUtils.getProperty(filters, "rules");

			Object groupOp = null;
			try {
				groupOp = PropertyUtils.getProperty(filters, "groupOp");
			} catch (Exception e) {
			}
			// A missing or unreadable groupOp defaults to AND.
			if (groupOp == null) {
				groupOp = "AND";
			}

			if (rules != null) {
				Iterator it = ((Collection) rules).iterator();
				int i = 0;

				while (it.hasNext()) {
					Object obj = it.next();

					Object op = PropertyUtils.getProperty(obj, "op");
					Object data = PropertyUtils.getProperty(obj, "data");
					Object field = PropertyUtils.getProperty(obj, "field");

					// Rules with null or empty data are skipped without advancing i, so the next
					// kept rule still opens without a leading groupOp.
					if (data == null || data.equals("")) {
						continue;
					} else {
						String sOper, sField, sValue;

						// field is checked against COLUMN, and each value goes into values under a
						// generated name via param, so only the placeholder enters the text. bw
						// and bn append % for a starts-with match, and in splits the data into one
						// parameter per item.
						sOper = op.toString();
						sField = field(field);
						sValue = data.toString();
						String result = "";

						if (sOper.trim().equals("eq")) {
							result = sField + "=" + param(values, sValue) + " ";
						} else if (sOper.trim().equals("ne")) {
							result = sField + " != " + param(values, sValue) + " ";
						} else if (sOper.trim().equals("lt")) {
							result = sField + " < " + param(values, sValue) + " ";
						} else if (sOper.trim().equals("le")) {
							result = sField + " <= " + param(values, sValue) + " ";
						} else if (sOper.trim().equals("gt")) {
							result = sField + " > " + param(values, sValue) + " ";
						} else if (sOper.trim().equals("ge")) {
							result = sField + " >= " + param(values, sValue) + " ";
						} else if (sOper.trim().equals("bw")) {
							result = sField + " LIKE " + param(values, sValue + "%") + " ";
						} else if (sOper.trim().equals("bn")) {
							result = sField + " NOT LIKE " + param(values, sValue + "%") + " ";
						} else if (sOper.trim().equals("in")) {
							result = sField + " in (" + inParams(values, sValue) + ") ";
						}

						// Example with an empty values map and the rules name eq x and age gt 3:
						// the text is 'name=:_filter0' followed by 'AND age > :_filter1', each
						// with trailing spaces.
						if (i == 0) {
							filterStr += result + " ";
						} else {
							filterStr += groupOp + " " + result + " ";
						}

						i++;
					}
				}
			}

			// 处理多组合
			Object groups = null;
			try {
				groups = PropertyUtils.getProperty(filters, "groups");
			} catch (Exception e) {
			}
			if (groups != null && ((List) groups).size() > 0) {
				List groupList = (List) groups;

				Iterator it = groupList.iterator();
				while (it.hasNext()) {
					// Each nested group is built recursively with the same values map, so its
					// placeholder numbers continue from the outer ones; its text is wrapped in
					// parentheses and joined with this level's groupOp.
					String subFilter = getFilterCondition(it.next(), values);
					if (subFilter == null || subFilter.equals("")) {
						continue;
					} else {
						if (filterStr.length() > 0) {
							filterStr += groupOp + " (" + subFilter + ") ";
						} else {
							filterStr += " (" + subFilter + ") ";
						}
					}
				}
			}

		}

		return filterStr;
	}

	/**
	 * 列名
	 */
	private static final String COLUMN = "[\\w.$#]+";

	/**
	 * 排序列表：列名后可跟asc/desc，以逗号分隔
	 */
	private static final String ORDER_LIST = COLUMN + "(\\s+(asc|desc))?(\\s*,\\s*" + COLUMN + "(\\s+(asc|desc))?)*";

	/**
	 * 查询字段只能是列名
	 */
	private static String field(Object field) {
		// Throws IllegalArgumentException for any field that is not a single COLUMN token, so no
		// other SQL can enter the text through the field name.
		if (!field.toString().matches(COLUMN)) {
			throw new IllegalArgumentException("查询字段不合法：" + field);
		}
		return field.toString();
	}

	/**
	 * 把条件值作为命名参数放入values，返回参数占位符
	 */
	private static String param(Map values, Object value) {
		// Names come from the map's current size: with two entries already present, the value is
		// stored as _filter2 and ':_filter2' is returned. Names stay unique while entries are only
		// added.
		String name = "_filter" + values.size();
		values.put(name, value);
		return ":" + name;
	}

	/**
	 * in条件的值以逗号分隔，字符串值可带单引号，每个值一个参数
	 */
	private static String inParams(Map values, String list) {
		String result = "";
		// Example: 'a','b''c', 3 gives a, b'c and 3, with a doubled quote inside quotes becoming
		// one quote, returned as ':_filter0,:_filter1,:_filter2' for an empty map; every item is
		// kept as a String.
		String[] items = list.split(",");
		for (int i = 0; i < items.length; i++) {
			String item = items[i].trim();
			if (item.length() > 1 && item.startsWith("'") && item.endsWith("'")) {
				item = item.substring(1, item.length() - 1).replace("''", "'");
			}
			result += (i == 0 ? "" : ",") + param(values, item);
		}
		return result;
	}

	/**
	 * Builds the final SQL text for one request: merges or unions the data maps, adds search,
	 * filter and sort clauses, then fills all named parameters through getHql(String, Map). Search
	 * and filter conditions land only where the SQL contains a 1=1 term.
	 */
	public static String getHql(String sql, RequestEntity reqEntity)
			throws Exception {
		// 实现多个查询条件的合并
		List<Map> list = reqEntity.getDatas();
		// Two maps are merged, with the second's values overwriting the first's on duplicate keys,
		// and the merged map becomes both params and the only data entry; zero or one map leaves
		// the entity as it is.
		if (list.size() == 2) { // 2个Map的情况作为一个map处理
			Map param1 = list.get(0);
			Map param2 = list.get(1);
			Set keySet = param2.keySet();
			for (Object key : keySet) {
				param1.put(key, param2.get(key));
			}
			reqEntity.setParams(param1);
			List<Map> data = new ArrayList<Map>();
			data.add(param1);
			reqEntity.setDatas(data);
		} else if (list.size() > 2) { // 大于2个的情况作为union查询处理
			// With more than two maps, the trailing order by clause is cut off and each map from
			// index 1 on fills a copy of the rest through the Map overload, so search, filter and
			// sort keys in those maps are not processed. The copies are joined by union all under
			// select distinct *, and the order by is put back at the end; the map at index 0 is
			// not used.
			int lastOrderPos = 0;
			// Matches 'order by' followed by text running to the end that contains no parentheses
			// except single-level pairs, so an order by followed by an unmatched closing
			// parenthesis, as inside a subquery, is not taken.
			Pattern pattern = Pattern.compile(
					"order\\s{1,}by\\s{1,}(\\([^()]{1,}\\)|[^()]){1,}$",
					Pattern.CASE_INSENSITIVE);
			Matcher matcher = pattern.matcher(sql);
			StringBuffer sb = new StringBuffer("select distinct * from (");
			boolean appended = false;
			String orderStr = "";
			String subsql = "";
			if (matcher.find()) {
				orderStr = matcher.group(0);
				// indexOf finds the first occurrence of the matched text, which is where the
				// clause starts when that text appears once.
				lastOrderPos = sql.indexOf(orderStr);
				subsql = sql.substring(0, lastOrderPos);
			} else {
				subsql = sql;
				orderStr = "";
			}
			for (int i = 1; i < list.size(); i++) {
				if (appended)
					sb.append(" union all ");
				sb.append(" (").append(getHql(subsql, list.get(i)))
						.append(") ");
				appended = true;
			}
			sb.append(") ");
			if (!"".equals(orderStr))
				sb.append(orderStr);
			return sb.toString();
		}

		// For one or two maps the conditions come from getParams; values collects every generated
		// placeholder for both search and filters, so their names do not collide.
		Map params = reqEntity.getParams();
		Map values = new HashMap();
		// Search applies only when both searchString and searchField are non-empty; searchOper
		// defaults to eq.
		if (params == null || params.get("searchString") == null
				|| params.get("searchString").equals("")
				|| params.get("searchField") == null
				|| params.get("searchField").equals("")) {
		} else {
			Object searchString = params.get("searchString");

			Object searchOper = params.get("searchOper");

			Object searchField = params.get("searchField");

			String result = "";

			String sOper = searchOper == null ? "eq" : searchOper.toString();
			String sField, sValue;

			sField = field(searchField);
			sValue = searchString.toString();

			if (sOper.trim().equals("eq")) {
				result = sField + "=" + param(values, sValue) + " ";
			} else if (sOper.trim().equals("ne")) {
				result = sField + " != " + param(values, sValue) + " ";
			} else if (sOper.trim().equals("lt")) {
				result = sField + " < " + param(values, sValue) + " ";
			} else if (sOper.trim().equals("le")) {
				result = sField + " <= " + param(values, sValue) + " ";
			} else if (sOper.trim().equals("gt")) {
				result = sField + " > " + param(values, sValue) + " ";
			} else if (sOper.trim().equals("ge")) {
				result = sField + " >= " + param(values, sValue) + " ";
			} else if (sOper.trim().equals("bw")) {
				result = sField + " LIKE " + param(values, sValue + "%") + " ";
			} else if (sOper.trim().equals("bn")) {
				result = sField + " NOT LIKE " + param(values, sValue + "%") + " ";
			} else if (sOper.trim().equals("in")) {
				result = sField + " in (" + inParams(values, sValue) + ") ";
			}

			// preparedSql 处理
			sql = sql.replaceFirst("1\\s*=\\s*1", "1=1 and (" + result + ")");
		}
		if (params == null || params.get("filters") == null
				|| params.get("filters").equals("")) {

		} else {
			Object filters = params.get("filters");
			// Filter placeholders continue numbering after the search one, because both use the
			// same values map.
			String filterStr = getFilterCondition(filters, values);
			if (filterStr == null || filterStr.equals("")) {

			} else {
				// preparedSql 处理
				sql = sql.replaceFirst("1\\s*=\\s*1", "1=1 and (" + filterStr
						+ ")");
			}
		}

		// 排序字段
		if (params == null || params.get("sidx") == null
				|| params.get("sidx").equals("") || params.get("sord") == null
				|| params.get("sord").equals("")) {
		} else {
			// A sidx of BUREAUNAME in any case leaves the SQL without added sorting.
			if (params.get("sidx").toString().toUpperCase().equals("BUREAUNAME")) { // 排序字段为bureauname时不排序
			} else {
				String sidx = ((String) params.get("sidx")).trim();
				String sord = ((String) params.get("sord")).trim();
				// sidx must be a valid ORDER_LIST with an optional trailing comma, and sord must
				// be asc or desc in any case; otherwise IllegalArgumentException is thrown before
				// any text is added.
				if (!sidx.matches("(?i)" + ORDER_LIST + "\\s*,?") || !sord.matches("(?i)asc|desc")) {
					throw new IllegalArgumentException("排序字段不合法：" + sidx + " " + sord);
				}
	
				// A trailing comma means sidx carries its own directions, so sord is not added.
				Boolean isSort = sidx.endsWith(",");// sidx以逗号结尾时不附加sord
				// Any 'order' in the lower-cased SQL, even inside a name, counts as an existing
				// clause. Without one, sidx name with sord desc adds ' order by name desc', and
				// sidx 'a desc,b,' adds ' order by a desc,b'.
				if (sql.toLowerCase().indexOf("order") < 0) {
					if(isSort){
						sql += " order by " + sidx.substring(0, sidx.lastIndexOf(","));
					}else{
						sql += " order by " + sidx + " " + sord;
					}
				} else {
					if(isSort){
						// With an existing clause the new keys go in front: 'ORDER BY id' becomes
						// 'order by name desc, id', or 'order by a desc,b, id' when sidx ends in a
						// comma.
						sql = sql.replaceFirst("(?iu)(order\\s+by)" , "order by " + sidx);
					}else{
						sql = sql.replaceFirst("(?iu)(order\\s+by)", "order by " + sidx + " " + sord + ",");
					}
				}
			}
		}
		// Keeps only entries that are not null, empty, or the text null or undefined in any case,
		// then adds the generated placeholders, which replace any entries of the same name.
		Map nonullParam = new HashMap();
		if (params != null)
		for (Iterator it = params.keySet().iterator(); it.hasNext();) {
			Object key = it.next();
			Object val = params.get(key);
			if (val == null || val.equals("")
					|| val.toString().toLowerCase().equals("null")
					|| val.toString().toLowerCase().equals("undefined"))
				;
			else {
				nonullParam.put(key, val);
			}
		}
		nonullParam.putAll(values);
		// Resolves to the Map overload, which fills every named parameter into the text.
		sql = getHql(sql, nonullParam);
		return sql;
	}

	/**
	 * @return String
	 * @Description: sql参数替换
	 */
	public static String getHql(String sql, Map params) {
		String[] paramNames = QueryFunction.getParaNames(sql);
		QueryFunction.getTypes(params, paramNames);
		String rtnhql = sql;
		try {
			// SqlUtil fills the named parameters of sql from params; any failure is wrapped in
			// YLZCBPException, which must be unchecked since the method declares no exceptions.
			rtnhql = SqlUtil.fillSqlParam(sql, params);
		} catch (Exception e) {
			throw new YLZCBPException("sql参数替换出错！", e);
		}
		return rtnhql;
	}

	/**
	 * @return ResponseEntity
	 * @Description: 对内存中的列表分页
	 */
	public static ResponseEntity queryByList(com.fenbetor.amf.RequestEntity reqEntity,
			List dataList) {
		// Pages an already loaded list: paging keys come from the first data map, and every
		// failure is reported as type error with the exception message rather than thrown.
		ResponseEntity resEntity = new ResponseEntity();
		try {
			Map params = null;
			List<Map> list = reqEntity.getDatas();
			if (list != null && list.size() > 0) {
				params = list.get(0);
			}

			Object page = params.get("page");
			// page defaults to 1 and pagesize to Integer.MAX_VALUE; rowcount is the full list
			// size.
			if (page == null) {
				resEntity.setPage(1);
			} else {
				resEntity.setPage(Integer.parseInt(page.toString()));
			}

			Object pagesize = params.get("pagesize");
			if (pagesize == null) {
				resEntity.setPagesize(Integer.MAX_VALUE);
			} else {
				resEntity.setPagesize(Integer.parseInt(pagesize.toString()));
			}

			resEntity.setRowcount(dataList.size());
			// Example: page 3 with pagesize 10 on 25 items gives start 20 and subList(20, 25); a
			// start beyond the list size makes subList throw, which becomes the error response.
			int start = (resEntity.getPage() - 1) * resEntity.getPagesize();

			List resList = dataList.subList(start, Math.min(start
					+ resEntity.getPagesize(), dataList.size()));

			List resData = new ArrayList();

			for (Iterator it = resList.iterator(); it.hasNext();) {
				Object bean = it.next();
				Method[] methods = bean.getClass().getMethods();
				Map resMap = new HashMap();
				for (int i = 0; i < methods.length; i++) {
					String methodName = methods[i].getName();
					// Every public method whose name starts with get is called with no arguments,
					// inherited ones included, and keyed by the rest of its name in lower case:
					// getUserName gives username, and getClass gives class.
					if (methodName.indexOf("get") == 0) {
						String fieldName = methodName.substring(3)
								.toLowerCase();
						Object value = methods[i].invoke(bean);
						resMap.put(fieldName, value);
					}
				}
				resData.add(resMap);
			}
			resEntity.setDatas(resData);
			// Service id, login name and password are copied from the request into the response.
			resEntity.setServiceid(reqEntity.getServiceid());
			resEntity.setLoginname(reqEntity.getLoginname());
			resEntity.setPassword(reqEntity.getPassword());
		} catch (Exception e) {
			resEntity.setType("error");
			resEntity.setMessage(e.getMessage());
		}
		return resEntity;
	}

	/**
	 * Variant using the zreport entity types: the same count and page steps as the three-argument
	 * method, but on the default data source, with Hibernate's alias-to-map transformer and no
	 * orderbysql or fetchsize handling.
	 */
	@Deprecated
	public static org.zreport.crud.entity.ResponseEntity queryBySql(RequestEntity reqEntity, String sql) {
		IPersistence op = Platform.getPersistence();
		Session session = op.getCurSession();
		org.zreport.crud.entity.ResponseEntity resEntity = new org.zreport.crud.entity.ResponseEntity();
		try {
			Map params = null;
			List<Map> list = reqEntity.getDatas();
			if (list != null && list.size() > 0
					&& list.get(0) instanceof Map) {
				params = list.get(0);
			}
			if (params == null) {
				params = new HashMap();
			}
			// Paging keys are read from the first data map, which getHql may merge the second map
			// into.
			String sql_query = getHql(sql, reqEntity);

			Object page = params.get("page");
			if (page == null) {
				resEntity.setPage(1);
			} else {
				resEntity.setPage(Integer.parseInt(page.toString()));
			}

			Object pagesize = params.get("pagesize");
			if (pagesize == null) {
				resEntity.setPagesize(Integer.MAX_VALUE);
			} else {
				int pagesizeInt = Integer.parseInt(pagesize.toString());
				resEntity.setPagesize(pagesizeInt);
			}

			Object rowcount = params.get("rowcount");
			// The total is counted again, by wrapping the query as a subselect and parsing its
			// single result, when rowcount is absent, NaN or the string 0, or when page 1 is asked
			// for; otherwise the value sent is used as it is.
			if (rowcount == null || rowcount.toString().equals("NaN")
					|| rowcount.equals("0")||resEntity.getPage()==1) {
				String sql_count = "select count(*) as count_columns from ("
						+ sql_query + ") ylz_alias_table";
				try {
					SQLQuery count_query = session
							.createSQLQuery(sql_count);
					Object obj = count_query.list().get(0);
					int count = Integer.parseInt(obj.toString());
					resEntity.setRowcount(count);
				} catch (Exception e) {
					e.printStackTrace();
					throw e;
				}
			} else {
				resEntity.setRowcount(Integer.parseInt(rowcount.toString()));
			}
			int start = (resEntity.getPage() - 1) * resEntity.getPagesize();
			SQLQuery q = session.createSQLQuery(sql_query);
			// Example: page 2 with pagesize 20 skips 20 rows and returns at most 20.
			q.setFirstResult(start);
			q.setMaxResults(resEntity.getPagesize());
			q.setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP);
			List resList = q.list();
			List resData = new ArrayList();
			for (Iterator it = resList.iterator(); it.hasNext();) {
				Map map = (Map) it.next();
				Map resMap = new HashMap();
				Iterator it_map = map.keySet().iterator();
				while (it_map.hasNext()) {
					Object key = it_map.next();
					Object val = map.get(key);

					// Clob columns are read in full into a String and Blob columns into a byte
					// array, looping because read may return fewer units than asked and stopping
					// at the declared length or end of stream.
					if (val instanceof Clob) {
						Reader r = ((Clob) val).getCharacterStream();
						char[] c = new char[(int) ((Clob) val).length()];
						int offset = 0;
						int read = 0;
						while (offset < c.length
								&& (read = r.read(c, offset, c.length
										- offset)) >= 0) {
							offset += read;
						}
						r.close();
						val = new String(c, 0, offset);
					}
					if (val instanceof Blob) {
						Blob blob = (Blob) val;
						BufferedInputStream is = new BufferedInputStream(
								blob.getBinaryStream());
						byte[] bytes = new byte[(int) blob.length()];
						int len = bytes.length;
						int offset = 0;
						int read = 0;
						while (offset < len
								&& (read = is.read(bytes, offset, len
										- offset)) >= 0) {
							offset += read;
						}
						is.close();
						val = bytes;
					}
					resMap.put(key.toString().toLowerCase(), val);
				}
				resData.add(resMap);
			}
			resEntity.setDatas(resData);
			resEntity.setServiceid(reqEntity.getServiceid());
			resEntity.setLoginname(reqEntity.getLoginname());
			resEntity.setPassword(reqEntity.getPassword());
		} catch (Exception e) {
			e.printStackTrace();
			resEntity.setType("error");
			resEntity.setMessage(e.getMessage());
		}
		return resEntity;
	}

	/**
	 * @return ResponseEntity
	 * @Description: 使用默认数据源分页查询
	 */
	public static ResponseEntity queryBySql(com.fenbetor.amf.RequestEntity reqEntity, String sql) {
		// Runs on the default data source.
		return queryBySql(reqEntity, sql, null);
	}

	/**
	 * @return ResponseEntity
	 * @Description: 使用指定数据源分页查询，dbname为null时使用默认数据源
	 */
	public static ResponseEntity queryBySql(com.fenbetor.amf.RequestEntity reqEntity,
			String sql, String dbname) {
		IPersistence op = null;
		// A null dbname selects the default persistence; otherwise the named one is looked up.
		if (dbname == null) {
			op = Platform.getPersistence();
		} else {
			op = Platform.getPersistence(dbname);
		}
		Session session = op.getCurSession();
		ResponseEntity resEntity = new ResponseEntity();
		try {
			Map params = null;
			List<Map> list = reqEntity.getDatas();
			if (list != null && list.size() > 0
					&& list.get(0) instanceof Map) {
				params = list.get(0);
			}
			if (params == null) {
				params = new HashMap();
			}
			
			//order by in sql 
			Object orderbysql = params.get("orderbysql");
			// orderbysql must be a whole 'order by' clause over ORDER_LIST, or
			// IllegalArgumentException is thrown. It then replaces the SQL's trailing order by,
			// found with the same pattern getHql uses, or is appended when there is none.
			if (orderbysql != null) {
				if (!orderbysql.toString().matches("(?i)\\s*order\\s+by\\s+" + ORDER_LIST + "\\s*")) {
					throw new IllegalArgumentException("排序语句不合法：" + orderbysql);
				}
				Pattern pattern = Pattern.compile(
						"order\\s{1,}by\\s{1,}(\\([^()]{1,}\\)|[^()]){1,}$",
						Pattern.CASE_INSENSITIVE);
				Matcher matcher = pattern.matcher(sql);
				if (matcher.find()) {
					String orderStr = matcher.group(0);
					int lastOrderPos = sql.indexOf(orderStr);
					sql = sql.substring(0, lastOrderPos) + " "
							+ orderbysql.toString();
				} else {
					sql += " " + orderbysql.toString();
				}
			}

			// The order clause is already in place, so getHql's sidx handling and union split act
			// on it.
			String sql_query = getHql(sql, reqEntity);
			
			int page = 0;
			Object pageObj = params.get("page");
			if (pageObj == null) {
				page = 1;
				resEntity.setPage(page);
			} else {
				page = Integer.parseInt(pageObj.toString());
				resEntity.setPage(page);
			}
			
			int pagesize = 0;
			Object pagesizeObj = params.get("pagesize");
			if (pagesizeObj == null) {
				pagesize = Integer.MAX_VALUE;
				resEntity.setPagesize(pagesize);
			} else {
				pagesize = Integer.parseInt(pagesizeObj.toString());
				resEntity.setPagesize(pagesize);
			}

			int rowcount = 0;
			Object rowcountObj = params.get("rowcount");
			// Same recount rule as the deprecated method: absent, NaN, the string 0, or page 1
			// triggers a count over the wrapped query.
			if (rowcountObj == null || rowcountObj.toString().equals("NaN")
					|| rowcountObj.equals("0")||resEntity.getPage()==1) {
				String sql_count = "select count(*) as count_columns from ("
						+ sql_query + ") ylz_alias_table";
				try {
					SQLQuery count_query = session
							.createSQLQuery(sql_count);
					Object obj = count_query.list().get(0);
					rowcount = Integer.parseInt(obj.toString());
					resEntity.setRowcount(rowcount);
				} catch (Exception e) {
					e.printStackTrace();
					throw e;
				}
			} else {
				rowcount = Integer.parseInt(rowcountObj.toString());
				resEntity.setRowcount(rowcount);
			}
			
			// fetchsize limits how many rows are fetched, capped at pagesize, while the offset
			// still moves in whole pages: page 2, pagesize 20 and fetchsize 5 return rows 20 to
			// 24.
			int fetchsize = 0;
			Object fetchsizeObj = params.get("fetchsize");
			if(fetchsizeObj == null){
				fetchsize = pagesize;
			} else {
				fetchsize = Integer.parseInt(fetchsizeObj.toString());
				if(fetchsize > pagesize)
					fetchsize = pagesize;
			}
			
			int start = (page - 1) * pagesize;
			SQLQuery q = session.createSQLQuery(sql_query);
			q.setFirstResult(start);
			q.setMaxResults(fetchsize);
			q.setResultTransformer(PageQueryUtil.MAP_TRANSFORMATER);
			List resList = q.list();
			List resData = new ArrayList();
			for (Iterator it = resList.iterator(); it.hasNext();) {
				Map map = (Map) it.next();
				Map resMap = new HashMap();
				Iterator it_map = map.keySet().iterator();
				while (it_map.hasNext()) {
					Object key = it_map.next();
					Object val = map.get(key);

					if (val instanceof Clob) {
						Reader r = ((Clob) val).getCharacterStream();
						char[] c = new char[(int) ((Clob) val).length()];
						int offset = 0;
						int read = 0;
						while (offset < c.length
								&& (read = r.read(c, offset, c.length
										- offset)) >= 0) {
							offset += read;
						}
						r.close();
						val = new String(c, 0, offset);
					}
					if (val instanceof Blob) {
						Blob blob = (Blob) val;
						BufferedInputStream is = new BufferedInputStream(
								blob.getBinaryStream());
						byte[] bytes = new byte[(int) blob.length()];
						int len = bytes.length;
						int offset = 0;
						int read = 0;
						while (offset < len
								&& (read = is.read(bytes, offset, len
										- offset)) >= 0) {
							offset += read;
						}
						is.close();
						val = bytes;
					}
					resMap.put(key.toString().toLowerCase(), val);
				}
				resData.add(resMap);
			}
			resEntity.setDatas(resData);
			resEntity.setServiceid(reqEntity.getServiceid());
			resEntity.setLoginname(reqEntity.getLoginname());
			resEntity.setPassword(reqEntity.getPassword());
		} catch (Exception e) {
			// Failures inside the try, including invalid field or sort text, end as an error
			// response carrying the exception's message.
			e.printStackTrace();
			resEntity.setType("error");
			resEntity.setMessage(e.getMessage());
		}
		return resEntity;
	}
}
