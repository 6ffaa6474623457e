/*
 * Serializable Lombok data holder for one acquirer's settings: an active flag and four database
 * info strings for sales origin, historic data, commerces and sales destination.
 */
package mx.es.archetype.batch.bean;

import java.io.Serializable;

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
public class ConfigurationBean implements Serializable {

	private static final long serialVersionUID = 6388758003831572166L;
	
	private String acquirerId;
	private boolean active;
	private String salesOriginDbInfo;
	private String historicDbInfo;
	private String commercesDbInfo;
	private String salesDestinationDbInfo;
}
