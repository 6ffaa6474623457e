/*
 * Each test builds ExtractionDAOImpl without Spring and sets its util field by reflection. It
 * parses a JSON layout into FieldBean objects with Jackson and calls the private castTypes on one
 * record. The assertions fix how conversions, conditions, operations, functions and system values
 * fill the output map, and which exceptions escape. The last test instead writes through
 * saveInformation to a local PostgreSQL database and checks that a failing second record leaves no
 * trace of the first.
 */
package mx.es.archetype.batch.dao.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.sql.Time;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mx.es.archetype.batch.bean.ConfigurationExtractionBean;
import mx.es.archetype.batch.bean.FieldBean;
import mx.es.archetype.batch.utils.Utilities;

import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * The rules that castTypes applies to one origin record, with layouts written as the job reads
 * them from example.config.
 */
class ExtractionDAOImplTest {

	/**
	 * The record is copied into a HashMap because the maps from Map.of cannot be changed.
	 */
	private static HashMap<String, Object> castTypes(String layout, Map<String, Object> record) throws Exception {
		ExtractionDAOImpl dao = new ExtractionDAOImpl();
		ReflectionTestUtils.setField(dao, "util", new Utilities());
		FieldBean[] fields = new ObjectMapper().readValue(layout, FieldBean[].class);
		return ReflectionTestUtils.invokeMethod(dao, "castTypes", new HashMap<>(record), Arrays.asList(fields));
	}

	@Test
	void convertedFieldsKeepTheirConvertedValue() throws Exception {
		HashMap<String, Object> out = castTypes("""
				[{"nombreCampoOrigen": "f", "nombreCampoDestino": "fecha", "conversion": true, "tipoDato": "fecha", "formato": "yyyy-MM-dd"},
				 {"nombreCampoOrigen": "h", "nombreCampoDestino": "hora", "conversion": true, "tipoDato": "hora", "formato": "HHmm"},
				 {"nombreCampoOrigen": "n", "nombreCampoDestino": "texto", "conversion": true, "tipoDato": "cadena"},
				 {"nombreCampoOrigen": "n", "nombreCampoDestino": "entero", "conversion": true, "tipoDato": "entero"},
				 {"nombreCampoOrigen": "d", "nombreCampoDestino": "decimal", "conversion": true, "tipoDato": "decimal"},
				 {"nombreCampoOrigen": "n", "nombreCampoDestino": "otro", "conversion": true, "tipoDato": "funcion"}]""",
				Map.of("f", "2024-01-15 13:45:10.250", "h", "1345", "n", 7, "d", "2.5"));

		// The pattern yyyy-MM-dd reads only the leading date of 2024-01-15 13:45:10.250 and
		// ignores the rest, so the time becomes midnight.
		assertEquals(Timestamp.valueOf("2024-01-15 00:00:00"), out.get("fecha"));
		assertEquals(Time.valueOf("13:45:00"), out.get("hora"));
		assertEquals("7", out.get("texto"));
		// A value converted to entero comes back as the Double 7.0, not an Integer.
		assertEquals(7.0, out.get("entero"));
		assertEquals(2.5, out.get("decimal"));
		// Six fields go in but five keys come out, because the field of type funcion adds none.
		assertEquals(5, out.size());
	}

	@Test
	void badNumbers() throws Exception {
		assertThrows(IllegalArgumentException.class, () -> castTypes("""
				[{"nombreCampoOrigen": "n", "nombreCampoDestino": "n", "condicion": {}, "operacion": "x * 2"}]""",
				Map.of("n", "abc")));
		// Converting 3.5 to entero throws instead of rounding.
		assertThrows(NumberFormatException.class, () -> castTypes("""
				[{"nombreCampoOrigen": "n", "nombreCampoDestino": "n", "conversion": true, "tipoDato": "entero"}]""",
				Map.of("n", "3.5")));
	}

