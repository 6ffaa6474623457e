/*
 * Declares the two batch calls: configuration loading, then step one, which uses what loading
 * produced.
 */
package mx.es.archetype.batch.service;

import java.text.ParseException;

public interface BussinessService {
    void getConfiguration();    
    void executeStep1() throws ParseException; 
}
