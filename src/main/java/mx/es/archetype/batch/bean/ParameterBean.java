/*
 * Lombok holder for one function parameter: its name, a source value, a data-origin string and a
 * fixed value of any type.
 */
package mx.es.archetype.batch.bean;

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
public class ParameterBean 
{
	private String nombreParametro;
	private String valorOrigen;
	private String origenDato;
	private Object valorFijo;

}
