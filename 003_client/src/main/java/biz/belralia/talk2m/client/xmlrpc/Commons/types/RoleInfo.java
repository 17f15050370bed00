package biz.belralia.talk2m.client.xmlrpc.Commons.types;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * Role with a set of permissions.
 * 
 */
public class RoleInfo {



	
	/**
	 * Starts with an empty PermissionList, so a default role sends an empty permission array.
	 */
	public RoleInfo() {
	}

	/**
	 * Create a RoleInfo from an xmlrpc  Map object.
	 * 
	 * @param obj xmlrpc's Map for RoleInfo object.
	 */
	@SuppressWarnings("rawtypes")
	public RoleInfo(Object obj) {
		// Non-Map input keeps the defaults. With a Map, missing keys leave fields null; a missing
		// permissionList stays null and is then left out of toXmlRpcObj.
		if (obj instanceof Map) {
			Map map = (Map) obj;
			Object id =  map.get("id");
			this.id = (Integer) id;
			Object name =  map.get("name");
			this.name = (String) name;
			Object appliedAccountWide =  map.get("appliedAccountWide");
			// appliedAccountWide is read as an Integer, not a Boolean; a Boolean value here throws
			// ClassCastException.
			this.appliedAccountWide = (Integer) appliedAccountWide;
			Object description =  map.get("description");
			this.description = (String) description;
			Object permissionList =  map.get("permissionList");
			// The received array is copied element by element into a new PermissionList.
			this.permissionList = permissionList == null ? null : new PermissionList(permissionList);
		}
	}

	private Integer id = 0;

	/**
	 * 
	 * 
	 * @return The identifier of this role.
	 */
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
	
	
		this.id = id;
	}

	private String name = "";

	/**
	 * 
	 * 
	 * @return The name of this role.
	 */
	public String getName() {
		return name;
	}
	public void setName(String name) {
	
	
		this.name = name;
	}

	private Integer appliedAccountWide = 0;

	/**
	 * 
	 * 
	 * @return Whether the role applies on the whole account.
	 */
	public Integer getAppliedAccountWide() {
		return appliedAccountWide;
	}
	public void setAppliedAccountWide(Integer appliedAccountWide) {
	
	
		this.appliedAccountWide = appliedAccountWide;
	}

	private String description = "";

	/**
	 * 
	 * 
	 * @return The description of this role.
	 */
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
	
	
		this.description = description;
	}

	private PermissionList permissionList = new PermissionList();

	/**
	 * 
	 * 
	 * @return List of permissions linked to the role.
	 */
	public PermissionList getPermissionList() {
		return permissionList;
	}
	public void setPermissionList(PermissionList permissionList) {
	
	
		this.permissionList = permissionList;
	}
	
	/**
	 * Get the xmlrpc 's Map representation of RoleInfo.
	 * 
	 * @return Map version for xmlrpc
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public Map toXmlRpcObj(){
		Map map = new HashMap();
		if(id != null) {
			map.put("id", id);
		}
		if(name != null) {
			map.put("name", name);
		}
		if(appliedAccountWide != null) {
			map.put("appliedAccountWide", appliedAccountWide);
		}
		if(description != null) {
			map.put("description", description);
		}
		if(permissionList != null) {
			// Sent as an Object array, the form the PermissionList constructor accepts.
			map.put("permissionList", permissionList.toXmlRpcObj());
		}
		return map;
	}
	
	/**
	 * ToString method
	 * 
	 * @return a string representation of the object.
	 */
	@Override
	public String toString() { 		
		StringBuilder sb = new StringBuilder(); 		
		sb.append(getClass().getName() + "={"); 		
		if(id != null) { 			
			sb.append("id=" + id + ", "); 		
		} 		
		if(name != null) { 			
			sb.append("name=" + name + ", "); 		
		} 		
		if(appliedAccountWide != null) { 			
			sb.append("appliedAccountWide=" + appliedAccountWide + ", "); 		
		} 		
		if(description != null) { 			
			sb.append("description=" + description + ", "); 		
		} 		
		if(permissionList != null) { 			
			sb.append("permissionList=" + permissionList.toString() + ", "); 		
		} 		
		sb.append("}"); 		
		return sb.toString(); 	
	}
	
	/**
	 * Equals method
	 * 
	 * @return true if all attributes of both objects have the same value.
	 */
	@Override
	public boolean equals(Object o) {
		if(o == this) { 	
			return true; 
		} 	
		if (!(o instanceof RoleInfo)) { 	
			return false; 	
		} 
		RoleInfo inst = (RoleInfo) o; 
		// permissionList compares by LinkedList equality: the same Integers in the same order, so
		// a reordered list is not equal.
		return new EqualsBuilder()
			.append(this.id, inst.id)
			.append(this.name, inst.name)
			.append(this.appliedAccountWide, inst.appliedAccountWide)
			.append(this.description, inst.description)
			.append(this.permissionList, inst.permissionList)
		.isEquals();
	}
	
	/**
	 * 'hashcode' generator.
	 * 
	 * @return a hash code built from all attributes.
	 */
	@Override
	public int hashCode() {
		// Hashes the same five fields as equals; the list hash also depends on element order.
		return new HashCodeBuilder(19, 31)
			.append(id)
			.append(name)
			.append(appliedAccountWide)
			.append(description)
			.append(permissionList)
		.toHashCode();
	}

}
