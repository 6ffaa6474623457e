/*
 * Declares the three extraction calls; getConfiguration must run first, since the other two read
 * the list it fills.
 */
package mx.es.archetype.batch.service;

import com.fasterxml.jackson.core.JsonProcessingException;

import org.springframework.stereotype.Repository;

@Repository
public interface SalesExtractionService {
    void getConfiguration();
    void getInformation() throws JsonProcessingException;
    void saveInformation();
}
