/*
 * Checks that dates become GMT strings in ISO 8601 form and that two client types come back equal
 * after a trip through their XML-RPC struct maps.
 */
package biz.belralia.talk2m.client.xmlrpc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Date;
import java.util.Map;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.ContactInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceNotification;

import org.junit.jupiter.api.Test;

class TypesRoundTripTest {

	@Test
	void datesAreGmtStrings() {
		// This string has no offset, so parseDate reads it as GMT; the next two lines expect the
		// same instant from 14:45 at +01:00 and from the basic form without dashes.
		Date date = XmlRpcDateUtils.parseDate("2024-03-01T13:45:00");
		assertEquals(date, XmlRpcDateUtils.parseDate("2024-03-01T14:45:00+01:00"));
		assertEquals(date, XmlRpcDateUtils.parseDate("20240301T13:45:00"));
		// The xxx offset pattern prints a zero offset as "+00:00", not as "Z".
		assertEquals("2024-03-01T13:45:00+00:00", XmlRpcDateUtils.encodeDate(date));
		assertNull(XmlRpcDateUtils.encodeDate(null));
	}

	@Test
	void typeReadBackFromItsOwnStruct() {
		DeviceNotification notification = DeviceNotification.builder().id(7).deviceId(12).severity(2)
				.title("Firmware").startDate(XmlRpcDateUtils.parseDate("2024-03-01T13:45:00")).read(false).build();
		Map struct = notification.toXmlRpcObj();
		assertEquals("2024-03-01T13:45:00+00:00", struct.get("startDate"));
		// An unset description is expected to be left out of the struct, not sent as a null value.
		assertFalse(struct.containsKey("description"));
		assertEquals(notification, new DeviceNotification(struct));

		ContactInfo contact = new ContactInfo();
		contact.setEMail("jo@example.org");
		// An id that was never set still goes into the struct, as 0.
		assertEquals(0, contact.toXmlRpcObj().get("id"));
		assertEquals("jo@example.org", new ContactInfo(contact.toXmlRpcObj()).getEMail());
	}
}
