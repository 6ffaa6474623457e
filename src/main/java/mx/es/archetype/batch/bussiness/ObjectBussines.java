/*
 * Declares the one business operation a step runs for a configuration; the @Transactional mark
 * lets a Spring transaction proxy wrap each call.
 */
package mx.es.archetype.batch.bussiness;

import java.text.ParseException;

import mx.es.archetype.batch.bean.ConfigurationBean;

import org.springframework.transaction.annotation.Transactional;

public interface ObjectBussines {
	/**
	 * Service method where all necessary operations should be performed.
	 * 
	 * @param configuration (ConfigurationBean)
	 * @throws ParseException
	 */
	@Transactional
	public void proccesSomeBussinesOperation(ConfigurationBean configuration) throws ParseException;

}
