/*
 * The tests parse dates in their own pattern and in a mismatched one. stringToDate throws on a
 * mismatch, while convertStringToTimestamp returns null.
 */
package mx.es.archetype.batch.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.sql.Timestamp;
import java.text.ParseException;

import org.junit.jupiter.api.Test;

class DateUtilsTest {

	@Test
	void datesInTheirFormat() throws ParseException {
		assertEquals(Timestamp.valueOf("2024-03-05 00:00:00").getTime(),
				DateUtils.stringToDate("2024-03-05", "yyyy-MM-dd").getTime());
		assertEquals(Timestamp.valueOf("2024-03-05 13:45:10"), DateUtils.convertStringToTimestamp("2024-03-05 13:45:10"));
		// The pattern yyyyMMdd reads 20240305 as midnight on 2024-03-05.
		assertEquals(Timestamp.valueOf("2024-03-05 00:00:00"), DateUtils.convertStringToTimestamp("20240305", "yyyyMMdd"));
	}

	@Test
	void datesInAnotherFormat() {
		// A slash-separated date does not fit yyyy-MM-dd, so stringToDate throws ParseException.
		assertThrows(ParseException.class, () -> DateUtils.stringToDate("05/03/2024", "yyyy-MM-dd"));
		// The default pattern needs a time part, so a bare date gives null instead of an
		// exception.
		assertNull(DateUtils.convertStringToTimestamp("2024-03-05"));
	}
}
