/*
 * Builds a JdbcTemplate from a JSON connection configuration and turns ordered key maps into SQL
 * fragments with "?" placeholders plus matching parameter arrays. A key may start with an operator
 * prefix (>=, <=, >, <, !) that picks the comparison. A value either names a paramBucket or row
 * entry through ":name", carries a "type,source[,extra]" conversion spec, or is used as it stands.
 * The fragment builders and the value builders both walk keySet order, so the same map instance
 * must go to both for placeholders and values to line up. Configuration or decryption failures end
 * the JVM through System.exit with a BatchEndCodes code.
 */
package mx.es.archetype.batch.utils;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;

import mx.es.archetype.batch.configuration.Environments;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.stereotype.Component;

/**
 * Utilidades para conexión JDBC y armado de criterios y valores de consultas a partir de HashMap
 */
@Component
public class DatabaseUtils {
	
	private static final Logger log = LoggerFactory.getLogger(DatabaseUtils.class);
	
	@Autowired
	private Environments env;
	
	/**
	 * dbConfig must be a JSON object whose "url", "usuario" and "password" keys feed the data
	 * source, with the driver class picked from the URL by Utils.getDataBaseDriver. Each call
	 * builds a new DriverManagerDataSource, which opens a new connection for each request rather
	 * than pooling.
	 */
	public JdbcTemplate getConnection(String dbConfig) {
		
		HashMap<String, String> dbConectionData = null;
		try {
			// If parsing fails, System.exit does not return, so execution never reaches the map
			// reads below with a null map.
			dbConectionData = new ObjectMapper().readValue(dbConfig, HashMap.class);
		} catch (IOException e) {
			log.error("Valide configuracion de base de datos");
			log.debug(e.getLocalizedMessage());
			log.error(BatchEndCodes.CONFIGURATION_ERROR.getDescription());
			System.exit(BatchEndCodes.CONFIGURATION_ERROR.getCode());
		}
		
		// Missing keys read as null; a null url makes getDataBaseDriver throw NullPointerException
		// on contains.
		String dbUrl = dbConectionData.get("url");
		String dbUsername = dbConectionData.get("usuario");
		// A URL with no recognised keyword yields "" as the driver class name.
		String dbDriver = Utils.getDataBaseDriver(dbConectionData.get("url"));
		String dbPassword = dbConectionData.get("password");
		DriverManagerDataSource dataSourceOrigen = new DriverManagerDataSource();
		dataSourceOrigen.setDriverClassName(dbDriver);
		dataSourceOrigen.setUrl(dbUrl);
		dataSourceOrigen.setUsername(dbUsername);
		try {
		// The stored password goes through AESUtil.decrypt with the configured key only when
		// env.getEncriptedPsw() is true; otherwise it is used as written.
		if(env.getEncriptedPsw()) {
			dataSourceOrigen.setPassword(AESUtil.decrypt(dbPassword, env.getDecryptKey()));
		}
		else {
			dataSourceOrigen.setPassword(dbPassword);
		}
		}catch(Exception e) {
			// Any exception raised while decrypting ends the process with the CONECTION_ERROR code
			// instead of returning a template.
			log.error("Error al desencriptar Password de BD: {}", e.getMessage());
			log.error(BatchEndCodes.CONECTION_ERROR.getDescription());
			System.exit(BatchEndCodes.CONECTION_ERROR.getCode());
		}

		return new JdbcTemplate(dataSourceOrigen);
	}
	

	/**
	 * Parses the same JSON configuration and returns the value stored under the given table key,
	 * or null when that key is absent.
	 */
	public String getTableName(String dbConfig, String table) {

		HashMap<String, String> dbConectionData = null;
		try {
			dbConectionData = new ObjectMapper().readValue(dbConfig, HashMap.class);
		} catch (IOException e) {
			log.error("Valide configuracion de base de datos");
			log.debug(e.getLocalizedMessage());
			log.error(BatchEndCodes.CONFIGURATION_ERROR.getDescription());
			System.exit(BatchEndCodes.CONFIGURATION_ERROR.getCode());
		}
		return dbConectionData.get(table);
	}
	
	
	
	/**
	 * Example: keys ">=FECHA", "!ESTADO", "ID" give "FECHA >= ? AND ESTADO <> ? AND ID = ? ". ">="
	 * and "<=" are tested before ">" and "<"; otherwise ">=FECHA" would match ">" and leave
	 * "=FECHA". replace strips every occurrence of the operator inside the key, not only the
	 * prefix.
	 */
	public String getWhereQuery(LinkedHashMap<String, Object> where) {
		StringBuilder camposWhere = new StringBuilder();
		String prefix = "";
		for (String key : where.keySet()) {
			
			if(key.startsWith(">=")) {
				camposWhere.append(prefix)
				.append(key.replace(">=", ""))
				.append(" >= ? ");
				
			}else if(key.startsWith("<=")) {
				camposWhere.append(prefix)
				.append(key.replace("<=", ""))
				.append(" <= ? ");
				
			}else if(key.startsWith(">")) {
				camposWhere.append(prefix)
				.append(key.replace(">", ""))
				.append(" > ? ");
				
			}else if(key.startsWith("<")) {
				camposWhere.append(prefix)
				.append(key.replace("<", ""))
				.append(" < ? ");
				
			}else if(key.startsWith("!")) {
				camposWhere.append(prefix)
				.append(key.replace("!", ""))
				.append(" <> ? ");
				
			}else {
				camposWhere.append(prefix)
				.append(key)
				.append(" = ? ");
				
			}			
			
			// The separator is set only after the first entry, so there is no leading AND; an
			// empty map returns "".
			prefix = "AND ";
		}
		
		return camposWhere.toString();
	}
	
