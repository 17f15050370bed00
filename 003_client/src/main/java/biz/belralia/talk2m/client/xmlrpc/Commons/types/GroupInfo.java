package biz.belralia.talk2m.client.xmlrpc.Commons.types;

import biz.belralia.talk2m.client.xmlrpc.XmlRpcDateUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * This object is a complex object that fully describes a group.
 * 
 */
public class GroupInfo {
	/**
	 * Creates a fresh new instance
	 */
	public GroupInfo() {
	}

	/**
	 * Creates a new instance from the given intermediary object
	 * 
	 * @param obj
	 *            the object to extract values from
	 */
	@SuppressWarnings("rawtypes")
	public GroupInfo(Object obj) {
		// Anything that is not a Map leaves every field at its declared default: id 0, empty
		// strings, empty nested lists and a null date.
		if (obj instanceof Map) {
			Map map = (Map) obj;

			// A key missing from the map yields null and replaces the default, so a partial map
			// gives null fields rather than 0 or "". A value of another type throws
			// ClassCastException.
			Object id = map.get("id");
			this.id = (Integer) (id);

			Object name = map.get("name");
			this.name = (String) (name);

			Object userList = map.get("userList");
			// Nested lists are built only when the key is present; otherwise the field stays null
			// and toXmlRpcObj leaves the key out.
			this.userList = (userList == null) ? null : new ListType(userList);

			Object description = map.get("description");
			this.description = (String) (description);

			Object rolesOnPoolList = map.get("rolesOnPoolList");
			this.rolesOnPoolList = (rolesOnPoolList == null) ? null
					: new RoleOnPoolList(rolesOnPoolList);

			Object rolesOnGroupList = map.get("rolesOnGroupList");
			this.rolesOnGroupList = (rolesOnGroupList == null) ? null
					: new RoleOnGroupList(rolesOnGroupList);

			Object lastModifiedDate = map.get("lastModifiedDate");
			// The date arrives as a String for XmlRpcDateUtils.parseDate; any other type throws
			// ClassCastException before parsing.
			this.lastModifiedDate = (lastModifiedDate == null) ? null
					: XmlRpcDateUtils.parseDate(((String) (lastModifiedDate)));

		}
	}

	/**
	 * Boxed so it can hold null after reading a map without "id"; unboxing the getter result can
	 * then throw NullPointerException.
	 */
	private Integer id = 0;

	/**
	 * The id of the group
	 * 
	 * @return the id
	 */
	public Integer getId() {
		return this.id;
	}

	/**
	 * Sets the new value
	 * 
	 * @param value
	 *            the new value to set
	 */
	public void setId(Integer value) {
		this.id = value;
	}

	private String name = "";

	/**
	 * The name of the group
	 * 
	 * @return the name
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * Sets the new value
	 * 
	 * @param value
	 *            the new value to set
	 */
	public void setName(String value) {
		this.name = value;
	}

	private ListType userList = new ListType();

	/**
	 * The list of users in the group
	 * 
	 * @return the userList
	 */
	public ListType getUserList() {
		return this.userList;
	}

	/**
	 * Sets the new value
	 * 
	 * @param value
	 *            the new value to set
	 */
	public void setUserList(ListType value) {
		this.userList = value;
	}

	private String description = "";

	/**
	 * A description of the group
	 * 
	 * @return the description
	 */
	public String getDescription() {
		return this.description;
	}

	/**
	 * Sets the new value
	 * 
	 * @param value
	 *            the new value to set
	 */
	public void setDescription(String value) {
		this.description = value;
	}

	private RoleOnPoolList rolesOnPoolList = new RoleOnPoolList();

	/**
	 * The roles of this group on pools
	 * 
	 * @return the rolesOnPoolList
	 */
	public RoleOnPoolList getRolesOnPoolList() {
		return this.rolesOnPoolList;
	}

	/**
	 * Sets the new value
	 * 
	 * @param value
	 *            the new value to set
	 */
	public void setRolesOnPoolList(RoleOnPoolList value) {
		this.rolesOnPoolList = value;
	}

