/*
 * Copies records between databases described by a configuration row. getConfiguration loads
 * extraction settings by id, getInformation reads the origin columns named in the JSON layout into
 * the configuration's extraction list, and saveInformation inserts one destination row per record.
 * Before each insert, castTypes renames the record's fields and applies MVEL conditions, exp4j
 * arithmetic and reflective calls into Functions. Each call opens its own connection, with a
 * driver picked from the URL.
 */
package mx.es.archetype.batch.dao.impl;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import mx.es.archetype.batch.bean.ConditionBean;
import mx.es.archetype.batch.bean.ConfigurationExtractionBean;
import mx.es.archetype.batch.bean.FieldBean;
import mx.es.archetype.batch.bean.FunctionBean;
import mx.es.archetype.batch.bean.Functions;
import mx.es.archetype.batch.bean.ParameterBean;
import mx.es.archetype.batch.configuration.Environments;
import mx.es.archetype.batch.dao.ExtractionDAO;
import mx.es.archetype.batch.utils.Utilities;

import net.objecthunter.exp4j.ExpressionBuilder;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.mvel2.MVEL;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.support.TransactionTemplate;

@Repository
public class ExtractionDAOImpl implements ExtractionDAO {

	private static final Logger log = LogManager.getLogger(ExtractionDAOImpl.class);
	private final String FILTER_POSTGRESQL = "postgresql";
	private final String FILTER_SQLSERVER = "sqlserver";
	private final String FILTER_INFORMIX = "informix";
	private final String FILTER_MYSQL = "mysql";
	private final String DRIVER_POSTGRESQL = "org.postgresql.Driver";
	private final String DRIVER_SQLSERVER = "com.microsoft.sqlserver.jdbc.SQLServerDriver";
	private final String DRIVER_INFORMIX = "com.informix.jdbc.IfxDriver";
	private final String DRIVER_MYSQL = "com.mysql.cj.jdbc.Driver";
	
	@Autowired(required = true)
	@Qualifier(value = "jdbcTemplate")
	private JdbcTemplate jdbcTemplate;
	
	@Autowired
	Utilities util;

	@Autowired
	Environments env;

	@Override
	public List<ConfigurationExtractionBean> getConfiguration(int id) {

		List<ConfigurationExtractionBean> list = new ArrayList<>();
		log.info("\n   ______            _____                             _   __      \n"
				+ "  / ____/___  ____  / __(_)___ ___  ___________ ______(_)_/_/ ____ \n"
				+ " / /   / __ \\/ __ \\/ /_/ / __ `/ / / / ___/ __ `/ ___/ / __ \\/ __ \\\n"
				+ "/ /___/ /_/ / / / / __/ / /_/ / /_/ / /  / /_/ / /__/ / /_/ / / / /\n"
				+ "\\____/\\____/_/ /_/_/ /_/\\__, /\\__,_/_/   \\__,_/\\___/_/\\____/_/ /_/ \n"
				+ "                       /____/                                      ");

		// Reads the fixed example.config table, unlike ConfigurationDAOImpl, which uses the table
		// name from Environments.
		final String sql = "SELECT * FROM example.config " + " WHERE id = " + id + ";";

		log.info("Get configuration :: {} ", sql);

		try {

			// Builds one bean per row; the extraction list argument stays null until
			// getInformation fills it.
			list = this.jdbcTemplate.query(sql,
					(rs, rowNum) -> new ConfigurationExtractionBean(
							rs.getString("origen_database_url"),

							rs.getString("origen_database_username"), rs.getString("origen_database_password"),
							rs.getString("origen_database_table"),

							rs.getString("destino_database_url"), rs.getString("destino_database_username"),
							rs.getString("destino_database_password"), rs.getString("destino_database_table"),

							rs.getString("layout"), null));

		} catch (Exception e) {
			// The failure is logged and passed on to the caller.
			log.error("Error when obtaining configuration for extraction id {} :: {}", id, e);
			throw e;
		}

		return list;
	}

