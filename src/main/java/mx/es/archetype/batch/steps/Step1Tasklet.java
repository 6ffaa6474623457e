/*
 * Spring Batch tasklet that runs business step one once. execute calls executeStep1 on the
 * injected BussinessService, which processes the loaded configuration only when step 1 was
 * requested. It then returns FINISHED so the step does not repeat. A ParseException from that call
 * propagates out of execute.
 */
package mx.es.archetype.batch.steps;

import mx.es.archetype.batch.service.BussinessService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.StepContribution;
import org.springframework.batch.core.scope.context.ChunkContext;
import org.springframework.batch.core.step.tasklet.Tasklet;
import org.springframework.batch.repeat.RepeatStatus;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;

public class Step1Tasklet implements Tasklet, InitializingBean {

    private static final Logger log = LoggerFactory.getLogger(Step1Tasklet.class);

    @Autowired
    BussinessService bussinessService;

    @Override
    public RepeatStatus execute(StepContribution contribution, ChunkContext chunkContext) throws Exception {
        bussinessService.executeStep1();

        return RepeatStatus.FINISHED;
    }

    @Override
    public void afterPropertiesSet() throws Exception {

    }
}