	/**
	 * Same operator parsing as getWhereQuery but joined with ", " for a SET list, e.g. keys "A",
	 * "B" give "A = ? , B = ? ". Order is the map's iteration order.
	 */
	public String getWhereSet(HashMap<String, Object> where) {
		StringBuilder camposWhere = new StringBuilder();
		String prefix = "";
		for (String key : where.keySet()) {
			
			if(key.startsWith(">=")) {
				camposWhere.append(prefix)
				.append(key.replace(">=", ""))
				.append(" >= ? ");
				
			}else if(key.startsWith("<=")) {
				camposWhere.append(prefix)
				.append(key.replace("<=", ""))
				.append(" <= ? ");
				
			}else if(key.startsWith(">")) {
				camposWhere.append(prefix)
				.append(key.replace(">", ""))
				.append(" > ? ");
				
			}else if(key.startsWith("<")) {
				camposWhere.append(prefix)
				.append(key.replace("<", ""))
				.append(" < ? ");
				
			}else if(key.startsWith("!")) {
				camposWhere.append(prefix)
				.append(key.replace("!", ""))
				.append(" <> ? ");
				
			}else {
				camposWhere.append(prefix)
				.append(key)
				.append(" = ? ");
				
			}			
			
			prefix = ", ";
		}
		
		return camposWhere.toString();
	}
	
