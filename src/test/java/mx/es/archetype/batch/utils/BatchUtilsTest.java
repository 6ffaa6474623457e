/*
 * The helper valid puts one steps string at index 0 of an args array and checks it against a total
 * step count. getSteps expands the same kind of string into step numbers.
 */
package mx.es.archetype.batch.utils;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * The step-list rules that ArquetipoBatchMain applies to the steps argument.
 */
class BatchUtilsTest {

	private static boolean valid(String steps, int totalSteps) {
		return BatchUtils.validateStepInRange(new String[] { steps }, 0, totalSteps);
	}

	@Test
	void singleStepsAndAll() {
		assertTrue(valid("1", 1));
		assertTrue(valid("all", 1));
		assertTrue(valid("3", 3));
		assertFalse(valid("2", 1));
		assertFalse(valid("x", 1));
		// ALL is accepted in any case and expands to every step from 1 to totalSteps.
		assertArrayEquals(new Integer[] { 1 }, BatchUtils.getSteps(new String[] { "ALL" }, 0, 1));
		assertArrayEquals(new Integer[] { 1, 2, 3 }, BatchUtils.getSteps(new String[] { "all" }, 0, 3));
	}

	@Test
	void stepLists() {
		assertTrue(valid("2,1", 3));
		// A list keeps the order it was given: 2,1 runs step 2 first.
		assertArrayEquals(new Integer[] { 2, 1 }, BatchUtils.getSteps(new String[] { "2,1" }, 0, 3));
		assertFalse(valid("1,4", 3));
		assertFalse(valid("1,x", 3));
		// A list naming all three steps is rejected although each is in range, and so is a
		// repeated step.
		assertFalse(valid("1,2,3", 3));
		assertFalse(valid("1,1", 3));
	}
}
