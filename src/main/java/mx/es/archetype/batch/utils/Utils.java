/*
 * Static helpers that trim strings to null, cut a trailing character, pick a JDBC driver class
 * from keywords in a connection URL, and parse and check a comma-separated list of step numbers.
 * getPasos converts the step argument; validaPasosIn and checkDuplicates decide whether it is
 * acceptable.
 */
package mx.es.archetype.batch.utils;

import java.util.Locale;

public class Utils {

	/* DB String Filters */
	private static final String FILTER_POSTGRESQL = "postgresql";
	private static final String FILTER_SQLSERVER = "sqlserver";
	private static final String FILTER_INFORMIX = "informix";
	private static final String FILTER_MYSQL = "mysql";

	/* DB JAR Drivers */
	private static final String DRIVER_POSTGRESQL = "org.postgresql.Driver";
	private static final String DRIVER_SQLSERVER = "com.microsoft.sqlserver.jdbc.SQLServerDriver";
	private static final String DRIVER_INFORMIX = "com.informix.jdbc.IfxDriver";
	private static final String DRIVER_MYSQL = "com.mysql.cj.jdbc.Driver";

	public static String validateString(String val) {
		// Null, empty or whitespace-only input all return null; anything else returns the trimmed
		// text.
		if (val == null) {
			return null;
		}
		String retVal = val.trim();
		if (retVal.isEmpty()) {
			return null;
		} else {
			return retVal;
		}
	}
	
	public static String removeLastChar(String s) {
	    // "abc" gives "ab"; an empty string throws StringIndexOutOfBoundsException.
	    return s.substring(0, s.length() - 1);
	}

	/**
	 * Funcion para obtener ruta de libreria segun URL BD
	 * 
	 * @param dataBase URL de la base de datos
	 * @return clase del driver JDBC, o cadena vacia si no se reconoce
	 */
	public static String getDataBaseDriver(String dataBase) {

		// Keywords are tested in a fixed order and the first one contained anywhere in the URL
		// wins; the match is case-sensitive.
		if (dataBase.contains(FILTER_POSTGRESQL))
			return DRIVER_POSTGRESQL;
		else if (dataBase.contains(FILTER_SQLSERVER))
			return DRIVER_SQLSERVER;
		else if (dataBase.contains(FILTER_INFORMIX))
			return DRIVER_INFORMIX;
		else if (dataBase.contains(FILTER_MYSQL))
			return DRIVER_MYSQL;
		else
			return "";
	}

	/**
	 * Conversión de string con los pasos a ejecutar en array de indices de pasos
	 * @param in String con los pasos a convertir en array de pasos a ejecutar
	 * @return array de pasos a ejecutar
	 */
	public static Integer[] getPasos(String in) {
		in = in.toUpperCase(Locale.ROOT).replace("ALL", "1,2,3,4");
		// "ALL" in any case is replaced by "1,2,3,4", so "all" gives [1,2,3,4] and "2,1" gives
		// [2,1]. Elements are not trimmed, so "1, 2" throws NumberFormatException.
		String[] pasosStr= in.split(",");
		
		Integer[] pasos = new Integer[pasosStr.length];
		
		for(int i = 0; i < pasos.length; i++)
            pasos[i] = Integer.parseInt(pasosStr[i]);
		
		return pasos;
		
	}
	
	/**
	 * Validación de argumento de entrada de pasos a ejecutar
	 * @param in argumento ingresado por parametro
	 * @return true si es correcto, sino false 
	 */
	public static boolean validaPasosIn(String in) {
		// In the list form, each element must parse to 1 to 4, there may be at most 3 elements and
		// none may repeat. "1,3" passes, while "1,5" and "1,1" fail. In the single form, only 1 to
		// 4 or "ALL" in any case pass.
		if(in.contains(",")) {
			String[] pasos= in.split(",");
			for(String paso : pasos) {
				try {
					int ps = Integer.parseInt(paso);
					if(ps < 1 || ps > 4 )
						return false;
				}catch (NumberFormatException ex) { 
					return false;
				}
			}
			if(pasos.length > 3)
				return false;
			if(checkDuplicates(pasos))
				return false;
			
			return true;
			
		}else if(in.equals("1") || in.equals("2")  || in.equals("3")  || in.equals("4") || in.toUpperCase(Locale.ROOT).equals("ALL")) {
			return true;
		}
		return false;
	}
	
	/**
	 * Validacion de pasos duplicados
	 * @param in Pasos por validar contra duplicidad
	 * @return true si hay pasos duplicados, sino false
	 */
	public static boolean checkDuplicates(String[] in){
		// using the nested for loop to check the pairs
        for (int j = 0; j < in.length; j++) {
            // Compares every pair once, so a duplicate anywhere returns true; fewer than two
            // elements return false.
            for (int k = j + 1; k < in.length; k++) {
                if (in[k].equals(in[j]))
                    return true;
            }
        }
        return false;
  }

}
