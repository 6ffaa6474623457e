/*
 * Declares no operations; ObjectBussinesImpl injects it but makes no calls on it.
 */
package mx.es.archetype.batch.dao;

public interface OriginDAO {

}
