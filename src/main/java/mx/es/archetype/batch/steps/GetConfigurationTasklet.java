/*
 * Spring Batch tasklet that loads the extraction configuration in one pass. Because the tasklet is
 * also a step listener, beforeStep copies the job parameter named id into the tasklet's own field
 * before execute runs. execute then calls getConfiguration on the injected service and finishes at
 * once. afterStep always reports COMPLETED, whatever the execution held. The accessors let the
 * service and id be set directly instead of through injection.
 */
package mx.es.archetype.batch.steps;

import mx.es.archetype.batch.service.SalesExtractionService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.ExitStatus;
import org.springframework.batch.core.JobParameters;
import org.springframework.batch.core.StepContribution;
import org.springframework.batch.core.StepExecution;
import org.springframework.batch.core.StepExecutionListener;
import org.springframework.batch.core.scope.context.ChunkContext;
import org.springframework.batch.core.step.tasklet.Tasklet;
import org.springframework.batch.repeat.RepeatStatus;
import org.springframework.beans.factory.annotation.Autowired;

public class GetConfigurationTasklet implements Tasklet, StepExecutionListener {

    private static final Logger log = LoggerFactory.getLogger(GetConfigurationTasklet.class);

    private String id;

    @Autowired
    private SalesExtractionService extractionService;

    @Override
    public RepeatStatus execute(StepContribution contribution, ChunkContext chunkContext) throws Exception {
        extractionService.getConfiguration();
        // FINISHED tells Spring Batch to run execute only once for this step.
        return RepeatStatus.FINISHED;
    }

    @Override
    public void beforeStep(final StepExecution stepExecution) {
        JobParameters parameters = stepExecution.getJobExecution().getJobParameters();
        // JobParameters.getString returns null when no id parameter was given, so id can be null
        // afterwards.
        this.setId(parameters.getString("id"));
    }

    @Override
    public ExitStatus afterStep(StepExecution stepExecution) {
        // Returns COMPLETED unconditionally, without inspecting the step's own status.
        return ExitStatus.COMPLETED;
    }

    public String getId() {
        return id;
    }

    public SalesExtractionService getExtractionService() {
        return extractionService;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public void setExtractionService(final SalesExtractionService extractionService) {
        this.extractionService = extractionService;
    }
}