	@Override
	public void getInformation(ConfigurationExtractionBean configuration) throws JsonProcessingException {
		log.info("\n    ______     __                       _   __      \n" + "   / ____/  __/ /__________ ___________(_)_/_/ ____ \n"
				+ "  / __/ | |/_/ __/ ___/ __ `/ ___/ ___/ / __ \\/ __ \\\n"
				+ " / /____>  </ /_/ /  / /_/ / /__/ /__/ / /_/ / / / /\n"
				+ "/_____/_/|_|\\__/_/   \\__,_/\\___/\\___/_/\\____/_/ /_/ \n" + "                                                    ");
		try {

			DriverManagerDataSource dataSource = new DriverManagerDataSource();
			// The driver class comes from the URL text; an unrecognized URL gives an empty name,
			// which DriverManagerDataSource rejects, and the outer catch logs it.
			dataSource.setDriverClassName(getDataBaseDriver(configuration.getOrigenDatabaseUrl()));
			dataSource.setUrl(configuration.getOrigenDatabaseUrl());
			dataSource.setUsername(configuration.getOrigenDatabaseUsername());
			try {
				// The stored password is passed as it is; the inner catch only logs, so the
				// connection is still attempted.
				dataSource.setPassword(configuration.getOrigenDatabasePassword());
			} catch (Exception e) {
				log.error("Error al desencriptar Password de BD: {}",e.getMessage());
			}

			// The layout is a JSON array of FieldBean; only fields not flagged as system values
			// become selected columns.
			FieldBean[] fields = new ObjectMapper().readValue(configuration.getLayout(), FieldBean[].class);
			StringBuilder fieldsString = new StringBuilder();
			for (FieldBean field : fields) {
				if (!field.isValorDelSistema()) {
					fieldsString.append(field.getNombreCampoOrigen()).append(",");
				}
			}

			// Drops the trailing comma, e.g. fields a and b give SELECT a,b FROM example.<table>;
			// with no selectable field the end index is -1 and substring throws, which the catch
			// below handles.
			String sql = "SELECT " + fieldsString.substring(0, fieldsString.length() - 1) + " FROM example."
					+ configuration.getOrigenDatabaseTable() + ";";

			JdbcTemplate template = new JdbcTemplate(dataSource);

			List<HashMap<String, Object>> extractionList = new ArrayList<>();
			// Spring returns each row as a map keyed by column label that ignores case; the
			// HashMap copy does not, so castTypes must use each label exactly as the driver
			// returns it.
			List<Map<String, Object>> rows = template.queryForList(sql);
			for (Map<String, Object> row : rows) {
				HashMap<String, Object> extraction = new HashMap<>();
				for (String field : row.keySet()) {
					extraction.put(field, row.get(field));
				}
				extractionList.add(extraction);
			}
			configuration.setExtractionList(extractionList);
		} catch (Exception e) {
			// Any failure is only logged, so the extraction list keeps its previous value, which
			// is null for a bean built by getConfiguration.
			log.error("Error when obtaining configuration layout: " + e);
		}
	}

	@Transactional
	@Override
	public void saveInformation(ConfigurationExtractionBean configuration) {
		log.info("\n    ___    ____       \n" + "   /   |  / / /_____ _\n" + "  / /| | / / __/ __ `/\n"
				+ " / ___ |/ / /_/ /_/ / \n" + "/_/  |_/_/\\__/\\__,_/  \n" + "                      ");

		try {
			DriverManagerDataSource dataSource = new DriverManagerDataSource();
			dataSource.setDriverClassName(getDataBaseDriver(configuration.getDestinoDatabaseUrl()));
			dataSource.setUrl(configuration.getDestinoDatabaseUrl());
			dataSource.setUsername(configuration.getDestinoDatabaseUsername());
			try {
				dataSource.setPassword(configuration.getDestinoDatabasePassword());
			} catch (Exception e) {
				log.error("Error al desencriptar Password de BD: {}",e.getMessage());
			}

			JdbcTemplate template = new JdbcTemplate(dataSource);
			FieldBean[] fields = new ObjectMapper().readValue(configuration.getLayout(), FieldBean[].class);
			// Every record goes in one transaction on the destination data source, so a failed insert
			// leaves none of them.
			new TransactionTemplate(new DataSourceTransactionManager(dataSource)).executeWithoutResult(status -> {
				for (HashMap<String, Object> extraction : configuration.getExtractionList()) {
					// castTypes maps destination column names to values. The value list and the INSERT
					// column list both come from iterating this one unmodified map, so they share its
					// order and each ? binds the right value.
					HashMap<String, Object> cleanFields = castTypes(extraction, Arrays.asList(fields));
					List<Object> values = sortValues(listNames(cleanFields.keySet()), cleanFields);
					// update returns the affected row count; a count of 0 is only logged.
					int retVal = template.update(buildQuery(configuration, cleanFields), values.toArray());
					if (retVal > 0) {
						log.info("A record was inserted in the " + configuration.getDestinoDatabaseTable() + " table :: {}",
								extraction.toString());
					} else {
						log.info("could not insert record in table " + configuration.getDestinoDatabaseTable() + " : {}",
								extraction.toString());
					}
				}
			});
		} catch (IOException e) {
			log.error("Error when obtaining configuration ", e);
		}
	}

