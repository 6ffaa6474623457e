/*
 * Lombok holder mapping one source field to a destination field, with data type, conversion flag,
 * operation, optional condition and function, format, system-value flag and a value.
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
public class FieldBean 
{
	private String nombreCampoOrigen;
	private String nombreCampoDestino;
	private String tipoDato;
	private boolean conversion;
	private String operacion;
	private ConditionBean condicion;
	private FunctionBean funcion;
	private String formato;
	private boolean valorDelSistema;
	private Object value;
	
}
