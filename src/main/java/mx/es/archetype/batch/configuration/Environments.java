/*
 * Holds environment settings as a Spring bean. The decrypt key and configuration table name come
 * from spring.decrypt-key and spring.datasource.config-table; the encrypted-password flag (false)
 * and id (0) keep their defaults unless a setter changes them.
 */
package mx.es.archetype.batch.configuration;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class Environments {
	private Boolean encriptedPsw = false;
	@Value("${spring.decrypt-key}")
	private String decryptKey;
	private int id;
	/**
	 * ConfigurationDAOImpl concatenates this table name into its SELECT rather than binding it as
	 * a parameter.
	 */
	@Value("${spring.datasource.config-table}")
	private String configTable;
	public Boolean getEncriptedPsw() {
		return encriptedPsw;
	}
	public String getDecryptKey() {
		return decryptKey;
	}
	public int getId() {
		return id;
	}
	public String getConfigTable() {
		return configTable;
	}
	public void setEncriptedPsw(final Boolean encriptedPsw) {
		this.encriptedPsw = encriptedPsw;
	}
	public void setDecryptKey(final String decryptKey) {
		this.decryptKey = decryptKey;
	}
	public void setId(final int id) {
		this.id = id;
	}
	public void setConfigTable(final String configTable) {
		this.configTable = configTable;
	}

}
