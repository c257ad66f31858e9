/*
 * Eagerly created singleton with a private constructor, so getInstance returns the same object
 * every time.
 */
package com.fenbetor.cbp.cache;

/**
 * YLZCBP 的缓存工厂，单例
 */
public class YLZCacheFactory {
	private static final YLZCacheFactory instance = new YLZCacheFactory();

	private YLZCacheFactory() {
	}

	public static YLZCacheFactory getInstance() {
		return instance;
	}
}
