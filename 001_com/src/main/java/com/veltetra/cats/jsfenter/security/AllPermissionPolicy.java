/*
 * A Policy that grants everything: getPermissions returns one shared collection holding
 * AllPermission for any code source, implies returns true for every domain and permission, and
 * refresh does nothing.
 */
package com.veltetra.cats.jsfenter.security;

import java.security.AllPermission;
import java.security.CodeSource;
import java.security.Permission;
import java.security.PermissionCollection;
import java.security.Permissions;
import java.security.Policy;
import java.security.ProtectionDomain;

/**
 * 自定义策略，授予所有权限。
 */
public final class AllPermissionPolicy extends Policy{
	private final Permissions permissions;

	public AllPermissionPolicy(){
		this.permissions = new Permissions();
		permissions.add(new AllPermission());
	}

	@Override
	public PermissionCollection getPermissions(CodeSource codesource){
		return permissions;
	}

	@Override
	public boolean implies(ProtectionDomain domain, Permission permission){
		return true;
	}

	@Override
    public void refresh(){}
}
