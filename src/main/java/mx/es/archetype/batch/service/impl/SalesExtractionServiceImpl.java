/*
 * Drives the extraction through ExtractionDAO in three stages that share the configuration list
 * held by the bean. getConfiguration loads the list for the static id, and getInformation asks the
 * DAO to fetch data for each entry. saveInformation passes back to the DAO, for storage, each
 * entry whose extraction list is non-empty. The list stays null until getConfiguration runs.
 */
package mx.es.archetype.batch.service.impl;

import com.fasterxml.jackson.core.JsonProcessingException;

import java.util.List;

import mx.es.archetype.batch.bean.ConfigurationExtractionBean;
import mx.es.archetype.batch.dao.ExtractionDAO;
import mx.es.archetype.batch.service.SalesExtractionService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SalesExtractionServiceImpl implements SalesExtractionService {

    private static final Logger log = LoggerFactory.getLogger(SalesExtractionServiceImpl.class);

    /**
     * Shared by all instances and read by getConfiguration; it is zero unless assigned somewhere
     * else.
     */
    public static int id;
    private List<ConfigurationExtractionBean> configurationList = null;

    @Autowired
    private ExtractionDAO extractionDAO;

    @Override
    public void getConfiguration() {
        log.info("Get configuration for id {}", id);
        configurationList = extractionDAO.getConfiguration(id);
    }

    @Override
    public void getInformation() throws JsonProcessingException {
        for (ConfigurationExtractionBean configuration : configurationList) {
            extractionDAO.getInformation(configuration);
        }
    }

    @Override
    public void saveInformation() {
        // A null or empty configuration list saves nothing, and entries with no extracted rows are
        // skipped individually.
        if (configurationList != null && !configurationList.isEmpty()) {
            for (ConfigurationExtractionBean configuration : configurationList) {
                if (configuration.getExtractionList() != null && !configuration.getExtractionList().isEmpty()) {
                    extractionDAO.saveInformation(configuration);
                }
            }
        }
    }
}