	private RoleOnGroupList rolesOnGroupList = new RoleOnGroupList();

	/**
	 * The role definitions for this group
	 * 
	 * @return the rolesOnGroupList
	 */
	public RoleOnGroupList getRolesOnGroupList() {
		return this.rolesOnGroupList;
	}

	/**
	 * Sets the new value
	 * 
	 * @param value
	 *            the new value to set
	 */
	public void setRolesOnGroupList(RoleOnGroupList value) {
		this.rolesOnGroupList = value;
	}

	private Date lastModifiedDate = null;

	/**
	 * The modification date of the group
	 * 
	 * @return the lastModifiedDate, may be null
	 */
	public Date getLastModifiedDate() {
		return this.lastModifiedDate;
	}

	/**
	 * Sets the new value
	 * 
	 * @param value
	 *            the new value to set
	 */
	public void setLastModifiedDate(Date value) {
		this.lastModifiedDate = value;
	}

	/**
	 * Returns an intermediary object that can be directly cast to a xmlrpc
	 * tree.
	 * 
	 * @return an object that can be cast to a tree of xmlrpc objects
	 */
	public Map toXmlRpcObj() {
		// Null fields are left out rather than written as null, so a field cleared through a
		// setter disappears from the request. Defaults such as id 0 and "" are still sent as real
		// values. Nested lists are converted through their own toXmlRpcObj.
		final HashMap map = new HashMap();

		if (id != null) {
			map.put("id", id);
		}

		if (name != null) {
			map.put("name", name);
		}

		if (userList != null) {
			map.put("userList", userList.toXmlRpcObj());
		}

		if (description != null) {
			map.put("description", description);
		}

		if (rolesOnPoolList != null) {
			map.put("rolesOnPoolList", rolesOnPoolList.toXmlRpcObj());
		}

		if (rolesOnGroupList != null) {
			map.put("rolesOnGroupList", rolesOnGroupList.toXmlRpcObj());
		}

		if (lastModifiedDate != null) {
			map.put("lastModifiedDate",
					XmlRpcDateUtils.encodeDate(lastModifiedDate));
		}

		return map;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// Each present field appends "name=value, ", so the text keeps a trailing separator, e.g.
		// "...GroupInfo={id=5, name=ops, }".
		sb.append(this.getClass().getName() + "={");
		if (id != null) {
			sb.append("id=" + id + ", ");
		}

		if (name != null) {
			sb.append("name=" + name + ", ");
		}

		if (userList != null) {
			sb.append("userList=" + userList.toString() + ", ");
		}

		if (description != null) {
			sb.append("description=" + description + ", ");
		}

		if (rolesOnPoolList != null) {
			sb.append("rolesOnPoolList=" + rolesOnPoolList.toString() + ", ");
		}

		if (rolesOnGroupList != null) {
			sb.append("rolesOnGroupList=" + rolesOnGroupList.toString() + ", ");
		}

		if (lastModifiedDate != null) {
			sb.append("lastModifiedDate="
					+ XmlRpcDateUtils.encodeDate(lastModifiedDate) + ", ");
		}
		sb.append("}");
		return sb.toString();
	}

	@Override
	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (!(o instanceof GroupInfo))
			return false;
		GroupInfo inst = (GroupInfo) o;
		// Compares the same seven fields that hashCode hashes; a field added to one must be added
		// to the other. A null field and a default one compare unequal.
		return new EqualsBuilder().append(id, inst.id).append(name, inst.name)
				.append(userList, inst.userList)
				.append(description, inst.description)
				.append(rolesOnPoolList, inst.rolesOnPoolList)
				.append(rolesOnGroupList, inst.rolesOnGroupList)
				.append(lastModifiedDate, inst.lastModifiedDate).isEquals();
	}

	@Override
	public int hashCode() {
		// HashCodeBuilder requires an odd non-zero initial value and multiplier.
		return new HashCodeBuilder(19, 31).append(id).append(name)
				.append(userList).append(description).append(rolesOnPoolList)
				.append(rolesOnGroupList).append(lastModifiedDate)
				.toHashCode();
	}

}
