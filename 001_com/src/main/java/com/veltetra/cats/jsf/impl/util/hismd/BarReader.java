/*
 * Consumes rows from a query result and returns what it has collected.
 */
package com.veltetra.cats.jsf.impl.util.hismd;

import java.sql.ResultSet;

public interface BarReader 
{
	void read(ResultSet rowSet);
	Object getResult();
}
