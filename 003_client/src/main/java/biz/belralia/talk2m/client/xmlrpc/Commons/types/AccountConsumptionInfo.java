/*
 * Holds an account's data and traffic consumption as two ConsumptionInfo values and converts them
 * to and from the untyped map form used by XML-RPC. The Map constructor reads each value by key,
 * and toXmlRpcObj writes them back under the same keys.
 */
package biz.belralia.talk2m.client.xmlrpc.Commons.types;

import java.util.HashMap;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.NoArgsConstructor;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * Instances made by the builder or the all-args constructor get only the values passed, so an
 * unset field stays null; the no-args constructor keeps the empty ConsumptionInfo initializers.
 */
@Builder
@AllArgsConstructor
@NoArgsConstructor

/**
 * <p>Description: Structure used to describe an account consumption information. This structure contains 2 elements of ConsumptionInfo type: The dataConsumption element has the information of data volume consumed and the trafficConsumption element has informations of traffic consumption.</p>
 */
public class AccountConsumptionInfo {

	/**
	 * <p>Description: The consumed data volume for an account.</p>
	 */
	private ConsumptionInfo dataConsumption = new ConsumptionInfo();

	/**
	 * <p>Description: The consumed traffic volume for an account.</p>
	 */
	private ConsumptionInfo trafficConsumption = new ConsumptionInfo();
	
	/**
	 * A non-Map argument leaves both fields at their empty defaults, but a Map without a key sets
	 * that field to null, so callers must expect null from the getters.
	 */
	public AccountConsumptionInfo(Object xmlRpcObj) {
		if(xmlRpcObj instanceof Map m) {
			this.dataConsumption = m.get("dataConsumption")==null ? null : new ConsumptionInfo(m.get("dataConsumption"));
			this.trafficConsumption = m.get("trafficConsumption")==null ? null : new ConsumptionInfo(m.get("trafficConsumption"));
		}
	}

	public ConsumptionInfo getDataConsumption() {
		return dataConsumption;
	}

	public void setDataConsumption(ConsumptionInfo dataConsumption) {
		this.dataConsumption = dataConsumption;
	}

	public ConsumptionInfo getTrafficConsumption() {
		return trafficConsumption;
	}

	public void setTrafficConsumption(ConsumptionInfo trafficConsumption) {
		this.trafficConsumption = trafficConsumption;
	}
	
	/**
	 * Null fields are left out of the map rather than stored as null, which the constructor reads
	 * back as null.
	 */
	public Map toXmlRpcObj() {
		HashMap m = new HashMap();
		if(dataConsumption!=null) m.put("dataConsumption", dataConsumption.toXmlRpcObj());
		if(trafficConsumption!=null) m.put("trafficConsumption", trafficConsumption.toXmlRpcObj());
		return m;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(this.getClass().getName()+"={");
	
		// Each present field adds a trailing comma and space, so with only dataConsumption set the
		// text ends with ", }".
		if(dataConsumption!=null) sb.append("dataConsumption="+dataConsumption.toString()+", ");
		if(trafficConsumption!=null) sb.append("trafficConsumption="+trafficConsumption.toString()+", ");
		
		sb.append("}");
		return sb.toString();
    }
	
	@Override
	public boolean equals(Object o) {
	    if (o == this) {
	        return true;
	    }
	    if (!(o instanceof AccountConsumptionInfo)) {
	        return false;
	    }
	    AccountConsumptionInfo inst = (AccountConsumptionInfo) o;
		return new EqualsBuilder()
		.append(this.dataConsumption, inst.dataConsumption)
		.append(this.trafficConsumption, inst.trafficConsumption)
		.isEquals();
	}

	@Override
	public int hashCode() {
		// Uses the same two fields as equals, so equal instances give equal hashes; 19 is the seed
		// and 31 the multiplier.
		return new HashCodeBuilder(19, 31)
		.append(this.dataConsumption)
		.append(this.trafficConsumption)
		.toHashCode();
	}
}
