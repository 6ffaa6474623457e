/*
 * Lombok data holder for a condition string paired with a true value and a false value.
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
public class ConditionBean 
{
	private String condicion;
	private String verdadero;
	private String falso;
}
