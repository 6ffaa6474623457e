/*
 * Starts the Spring Boot context, runs the batch job registered as the bean "notification" once,
 * and turns its final status into the process exit code. The numeric first argument is stored in a
 * static field of the sales extraction service before the context starts, and all arguments still
 * go to Spring Boot.
 */
package mx.es.archetype.batch;

import java.io.IOException;

import mx.es.archetype.batch.service.impl.SalesExtractionServiceImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.BatchStatus;
import org.springframework.batch.core.Job;
import org.springframework.batch.core.JobExecution;
import org.springframework.batch.core.JobParameters;
import org.springframework.batch.core.JobParametersBuilder;
import org.springframework.batch.core.JobParametersInvalidException;
import org.springframework.batch.core.launch.JobLauncher;
import org.springframework.batch.core.repository.JobExecutionAlreadyRunningException;
import org.springframework.batch.core.repository.JobInstanceAlreadyCompleteException;
import org.springframework.batch.core.repository.JobRestartException;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.ConfigurableApplicationContext;

@SpringBootApplication
public class ArquetipoBatchMain {
	private static final Logger log = LoggerFactory.getLogger(ArquetipoBatchMain.class);
	
	public static void main(String[] args) throws IOException, JobInstanceAlreadyCompleteException,
			JobExecutionAlreadyRunningException, JobParametersInvalidException, JobRestartException {
		// A missing first argument throws ArrayIndexOutOfBoundsException and a non-numeric one
		// throws NumberFormatException, so nothing is launched.
		SalesExtractionServiceImpl.id = Integer.parseInt(args[0]);
		SpringApplication app = new SpringApplication(new Class[] { ArquetipoBatchMain.class });

		ConfigurableApplicationContext ctx = app.run(args);
		JobLauncher jobLauncher = ctx.getBean(JobLauncher.class);
		Job job = ctx.getBean("notification", Job.class);
		// The id parameter is always "1", not the command-line value, so every run uses the same
		// job parameters.
		JobParameters jobParameters = (new JobParametersBuilder()).addString("id", "1").toJobParameters();
		JobExecution jobExecution = jobLauncher.run(job, jobParameters);

		BatchStatus batchStatus = jobExecution.getStatus();

		// COMPLETED maps to 0, and any other status, such as FAILED or STOPPED, maps to 500.
		int exitCode = (batchStatus == BatchStatus.COMPLETED) ? 0 : 500;

		System.exit(exitCode);
	}

}
