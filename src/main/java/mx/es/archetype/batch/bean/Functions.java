/*
 * Two helpers that read fixed keys from a map.
 */
package mx.es.archetype.batch.bean;

import java.util.HashMap;

public class Functions 
{
	public Integer suma(HashMap<String, Object> entrada)
	{
		// A missing key throws NullPointerException, and non-integer text throws
		// NumberFormatException.
		return Integer.parseInt(entrada.get("numero1").toString()) + Integer.parseInt(entrada.get("numero2").toString());
	}
	
	public String formatoFolio(HashMap<String, Object> entrada)
	{
		// "12" gives "000012"; a non-String value throws ClassCastException.
		return "0000" + (String)entrada.get("num_folio");
	}
}
