package biz.belralia.talk2m.client.xmlrpc.Commons.types;

import biz.belralia.talk2m.client.xmlrpc.XmlRpcDateUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * A history entry describing an event on an entity.
 */
@Deprecated
public class HistoryType {
	/**
	 * Creates a fresh new instance
	 */
	public HistoryType() {
	}

	/**
	 * Creates a new instance from the given intermediary object
	 * 
	 * @param obj
	 *            the object to extract values from
	 */
	@SuppressWarnings("rawtypes")
	public HistoryType(Object obj) {
		// Non-Map input keeps the defaults: null date, entityID and entityType 0, empty message
		// and an empty parameter list.
		if (obj instanceof Map) {
			Map map = (Map) obj;

			Object date = map.get("date");
			// The date must arrive as a String for XmlRpcDateUtils.parseDate; a missing key leaves
			// it null.
			this.date = (date == null) ? null : XmlRpcDateUtils
					.parseDate(((String) (date)));

			Object entityID = map.get("entityID");
			// Missing keys set these fields to null, replacing the defaults; values of another
			// type throw ClassCastException.
			this.entityID = (Integer) (entityID);

			Object entityType = map.get("entityType");
			this.entityType = (Integer) (entityType);

			Object message = map.get("message");
			this.message = (String) (message);

			Object messageParams = map.get("messageParams");
			// messageParams stays null when the key is absent, and is then left out of
			// toXmlRpcObj.
			this.messageParams = (messageParams == null) ? null
					: new MessageParamList(messageParams);

		}
	}

	private Date date = null;

	/**
	 * The date when this history is created
	 * 
	 * @return the date, may be null
	 */
	public Date getDate() {
		return this.date;
	}

	/**
	 * Sets the new value
	 * 
	 * @param value
	 *            the new value to set
	 */
	public void setDate(Date value) {
		this.date = value;
	}

	private Integer entityID = 0;

	/**
	 * The entity id
	 * 
	 * @return the entityID
	 */
	public Integer getEntityID() {
		return this.entityID;
	}

	/**
	 * Sets the new value
	 * 
	 * @param value
	 *            the new value to set
	 */
	public void setEntityID(Integer value) {
		this.entityID = value;
	}

	private Integer entityType = 0;

	/**
	 * The entity type
	 * 
	 * @return the entityType
	 */
	public Integer getEntityType() {
		return this.entityType;
	}

	/**
	 * Sets the new value
	 * 
	 * @param value
	 *            the new value to set
	 */
	public void setEntityType(Integer value) {
		this.entityType = value;
	}

	private String message = "";

	/**
	 * The string describing the event
	 * 
	 * @return the message
	 */
	public String getMessage() {
		return this.message;
	}

	/**
	 * Sets the new value
	 * 
	 * @param value
	 *            the new value to set
	 */
	public void setMessage(String value) {
		this.message = value;
	}

	private MessageParamList messageParams = new MessageParamList();

	/**
	 * The optional parameters of the message
	 * 
	 * @return the messageParams
	 */
	public MessageParamList getMessageParams() {
		return this.messageParams;
	}

	/**
	 * Sets the new value
	 * 
	 * @param value
	 *            the new value to set
	 */
	public void setMessageParams(MessageParamList value) {
		this.messageParams = value;
	}

	/**
	 * Returns an intermediary object that can be directly cast to a xmlrpc
	 * tree.
	 * 
	 * @return an object that can be cast to a tree of xmlrpc objects
	 */
	public Map toXmlRpcObj() {
		// Only non-null fields are written; the date is encoded through XmlRpcDateUtils, the
		// counterpart of the parse in the constructor.
		final HashMap map = new HashMap();

		if (date != null) {
			map.put("date", XmlRpcDateUtils.encodeDate(date));
		}

		if (entityID != null) {
			map.put("entityID", entityID);
		}

		if (entityType != null) {
			map.put("entityType", entityType);
		}

		if (message != null) {
			map.put("message", message);
		}

		if (messageParams != null) {
			map.put("messageParams", messageParams.toXmlRpcObj());
		}

		return map;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// Output keeps a trailing ", " after the last present field, e.g.
		// "...HistoryType={entityID=3, }".
		sb.append(this.getClass().getName() + "={");
		if (date != null) {
			sb.append("date=" + XmlRpcDateUtils.encodeDate(date) + ", ");
		}

		if (entityID != null) {
			sb.append("entityID=" + entityID + ", ");
		}

		if (entityType != null) {
			sb.append("entityType=" + entityType + ", ");
		}

		if (message != null) {
			sb.append("message=" + message + ", ");
		}

		if (messageParams != null) {
			sb.append("messageParams=" + messageParams.toString() + ", ");
		}
		sb.append("}");
		return sb.toString();
	}

	@Override
	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (!(o instanceof HistoryType))
			return false;
		HistoryType inst = (HistoryType) o;
		// Uses the same five fields as hashCode; keep both lists in step when adding a field.
		return new EqualsBuilder().append(date, inst.date)
				.append(entityID, inst.entityID)
				.append(entityType, inst.entityType)
				.append(message, inst.message)
				.append(messageParams, inst.messageParams).isEquals();
	}

	@Override
	public int hashCode() {
		return new HashCodeBuilder(19, 31).append(date).append(entityID)
				.append(entityType).append(message).append(messageParams)
				.toHashCode();
	}

}