	public Object[] getWhereVariables(HashMap<String, Object> paramBucket, HashMap<String, Object> where){
		// One slot per where entry, filled in keySet order to match the placeholders from
		// getWhereQuery.
		Object[] variables = new Object[where.size()];
		
		int i = 0;
		for (String key : where.keySet()) {
			
			// A null value in where throws NullPointerException at getClass. A ":name" string is
			// looked up in paramBucket with every colon removed. A missing or null entry throws,
			// so a criterion never silently binds null.
			if(where.get(key).getClass().equals(String.class) && where.get(key).toString().startsWith(":")){
				
				if(paramBucket.get(where.get(key).toString().replace(":", "")) == null) {
					
					throw new RuntimeException("Campo "+where.get(key).toString()+" no localizado, rectifique criterios");
					
				}else {
					
					variables[i] = paramBucket.get(where.get(key).toString().replace(":", ""));
				}
			}else {
				
				// Comma specs are "type,source", or for timestamps "timestamp,format,source".
				if(where.get(key).toString().contains(",")) {
					
					String[] convert = where.get(key).toString().split(",");
					
					switch(convert[0]) {
					case "timestamp":
						
						if(convert.length >2) {
							// When the format and the source value both have 4 characters, the
							// current year is prefixed to both. For example, format "MMdd" with
							// value "0315" becomes format "yyyyMMdd" with value current year +
							// "0315". paramBucket is updated in place, so a later lookup sees 8
							// characters and is not prefixed again.
							if(convert[2] != null && convert[1].length() == 4 
									&& paramBucket.get(convert[2]) != null && paramBucket.get(convert[2]).toString().length() == 4) {
								
								String thisYear = new SimpleDateFormat("yyyy").format(new Date());
								
								paramBucket.replace(convert[2], (thisYear + paramBucket.get(convert[2]).toString()));
								convert[1] = "yyyy" + convert[1];
							}
							
							variables[i] = paramBucket.get(convert[2]) != null?
									DateUtils.convertStringToTimestamp(paramBucket.get(convert[2]).toString(), convert[1]):
										null;
						}else {
							
						// The two-part form uses DateUtils' single-argument conversion; a missing
						// source binds null.
						variables[i] = paramBucket.get(convert[1]) != null?
									DateUtils.convertStringToTimestamp(paramBucket.get(convert[1]).toString()):
										null;
						}
						
						break;
					case "float":
						// Values are read as hundredths: "1250" binds 12.5f. A missing source
						// binds 0.0, boxed as a Double rather than a Float.
						variables[i] = paramBucket.get(convert[1]) != null?Float.parseFloat(paramBucket.get(convert[1]).toString().trim()) / 100f:0.0;
						break;
					case "double":
						variables[i] = paramBucket.get(convert[1]) != null?Double.parseDouble(paramBucket.get(convert[1]).toString().trim()):0.0;
						break;
					case "int":
						// A missing source binds 0; non-numeric text throws NumberFormatException.
						variables[i] = (paramBucket.get(convert[1]) != null
						?Integer.parseInt(paramBucket.get(convert[1]).toString().trim())
								:0);
						break;
					case "string":
					
						variables[i] = paramBucket.get(convert[1]) != null?paramBucket.get(convert[1]).toString().trim():"";
						
						break;
					
					// An unknown type leaves the slot null.
					default:
						break;
					}	
				}else {
					// Non-String values, and strings with neither a leading ":" nor a comma, are
					// bound unchanged.
					variables[i] = where.get(key);
				}
								
			}
			i++;
		}
		return variables;
	}
	
	
	/**
	 * Row values come from `from`, and ":name" entries come from paramBucket without a null check.
	 * After each field is computed, its value is stored back into `from` under the field key. A
	 * field later in keySet order can therefore name an earlier field and read its converted
	 * value.
	 */
	public Object[] getInsertValues(HashMap<String, Object> paramBucket, HashMap<String, Object> fields, HashMap<String,
		Object> from){
		
		Object[] variables = new Object[fields.size()];
		
		int i = 0;
		for (String key : fields.keySet()) {
			
			if(fields.get(key).getClass().equals(String.class) && fields.get(key).toString().startsWith(":")){
				variables[i] = paramBucket.get(fields.get(key).toString().replace(":", ""));
			}else {
				
				if(fields.get(key).toString().contains(",")) {
					
					String[] convert = fields.get(key).toString().split(",");
					// Logs at info level the split spec and the raw source value for every
					// converted field.
					log.info("data: {} - {}", Arrays.asList(convert), from.get(convert[1]));
					
					switch(convert[0]) {
					case "timestamp":
						
						// Mirrors getWhereVariables but reads from the row: two parts use the
						// default conversion, three parts use an explicit format with the same
						// 4-character year prefixing applied to `from`.
						if(convert.length  == 2) {
							variables[i] = from.get(convert[1]) != null?
									DateUtils.convertStringToTimestamp(	from.get(convert[1]).toString()):
										null;
						}else {
								if(convert[2] != null && convert[1].length() == 4
										&& from.get(convert[2]) != null && from.get(convert[2]).toString().length() == 4) {
									
									String thisYear = new SimpleDateFormat("yyyy").format(new Date());
									from.replace(convert[2], (thisYear + from.get(convert[2]).toString()));
									
									convert[1] = "yyyy" + convert[1];
								}
								
								variables[i] = from.get(convert[2]) != null?
										DateUtils.convertStringToTimestamp(	from.get(convert[2]).toString(), convert[1]):
											null;
							}		
									
						break;
					case "float":
						variables[i] = from.get(convert[1]) != null?Float.parseFloat(from.get(convert[1]).toString().trim()) / 100f:0.0;
						break;
					case "double":
						variables[i] = from.get(convert[1]) != null?Double.parseDouble(from.get(convert[1]).toString().trim()):0.0;
						break;
					case "int":
						// A Double source is truncated by intValue, e.g. 3.9 binds 3; other values
						// are trimmed and parsed, and a missing source binds 0.
						if(from.get(convert[1]) != null && from.get(convert[1]).getClass().equals(Double.class)) {
							Double val = (Double) from.get(convert[1]);
							variables[i] = val.intValue();
							break;
						}else {
							variables[i] = from.get(convert[1]) != null?Integer.valueOf(from.get(convert[1]).toString().trim()):0;
							break;
						}
						
					case "string":
					
						variables[i] = from.get(convert[1]) != null?from.get(convert[1]).toString().trim():"";
						break;
						
					// The constant comes from the spec itself, e.g. "int_fijo,5" binds 5 and
					// "string_fijo,X" binds "X".
					case "int_fijo":
						
						variables[i] = Integer.parseInt(convert[1]);
						
						break;
						
					case "string_fijo":
						
						variables[i] = convert[1];
						break;
					
					case "substring":
						
						// The whole spec was already split on commas, so the substring arguments
						// use "|": "substring,CAMPO|2|6" takes substring(2,6) of CAMPO. It applies
						// only when the value is at least fin (6 here) long; otherwise an error is
						// logged and the slot stays null.
						String[] parts = convert[1].split("\\|");
						Integer inicio = Integer.parseInt(parts[1]);
						Integer fin = Integer.parseInt(parts[2]);
						
						if(from.get(parts[0]) != null && parts.length == 3 && from.get(parts[0]).toString().length() >= fin)
								variables[i] = from.get(parts[0]).toString().substring(inicio,fin);
						else
							log.error("No es posible aplicar regla substring: {}", convert[1]);
						
						
						
					break;
													
					default:
						break;
					}
					
				}else {
					// A plain value names the row column to copy.
					variables[i] = from.get(fields.get(key));
				}
								
			}
			
			// The computed value, even null, becomes visible under the field key to later fields
			// and to the caller's map.
			if(from.containsKey(key)) {
				
				from.replace(key , variables[i]);
			}else { 
				from.put(key, variables[i]);
				
			}
			i++;
		}
		
		return variables;
	}

}
