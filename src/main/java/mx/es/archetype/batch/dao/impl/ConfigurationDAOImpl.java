/*
 * Loads the active configurations for one acquirer from the table named by Environments and builds
 * a ConfigurationBean from each row's four database columns. It records the outcome through
 * logStep, which writes one row to example.bitacora. On a data access failure the process exits
 * with the connection error code instead of returning.
 */
package mx.es.archetype.batch.dao.impl;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import mx.es.archetype.batch.bean.ConfigurationBean;
import mx.es.archetype.batch.configuration.Environments;
import mx.es.archetype.batch.dao.ConfigurationDAO;
import mx.es.archetype.batch.service.impl.BussinessServiceImpl;
import mx.es.archetype.batch.utils.BatchEndCodes;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class ConfigurationDAOImpl implements ConfigurationDAO {

	private static final Logger log = LoggerFactory.getLogger(ConfigurationDAOImpl.class);

	@Autowired(required = true)
	@Qualifier(value = "jdbcTemplate")
	private JdbcTemplate jdbcTemplate;
	
	@Autowired
	Environments env;

	@Override
	public void logStep(Date fechaInicio, Date fechaFin, String originProccess, Integer procesoID,
			String status, String observaciones, Date execDate, String parameters) {
		// A failed write is only logged, so the step and its own error handling go on.
		try {
			this.jdbcTemplate.update("INSERT INTO example.bitacora (fecha_inicio, fecha_fin, proceso_origen, proceso_id, "
					+ "estatus, observaciones, fecha_ejecucion, parametros) VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
					fechaInicio, fechaFin, originProccess, procesoID, status, observaciones, execDate, parameters);
		} catch (DataAccessException e) {
			log.error("Log step :: Error when writing step {} of {}: {}", procesoID, originProccess, e.getMessage());
		}
	}

	@Override
	public List<ConfigurationBean> getConfiguration(final String adquirenteId, Date execDate) {

		final Date inicio = new Date();
		List<ConfigurationBean> list = new ArrayList<>();
		// The table name is concatenated into the SQL, while the acquirer id and the active flag
		// are bound to the two ? marks in the order they are passed to query.
		final String sql = "SELECT * FROM " + env.getConfigTable() + " WHERE id_adquirente = ? AND activo = ?";

		log.info("Get configuration :: {} ", sql);

		try {

			// Each bean receives the requested acquirer id and a literal true, plus the four
			// database columns of its row.
			list = this.jdbcTemplate.query(sql,
					(rs, rowNum) -> new ConfigurationBean(adquirenteId, true, 
							rs.getString("origen_database_ventas"),
							rs.getString("origen_database_historico_cobro"),
							rs.getString("origen_database_comercios"),
							rs.getString("destino_database_ventas")
							),
					adquirenteId, Boolean.TRUE);

			// Uses step 0; the parameters text is the acquirer id with a label, e.g.
			// id_adquirente: 5.
			logStep(inicio, new Date(), BussinessServiceImpl.originProccess, 0, "Ok",
					"Configuraciones obtenidas: " + list.size(), execDate, "id_adquirente: " + adquirenteId);
		} catch (DataAccessException e) {

			logStep(inicio, new Date(), BussinessServiceImpl.originProccess, 0, "Error",
					"Ocurrio un error al obtener configuraciones", execDate, "id_adquirente: " + adquirenteId);

			log.error("Get configuration :: Error when obtaining configuration for acquirer {}, error: {} ",
					adquirenteId, e.getCause());
			log.error(BatchEndCodes.CONECTION_ERROR.getDescription());
			// System.exit stops the JVM, so the lines below run only on success; a lookup with no
			// matching rows returns an empty list.
			System.exit(BatchEndCodes.CONECTION_ERROR.getCode());
		}

		log.info("Get configuration :: {} configurations found for acquirer {}", list.size(), adquirenteId);
		return list;
	}


}
