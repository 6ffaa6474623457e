/*
 * Runs a business step for one configuration. It first requests a connection for the sales origin
 * database, then records a step entry through ConfigurationDAO. The process name, step number, run
 * date and parameters come from static fields of BussinessServiceImpl, so those must be set before
 * this is called.
 */
package mx.es.archetype.batch.bussiness.impl;

import java.util.Date;

import mx.es.archetype.batch.bean.ConfigurationBean;
import mx.es.archetype.batch.bussiness.ObjectBussines;
import mx.es.archetype.batch.configuration.Environments;
import mx.es.archetype.batch.dao.ConfigurationDAO;
import mx.es.archetype.batch.dao.OriginDAO;
import mx.es.archetype.batch.service.impl.BussinessServiceImpl;
import mx.es.archetype.batch.utils.DatabaseUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ObjectBussinesImpl implements ObjectBussines {

	private static final Logger log = LoggerFactory.getLogger(ObjectBussinesImpl.class);

	@Autowired
	private ConfigurationDAO configurationDAO;

	@Autowired
	private OriginDAO origenDAO;

	@Autowired
	private Environments env;

	@Autowired
	DatabaseUtils dbUtils;

	@Override
	public void proccesSomeBussinesOperation(ConfigurationBean configuration) {

		// Taken once and reused as the start time of every entry this call logs.
		Date fechaInicial = new Date();
		// Obtenemos conexión por acquirer
		dbUtils.getConnection(configuration.getSalesOriginDbInfo());
		try {

			configurationDAO.logStep(fechaInicial, new Date(), BussinessServiceImpl.originProccess,
					BussinessServiceImpl.currentStep, "OK", "Inicio de step 1 - Eliminación de registros",
					BussinessServiceImpl.execDate, BussinessServiceImpl.execParms);

			configurationDAO.logStep(fechaInicial, new Date(), BussinessServiceImpl.originProccess,
					BussinessServiceImpl.currentStep, "OK",
					"Fin de step 1 - Eliminación de registros",
					BussinessServiceImpl.execDate, BussinessServiceImpl.execParms);
		} catch (Exception e) {
			log.error("Error",e);
			// On failure an ERROR entry with the exception message is logged instead of the closing
			// OK entry.
			configurationDAO.logStep(fechaInicial, new Date(), BussinessServiceImpl.originProccess,
					BussinessServiceImpl.currentStep, "ERROR", "Error "+e.getMessage(),
					BussinessServiceImpl.execDate, BussinessServiceImpl.execParms);
		}

	}

}