	private String buildQuery(ConfigurationExtractionBean configuration, HashMap<String, Object> fields) {
		// For keys a and b this builds INSERT INTO example.<table> (a,b) VALUES ( ?, ?): each name
		// and placeholder gets a trailing comma, and the last comma is then deleted.
		StringBuilder queryValues = new StringBuilder();
		StringBuilder sqlQuery = new StringBuilder(
				"INSERT INTO example." + configuration.getDestinoDatabaseTable() + " (");
		String prefix = ",";
		for (String field : fields.keySet()) {
			sqlQuery.append(field);
			sqlQuery.append(prefix);
			queryValues.append(" ?");
			queryValues.append(prefix);
		}

		// With an empty map lastIndexOf finds no comma and returns -1, and deleteCharAt then
		// throws StringIndexOutOfBoundsException, which saveInformation does not catch.
		sqlQuery.deleteCharAt(sqlQuery.lastIndexOf(","));
		queryValues.deleteCharAt(queryValues.lastIndexOf(","));

		sqlQuery.append(") VALUES (").append(queryValues).append(")");
		log.info("Generated Query: {}", sqlQuery);
		return sqlQuery.toString();
	}

	/**
	 * Builds one output record keyed by destination column from a record keyed by origin column,
	 * walking the layout in order and applying each non-conversion field's condition, operation
	 * and function in that order.
	 */
	private HashMap<String, Object> castTypes(HashMap<String, Object> extraction, List<FieldBean> layout) {
		HashMap<String, Object> cleanFields = new HashMap<>();
		for (FieldBean field : layout) {
			String destinationField = field.getNombreCampoDestino();
			String originField = field.getNombreCampoOrigen();
			// Looked up by the exact origin name; an absent column gives null, and the toString
			// calls below then throw.
			Object value = extraction.get(originField);

			// System values are not read from the origin; they take the value set in the layout.
			if (field.isValorDelSistema()) {
				value = field.getValue();
			}

			if (field.isConversion()) {
				// Converted fields are added to the resulting record; funcion and unknown types
				// are not.
				switch (field.getTipoDato()) {
				case "fecha":
					value = util.toTimestamp(value.toString(), field.getFormato());
					break;
				case "hora":
					value = util.toTime(value.toString(), field.getFormato());
					break;
				case "cadena":
					value = value.toString();
					break;
				case "entero":
					// entero parses as an int before the decimal parse, so 3.5 throws
					// NumberFormatException here while 7 becomes 7.0.
					value = Integer.parseInt(value.toString());
					// falls through to the decimal conversion
				case "decimal":
					value = Double.parseDouble(value.toString());
					break;
				case "funcion":
				default:
					continue;
				}
			} else {
				// getCondicion() is dereferenced without a null check, so every non-conversion
				// field needs a condicion object, even one with a null expression.
				if(field.getCondicion().getCondicion() != null) {
					ConditionBean condition = field.getCondicion();
					Map<String, Object> conditionVars = new HashMap<>();
					conditionVars.put("x", value);
					// MVEL sees the field value as x, e.g. x > 100 with 150 selects verdadero; the
					// result must be a Boolean or the cast throws.
					boolean conditionResult = (boolean) MVEL.eval(condition.getCondicion(), conditionVars);
					if(conditionResult) {
						value = condition.getVerdadero();
					} else {
						value = condition.getFalso();
					}
				}
				if(field.getOperacion() != null) {

					String operation = field.getOperacion();  //Aquí paso un String ej: " x * 2"
		            try {
		                // exp4j evaluates the operation with the current value as the double x,
		                // and that value may already be replaced by the condition, e.g. x * 2 with
		                // 21 gives 42.0; any parse or evaluation failure stops the record.
		                value = new ExpressionBuilder(operation)
		                        .variable("x")
		                        .build()
		                        .setVariable("x", Double.parseDouble(value.toString()))
		                        .evaluate();
		            }
		            catch (Exception ex) {
		            	throw new IllegalArgumentException("Error al evaluar operacion: " + operation, ex);
		            }
				}
				if (field.getFuncion() != null) {
					FunctionBean function = field.getFuncion();
					Functions functions = new Functions();
					// Every declared method of Functions whose name equals the function's nombre
					// is invoked with the one parameter map; if several match, the last one sets
					// the value.
					Method[] allMethods = functions.getClass().getDeclaredMethods();
					for (Method m : allMethods) {
						String methodName = m.getName();
						if (methodName.equals(function.getNombre())) {
							try {
								m.setAccessible(true);
								List<ParameterBean> parameters = function.getParametros();
								HashMap<String, Object> params = new HashMap<>();
								for (ParameterBean parameter : parameters) {
									switch (parameter.getOrigenDato()) {
									case "registro":
										if (parameter.getOrigenDato() != null) {
											// A registro parameter first takes an output value
											// already built under the parameter name, which exists
											// only for fields earlier in the layout; otherwise it
											// reads the extraction record's valorOrigen column.
											if (cleanFields.get(parameter.getNombreParametro()) != null) {
												params.put(parameter.getNombreParametro(),
														cleanFields.get(parameter.getNombreParametro()));
											} else {												
												params.put(parameter.getNombreParametro(),
														extraction.get(parameter.getValorOrigen()));
											}
										} else {
											params.put(parameter.getNombreParametro(), value);
										}
										break;
									// fijo supplies the configured fixed value; sistema and
									// unknown sources add nothing to the map.
									case "fijo":
										params.put(parameter.getNombreParametro(), parameter.getValorFijo());
										break;
									case "sistema":
									default:
										continue;
									}
								}
								// On any failure, including a method that does not accept a map,
								// the error is logged and the record is stopped.
								value = m.invoke(functions, params);

							} catch (Exception e) {
								log.error("Error al ejecutar funcion: {}", e.getMessage());
								throw new IllegalStateException("Error al ejecutar funcion: " + function.getNombre(), e);
							}
						}

					}
				}
			}
			
			// A later layout entry with the same destination name replaces the earlier value.
			cleanFields.put(destinationField, value);

		}
		return cleanFields;
	}

