/*
 * Serializable Lombok holder pairing an Integer error code with its description; both are
 * reference types, so either may be null.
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
public class ErrorCode implements Serializable {

	private static final long serialVersionUID = 6388758003831572166L;
	
	private Integer code;
	private String description;
}
