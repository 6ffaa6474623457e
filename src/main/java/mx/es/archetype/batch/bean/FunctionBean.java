/*
 * Lombok holder for a function name and its list of ParameterBean parameters.
 */
package mx.es.archetype.batch.bean;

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
public class FunctionBean 
{
	private String nombre;
	private List<ParameterBean> parametros;
}
