/*
 * Checks how serial numbers are parsed, shown and ordered, and how firmware code names are parsed.
 */
package biz.belralia.utils.t2m;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.util.Comparator;

import org.junit.jupiter.api.Test;

class SerialNumberTest {

	@Test
	void serialNumbers() {
		SerialNumber sn = SerialNumber.parse("1412-0034-25").get();
		assertEquals(25, sn.pcode);
		assertEquals(PCodes.EWON_COSY_PLUS, PCodes.valueOf(sn.pcode));
		// The expected date is the Monday of ISO week 12 of 2014, which matches the "14" and "12"
		// at the start of the serial number.
		assertEquals(LocalDate.of(2014, 3, 17), sn.getProductionWeek());
		assertEquals("1412-0034-25", sn.toString());
		// No year has a week 60, and this serial number is expected to give an empty Optional, as
		// null does.
		assertFalse(SerialNumber.parse("1460-0034-25").isPresent());
		assertFalse(SerialNumber.parse(null).isPresent());
		Comparator<SerialNumber> byWeek = SerialNumber.productionDateComparator;
		// A unit made in 2014 sorts before one made in 2015.
		assertTrue(byWeek.compare(sn, SerialNumber.parse("1501-0001-20").get()) < 0);
		assertThrows(IllegalArgumentException.class, () -> PCodes.valueOf(1));
	}

	@Test
	void firmwareCodeNames() {
		Firmware fw = Firmware.fromCodeName("EW_14_2s1_beta");
		// The code name is expected to show as "14.2s1", with the tail "_beta" kept apart in info.
		assertEquals("14.2s1", fw.toString());
		assertEquals("_beta", fw.info);
		assertTrue(fw.after(Firmware.fromCodeName("14.2")));
		assertTrue(fw.before(Firmware.build((short) 14, (short) 3)));
		assertThrows(IllegalArgumentException.class, () -> Firmware.fromCodeName("beta"));
	}
}
