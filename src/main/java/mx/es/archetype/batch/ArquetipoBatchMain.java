/*
 * Starts the Spring Boot context, runs the batch job registered as the bean "notification" once,
 * and turns its final status into the process exit code. The numeric first argument is stored in a
 * static field of the sales extraction service before the context starts, and all arguments still
 * go to Spring Boot. With four arguments (id, acquirer id, yyyy-MM-dd run date and steps) the
 * job registered as "bussiness" runs instead, once the arguments pass their checks.
 */
package mx.es.archetype.batch;

import java.io.IOException;
import java.text.ParseException;
import java.util.Date;

import mx.es.archetype.batch.service.impl.BussinessServiceImpl;
import mx.es.archetype.batch.service.impl.SalesExtractionServiceImpl;
import mx.es.archetype.batch.utils.BatchEndCodes;
import mx.es.archetype.batch.utils.BatchUtils;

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
	/** Steps of the bussiness job after its configuration step: step1. */
	private static final Integer BUSSINESS_STEPS = 1;
	
	public static void main(String[] args) throws IOException, ParseException, JobInstanceAlreadyCompleteException,
			JobExecutionAlreadyRunningException, JobParametersInvalidException, JobRestartException {
		// A missing first argument throws ArrayIndexOutOfBoundsException and a non-numeric one
		// throws NumberFormatException, so nothing is launched.
		SalesExtractionServiceImpl.id = Integer.parseInt(args[0]);
		String jobName = "notification";
		if (args.length != 1) {
			// validateParms runs first, so the later checks only index arguments that exist.
			if (!(BatchUtils.validateParms(args, 3) && BatchUtils.validateRegex(args, 2, BatchUtils.REGEX_DATE_YYYY_MM_DD)
					&& BatchUtils.validateStepInRange(args, 3, BUSSINESS_STEPS))) {
				log.error(BatchEndCodes.PARM_ERROR.getDescription());
				System.exit(BatchEndCodes.PARM_ERROR.getCode());
			}
			BussinessServiceImpl.acquirerId = args[1];
			BussinessServiceImpl.execDate = (Date) BatchUtils.getParm(args, 2, "execDate", "Date", "yyyy-MM-dd");
			BussinessServiceImpl.steps = BatchUtils.getSteps(args, 3, BUSSINESS_STEPS);
			BussinessServiceImpl.execParms = String.join(" ", args);
			jobName = "bussiness";
		}
		SpringApplication app = new SpringApplication(ArquetipoBatchMain.class);

		ConfigurableApplicationContext ctx = app.run(args);
		JobLauncher jobLauncher = ctx.getBean(JobLauncher.class);
		Job job = ctx.getBean(jobName, Job.class);
		// The id parameter is always "1", not the command-line value, so every run uses the same
		// job parameters.
		JobParameters jobParameters = new JobParametersBuilder().addString("id", "1").toJobParameters();
		JobExecution jobExecution = jobLauncher.run(job, jobParameters);

		BatchStatus batchStatus = jobExecution.getStatus();

		// COMPLETED maps to 0, and any other status, such as FAILED or STOPPED, maps to 500.
		int exitCode = (batchStatus == BatchStatus.COMPLETED) ? BatchEndCodes.OK_CODE.getCode()
				: BatchEndCodes.UNDEFINED_ERROR.getCode();

		System.exit(exitCode);
	}

}