	private List<String> listNames(Set<String> campos) {
		List<String> nombres = new ArrayList<>();
		for (String field : campos) {
			nombres.add(field);
		}
		return nombres;
	}

	/**
	 * Returns the values in the same index order as the given names, with null where a name is
	 * absent.
	 */
	private List<Object> sortValues(List<String> campos, HashMap<String, Object> vIn) {
		List<Object> values = new ArrayList<>();
		for (String field : campos) {
			values.add(vIn.get(field));
		}
		return values;
	}
	
	/**
	 * Resolves the JDBC driver class from the database URL.
	 * 
	 * @param url database URL
	 * @return driver class name, or an empty string when the database is not recognized
	 */
	private String getDataBaseDriver(String url) {
		if (url.contains(FILTER_POSTGRESQL)) {
			return DRIVER_POSTGRESQL;
		} else if(url.contains(FILTER_SQLSERVER)) {
			return DRIVER_SQLSERVER;
		} else if(url.contains(FILTER_INFORMIX)) {
			return DRIVER_INFORMIX;
		} else if(url.contains(FILTER_MYSQL)) {
			return DRIVER_MYSQL;
		}
		return "";
	}

	/**
	 * Returns the first key mapped to the given value, or null if there is none.
	 */
	private <T, E> T getKeyByValue(Map<T, E> map, E value) {
		// When several keys share the value, the map's iteration order decides which key is
		// returned; null matches a null value.
		for (Map.Entry<T, E> entry : map.entrySet()) {
			if (Objects.equals(value, entry.getValue())) {
				return entry.getKey();
			}
		}
		return null;
	}
}
