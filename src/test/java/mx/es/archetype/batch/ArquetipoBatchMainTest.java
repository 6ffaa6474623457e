/*
 * Each test clears the rows it will check, starts ArquetipoBatchMain in a child JVM and reads back
 * what the run left in example.d_ventas or example.bitacora. The child's exit code is part of the
 * contract: 0 for a completed run, 100 for a bad date or step, 200 when the configuration cannot
 * be read. All tests use the one database named in the test class path's application.properties.
 */
package mx.es.archetype.batch;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.InputStream;
import java.lang.ProcessBuilder.Redirect;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

/**
 * Runs ArquetipoBatchMain as a user does, in its own JVM, against the databases loaded from
 * schema.sql and schema-mariadb.sql, and checks the exit code and the rows the jobs wrote.
 */
class ArquetipoBatchMainTest {

	/**
	 * JUnit creates a new test instance for each test method, so each test opens its own
	 * JdbcTemplate.
	 */
	private final JdbcTemplate jdbc = database();

	private static JdbcTemplate database() {
		// If the resource is missing, the stream is null and load throws a NullPointerException,
		// which is wrapped below like any other failure.
		try (InputStream in = ArquetipoBatchMainTest.class.getResourceAsStream("/application.properties")) {
			Properties settings = new Properties();
			settings.load(in);
			return new JdbcTemplate(new DriverManagerDataSource(settings.getProperty("spring.datasource.url"),
					settings.getProperty("spring.datasource.username"), settings.getProperty("spring.datasource.password")));
		} catch (Exception e) {
			// An unchecked exception here makes the field initializer fail, so no test in the
			// class can start.
			throw new IllegalStateException(e);
		}
	}

	/** Runs java with the test class path and the given arguments; its output goes to target/main.log. */
	private static int java(String... args) throws Exception {
		// The child runs on the same java executable and class path as the test JVM. Options such
		// as -D must come before the class name in args, as the configuration-error test does.
		List<String> command = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path")));
		command.addAll(Arrays.asList(args));
		// appendTo adds each run's output after earlier runs, and redirectErrorStream merges
		// stderr into the same file. waitFor blocks until the child ends and returns its exit
		// code.
		File log = new File("target/main.log");
		return new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(Redirect.appendTo(log)).start().waitFor();
	}

	@Test
	void extractionCopiesTheConfiguredRowsFromPostgresqlAndMariadb() throws Exception {
		// Emptying the whole table makes the count of three depend only on the two runs below.
		jdbc.update("DELETE FROM example.d_ventas");

		// Each run takes a single argument, and both must exit 0 before the combined rows are
		// checked.
		assertEquals(0, java(ArquetipoBatchMain.class.getName(), "1"));
		assertEquals(0, java(ArquetipoBatchMain.class.getName(), "2"));

		// Casting the numeric, timestamp and time columns to text fixes how they print. The rows
		// from queryForList keep the SELECT's column order, so whole rows can be compared through
		// toString.
		List<Map<String, Object>> rows = jdbc.queryForList("SELECT folio, monto_doble::text AS doble, tipo_venta, "
				+ "total_unidades, unidades, unidades_texto, fecha_venta::text AS fecha, hora_venta::text AS hora, origen "
				+ "FROM example.d_ventas ORDER BY folio");
		assertEquals(3, rows.size());
		assertEquals("{folio=000012, doble=301.00, tipo_venta=MAYOR, total_unidades=13, unidades=3, unidades_texto=3, "
				+ "fecha=2024-01-15 00:00:00, hora=13:45:10, origen=BATCH}", rows.get(0).toString());
		// Only tipo_venta of the middle row is checked.
		assertEquals("MENOR", rows.get(1).get("tipo_venta"));
		assertEquals("{folio=000021, doble=199.80, tipo_venta=MENOR, total_unidades=12, unidades=2, unidades_texto=2, "
				+ "fecha=2024-02-01 00:00:00, hora=10:00:00, origen=BATCH}", rows.get(2).toString());
	}

	@Test
	void bussinessLogsEachStepOfTheConfiguredAcquirer() throws Exception {
		// Deleting this date's log rows first stops earlier runs from adding to the expected list.
		jdbc.update("DELETE FROM example.bitacora WHERE fecha_ejecucion = '2024-03-05'");

		assertEquals(0, java(ArquetipoBatchMain.class.getName(), "1", "1", "2024-03-05", "ALL"));

		assertEquals(Arrays.asList("0 Ok Inicia proceso batch 1 1 2024-03-05 ALL",
				"0 Ok Configuraciones obtenidas: 1 id_adquirente: 1",
				"1 OK Inicio de step 1 - Eliminación de registros 1 1 2024-03-05 ALL",
				"1 OK Fin de step 1 - Eliminación de registros 1 1 2024-03-05 ALL"),
				jdbc.queryForList("SELECT concat_ws(' ', proceso_id, estatus, observaciones, parametros) FROM example.bitacora "
						+ "WHERE fecha_ejecucion = '2024-03-05' ORDER BY id", String.class));
	}

	@Test
	void bussinessExitsWithParmErrorOnABadDateOrStep() throws Exception {
		// The first date has no leading zero in its month. The second run asks for step 2, while
		// the ALL run above logs only step 1.
		assertEquals(100, java(ArquetipoBatchMain.class.getName(), "1", "1", "2024-3-05", "1"));
		assertEquals(100, java(ArquetipoBatchMain.class.getName(), "1", "1", "2024-03-05", "2"));
	}

	@Test
	void bussinessExitsWithConnectionErrorWhenTheConfigurationCannotBeRead() throws Exception {
		jdbc.update("DELETE FROM example.bitacora WHERE fecha_ejecucion = '2024-03-06'");

		// The system property names a table that does not exist, so reading the configuration
		// fails.
		assertEquals(200, java("-Dspring.datasource.config-table=example.sin_tabla", ArquetipoBatchMain.class.getName(),
				"1", "1", "2024-03-06", "1"));

		// The log holds only the start and the error, with no step rows after them.
		assertEquals(Arrays.asList("Ok Inicia proceso batch", "Error Ocurrio un error al obtener configuraciones"),
				jdbc.queryForList("SELECT concat_ws(' ', estatus, observaciones) FROM example.bitacora "
						+ "WHERE fecha_ejecucion = '2024-03-06' ORDER BY id", String.class));
	}
}
