package com.fenbetor.cbp.filter;

import com.fenbetor.cbp.persistence.HibernateHelper;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * Every request ends with its Hibernate sessions flushed, cleared and closed, even when the chain
 * or the flush throws, because the cleanup runs in finally.
 */
public class HibernateFilter implements Filter{

	public void destroy() {}

	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
		try{
			chain.doFilter(request, response);
		}finally{
			try{
				HibernateHelper.flushAndClearAllSessions();
			}finally{
				HibernateHelper.closeAllSessions();
			}
		}
	}

	public void init(FilterConfig filterConfig) throws ServletException {
	}
}
