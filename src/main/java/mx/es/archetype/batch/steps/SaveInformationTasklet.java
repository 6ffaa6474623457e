/*
 * Spring Batch tasklet that runs the save stage once, by calling saveInformation on the injected
 * extraction service; entries with no extracted rows are skipped inside that call.
 */
package mx.es.archetype.batch.steps;

import mx.es.archetype.batch.service.SalesExtractionService;

import org.springframework.batch.core.StepContribution;
import org.springframework.batch.core.scope.context.ChunkContext;
import org.springframework.batch.core.step.tasklet.Tasklet;
import org.springframework.batch.repeat.RepeatStatus;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;

public class SaveInformationTasklet implements Tasklet, InitializingBean {

    @Autowired
    private SalesExtractionService extractionService;

    @Override
    public RepeatStatus execute(StepContribution contribution, ChunkContext chunkContext) throws Exception {
        extractionService.saveInformation();
        return RepeatStatus.FINISHED;
    }

    @Override
    public void afterPropertiesSet() throws Exception {

    }
}
