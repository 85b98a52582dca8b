/*
 * Holds one audited access: the resource (a file path or socket name), the permission's action
 * string, a type such as FILE or NET, and the creation time in milliseconds. All fields are set
 * only by the constructor.
 */
package com.veltetra.cats.jsfenter.security;

import java.util.Objects;

/**
 * IO审查记录。
 */
public final class IoAuditRecord{
	private String resource;
	private String action;
	private String type;
	private long timestamp;
	
	public IoAuditRecord(String resource, String action, String type){
		this.resource = resource;
		this.action = action;
		this.type = type;
		this.timestamp = System.currentTimeMillis();
	}

	public String getResource(){ 
		return resource;
	}

	public String getAction(){ 
		return action;
	}

	public String getType(){
		return type;
	}

	@Override
    public String toString(){
		return "IoAuditRecord{" + "resource='" + resource + '\'' + ", action='" + action + '\'' + ", type='" + type + '\'' + ", timestamp=" + timestamp + '}';
	}

	@Override
    public boolean equals(Object o){
		if(o == null || getClass() != o.getClass())return false;
		IoAuditRecord that = (IoAuditRecord)o;
		// Equality includes the timestamp, so two identical accesses recorded in different
		// milliseconds are not equal.
		return timestamp == that.timestamp && resource.equals(that.resource) && action.equals(that.action) && type.equals(that.type);
	}

	@Override
    public int hashCode(){
		return Objects.hash(resource, action, type, timestamp);
	}
}
