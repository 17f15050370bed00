/*
 * Wraps each raw XML-RPC element in a RoleAssignement and, through toXmlRpcObj, turns the list
 * back into raw values.
 */
package biz.belralia.talk2m.client.xmlrpc.Commons.types;

import java.util.Arrays;

public class RoleOnPoolList  extends java.util.LinkedList<biz.belralia.talk2m.client.xmlrpc.Commons.types.RoleAssignement> 
{
	
	public RoleOnPoolList()
	{
	}
	
	public RoleOnPoolList(Object o)
	{
		if(!(o instanceof Object[])) return;
		Object[] list = (Object[])o;
		for(Object i : list)
			this.add(new biz.belralia.talk2m.client.xmlrpc.Commons.types.RoleAssignement(i));
	}
	
	public RoleOnPoolList(Iterable list)
	{
		// Unlike the Object constructor, a null iterable is not checked and throws
		// NullPointerException at the loop.
		for(Object i : list)
			this.add(new biz.belralia.talk2m.client.xmlrpc.Commons.types.RoleAssignement(i));
	}
	
	public java.util.List toXmlRpcObj()
	{
		java.util.LinkedList result = new java.util.LinkedList();
		for(biz.belralia.talk2m.client.xmlrpc.Commons.types.RoleAssignement o : this)
		{
			if(o==null)
			{
				// A null entry stays null in the result instead of being converted.
				result.add(o);
				continue;
			}
			result.add(o.toXmlRpcObj());
		}
		return result;
	}
	
	public String toString()
	{
		return Arrays.toString(this.toArray());
	}	
}
