/*
 * Database helpers for a file repository row and for CLOB text: deleting a row by id, writing a
 * string into a CLOB, and reading a CLOB back as a String.
 */
package com.fenbetor.cbp.util;

import com.fenbetor.cbp.IPersistence;
import com.fenbetor.cbp.Platform;
import com.fenbetor.cbp.exception.BusinessException;
import com.fenbetor.cbp.exception.DataAccessException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.Method;
import java.sql.Clob;
import java.sql.SQLException;

import org.apache.log4j.Logger;
import org.hibernate.Hibernate;
import org.hibernate.lob.SerializableClob;
import org.hibernate.type.Type;

public class LobUtil {
	
	public static void delFile2DB(String id) {
		IPersistence persistence = Platform.getPersistence();
		
		// HQL delete with one positional parameter, bound as a Hibernate string type.
		String delsql = "delete Filerepository where id=?";

		persistence.executeUpdateWithPositionPara(delsql, new Object[] {
				id}, new Type[] { Hibernate.STRING });
	}



	
	public static void writeOracleClob(Clob clob, String s) throws DataAccessException {
        if(clob!=null){
	        if(clob instanceof SerializableClob){
	        	// Hibernate's wrapper is unwrapped so the reflective lookup below finds the
	        	// driver's own CLOB class.
	        	clob = ((SerializableClob)clob).getWrappedClob();
	        }
	        if (s == null)
	            s = "";
	        try {
	            // The no-argument getCharacterOutputStream is found by reflection. A CLOB class
	            // without it fails here, and the failure is rethrown as DataAccessException.
	            Method met = clob.getClass().getMethod("getCharacterOutputStream",
	                    null);
	            Writer outstream = (Writer) met.invoke(clob, null);
	            outstream.write(s);
	            outstream.flush();
	            outstream.close();
	        } catch (Exception e) {
	            throw new DataAccessException("更新大字段数据错误！",e);
	        }
        }else{
        	// A null CLOB is not treated as an error: only a warning is logged and nothing is
        	// written.
        	logger.warn("Clob字段为空，保存方法被忽略！");
        }
    }
	
	
	public static String Clob2String(Clob clob) {
        BufferedReader br = null;
        String desp = null;
        if (clob != null) { // 先判断是否为空
            // A null CLOB yields null; a non-null one yields at least "".
            desp = "";
            try {
                br = new BufferedReader(clob.getCharacterStream());
                char[] str = new char[1024];
                // Example: 2500 characters arrive as blocks of 1024, 1024 and 452 before read
                // returns -1.
                int read = br.read(str);
                // Read in blocks, so line breaks are kept: "a\nb" comes back as "a\nb".
                while (read != -1) {
                    desp += new String(str, 0, read);
                    read = br.read(str);
                }
                br.close();
            } catch (SQLException sqle) {
                // The original exception is not attached to the BusinessException.
                throw new BusinessException("clob.getCharacterStream()出错！");
            } catch (IOException ie) {
                throw new BusinessException("Clob类型转换I/O错误！");
            }
        }
        return desp;
    }
	
	private static final Logger logger = Logger.getLogger(LobUtil.class);
}
