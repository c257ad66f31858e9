/*
 * Tracks one Hibernate transaction per thread so that nested begin/commit pairs share it. begin
 * opens a session transaction only when the thread has none; otherwise it raises a depth counter.
 * commit lowers the counter and flushes, clears and commits only when the counter reaches zero.
 * rollback at any depth undoes the whole transaction, drops the thread's state and closes its
 * session.
 */
package com.fenbetor.cbp.persistence;

import org.apache.log4j.Logger;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class PlatformTransactionManager {
    private static final Logger logger = Logger
            .getLogger(PlatformTransactionManager.class);
    
    public static class TransManager{
        private String dbname = null;
        /**
         * level counts the begin calls on this thread that have no matching commit yet. dbname is
         * the one given to the begin that opened the transaction, so later commit and rollback
         * calls use that session, even when made through another TransManager instance.
         */
        private static class TransactionState{
            int level = 0;
            Transaction transaction;
            String dbname;
        }
        
        /**
         * The field is static, so every TransManager on a thread sees the same state. A begin with
         * a different dbname joins the open transaction instead of starting a new one.
         */
        private static final ThreadLocal<TransactionState> threadLocal = new ThreadLocal<TransactionState>();
        
        public TransManager(){
        }
        
        public TransManager(String dbname){
            this.dbname = dbname;
        }
        
        public void begin(){
            TransactionState txstate = threadLocal.get();
            if (txstate == null) {
                txstate = new TransactionState();
                logger.debug("Transaction beginning at level "+txstate.level);
                Session session = HibernateHelper.currentSession(dbname);
                Transaction transaction = session.beginTransaction();
                txstate.transaction = transaction;
                txstate.dbname = dbname;
                threadLocal.set(txstate);
            }
            txstate.level++;
            logger.debug("Transaction begined at level "+txstate.level);
        }
        
        public void commit() {
            TransactionState txstate = threadLocal.get();
            if (txstate == null)
                return;
            logger.debug("Transaction committing at level "+txstate.level);
            // Example: begin, begin, commit leaves level at 1 with nothing committed; the second
            // commit brings it to 0 and commits.
            txstate.level--;
            if (txstate.level == 0) {
                HibernateHelper.flushAndClearSession(txstate.dbname);
                txstate.transaction.commit();
                threadLocal.set(null);
            }
        }
        
        public void rollback() {
            TransactionState txstate = threadLocal.get();
            if (txstate == null)
                return;
            logger.debug("Transaction rollbacking at level "+txstate.level);
            try {
                txstate.transaction.rollback();
            } finally {
                threadLocal.set(null);
                HibernateHelper.closeSession(txstate.dbname);
            }
        }
    }
}
