/*
 * Named resource with a limit and a usage count; both start at zero, and the setters store any
 * value without comparing them.
 */
package com.veltetra.cats.jsfenter.security;

/**
 * 资源配额。
 */
public final class Quota{
	private String resource;
	private int limit;
	private int usage;

	public Quota(String resource){
		this.resource = resource;
	}

	public String getResource(){
		return resource;
	}

	public int getLimit(){
		return limit;
	}

	public void setLimit(int limit){
		this.limit = limit;
	}

	public int getUsage(){
		return usage;
	}

	public void setUsage(int usage){
		this.usage = usage;
	}
}
