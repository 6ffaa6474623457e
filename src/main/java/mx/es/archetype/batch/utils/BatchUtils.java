/*
 * Static helpers that validate and convert a batch's command-line arguments. validateParms checks
 * the argument count, while validateRegex and validateStepInRange check single positions. getParm
 * turns a position into a typed value, and getSteps turns one into step numbers, expanding ALL
 * through stepsToString. These helpers index args directly, so callers must first make sure the
 * position exists. mapToHashMap copies row maps into HashMaps.
 */
package mx.es.archetype.batch.utils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BatchUtils {

    private static final Logger log = LoggerFactory.getLogger(BatchUtils.class);

    /**
     * Matches four digits, a hyphen, two digits, a hyphen and two digits.
     */
    public static String REGEX_DATE_YYYY_MM_DD = "\\d{4}-\\d{2}-\\d{2}";

    /**
     * Generic validation for string parameters
     *
     * @param value Value to be validated.
     * @return NULL or trimmed data;
     */
    public static String validateString(String value) {
        if (value == null) {
            return null;
        }
        String retVal = value.trim();
        // Whitespace-only input also returns null, so blank and missing values are treated alike.
        if (retVal.isEmpty()) {
            return null;
        }
        return retVal;
    }

    public static boolean validateParms(String args[], Integer totalParms) {
        // Expects exactly one more entry than totalParms; for example, totalParms 3 passes only
        // when args has 4 entries.
        return args.length == (totalParms + 1);
    }

    public static boolean validateRegex(String args[], Integer parmNumber, String regex) {
        // String.matches needs the whole argument to fit the pattern, not just part of it.
        return args[parmNumber].matches(regex);
    }

    public static Object getParm(String[] args, Integer parm, String parmName, String type, String format) throws ParseException {
        // Unknown type names fall through to default and return null; numeric and date failures
        // are logged and then rethrown, so the caller still receives the exception.
        switch (type) {
            case "String":
                return args[parm];
            case "Integer":
                try {
                    return Integer.parseInt(args[parm]);
                } catch (NumberFormatException ex) {
                    log.error("Formato de parametro incorrecto: {} - Dato debe ser Entero", args[parm]);
                    throw ex;
                }
            case "Float":
                try {
                    return Float.parseFloat(args[parm]);
                } catch (NumberFormatException ex) {
                    log.error("Formato de parametro incorrecto: {} - Dato debe ser Flotante", args[parm]);
                    throw ex;
                }
            case "Double":
                try {
                    return Double.parseDouble(args[parm]);
                } catch (NumberFormatException ex) {
                    log.error("Formato de parametro incorrecto: {} - Dato debe ser Doble", args[parm]);
                    throw ex;
                }
            case "Date":
                try {
                    return DateUtils.stringToDate(args[parm], format);
                } catch (NumberFormatException | ParseException ex) {
                    log.error("Formato de fecha incorrecto: {} - formato esperado: {}", args[parm], format);
                    throw ex;
                }
            default:
                    return null;
        }
    }

    public static Integer[] getSteps(String[] args, Integer parm, Integer totalSteps) {
        String in = args[parm];
        in = in.toUpperCase(Locale.ROOT).replace("ALL", stepsToString(totalSteps));
        String[] pasosStr = in.split(",");
        Integer pasos[] = new Integer[pasosStr.length];
        for (int i = 0; i < pasos.length; i++) {
            pasos[i] = Integer.parseInt(pasosStr[i]);
        }
        return pasos;
    }

    public static boolean validateStepInRange(String[] args, Integer parm, Integer totalSteps) {
        String in = args[parm];
        // Comma lists are checked entry by entry; a single value passes as a step from 1 to
        // totalSteps or as ALL in any letter case.
        if (in.contains(",")) {
            String pasos[] = in.split(",");
            for (String paso : pasos) {
                try {
                    int ps = Integer.parseInt(paso);
                    if (!(ps >= 1 && ps <= totalSteps)) {
                        log.error("La lista de pasos contiene mas de los esperados");
                        return false;
                    }
                } catch (NumberFormatException ex) {
                    log.error("Los pasos deben ser numericos");
                    return false;
                }
            }
            // Rejects lists that name every step: with totalSteps 3, the list 1,2,3 has length 3,
            // which is more than 2, so it fails.
            if (pasos.length > (totalSteps - 1)) {
                log.error("Use ALL si desea ejecutar todos los pasos");
                return false;
            }
            // Runs last: 1,1 with totalSteps 3 passes the range and count checks but fails here.
            if (checkDuplicates(pasos)) {
                log.error("La lista de pasos contiene duplicados");
                return false;
            }
            return true;
        } else {
            try {
                int ps = Integer.parseInt(in);
                return ps >= 1 && ps <= totalSteps;
            } catch (NumberFormatException ex) {
                return in.toUpperCase(Locale.ROOT).equals("ALL");
            }
        }
    }
    
    /**
     * Compares each pair of entries once by exact string equality, so 01 and 1 are not counted as
     * duplicates.
     */
    public static boolean checkDuplicates(String[] in){
        for (int j = 0; j < in.length; j++) {
            for (int k = j + 1; k < in.length; k++) {
                if (in[k].equals(in[j])) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Joins the numbers 1 through step with commas, so 3 gives 1,2,3; zero or a negative value
     * gives an empty string.
     */
    public static String stepsToString(Integer step){
        StringBuilder stepStr = new StringBuilder();
        String prefix = "";
        for(int i=1; i<=step; i++){
            stepStr.append(prefix).append(i);
            prefix=",";
        }
        return stepStr.toString();
    }

    /**
     * Copies each row into a new HashMap and keeps the rows in their order.
     */
    public static List<HashMap<String, Object>> mapToHashMap(List<Map<String, Object>> in) {
        List<HashMap<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : in) {
            out.add(new HashMap<>(row));
        }
        return out;
    }

}
