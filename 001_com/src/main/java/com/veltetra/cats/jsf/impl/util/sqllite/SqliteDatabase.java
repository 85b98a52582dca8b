package com.veltetra.cats.jsf.impl.util.sqllite;

import com.veltetra.cats.jsf.api.common.JStrategyRuntimeException;
import com.veltetra.cats.jsf.impl.util.DbAccounts;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * SqliteDatabase对象, 执行sql语句
 */
public final class SqliteDatabase {

	private static Logger logger = LoggerFactory.getLogger(DbAccounts.rootAccount);
	private Connection connection;
	private Statement statement;
	private ResultSet resultSet;
	
	public SqliteDatabase(String dbPath) {
		try {
			// Loads the sqlite JDBC driver so DriverManager can resolve the jdbc:sqlite: URL.
			Class.forName("org.sqlite.JDBC");
			connection = 
	                DriverManager.getConnection("jdbc:sqlite:" + dbPath);
		}catch(Exception e) {
			String error = String.format("can not open db:%s, reason:%s",
					dbPath, e.getMessage());
			// Any open failure becomes an unchecked JStrategyRuntimeException carrying the path
			// and the reason.
			throw new JStrategyRuntimeException(error);
		}
	}
	
	/**
	 * 执行SQL查询语句
	 * @param sql sql语句
	 * @return ResultSet结果集
	 * @throws SQLException sql语句异常
	 * @throws ClassNotFoundException 如果找不到指定类型
	 */
	public final ResultSet executeQuery(String sql) 
			throws SQLException, ClassNotFoundException  {
		try {
			// statement and resultSet hold only the latest call, so those of an earlier call are
			// closed first. The returned ResultSet stays open until closeStatements runs.
			closeStatements();
			statement = connection.createStatement();
			resultSet = statement.executeQuery(sql);
			return resultSet;
		}catch(Exception e) {
			logger.error("failed to execute sql: " + sql + " reason : " + e.getMessage());
			closeStatements();
			throw e;
		}
	}
	
	/**
	 * 执行SQL语句
	 * @param sql sql语句
	 * @throws SQLException sql语句异常
	 */
	public final void execute(String sql)
			throws SQLException {
		try {
			closeStatements();
			statement = connection.createStatement();
			statement.execute(sql);
		}catch(Exception e) {
			logger.error("failed to execute sql: " + sql + " reason : " + e.getMessage());
			closeStatements();
			throw e;
		}
	}
	
	/**
	 * Close errors are logged and not rethrown, so callers can close without handling failures.
	 */
	public final void closeStatements()
			throws SQLException {
		try {
			if (resultSet != null) resultSet.close();
			if (statement != null) statement.close();
		}catch(Exception e) {
			logger.error(e.getMessage());
		}
	}
	
	public final PreparedStatement prepareStatement(String sql) throws SQLException {
		return this.connection.prepareStatement(sql);
	}
	public final Connection getConnection() {
		return this.connection;
	}
}
