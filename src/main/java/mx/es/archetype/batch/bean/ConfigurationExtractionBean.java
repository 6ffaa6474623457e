/*
 * Serializable Lombok holder for source and destination database credentials and tables, a layout,
 * and a list of row maps.
 */
package mx.es.archetype.batch.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@ToString
public class ConfigurationExtractionBean implements Serializable {

	private static final long serialVersionUID = 6388758003831572166L;
	
	private String origenDatabaseUrl;
	private String origenDatabaseUsername;
	private String origenDatabasePassword;
	private String origenDatabaseTable;
	
	private String destinoDatabaseUrl;
	private String destinoDatabaseUsername;
	private String destinoDatabasePassword;
	private String destinoDatabaseTable;
	
	private String layout;
	
	private List<HashMap<String, Object>> extractionList;
	
	public String getSecName()
	{
		// Every dot becomes ".sec_", so "schema.d_sales" gives "schema.sec_d_sales"; a null table
		// throws NullPointerException.
		return this.getDestinoDatabaseTable().replace(".", ".sec_");
	}
	
	public String getKeyName()
	{
		// Keeps the text after the first dot, or the whole name if there is none, then turns the
		// first "d_" into "id_": "schema.d_sales" gives "id_sales".
		return this.getDestinoDatabaseTable().substring(this.getDestinoDatabaseTable().indexOf(".")+1).replaceFirst("d_", "id_");
	}
}
