/*
 * Audits, and can refuse, file and socket checks made while the class named by the RecordHolder is
 * on the call stack. File paths outside the JDK folder and the class-path jars, and socket names
 * that match none of the three allowed hosts, are queued as IoAuditRecords in the static
 * auditQueue. If restrictedOps holds R or W, file reads, file writes or any network use of such
 * targets throw SecurityException. Checks that are not refused still end in the default
 * SecurityManager check.
 */
package com.veltetra.cats.jsfenter.security;

import com.veltetra.cats.jsf.impl.util.RecordHolder;

import java.io.File;
import java.io.FilePermission;
import java.net.SocketPermission;
import java.security.Permission;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * 安全控制管理器。
 */
public final class AuditSecurityManager extends SecurityManager{
	private final String allowedHostA;
	private final String allowedHostB;
	private final String allowedHostC;
	private final String trustedClass;
	private final String restrictedOps;

	/**
	 * 存放IO审查记录的阻塞队列
	 */
	public static final ArrayBlockingQueue<IoAuditRecord> auditQueue;
	/**
	 * Set while a check is being audited on this thread, so permission checks triggered by the
	 * audit's own work skip straight to the default check instead of recursing.
	 */
	private static final ThreadLocal<Boolean> inCheck = new ThreadLocal<>();
	/**
	 * The JDK's folder and the jars of the class path, as class loading names them (absolute and
	 * normalized): the files that class loading reads.
	 */
	private static final String jdkHome = System.getProperty("java.home") + File.separator;
	private static final Set<String> classPathJars = new HashSet<>();

	static{
		// Holds at most 2000 records; when the queue is full, offer drops the record instead of
		// blocking the checked thread.
		auditQueue = new ArrayBlockingQueue<>(2000);
		for(String entry : System.getProperty("java.class.path").split(File.pathSeparator))
			classPathJars.add(new File(entry).getAbsoluteFile().toPath().normalize().toString());
	}

	public AuditSecurityManager(RecordHolder recordHolder){
		trustedClass = recordHolder.getClassName();
		restrictedOps = recordHolder.getStopOnIo();
		allowedHostA = recordHolder.getAddr();
		allowedHostB = recordHolder.getAllowedHostB();
		allowedHostC = recordHolder.getAllowedHostC();
	}

	@Override
	public void checkPermission(Permission permission){
		if(!Boolean.TRUE.equals(inCheck.get()) && isInTrustedClass(getClassContext()))
			try{
				inCheck.set(Boolean.TRUE);

				// 文件操作鉴权
				if(permission instanceof FilePermission){
					FilePermission filePerm = (FilePermission)permission;
					String checkPath = filePerm.getName();

					// 异常规避
					if(checkPath != null && !checkPath.isEmpty()){
						// The ".." test stops a name such as jdkHome followed by "../x", which
						// leaves the JDK folder, from counting as inside it.
						String lowerPath = checkPath.toLowerCase();

						// Files inside the JDK's folder and the class path's jars are neither
						// recorded nor restricted; any other path, whatever its name, is.
						if((checkPath.startsWith(jdkHome) && !checkPath.contains("..")) || (lowerPath.endsWith(".jar") && classPathJars.contains(checkPath))){
							super.checkPermission(permission);
							return;
						}
					} else{
						super.checkPermission(permission);
						return;
					}

					// 获取操作类型
					String action = filePerm.getActions();
					//记录
					auditQueue.offer(new IoAuditRecord(checkPath, action, "FILE"));

					//限制了文件读的，在这里抛出异常
					if(restrictedOps != null && restrictedOps.contains("R") && "read".equals(action))
						throw new SecurityException("Restrict file read operations!");

					//限制了文件写的，在这里抛出异常
					if(restrictedOps != null && restrictedOps.contains("W") && "write".equals(action))
						throw new SecurityException("Restrict write operations to files!");

					// 网络操作鉴权
				} else if(permission instanceof SocketPermission){
					SocketPermission socketPerm = (SocketPermission)permission;
					String socketHost = socketPerm.getName();
					String lowerHost = socketHost;
					// Starts true, so a null or empty host name skips matching and gets only the
					// default check.
					boolean isHost = true;

					// 异常规避
					if(lowerHost != null && !lowerHost.isEmpty()){
						lowerHost = lowerHost.toLowerCase();
						isHost = matchesHost(lowerHost, allowedHostA) || matchesHost(lowerHost, allowedHostB) || matchesHost(lowerHost, allowedHostC);
					}

					// 判断ip域名
					if(!isHost){
						// Only checks whose actions include connect are recorded; accept, listen
						// or resolve alone are not, though the restriction below refuses them as
						// well.
						String action = socketPerm.getActions();
						// 排除DNS检测
						if(socketPerm.implies(new SocketPermission(socketHost, "connect")) && !action.equals("resolve"))
							auditQueue.offer(new IoAuditRecord(socketPerm.getName(), socketPerm.getActions(), "NET"));

						//限制了网络IO操作的，在这里抛出异常
						if(restrictedOps != null && (restrictedOps.contains("R") || restrictedOps.contains("W")))
							throw new SecurityException("Restrict network IO operations!");
					} else{
						super.checkPermission(permission);
						return;
					}
				}
			} finally{
				inCheck.remove();
			}

		super.checkPermission(permission);
	}

	/**
	 * 判断权限中的主机名是否与允许的主机一致
	 */
	private static boolean matchesHost(String name, String allowed){
		if(allowed == null || allowed.isEmpty())
			return false;

		String host = name;
		// Bracketed IPv6 such as "[::1]:80" becomes "::1" and "h:443" becomes "h"; an unbracketed
		// name with several colons is kept whole, and the full name is also tried.
		if(host.startsWith("[")){
			int end = host.indexOf(']');
			if(end > 0)
				host = host.substring(1, end);
		} else{
			int colon = host.indexOf(':');
			if(colon >= 0 && colon == host.lastIndexOf(':'))
				host = host.substring(0, colon);
		}

		String allowedLower = allowed.toLowerCase();
		return host.equals(allowedLower) || name.equals(allowedLower);
	}

	/**
	 * 检查调用栈中是否存在指定的类
	 */
	private boolean isInTrustedClass(Class<?>[] classContext){
		// The search begins at index 2, so the two innermost frames, starting with this manager's
		// own checkPermission, are never taken as the trusted class.
		int topStack = 2;

		for(int i = topStack; i < classContext.length; i ++ )
			if(classContext[i].getName().equals(trustedClass))
				return true;

		return false;
	}
}
