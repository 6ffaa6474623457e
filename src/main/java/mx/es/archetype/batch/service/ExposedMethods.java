/*
 * Declares an empty public class with no fields or methods.
 */
package mx.es.archetype.batch.service;

public class ExposedMethods {
}
