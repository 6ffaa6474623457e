/*
 * Declares data access for batch configuration: loading the configurations for an acquirer and run
 * date, and recording a step entry with start and end times, status and remarks.
 */
package mx.es.archetype.batch.dao;

import java.util.Date;
import java.util.List;

import mx.es.archetype.batch.bean.ConfigurationBean;

public interface ConfigurationDAO {
	/**
	 * List of acquirers to process endowed with the attributes and values necessary for processing.
	 *
	 * @return configurationBean
	 */
	public List<ConfigurationBean> getConfiguration(String adquirenteId, Date execDate);

	public void logStep(Date fechaInicio, Date fechaFin, String originProccess, Integer procesoID,
			String status, String observaciones, Date execDate, String parameters);

}
