/*
 * Defines the batch job named extraction, which runs three tasklet steps in a fixed order: load
 * configuration, read origin information, then save it. Each step wraps one tasklet bean created
 * here. The RunIdIncrementer gives each launch that uses it a new run.id parameter, so a finished
 * job can be started again. The job named bussiness loads the acquirer configuration, then runs
 * step1. DataSource auto-configuration is excluded, so the DataSource, from which Boot builds the
 * jdbcTemplate bean, is declared here from the spring.datasource settings.
 */
package mx.es.archetype.batch.configuration;

import javax.sql.DataSource;

import mx.es.archetype.batch.service.BussinessService;
import mx.es.archetype.batch.steps.GetConfigurationTasklet;
import mx.es.archetype.batch.steps.GetInformationTasklet;
import mx.es.archetype.batch.steps.SaveInformationTasklet;
import mx.es.archetype.batch.steps.Step1Tasklet;

import org.springframework.batch.core.Job;
import org.springframework.batch.core.Step;
import org.springframework.batch.core.configuration.annotation.EnableBatchProcessing;
import org.springframework.batch.core.configuration.annotation.JobBuilderFactory;
import org.springframework.batch.core.configuration.annotation.StepBuilderFactory;
import org.springframework.batch.core.launch.support.RunIdIncrementer;
import org.springframework.batch.repeat.RepeatStatus;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

@Configuration
@EnableBatchProcessing
@EnableAutoConfiguration(exclude={DataSourceAutoConfiguration.class})
public class JobConfiguration {

	@Autowired
	public JobBuilderFactory jobBuilderFactory;

	@Autowired
	public StepBuilderFactory stepBuilderFactory;

	@Bean
	@ConfigurationProperties("spring.datasource")
	public static DataSource dataSource() {
		return new DriverManagerDataSource();
	}

	@Bean
	public Job notification() {
		// A failed step ends the job, so later steps do not run; the job's name is extraction, not
		// the bean method name.
		return jobBuilderFactory.get("extraction").
				start(getConfiguration()).
				next(getInformation()).
				next(saveInformation()).
				incrementer(new RunIdIncrementer()).build();
	}
	
	/**
	 * step 1 que ejecuta el Notification
	 * @return
	 */
	@Bean
	public Step getConfiguration() {
		// Calling another @Bean method here goes through the configuration proxy, so the step
		// receives the singleton tasklet bean.
		return stepBuilderFactory.get("getConfiguration").tasklet(getConfigurationTasklet()).build();
	}
	
	/**
	 * step 2 
	 * @return
	 */
	@Bean
	public Step getInformation() {
		return stepBuilderFactory.get("getInformation").tasklet(getInformationTasklet()).build();
	}

	/**
	 * step 3 
	 * @return
	 */
	@Bean
	public Step saveInformation() {
		return stepBuilderFactory.get("saveInformation").tasklet(saveInformationTasklet()).build();
	}

	@Bean
	public GetConfigurationTasklet getConfigurationTasklet() {
		// Because it is returned as a bean, Spring fills the tasklet's injected fields even though
		// it is created with new.
		return new GetConfigurationTasklet();
	}
	@Bean
	public GetInformationTasklet getInformationTasklet() {
		return new GetInformationTasklet();
	}
	@Bean
	public SaveInformationTasklet saveInformationTasklet() {
		return new SaveInformationTasklet();
	}

	@Bean
	public Job bussiness(BussinessService bussinessService) {
		return jobBuilderFactory.get("bussiness").
				start(stepBuilderFactory.get("getBussinessConfiguration").tasklet((contribution, chunkContext) -> {
					bussinessService.getConfiguration();
					return RepeatStatus.FINISHED;
				}).build()).
				next(step1()).
				incrementer(new RunIdIncrementer()).build();
	}

	@Bean
	public Step step1() {
		return stepBuilderFactory.get("step1").tasklet(step1Tasklet()).build();
	}

	@Bean
	public Step1Tasklet step1Tasklet() {
		return new Step1Tasklet();
	}
}
