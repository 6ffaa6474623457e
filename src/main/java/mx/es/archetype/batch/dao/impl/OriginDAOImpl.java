/*
 * Registers a Spring repository bean for the OriginDAO contract; it holds an injected Environments
 * instance and declares no operations of its own.
 */
package mx.es.archetype.batch.dao.impl;

import mx.es.archetype.batch.configuration.Environments;
import mx.es.archetype.batch.dao.OriginDAO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class OriginDAOImpl implements OriginDAO {
        
    private static final Logger log = LoggerFactory.getLogger(OriginDAOImpl.class);

    @Autowired
    Environments env;
    
}