	@Test
	void conditionChoosesItsValueBeforeTheOperation() throws Exception {
		String layout = """
				[{"nombreCampoOrigen": "n", "nombreCampoDestino": "n", "operacion": "x + 1",
				  "condicion": {"condicion": "x > 100", "verdadero": "10", "falso": "20"}}]""";

		// With 150 the condition x > 100 holds, so 10 is chosen and x + 1 gives 11.0. With 50 the
		// condition fails, 20 is chosen and the result is 21.0.
		assertEquals(11.0, castTypes(layout, Map.of("n", 150)).get("n"));
		assertEquals(21.0, castTypes(layout, Map.of("n", 50)).get("n"));
		// A condition whose expression yields a number instead of a boolean throws
		// ClassCastException.
		assertThrows(ClassCastException.class, () -> castTypes("""
				[{"nombreCampoOrigen": "n", "nombreCampoDestino": "n", "condicion": {"condicion": "x + 1"}}]""",
				Map.of("n", 150)));
	}

	@Test
	void functionsTakeRecordFixedAndEarlierOutputValues() throws Exception {
		HashMap<String, Object> out = castTypes("""
				[{"nombreCampoOrigen": "b", "nombreCampoDestino": "numero1", "conversion": true, "tipoDato": "cadena"},
				 {"nombreCampoOrigen": "a", "nombreCampoDestino": "suma", "condicion": {},
				  "funcion": {"nombre": "suma", "parametros": [
				    {"nombreParametro": "numero1", "valorOrigen": "a", "origenDato": "registro"},
				    {"nombreParametro": "numero2", "valorFijo": 5, "origenDato": "fijo"}]}},
				 {"nombreCampoOrigen": "a", "nombreCampoDestino": "desconocida", "condicion": {},
				  "funcion": {"nombre": "resta", "parametros": []}},
				 {"nombreCampoOrigen": "sistema", "nombreCampoDestino": "sistema", "valorDelSistema": true, "value": "BATCH", "condicion": {}}]""",
				Map.of("a", "3", "b", 4));

		// numero1 comes from the output field built before it, not from column a.
		assertEquals(9, out.get("suma"));
		// The unknown function resta leaves the source value 3 unchanged.
		assertEquals("3", out.get("desconocida"));
		// A system-value field takes its value property as it stands.
		assertEquals("BATCH", out.get("sistema"));
		// Calling suma with only numero1 and no numero2 throws IllegalStateException.
		assertThrows(IllegalStateException.class, () -> castTypes("""
				[{"nombreCampoOrigen": "a", "nombreCampoDestino": "fallida", "condicion": {},
				  "funcion": {"nombre": "suma", "parametros": [{"nombreParametro": "numero1", "valorOrigen": "a", "origenDato": "registro"}]}}]""",
				Map.of("a", "3")));
	}

	@Test
	void saveInformationKeepsNoRecordWhenALaterOneFails() throws Exception {
		// This test needs a running PostgreSQL server on localhost with database, user and
		// password all set to batch.
		String url = "jdbc:postgresql://localhost:5432/batch";
		JdbcTemplate jdbc = new JdbcTemplate(new DriverManagerDataSource(url, "batch", "batch"));
		// 2468 is 1234 * 2, the value the first record would write, so it is removed before the
		// run.
		jdbc.update("DELETE FROM example.d_ventas WHERE monto_doble = 2468");
		ExtractionDAOImpl dao = new ExtractionDAOImpl();
		// The first record doubles cleanly, and the second, abc, fails the operation.
		ConfigurationExtractionBean configuration = new ConfigurationExtractionBean(null, null, null, null, url, "batch", "batch",
				"d_ventas", """
				[{"nombreCampoOrigen": "m", "nombreCampoDestino": "monto_doble", "condicion": {}, "operacion": "x * 2"}]""",
				List.of(new HashMap<>(Map.of("m", 1234)), new HashMap<>(Map.of("m", "abc"))));

		assertThrows(IllegalArgumentException.class, () -> dao.saveInformation(configuration));
		// A count of zero shows the first record's row was not kept after the second one failed.
		assertEquals(0, jdbc.queryForObject("SELECT count(*) FROM example.d_ventas WHERE monto_doble = 2468", Integer.class));
	}
}
