/*
 * Lists the batch's end codes, each pairing a numeric code with a Spanish description: 0 for
 * success and hundreds from 100 to 500 for each kind of error.
 */
package mx.es.archetype.batch.utils;

public enum BatchEndCodes {
    OK_CODE(0, "Correcto"),
    PARM_ERROR(100, "Error en parametros de entrada"),
    CONECTION_ERROR(200, "Error en conexión a base de datos"),
    CONFIGURATION_ERROR(300, "Error de configuración"),
    DATA_PARSING_ERROR(400, "Error de conversión de datos"),
    UNDEFINED_ERROR(500, "Error desconocido");

    private Integer code;
    private String description;

    BatchEndCodes(final Integer code, final String description) {
        this.code = code;
        this.description = description;
    }
    
    public Integer getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        // Example: OK_CODE prints as BatchEndCodes.OK_CODE(code=0, description=Correcto).
        return "BatchEndCodes."+name()+"(code="+getCode()+", description="+getDescription()+")";
    }
    
}
