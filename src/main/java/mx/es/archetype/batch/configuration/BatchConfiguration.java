/*
 * Turns on Spring Batch and Boot auto-configuration through the default batch configurer.
 */
package mx.es.archetype.batch.configuration;

import javax.sql.DataSource;

import org.springframework.batch.core.configuration.annotation.DefaultBatchConfigurer;
import org.springframework.batch.core.configuration.annotation.EnableBatchProcessing;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.context.annotation.Configuration;

@Configuration
@EnableAutoConfiguration
@EnableBatchProcessing
public class BatchConfiguration extends DefaultBatchConfigurer {

	/**
	 * The empty body keeps the configurer from storing a DataSource, so it falls back to its
	 * in-memory, map-based job repository.
	 */
	@Override
	public void setDataSource(DataSource dataSource) { }
}
