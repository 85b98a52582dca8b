/*
 * Keeps one SqliteDatabase for each path string in a static map, guarded by a lock, so every
 * caller that asks for the same path shares one object.
 */
package com.veltetra.cats.jsf.impl.util.sqllite;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Sqlite连接池
 */
public final class SqliteConnectionPool {

	private static Map<String, SqliteDatabase> connections = new HashMap<String, SqliteDatabase>();
	private static Lock lock = new ReentrantLock();
	
	/**
	 * 按指定路径获取数据库连接, 不存在时新建并缓存
	 * @param dbPath 数据库路径
	 * @return 数据库连接
	 * @throws SQLException sql语句异常
	 * @throws ClassNotFoundException 如果找不到指定类型
	 */
	public static SqliteDatabase getConnection(String dbPath) 
			throws SQLException, ClassNotFoundException {
		try {
			// Paths are compared as exact strings, so two spellings of the same file get two
			// separate connections.
			lock.lock();
			SqliteDatabase conn = connections.get(dbPath);
			if (conn != null) return conn;
			// If the constructor throws, the put is skipped, so nothing is cached and the next
			// call tries again.
			conn = new SqliteDatabase(dbPath);
			connections.put(dbPath, conn);
			return conn;
		}catch(Exception e) {
			throw e;
		}finally {
			lock.unlock();
		}
	}
}
