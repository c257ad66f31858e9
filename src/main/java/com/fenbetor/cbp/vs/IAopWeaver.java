package com.fenbetor.cbp.vs;

import net.sf.cglib.proxy.MethodInterceptor;

/**
 * 切面编织的拦截器
 */

public interface IAopWeaver extends MethodInterceptor{
}
