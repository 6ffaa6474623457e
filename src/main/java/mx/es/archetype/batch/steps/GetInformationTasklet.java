/*
 * Spring Batch tasklet that runs the information fetch stage once, by calling getInformation on
 * the injected extraction service and finishing. That call reads the list loaded by an earlier
 * configuration step.
 */
package mx.es.archetype.batch.steps;

import mx.es.archetype.batch.service.SalesExtractionService;

import org.springframework.batch.core.StepContribution;
import org.springframework.batch.core.scope.context.ChunkContext;
import org.springframework.batch.core.step.tasklet.Tasklet;
import org.springframework.batch.repeat.RepeatStatus;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;

public class GetInformationTasklet implements Tasklet, InitializingBean {

    @Autowired
    private SalesExtractionService extractionService;

    @Override
    public RepeatStatus execute(StepContribution contribution, ChunkContext chunkContext) throws Exception {
        extractionService.getInformation();
        return RepeatStatus.FINISHED;
    }

    @Override
    public void afterPropertiesSet() throws Exception {
    
    }
}
