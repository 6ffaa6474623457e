/*
 * The test checks one substring rule of getInsertValues on a row.
 */
package mx.es.archetype.batch.utils;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The conversion rules that getInsertValues applies to a row.
 */
class DatabaseUtilsTest {

	@Test
	void substringTakesTheFragmentOfAValueAsLongAsItsEnd() {
		// The source value ABCDEFG is cut from index 2 up to index 6, giving CDEF for column c.
		assertArrayEquals(new Object[] { "CDEF" }, new DatabaseUtils().getInsertValues(new HashMap<>(),
				new HashMap<>(Map.of("c", "substring,X|2|6")), new HashMap<>(Map.of("X", "ABCDEFG"))));
	}
}
