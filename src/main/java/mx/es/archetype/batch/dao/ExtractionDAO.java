/*
 * Declares the extraction operations: load extraction configurations by id, read origin rows into
 * a configuration's extraction list, and write that list to the destination.
 */
package mx.es.archetype.batch.dao;

import com.fasterxml.jackson.core.JsonProcessingException;

import java.util.List;

import mx.es.archetype.batch.bean.ConfigurationExtractionBean;

import org.springframework.transaction.annotation.Transactional;

public interface ExtractionDAO {
	/**
	 * Extraction configurations registered with the given id.
	 *
	 * @return configurationBean
	 */
	public List<ConfigurationExtractionBean> getConfiguration(int id);


	/**
	 * Reads the extraction list that getInformation fills, so that call must come first on the
	 * same configuration object.
	 */
	@Transactional
	public void saveInformation(ConfigurationExtractionBean configuration);


	/**
	 * Reads the origin records described by the layout and stores them in the configuration's extraction list.
	 *
	 * @throws JsonProcessingException 
	 */
	public void getInformation(ConfigurationExtractionBean configuration) throws JsonProcessingException;
}
